// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a camera of the device.
package com.yuntongxun.ecsdk;

public class CameraInfo {
}

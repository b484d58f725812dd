// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): one capture size of a camera.
package com.yuntongxun.ecsdk;

public class CameraCapability {
    public int index;
    public int width;
    public int height;
}

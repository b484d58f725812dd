// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the owner of queued remote calls.
package com.yuntongxun.ecsdk.core.remote;

public class ServiceProxy {
}

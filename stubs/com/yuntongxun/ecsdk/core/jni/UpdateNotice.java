// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a person/soft version notice from the cloud.
package com.yuntongxun.ecsdk.core.jni;

public class UpdateNotice {

    public enum UpdateType {
    }

    public int version;
    public String versionCode;
    public UpdateType updateType;
    public String description;
}

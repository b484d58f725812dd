// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): one cached userinfo row; type -1 means no row.
package com.yuntongxun.ecsdk.core.storage;

public class UserInfoRecord {
    public int type = -1;
    public String value;
}

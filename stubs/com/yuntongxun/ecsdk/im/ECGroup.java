// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a group.
package com.yuntongxun.ecsdk.im;

public class ECGroup {
    private final String groupId;

    public ECGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): sends group page requests. No cloud is
// reached: each call only returns its request type (26 own groups, 27 members), and no page comes back.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;

public class GroupRequestBuilder {

    public int queryOwnGroups(String lastGroupId, int count, ECGroupManager.Target target) {
        return 26;
    }

    public int queryGroupMembers(String groupId, String lastAccount, int count) {
        return 27;
    }
}

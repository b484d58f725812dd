// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): group queries' listeners and target.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public class ECGroupManager {

    public enum Target {
    }

    public interface OnQueryGroupMembersListener {
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    public interface OnQueryOwnGroupsListener {
        void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
    }
}

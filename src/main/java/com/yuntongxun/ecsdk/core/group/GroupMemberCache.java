/*
 * Does the same paged accumulation for one group's members. Each page is parsed with its group id
 * and appended, the last member's VoIP account is the next-page cursor, and hasNewResults reports
 * growth since the previous check.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.core.GroupResponseParser;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberCache implements ResultCache<ECGroupMember> {

    private static final String TAG = Logger2.getTag(GroupMemberCache.class);

    /**
     * Starts at -1 so that the first hasNewResults after construction or clearCache returns true
     * with no members, which lets the first page request go out.
     */
    private int lastCount = -1;

    private List<ECGroupMember> members = new ArrayList<ECGroupMember>();

    @Override
    public final boolean hasNewResults() {
        int currentCount = members == null || members.isEmpty() ? 0
                :
                members.size();
        boolean result = currentCount > lastCount;
        lastCount = currentCount;
        return result;
    }

    @Override
    public final boolean appendPage(String data) {
        // Parses with a null group id; appendMemberPage is the path that passes one.
        return appendMemberPage(null, data);
    }

    @Override
    public final boolean appendMemberPage(String gid, String data) {
        List<ECGroupMember> list = GroupResponseParser.parseGroupMembers(gid, data);

        if (members == null) {
            members = new ArrayList<ECGroupMember>();
        }

        // A null or empty page returns false, which the controller treats as the end of paging.
        if (list != null && !list.isEmpty()) {
            members.addAll(list);
            return true;
        }

        return false;
    }

    @Override
    public final String getLastRequestId() {
        String requestId = null;
        if (members == null || members.isEmpty()) {
            return requestId;
        }
        requestId = members.get(members.size() - 1).getVoipAccount();
        Logger2.d(TAG, "[getLastRequestId] request id :" + requestId);
        return requestId;
    }

    @Override
    public final void clearCache() {
        lastCount = -1;
        if (members != null) {
            members.clear();
        }
        // Until appendMemberPage recreates the list, getResults returns null.
        members = null;
        Logger2.d(TAG, "[dellAllCache] clear cache .");
    }

    @Override
    public final List<ECGroupMember> getResults() {
        return this.members;
    }

    @Override
    public final void release() {
        if (members != null) {
            members.clear();
        }
        members = null;
    }

}

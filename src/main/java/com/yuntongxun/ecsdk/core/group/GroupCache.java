/*
 * Accumulates the own-groups list across paged server responses. appendPage parses a page and
 * appends its groups. getLastRequestId gives the last group's id as the next page's cursor.
 * hasNewResults tells the pager whether the list grew since the previous check.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.core.GroupResponseParser;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupCache implements ResultCache<ECGroup> {

    private static final String TAG = Logger2.getTag(GroupCache.class);

    private List<ECGroup> groups = new ArrayList<ECGroup>();

    /**
     * The size seen at the previous hasNewResults call; -1 makes the first check after
     * construction or clearCache return true even for an empty list.
     */
    private int lastCount = -1;

    @Override
    public final boolean hasNewResults() {
        // A null list counts as 0. Example: after clearCache, 0 > -1 is true; after a 50-group
        // page, 50 > 0 is true; with no append between calls, 50 > 50 is false.
        int currentCount = groups == null || groups.isEmpty() ? 0 : groups.size();
        boolean result = currentCount > lastCount;
        lastCount = currentCount;
        return result;
    }

    @Override
    public final boolean appendPage(String data) {

        List<ECGroup> list = GroupResponseParser.parseGroups(data);

        // The list is null after clearCache or release, so it is recreated before appending.
        if (groups == null) {
            groups = new ArrayList<ECGroup>();
        }

        if (list != null && !list.isEmpty()) {
            groups.addAll(list);
            return true;
        }

        return false;
    }

    @Override
    public final boolean appendMemberPage(String groupId, String data) {
        return false;
    }

    @Override
    public final String getLastRequestId() {
        String requestId = null;
        if (groups == null || groups.isEmpty()) {
            return requestId;
        }
        requestId = groups.get(groups.size() - 1).getGroupId();
        Logger2.d(TAG, "[getLastRequestId] request id :" + requestId);
        return requestId;
    }

    @Override
    public final void clearCache() {
        lastCount = -1;
        if (groups != null) {
            groups.clear();
        }
        // getResults returns null until the next appendPage.
        groups = null;
        Logger2.d(TAG, "[dellAllCache] clear cache .");
    }

    @Override
    public final List<ECGroup> getResults() {
        return this.groups;
    }

    @Override
    public final void release() {
        if (groups != null) {
            groups.clear();
        }
        groups = null;
    }
}

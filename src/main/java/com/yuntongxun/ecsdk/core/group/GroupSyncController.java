/*
 * Drives paged fetching of the user's own groups (type 26) and of one group's members (type 27).
 * query clears the matching cache and sends a first page request with a null cursor. Each page fed
 * to appendPage or appendMemberPage goes into a lazily created cache, and while pages add rows
 * with code 200, the next request uses the last cached id as its cursor. When paging stops, the
 * list is posted to the stored callback by a notifier. groupId, target and the callbacks are
 * fields, so a new query replaces the previous one's state.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.GroupRequestBuilder;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

public class GroupSyncController implements ECGroupManager.OnQueryGroupMembersListener, ECGroupManager.OnQueryOwnGroupsListener, GroupSyncer {

    public static final String TAG = Logger2.getTag(GroupSyncController.class);
    protected ECGroupManager.Target target;

    protected String groupId;
    private GroupRequestBuilder requestSender;
    private ResultCache groupCache;
    private ResultCache memberCache;
    GroupMembersCallback groupMembersCallback;
    OwnGroupsCallback ownGroupsCallback;
    SyncListener syncListener;
    /**
     * Set to the most recent page request sent; hasLastRequest compares against its request type.
     */
    protected QueryResult lastResult = null;

    private ECHandlerHelper handlerHelper;

    public GroupSyncController(GroupRequestBuilder requestSender, ECHandlerHelper hanlder, SyncListener listener) {
        this.requestSender = requestSender;
        this.handlerHelper = hanlder;
        this.syncListener = listener;
    }

    // Init by condition . Lazy load
    private ResultCache getCache(int requestType) {
        // Because ensureCache runs first, the returned cache is never null.
        ensureCache(requestType);

        // Only 26 selects the group cache; every other value, unknown ones included, falls to the
        // member cache.
        if (requestType == 26) {
            return groupCache;
        } else {
            return memberCache;
        }
    }

    private void ensureCache(int requestType) {
        if (requestType == 26) {
            if (groupCache == null) {
                groupCache = new GroupCache();
            }
        } else {
            if (memberCache == null) {
                memberCache = new GroupMemberCache();
            }
        }
    }

    /**
     * Sends the next page request and returns true, or returns false after notifying the cached
     * results with code 200 when there is no sender, no growth, or a type other than 26 or 27.
     */
    private boolean queryCommandInner(int type) {

        String requestId = null;
        ResultCache cache = getCache(type);
        requestId = null == cache ? null : cache.getLastRequestId();
        Logger2.d(TAG, "[queryLastGroupId] local last requestId :" + requestId);

        // page size of one request
        int requestCount = 50;

        boolean success = false;
        // query more ?
        if (requestSender != null) {
            ensureCache(type);
            ResultCache resultCache = getCache(type);
            // Growth check: the first call after clearCache sees 0 > -1 and sends, and a 50-row
            // page then gives 50 > 0, but two calls with no append between give false.
            if (resultCache.hasNewResults()) {
                if (type == 26) {
                    // Page size 50, with the last cached group id as this page's cursor.
                    this.lastResult = QueryResult.of(requestSender.queryOwnGroups(requestId, requestCount, target));
                    Logger2.d(
                            TAG,
                            "[postQueryPageRequest] sync groups by last groupid: %s ",
                            requestId
                    );
                    success = true;
                } else if (type == 27) {
                    this.lastResult = QueryResult.of(requestSender.queryGroupMembers(groupId, requestId, requestCount));
                    Logger2.d(
                            TAG,
                            "[postQueryPageRequest] sync group member by last groupid: %s  , request id %s",
                            groupId,
                            requestId
                    );
                    success = true;
                } else {
                    Logger2.e(
                            TAG,
                            "[postQueryPageRequest] request error , requestType: %d , requestId: %s" + type,
                            requestId
                    );
                    Logger2.d(TAG, "[postQueryPageRequest] don't sync groups !");
                }
            } else {
                Logger2.d(TAG, "[postQueryPageRequest] don't sync groups !");
            }
        } else {
            Logger2.d(TAG, "[postQueryPageRequest] don't sync groups !");
        }

        // Nothing was sent, so the caller gets what the cache already holds, reported as code 200.
        if (!success) {
            Logger2.d(TAG, "[queryCommandInner] get result from cache.");
            onRequestComplete(type, 200);
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
        // getCache recreates empty caches on next use; clearing the callbacks makes notifiers that
        // run later skip delivery.
        if (groupCache != null) {
            groupCache.release();
            groupCache = null;
        }
        if (memberCache != null) {
            memberCache.release();
            memberCache = null;
        }
        ownGroupsCallback = null;
        groupMembersCallback = null;
    }

    @Override
    public final void query(int type, String gid, ECGroupManager.Target target, Callback callback) {
        try {
            // Wipes any earlier results of this type so that paging restarts from a null cursor.
            getCache(type).clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.groupId = gid;
        this.target = target;
        if (type == 26) {
            // The callback must implement the interface for its type, or this cast throws
            // ClassCastException.
            ownGroupsCallback = (OwnGroupsCallback) callback;
            queryCommandInner(type);
        } else if (type == 27) {
            groupMembersCallback = (GroupMembersCallback) callback;
            queryCommandInner(type);
        } else {
            // No request is sent and no callback is stored, though getCache above has already
            // cleared the member cache.
            Logger2.e(
                    TAG,
                    "[queryCommand] handle request error , requestType :" + type
            );
        }
    }

    @Override
    public final void queryGroupMembers(String groupId, Callback callback) {
        query(27, groupId, null, callback);
    }

    @Override
    public final boolean hasLastRequest(int requestType) {
        return (null != lastResult && lastResult.getRequestType() == requestType);
    }

    /**
     * 分包合并到最后一个包，本地继续请求
     */
    @Override
    public final boolean appendPage(int requestCode, String content) {
        // The page is kept only if parsing yields groups. Success with code 200 requests the next
        // page, and anything else ends paging.
        boolean success = this.getCache(26).appendPage(content);
        if (success && requestCode == 200) {
            boolean flag = queryCommandInner(26);
            if (!flag) {
                // 无下一个分包，通知
                onRequestComplete(26, requestCode);
            }
        } else {
            // Example: pages of 50, 50, then 0 groups end here with one callback holding 100
            // groups.
            onRequestComplete(26, requestCode);
        }
        return success;
    }

    @Override
    public final boolean appendMemberPage(int requestCode, String groupId, String content) {
        // Same flow as appendPage; the group id is passed to the parser for each page.
        boolean success = getCache(27).appendMemberPage(groupId, content);
        if (success && requestCode == 200) {
            boolean flag = queryCommandInner(27);
            if (!flag) {
                // 无下一个分包，通知
                onRequestComplete(27, requestCode);
            }
        } else {
            onRequestComplete(27, requestCode);
        }
        return success;
    }

    private void onRequestComplete(int type, int requestCode) {
        // This can be null if the cache was cleared and no page has been appended since.
        List results = getCache(type).getResults();
        if (type == 26) {
            notifyGetResult(type, requestCode, results, null);
        } else {
            notifyGetResult(type, requestCode, null, results);
        }
    }

    private void notifyGetResult(int requestType, int errorCode, List<ECGroup> result, List<ECGroupMember> result2) {
        Logger2.d(
                TAG,
                "[notifyGetResult] notify result , error: " + errorCode + " ,requestType:" + requestType
        );
        // Without a stored callback of the matching type, the result is dropped and syncListener
        // is not told either.
        if (null != ownGroupsCallback && requestType == 26) {
            ECHandlerHelper.postRunnOnUI(new OwnGroupsNotifier(this, errorCode, result));
        } else if (null != groupMembersCallback && requestType == 27) {
            ECHandlerHelper.postRunnOnUI(new GroupMembersNotifier(this, errorCode, result2));
        }
    }

    @Override
    public void onQueryGroupMembersComplete(final ECError error, final List<ECGroupMember> memberList) {
        // Hands the server list straight to the callback, bypassing the member cache; error must
        // be non-null because errorCode is read.
        notifyGetResult(
                27,
                error.errorCode,
                null,
                memberList
        );
    }

    @Override
    public void onQueryOwnGroupsComplete(final ECError error, final List<ECGroup> groups) {
        // Same as above for own groups, bypassing the group cache.
        notifyGetResult(
                26,
                error.errorCode,
                groups,
                null
        );
    }

}

/*
 * Contract for a paged group or member query: query starts it, the append methods feed in each
 * server page, and the result returns through the typed callback.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public interface GroupSyncer {

	/**
	 * Marker type; the controller casts it to the callback that matches the request type.
	 */
	interface Callback {

	}

	/**
	 * Called after each callback delivery, with the syncer that ran the query.
	 */
	interface SyncListener {
		void onSynced(GroupSyncer syncer);
	}

	interface OwnGroupsCallback extends Callback {
		void onOwnGroups(int resultCode, List<ECGroup> group);
	}

	interface GroupMembersCallback extends Callback {
		void onGroupMembers(int resultCode, List<ECGroupMember> members);
	}

	void reset();

	void query(int requestType, String groupId, ECGroupManager.Target target, Callback callback);

	void queryGroupMembers(String groupId, Callback callback);

	boolean hasLastRequest(int requestType);

	/**
	 * Returns whether the page yielded rows to keep.
	 */
	boolean appendPage(int resultCode, String data);

	boolean appendMemberPage(int resultCode, String groupId, String data);

}

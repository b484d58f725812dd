/*
 * Delivers one own-groups result to the controller's groups callback, then reports the controller
 * to its sync listener.
 */
package com.yuntongxun.ecsdk.core.group;

import java.util.List;

final class OwnGroupsNotifier implements Runnable {

	final GroupSyncController owner;
	final int resultCode;
	final List resultList;

	OwnGroupsNotifier(GroupSyncController parent, int code, final List
			list) {
		this.owner = parent;
		this.resultCode = code;
		this.resultList = list;
	}

	@Override
	public final void run() {
		// The callback is read at run time, so a reset before this runs skips delivery, but
		// onSynced still fires.
		if (owner.ownGroupsCallback != null) {
			owner.ownGroupsCallback.onOwnGroups(resultCode, resultList);
		}
		if (owner.syncListener != null) {
			owner.syncListener.onSynced(owner);
		}
	}
}

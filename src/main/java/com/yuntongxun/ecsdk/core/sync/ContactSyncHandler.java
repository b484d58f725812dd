/*
 * When a contact sync finishes for a user, takes that user's pending notification out of the
 * helper's shared pending map, fills in its nickname and shows it; null ids and users with nothing
 * pending are ignored.
 */
package com.yuntongxun.ecsdk.core.sync;

import com.yuntongxun.ecsdk.core.service.ContactSync;

final class ContactSyncHandler implements ContactSync.ContactSyncListener {

    final NotificationHelper owner;

    ContactSyncHandler(NotificationHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onContactSynced(String userId) {
        if (userId == null) {
            return;
        }
        NotificationHelper.NotifyInfo info = owner.pendingContacts.remove(userId);
        if (info == null) {
            return;
        }
        NotificationHelper.fillNickName(info);
        owner.showNotification(owner.context, info);
    }
}

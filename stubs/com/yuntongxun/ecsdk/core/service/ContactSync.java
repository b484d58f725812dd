// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): fetches a contact's nickname from the cloud.
// No cloud is reached: the sync reports done at once and the nickname stays unknown.
package com.yuntongxun.ecsdk.core.service;

public class ContactSync {

    public interface ContactSyncListener {
        void onContactSynced(String userId);
    }

    public static void syncContact(String userId, ContactSyncListener listener) {
        listener.onContactSynced(userId);
    }
}

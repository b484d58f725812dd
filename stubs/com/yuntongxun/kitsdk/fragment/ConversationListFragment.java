// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the conversation list's ready listener.
package com.yuntongxun.kitsdk.fragment;

public class ConversationListFragment {

    public interface OnConversationListReadyListener {
        void onConversationListReady();
    }
}

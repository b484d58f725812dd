// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the conversation list's right-button action.
package com.yuntongxun.kitsdk.custom.provider.conversation;

import com.yuntongxun.kitsdk.ui.ECConversationListActivity;

public interface ConversationListActionCallback {
    void onRightButtonClick(ECConversationListActivity activity);
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's settings: the calling account and
// the conversation list's right-button action (none set).
package com.yuntongxun.kitsdk;

import com.yuntongxun.ecsdk.core.setup.UserSettings;
import com.yuntongxun.kitsdk.custom.provider.conversation.ConversationListActionCallback;

public class KitManager {
    private static ConversationListActionCallback conversationListActionCallback;

    public static String getCaller() {
        return UserSettings.getAccount();
    }

    public static ConversationListActionCallback getConversationListActionCallback() {
        return conversationListActionCallback;
    }
}

/*
 * Opens the kit's chat, conversation-list and group-list screens, and sets a global chat flag.
 * Each open method builds an explicit Intent on the context from SdkCore and starts it on that
 * same context. Callers get the shared object from getInstance, which creates it on first call.
 */
package com.yuntongxun.kitsdk;

import android.content.Intent;

import com.yuntongxun.kitsdk.core.SdkCore;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.ui.ECConversationListActivity;
import com.yuntongxun.kitsdk.ui.chatting.base.ChattingConfig;
import com.yuntongxun.kitsdk.ui.group.ECGroupListActivity;

/**
 * 界面导航
 * <p>通过{@linkplain #getInstance()} 获取导航对象</p>
 */
public class ActivityNavigator {

    protected static ActivityNavigator instance;

    public ActivityNavigator() {
    }

    protected static ActivityNavigator getInstance() {
        if (instance == null) {
            synchronized (ActivityNavigator.class) {
                instance = new ActivityNavigator();
            }
        }
        return instance;
    }

    /**
     * 打开聊天界面
     *
     * @param target    聊天的会话Id
     */
    public void openChat(String target) {
        Intent intent = new Intent(SdkCore.getContext(), ECChattingActivity.class);
        // Starting an activity from a context that is not an Activity requires this flag, and the
        // three open methods all add it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The conversation id travels under this string key, so the chatting screen must read the
        // same key.
        intent.putExtra("com.yuntongxun.kitsdk.conversation.target", target);
        SdkCore.getContext().startActivity(intent);
    }

    /**
     * 打开会话列表界面
     */
    public void openConversationList() {

        Intent intent = new Intent(SdkCore.getContext(), ECConversationListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkCore.getContext().startActivity(intent);
    }

    /**
     * 设置聊天标志
     */
    public static void setChatFlag(boolean chatFlag) {
        // The flag is a static field, so it applies to the whole process, not to one navigator.
        ChattingConfig.chatFlag = chatFlag;
    }

    /**
     * 打开群组列表界面
     */
    public void openGroupList() {

        Intent intent = new Intent(SdkCore.getContext(), ECGroupListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkCore.getContext().startActivity(intent);
    }
}

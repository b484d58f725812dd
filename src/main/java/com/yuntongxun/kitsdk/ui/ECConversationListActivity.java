/*
 * Conversation list screen: the top bar's left button closes it, and the right button is handed to
 * the callback registered with KitManager. The fragment's ready notification is accepted but needs
 * no work here.
 */
package com.yuntongxun.kitsdk.ui;

import android.os.Bundle;
import android.view.View;

import com.yuntongxun.resource.R;
import com.yuntongxun.kitsdk.KitManager;
import com.yuntongxun.kitsdk.custom.provider.conversation.ConversationListActionCallback;
import com.yuntongxun.kitsdk.fragment.ConversationListFragment;

/**
 * <p>Title: 所有的会话列表界面</p>
 */
public class ECConversationListActivity extends ECSuperActivity implements View
        .OnClickListener, ConversationListFragment.OnConversationListReadyListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the top bar's click listener, so both buttons arrive in onClick below.
        getTopBar()
                .setup(1, R.drawable.ytx_topbar_back_bt, R.drawable
                        .ytx_tabbar_icon_add, R.string.app_conmusicate, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ytx_layout_conversationlist_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            beforeFinish();
            finish();

        } else if (v.getId() == R.id.btn_right) {
            ConversationListActionCallback realCallback = KitManager.getConversationListActionCallback();
            // With no callback registered, the right button does nothing.
            if(realCallback != null) {
                realCallback.onRightButtonClick(this);
            }
        }

    }

    @Override
    public void onConversationListReady() {
        // 无需处理
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the popup menu's list.
package com.yuntongxun.kitsdk.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PopupMenuListView extends ListView {

    public PopupMenuListView(Context context) {
        super(context);
    }

    public PopupMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

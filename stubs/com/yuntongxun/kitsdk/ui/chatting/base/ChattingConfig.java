// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): chat screen settings.
package com.yuntongxun.kitsdk.ui.chatting.base;

public class ChattingConfig {
    public static boolean chatFlag;
}

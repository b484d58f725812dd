// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): something that reloads on a change.
package com.yuntongxun.kitsdk.listener;

public interface Refreshable {
    void refresh(String content);
}

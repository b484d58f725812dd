// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a user's presence.
package com.yuntongxun.ecsdk;

public class ECUserState {
    private final boolean online;

    public ECUserState(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the client's message version.
package com.yuntongxun.ecsdk.core;

public class VersionStore {
    private static final VersionStore instance = new VersionStore();
    private int version;

    public static VersionStore getInstance() {
        return instance;
    }

    public synchronized int getVersion() {
        return version;
    }

    public synchronized void setVersion(int version) {
        this.version = version;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): orders message versions ascending.
package com.yuntongxun.ecsdk.core.sync;

import java.util.Comparator;

public class VersionComparator implements Comparator<Integer> {

    public VersionComparator(SyncManager owner) {
    }

    @Override
    public int compare(Integer first, Integer second) {
        return first.compareTo(second);
    }
}

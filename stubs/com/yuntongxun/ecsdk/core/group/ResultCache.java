// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): gathers the pages of a group query.
package com.yuntongxun.ecsdk.core.group;

import java.util.List;

public interface ResultCache<T> {
    boolean hasNewResults();

    boolean appendPage(String data);

    boolean appendMemberPage(String groupId, String data);

    String getLastRequestId();

    void clearCache();

    List<T> getResults();

    void release();
}

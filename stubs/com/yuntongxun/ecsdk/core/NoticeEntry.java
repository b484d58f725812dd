// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a notice with its class, as handed to the client service.
package com.yuntongxun.ecsdk.core;

import android.os.Parcelable;

public class NoticeEntry {
    public final Class<?> type;
    public final Parcelable notice;

    public NoticeEntry(Class<?> type, Parcelable notice) {
        this.type = type;
        this.notice = notice;
    }
}

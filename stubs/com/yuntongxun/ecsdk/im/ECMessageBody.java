// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the base of a message body.
package com.yuntongxun.ecsdk.im;

import android.os.Parcelable;

public abstract class ECMessageBody implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a text message body.
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

public class ECTextMessageBody extends ECMessageBody {
    private final String message;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<ECTextMessageBody> CREATOR = new Creator<ECTextMessageBody>() {
        @Override
        public ECTextMessageBody createFromParcel(Parcel in) {
            return new ECTextMessageBody(in.readString());
        }

        @Override
        public ECTextMessageBody[] newArray(int size) {
            return new ECTextMessageBody[size];
        }
    };
}

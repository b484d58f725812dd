// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): an IM message with its sender,
// session, type and body; Parcelable so it travels in the SDK's broadcasts.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.im.ECMessageBody;

public class ECMessage implements Parcelable {

    public enum Type {
        TXT, IMAGE, VOICE, FILE
    }

    private final Type type;
    private final String form;
    private final String sessionId;
    private final String nickName;
    private final ECMessageBody body;
    private boolean notify;

    public ECMessage(Type type, String form, String sessionId, String nickName, ECMessageBody body) {
        this.type = type;
        this.form = form;
        this.sessionId = sessionId;
        this.nickName = nickName;
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    public String getForm() {
        return form;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void markNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(form);
        dest.writeString(sessionId);
        dest.writeString(nickName);
        dest.writeParcelable(body, flags);
        dest.writeInt(notify ? 1 : 0);
    }

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            ECMessage message = new ECMessage(Type.values()[in.readInt()], in.readString(), in.readString(),
                    in.readString(), (ECMessageBody) in.readParcelable(ECMessageBody.class.getClassLoader()));
            message.notify = in.readInt() == 1;
            return message;
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };
}

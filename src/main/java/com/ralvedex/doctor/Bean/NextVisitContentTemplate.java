/*
 * Template with id and name that travels between screens inside a Parcel; writeToParcel and the
 * Parcel constructor must write and read the fields in the same order.
 */
package com.ralvedex.doctor.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下次随访内容模板；以 Parcelable 列表在页面间传递
 */
public class NextVisitContentTemplate implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id then name, matching the constructor below; a new field needs a write here and a read
        // there at the same position.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected NextVisitContentTemplate(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays; the only constructor takes a Parcel.
     */
    public static final Parcelable.Creator<NextVisitContentTemplate> CREATOR = new Parcelable.Creator<NextVisitContentTemplate>() {
        @Override
        public NextVisitContentTemplate createFromParcel(Parcel source) {
            return new NextVisitContentTemplate(source);
        }

        @Override
        public NextVisitContentTemplate[] newArray(int size) {
            return new NextVisitContentTemplate[size];
        }
    };
}

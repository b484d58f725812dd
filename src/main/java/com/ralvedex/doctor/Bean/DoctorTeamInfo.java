/*
 * Holds one doctor team's details and lets Android pass them between components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR is the entry point the Android framework uses to rebuild single
 * instances and arrays from a Parcel. The getters and setters only read and write fields and do no
 * checks, so null strings are stored and sent as they are.
 */
package com.ralvedex.doctor.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DoctorTeamInfo implements Parcelable {

    private String id;
    private boolean enabled;
    private String name;
    private long date;
    private String des;
    private String doctorIds;
    private String receivePhoneDoctorId;
    private String type;
    private String qrcode;
    private long lastUpdateDate;
    private double recommendationIndex;
    private int count;
    private int unReadCount;
    private String gravatar;
    private boolean attendingDoctor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDoctorIds() {
        return doctorIds;
    }

    public void setDoctorIds(String doctorIds) {
        this.doctorIds = doctorIds;
    }

    public String getReceivePhoneDoctorId() {
        return receivePhoneDoctorId;
    }

    public void setReceivePhoneDoctorId(String receivePhoneDoctorId) {
        this.receivePhoneDoctorId = receivePhoneDoctorId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public double getRecommendationIndex() {
        return recommendationIndex;
    }

    public void setRecommendationIndex(double recommendationIndex) {
        this.recommendationIndex = recommendationIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getGravatar() {
        return gravatar;
    }

    public void setGravatar(String gravatar) {
        this.gravatar = gravatar;
    }

    public boolean isAttendingDoctor() {
        return attendingDoctor;
    }

    public void setAttendingDoctor(boolean attendingDoctor) {
        this.attendingDoctor = attendingDoctor;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the Parcel carries no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes here is the wire format, and the constructor below must read in the
     * same order. A field added in one place but not the other shifts every later read onto the
     * wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Booleans are sent as one byte each, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeLong(this.date);
        dest.writeString(this.des);
        dest.writeString(this.doctorIds);
        dest.writeString(this.receivePhoneDoctorId);
        dest.writeString(this.type);
        dest.writeString(this.qrcode);
        dest.writeLong(this.lastUpdateDate);
        // recommendationIndex goes out as a full double, so fractional values keep their precision
        // across the Parcel.
        dest.writeDouble(this.recommendationIndex);
        dest.writeInt(this.count);
        dest.writeInt(this.unReadCount);
        dest.writeString(this.gravatar);
        dest.writeByte(this.attendingDoctor ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its Java default: null strings, 0 for the numbers and false for both
     * flags.
     */
    public DoctorTeamInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. For example, id comes first,
     * then one byte for enabled, then name, then the long date.
     */
    protected DoctorTeamInfo(Parcel in) {
        this.id = in.readString();
        this.enabled = in.readByte() != 0;
        this.name = in.readString();
        this.date = in.readLong();
        this.des = in.readString();
        this.doctorIds = in.readString();
        this.receivePhoneDoctorId = in.readString();
        this.type = in.readString();
        this.qrcode = in.readString();
        this.lastUpdateDate = in.readLong();
        this.recommendationIndex = in.readDouble();
        this.count = in.readInt();
        this.unReadCount = in.readInt();
        this.gravatar = in.readString();
        this.attendingDoctor = in.readByte() != 0;
    }

    /**
     * Parcelable needs a public static field named CREATOR; newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<DoctorTeamInfo> CREATOR = new Parcelable.Creator<DoctorTeamInfo>() {
        @Override
        public DoctorTeamInfo createFromParcel(Parcel source) {
            return new DoctorTeamInfo(source);
        }

        @Override
        public DoctorTeamInfo[] newArray(int size) {
            return new DoctorTeamInfo[size];
        }
    };
}

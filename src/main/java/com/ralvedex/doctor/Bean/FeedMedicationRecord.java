/*
 * Describes one feeding, medication or growth entry: an id, a type code, a title, a description
 * and a list of picture sizes, all given to the constructor.
 */
package com.ralvedex.doctor.Bean;

import com.ralvedex.doctor.Main.Child.Summary.PictureSize;

import java.util.List;

public class FeedMedicationRecord {
    /**
     * These are the codes for mRecordType. Neither the constructor nor setRecordType checks that a
     * value is one of them.
     */
    public static final int RECORD_FEED = 1;
    public static final int RECORD_MEDICATION = 2;
    public static final int RECORD_GROWTH = 3;
    /** 用药/喂养的数据id*/
    private String mId;
    /**数据类型*/
    private int mRecordType;
    /**记录名称*/
    private String mTitle;
    /**记录描述*/
    private String mDesc;
    /**图片集合*/
    private List<PictureSize> mPicList;

    /**
     * Stores the given picture list itself rather than a copy, so later changes the caller makes
     * to that list show through getPicList.
     */
    public FeedMedicationRecord(String id, int recordType, String title, String desc,List<PictureSize> picList){
        mId = id;
        mRecordType = recordType;
        mTitle = title;
        mDesc = desc;
        mPicList = picList;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        this.mRecordType = recordType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public List<PictureSize> getPicList() {
        return mPicList;
    }

    public void setPicList(List<PictureSize> picList) {
        mPicList = picList;
    }
}

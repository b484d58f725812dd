/*
 * Read-only medication record; date is a long of milliseconds, and picList reuses PictureSize from
 * the child summary package, so it shares that class's picture fields.
 */
package com.ralvedex.doctor.Bean;

import com.ralvedex.doctor.Main.Child.Summary.PictureSize;

import java.util.List;

/**
 * 用药记录；date 为毫秒时间戳
 */
public class MedicationRecord {
    private String id;
    private long date;
    private String des;
    private List<PictureSize> picList;

    public String getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getDes() {
        return des;
    }

    public List<PictureSize> getPicList() {
        return picList;
    }
}

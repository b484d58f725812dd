/*
 * Paged phone-record list: a pager plus DataListBean rows. Rows are read-only except status, which
 * starts false and is the one field callers may change.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

/**
 * 电话咨询记录分页列表
 */
public class PrematurePhoneRecordData {
    private Pager pager;
    private List<DataListBean> dataList;

    public Pager getPager() {
        return pager;
    }

    /**
     * Null unless filled, since the field has no initializer.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * 一条电话记录；status 由列表页按所在标签设置（已完成为 true）
     */
    public static class DataListBean {
        private String childId;
        private String orderId;
        private String childName;
        private String gravatar;
        private String des;
        private String length;
        /**
         * time is a long and length a String; neither is converted here.
         */
        private long time;
        /**
         * hasPic is stored apart from pics, and nothing here keeps the two consistent, so each is
         * read on its own.
         */
        private boolean hasPic;
        private List<Picture> pics;
        private boolean jumpFlag;
        private boolean status;

        public String getChildId() {
            return childId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getChildName() {
            return childName;
        }

        public String getGravatar() {
            return gravatar;
        }

        public String getDes() {
            return des;
        }

        public String getLength() {
            return length;
        }

        public long getTime() {
            return time;
        }

        public boolean isHasPic() {
            return hasPic;
        }

        public List<Picture> getPics() {
            return pics;
        }

        public boolean isJumpFlag() {
            return jumpFlag;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}

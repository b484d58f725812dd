/*
 * Groups what a child homepage shows: the child's ChildInfo, birth details and additional details
 * as lists of maps, a hospital-record flag and a nested record body. The constructor fills only
 * childInfo and birthInfo, so addInfo and body stay null and showHospitalRecord stays false until
 * their setters run. The nested entity likewise takes only the feeding and medication lists,
 * leaving growthMonitorList null until set.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;
import java.util.Map;

/**
 * 儿童主页body
 */
public class ChildHomepageRespBody {
    /**
     * Each list element is a generic map; nothing here checks which keys are present.
     */
    private List<Map<String,Object>> addInfo;
    private FeedAndMedicationRecordEntity body;
    private boolean showHospitalRecord;//true--是--住院一般信息；false--否--住院一般信息
    private ChildInfo childInfo;
    private List<Map<String,Object>> birthInfo;

    public List<Map<String, Object>> getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(List<Map<String, Object>> addInfo) {
        this.addInfo = addInfo;
    }

    public boolean isShowHospitalRecord() {
        return showHospitalRecord;
    }

    public void setShowHospitalRecord(boolean showHospitalRecord) {
        this.showHospitalRecord = showHospitalRecord;
    }

    /**
     * No no-argument constructor exists, so every instance is created with these two values, even
     * if they are null.
     */
    public ChildHomepageRespBody(ChildInfo childInfo, List<Map<String, Object>> birthInfo) {
        this.childInfo = childInfo;
        this.birthInfo = birthInfo;
    }

    public ChildInfo getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }

    public List<Map<String, Object>> getBirthInfo() {
        return birthInfo;
    }

    public void setBirthInfo(List<Map<String, Object>> birthInfo) {
        this.birthInfo = birthInfo;
    }

    public FeedAndMedicationRecordEntity getBody() {
        return body;
    }

    public void setBody(FeedAndMedicationRecordEntity body) {
        this.body = body;
    }

    /**
     * Static nested class, so it can be created without an outer ChildHomepageRespBody instance.
     */
    public static class FeedAndMedicationRecordEntity {
        private List<GrowthRecord> growthMonitorList;//生长监测record
        private List<FeedRecord> dailyFeedingRecordList; //出生后用奶方式record
        private List<MedicationRecord> medicationRecordList;

        /**
         * The lists are stored by reference, so later changes to the caller's lists are visible
         * through the getters.
         */
        public FeedAndMedicationRecordEntity(List<FeedRecord> dailyFeedingRecordList, List<MedicationRecord> medicationRecordList) {
            this.dailyFeedingRecordList = dailyFeedingRecordList;
            this.medicationRecordList = medicationRecordList;
        }

        public List<FeedRecord> getDailyFeedingRecordList() {
            return dailyFeedingRecordList;
        }

        public void setDailyFeedingRecordList(List<FeedRecord> dailyFeedingRecordList) {
            this.dailyFeedingRecordList = dailyFeedingRecordList;
        }

        public List<MedicationRecord> getMedicationRecordList() {
            return medicationRecordList;
        }

        public void setMedicationRecordList(List<MedicationRecord> medicationRecordList) {
            this.medicationRecordList = medicationRecordList;
        }

        public List<GrowthRecord> getGrowthMonitorList() {
            return growthMonitorList;
        }

        public void setGrowthMonitorList(List<GrowthRecord> growthMonitorList) {
            this.growthMonitorList = growthMonitorList;
        }
    }
}

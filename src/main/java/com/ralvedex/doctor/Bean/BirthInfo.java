/*
 * Deprecated holder of birth and discharge details in which every attribute is a Map expected to
 * carry a "key" entry and a "value" entry. Each attribute has a raw getter and setter plus a Str
 * getter that passes the map to getMapKeyValue, which renders it as "key : value" or an empty
 * string. Maps are stored by reference from the constructor and setters, so later changes to a
 * caller's map show up in the Str getters.
 */
package com.ralvedex.doctor.Bean;

import java.util.Map;

/**
 * The compiler warns at each use of the class; its behaviour is unchanged.
 */
@Deprecated
public class BirthInfo  {

    /**
     * All thirteen fields share this Map shape; only the "key" and "value" entries are read, and
     * any other entries are ignored.
     */
    private Map<String,Object> dischargeTime;
    private Map<String,Object> dischargeDiagnosis;
    private Map<String,Object> length;
    private Map<String,Object> hearingScreening;
    private Map<String,Object> weight;
    private Map<String,Object> dischargeWeight;
    private Map<String,Object> asphyxia;
    private Map<String,Object> rectAge;
    private Map<String,Object> dischargeHeight;
    private Map<String,Object> babyWeek;
    private Map<String,Object> birthStatus;
    private Map<String,Object> dischargeHeadCircle;
    private Map<String,Object> highRiskFlag;

    /**
     * Leaves every map null, so every Str getter returns an empty string until the setters run.
     */
    public BirthInfo(){}

    /**
     * All thirteen parameters have the same type, so swapping two arguments still compiles; the
     * order runs from dischargeTime to highRiskFlag, matching the field declarations.
     */
    public BirthInfo(Map<String, Object> dischargeTime, Map<String, Object> dischargeDiagnosis, Map<String, Object> length, Map<String, Object> hearingScreening, Map<String, Object> weight, Map<String, Object> dischargeWeight, Map<String, Object> asphyxia, Map<String, Object> rectAge, Map<String, Object> dischargeHeight, Map<String, Object> babyWeek, Map<String, Object> birthStatus, Map<String, Object> dischargeHeadCircle, Map<String, Object> highRiskFlag) {
        this.dischargeTime = dischargeTime;
        this.dischargeDiagnosis = dischargeDiagnosis;
        this.length = length;
        this.hearingScreening = hearingScreening;
        this.weight = weight;
        this.dischargeWeight = dischargeWeight;
        this.asphyxia = asphyxia;
        this.rectAge = rectAge;
        this.dischargeHeight = dischargeHeight;
        this.babyWeek = babyWeek;
        this.birthStatus = birthStatus;
        this.dischargeHeadCircle = dischargeHeadCircle;
        this.highRiskFlag = highRiskFlag;
    }

    public Map<String, Object> getDischargeTime() {
        return dischargeTime;
    }

    /**
     * Returns an empty string rather than null when the map is missing or incomplete, so the
     * result can be displayed directly.
     */
    public String getDischargeTimeStr() {
        return getMapKeyValue(dischargeTime);
    }

    public void setDischargeTime(Map<String, Object> dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public Map<String, Object> getDischargeDiagnosis() {
        return dischargeDiagnosis;
    }
    public String getDischargeDiagnosisStr() {
        return getMapKeyValue(dischargeDiagnosis);
    }

    public void setDischargeDiagnosis(Map<String, Object> dischargeDiagnosis) {
        this.dischargeDiagnosis = dischargeDiagnosis;
    }

    public Map<String, Object> getLength() {
        return length;
    }
    public String getLengthStr() {
        return getMapKeyValue(length);
    }

    public void setLength(Map<String, Object> length) {
        this.length = length;
    }

    public Map<String, Object> getHearingScreening() {
        return hearingScreening;
    }
    public String getHearingScreeningStr() {
        return getMapKeyValue(hearingScreening);
    }

    public void setHearingScreening(Map<String, Object> hearingScreening) {
        this.hearingScreening = hearingScreening;
    }

    public Map<String, Object> getWeight() {
        return weight;
    }
    public String getWeightStr() {
        return getMapKeyValue(weight);
    }

    public void setWeight(Map<String, Object> weight) {
        this.weight = weight;
    }

    public Map<String, Object> getDischargeWeight() {
        return dischargeWeight;
    }
    public String getDischargeWeightStr() {
        return getMapKeyValue(dischargeWeight);
    }

    public void setDischargeWeight(Map<String, Object> dischargeWeight) {
        this.dischargeWeight = dischargeWeight;
    }

    public Map<String, Object> getAsphyxia() {
        return asphyxia;
    }

    /**
     * Like the other Str getters, this adds nothing of its own and depends entirely on the rules
     * in getMapKeyValue.
     */
    public String getAsphyxiaStr() {
        return getMapKeyValue(asphyxia);
    }

    public void setAsphyxia(Map<String, Object> asphyxia) {
        this.asphyxia = asphyxia;
    }

    public Map<String, Object> getRectAge() {
        return rectAge;
    }

    public String getRectAgeStr() {
        return getMapKeyValue(rectAge);
    }

    public void setRectAge(Map<String, Object> rectAge) {
        this.rectAge = rectAge;
    }

    public Map<String, Object> getDischargeHeight() {
        return dischargeHeight;
    }
    public String getDischargeHeightStr() {
        return getMapKeyValue(dischargeHeight);
    }

    public void setDischargeHeight(Map<String, Object> dischargeHeight) {
        this.dischargeHeight = dischargeHeight;
    }

    public Map<String, Object> getBabyWeek() {
        return babyWeek;
    }
    public String getBabyWeekStr() {
        return getMapKeyValue(babyWeek);
    }

    public void setBabyWeek(Map<String, Object> babyWeek) {
        this.babyWeek = babyWeek;
    }

    public Map<String, Object> getBirthStatus() {
        return birthStatus;
    }
    public String getBirthStatusStr() {
        return getMapKeyValue(birthStatus);
    }

    public void setBirthStatus(Map<String, Object> birthStatus) {
        this.birthStatus = birthStatus;
    }

    public Map<String, Object> getDischargeHeadCircle() {
        return dischargeHeadCircle;
    }

    public String getDischargeHeadCircleStr() {
        return getMapKeyValue(dischargeHeadCircle);
    }

    public void setDischargeHeadCircle(Map<String, Object> dischargeHeadCircle) {
        this.dischargeHeadCircle = dischargeHeadCircle;
    }


    public Map<String, Object> getHighRiskFlag() {
        return highRiskFlag;
    }

    /**
     * Even the high-risk flag comes back as formatted text rather than a boolean; an absent or
     * incomplete map gives an empty string.
     */
    public String getHighRiskFlagStr() {
        return getMapKeyValue(highRiskFlag);
    }

    public void setHighRiskFlag(Map<String, Object> highRiskFlag) {
        this.highRiskFlag = highRiskFlag;
    }

    /**
     * Needs a non-null map whose "key" and "value" entries are both non-null with non-empty
     * toString results, otherwise returns an empty string. For example {key=weight, value=3.2}
     * gives "weight : 3.2", while {key=weight, value=""} or a map without "key" gives an empty
     * string. A whitespace-only value passes, since isEmpty does not trim.
     */
    public String getMapKeyValue(Map<String,Object> obj){
        if(obj!=null && obj.get("value")!=null &&obj.get("key")!=null && !obj.get("value").toString().isEmpty() && !obj.get("key").toString().isEmpty()){
            // The key is joined by string concatenation and the value by toString; both give the
            // same text here because null was already excluded.
            return obj.get("key")+" : "+obj.get("value").toString();
        }else{
            return "";
        }
    }
}

/*
 * Holds the detail of one follow-up plan as a response body: ids, dates, medication, diagnosis
 * results and the next visit. Numbers use boxed Long and Double, so fields missing from the
 * response stay null, and unboxing them into primitives throws NullPointerException. The
 * growth-hormone data appears twice: as the flat somatotropinType, somatotropinTypeVal,
 * somatotropinDosage and somatotropinBrand fields, and inside the nested Somatotropin object. No
 * code here keeps the two in sync. Accessors only store and return values.
 */
package com.ralvedex.doctor.Bean;

import java.util.ArrayList;

public class FollowUpProgramDetailRespBody {

    private String id;
    private String childId;
    private String childName;
    private String orderId;
    /**
     * Nullable timestamp. Callers must check for null before converting it to a primitive long.
     */
    private Long date;
    private String doctorId;
    /**
     * A primitive flag, unlike the boxed numbers around it, so it reads false when the response
     * leaves it out.
     */
    private boolean useMedicationFlag;
    private Double thyroidHormoneDosage;
    private Double letrozoleDosage;
    /**
     * Stored as a Double here, while FollowUpProgram keeps the period as an int.
     */
    private Double medicinePeriod; //用药周期
    private String nextVisitContent;
    private String medicine;
    private Double medicineDosage; //用药剂量
    private String somatotropinType; //生长激素类型
    /**
     * Kept separately from somatotropinType; setting one does not update the other.
     */
    private String somatotropinTypeVal;
    private Somatotropin somatotropin;
    private String tentativeDiagnosisResultVal;
    private String tentativeDiagnosisOther;
    private String des;
    private String yourAdvice;
    private Long nextVisitDate;
    private String otherMedicine;
    private String otherMedicineDosage;
    private Double somatotropinDosage;//生长激素剂量
    /**
     * Declared as the concrete ArrayList type, so a setter argument must be an ArrayList, not any
     * List.
     */
    private ArrayList<String> tentativeDiagnosisResultList; //判别结果list
    /**
     * A fixed key string. Nothing in this class reads it or compares against it.
     */
    public static final String TENTATIVE_DIAGNOSIS_OTHER = "tentativeDiagnosisItems-other";
    private String somatotropinBrand; //生长激素品牌

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getSomatotropinType() {
        return somatotropinType;
    }

    public void setSomatotropinType(String somatotropinType) {
        this.somatotropinType = somatotropinType;
    }

    public Double getSomatotropinDosage() {
        return somatotropinDosage;
    }

    public void setSomatotropinDosage(Double somatotropinDosage) {
        this.somatotropinDosage = somatotropinDosage;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public Double getMedicineDosage() {
        return medicineDosage;
    }

    public void setMedicineDosage(Double medicineDosage) {
        this.medicineDosage = medicineDosage;
    }

    public Double getMedicinePeriod() {
        return medicinePeriod;
    }

    public void setMedicinePeriod(Double medicinePeriod) {
        this.medicinePeriod = medicinePeriod;
    }

    public Double getThyroidHormoneDosage() {
        return thyroidHormoneDosage;
    }

    public void setThyroidHormoneDosage(Double thyroidHormoneDosage) {
        this.thyroidHormoneDosage = thyroidHormoneDosage;
    }

    public Double getLetrozoleDosage() {
        return letrozoleDosage;
    }

    public void setLetrozoleDosage(Double letrozoleDosage) {
        this.letrozoleDosage = letrozoleDosage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getYourAdvice() {
        return yourAdvice;
    }

    public void setYourAdvice(String yourAdvice) {
        this.yourAdvice = yourAdvice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNextVisitContent() {
        return nextVisitContent;
    }

    public void setNextVisitContent(String nextVisitContent) {
        this.nextVisitContent = nextVisitContent;
    }

    public boolean getUseMedicationFlag() {
        return useMedicationFlag;
    }

    public void setUseMedicationFlag(boolean useMedicationFlag) {
        this.useMedicationFlag = useMedicationFlag;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's state.
     */
    public ArrayList<String> getTentativeDiagnosisResultList() {
        return tentativeDiagnosisResultList;
    }

    public void setTentativeDiagnosisResultList(
            ArrayList<String> tentativeDiagnosisResultList) {
        this.tentativeDiagnosisResultList = tentativeDiagnosisResultList;
    }

    public String getTentativeDiagnosisOther() {
        return tentativeDiagnosisOther;
    }

    public void setTentativeDiagnosisOther(String tentativeDiagnosisOther) {
        this.tentativeDiagnosisOther = tentativeDiagnosisOther;
    }

    public Long getNextVisitDate() {
        return nextVisitDate;
    }

    public void setNextVisitDate(Long nextVisitDate) {
        this.nextVisitDate = nextVisitDate;
    }

    public String getSomatotropinTypeVal() {
        return somatotropinTypeVal;
    }

    public void setSomatotropinTypeVal(String somatotropinTypeVal) {
        this.somatotropinTypeVal = somatotropinTypeVal;
    }

    public String getTentativeDiagnosisResultVal() {
        return tentativeDiagnosisResultVal;
    }

    public void setTentativeDiagnosisResultVal(String tentativeDiagnosisResultVal) {
        this.tentativeDiagnosisResultVal = tentativeDiagnosisResultVal;
    }

    public String getSomatotropinBrand() {
        return somatotropinBrand;
    }

    public void setSomatotropinBrand(String somatotropinBrand) {
        this.somatotropinBrand = somatotropinBrand;
    }

    public Somatotropin getSomatotropin() {
        return somatotropin;
    }

    public void setSomatotropin(Somatotropin somatotropin) {
        this.somatotropin = somatotropin;
    }

    public String getOtherMedicine() {
        return otherMedicine;
    }

    public void setOtherMedicine(String otherMedicine) {
        this.otherMedicine = otherMedicine;
    }

    public String getOtherMedicineDosage() {
        return otherMedicineDosage;
    }

    public void setOtherMedicineDosage(String otherMedicineDosage) {
        this.otherMedicineDosage = otherMedicineDosage;
    }

    /**
     * Nested growth-hormone record. Its dosage is a primitive double, so it reads 0.0 when unset,
     * unlike the outer nullable somatotropinDosage.
     */
    public static class Somatotropin {

        private double dosage;
        private String dosageUnit;
        private String name;

        public double getDosage() {
            return dosage;
        }

        public void setDosage(double dosage) {
            this.dosage = dosage;
        }

        public String getDosageUnit() {
            return dosageUnit;
        }

        public void setDosageUnit(String dosageUnit) {
            this.dosageUnit = dosageUnit;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

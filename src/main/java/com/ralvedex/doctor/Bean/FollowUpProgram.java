/*
 * Carries one follow-up plan for a child under an order: the growth-hormone type and dosage,
 * another medicine with its dosage and period, thyroid hormone and letrozole dosages, advice and a
 * description. Every value must be supplied through the single constructor, and the setters can
 * change it afterwards. All dosages are primitive doubles, so a dosage that was never given cannot
 * be told apart from 0.
 */
package com.ralvedex.doctor.Bean;

public class FollowUpProgram {
    private String orderId;
    private String childId;
    private String somatotropinType;
    private double somatotropinDosage;
    private String medicine;
    private double medicineDosage;
    /**
     * Whole-number period. FollowUpProgramDetailRespBody keeps the same value as a nullable
     * Double, so moving data between the two means handling null and dropping any fraction.
     */
    private int medicinePeriod;
    private double thyroidHormoneDosage;
    private double letrozoleDosage;
    /**
     * Free-form advice string, stored without checks; null is allowed.
     */
    private String yourAdvice;
    private String des;

    /**
     * Takes eleven positional arguments, with orderId before childId. Four doubles sit next to
     * each other (somatotropinDosage, medicineDosage, then thyroidHormoneDosage and
     * letrozoleDosage after the int period), so swapped arguments still compile and are stored
     * silently.
     */
    public FollowUpProgram(String orderId,String childId, String somatotropinType, double somatotropinDosage,
            String medicine, double medicineDosage, int medicinePeriod,double thyroidHormoneDosage, double letrozoleDosage,
            String yourAdvice,String des) {
        this.orderId = orderId;
        this.childId = childId;
        this.somatotropinType = somatotropinType;
        this.somatotropinDosage = somatotropinDosage;
        this.medicine = medicine;
        this.medicineDosage = medicineDosage;
        this.medicinePeriod = medicinePeriod;
        this.thyroidHormoneDosage = thyroidHormoneDosage;
        this.letrozoleDosage = letrozoleDosage;
        this.yourAdvice = yourAdvice;
        this.des = des;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSomatotropinType() {
        return somatotropinType;
    }

    public void setSomatotropinType(String somatotropinType) {
        this.somatotropinType = somatotropinType;
    }

    public double getSomatotropinDosage() {
        return somatotropinDosage;
    }

    public void setSomatotropinDosage(double somatotropinDosage) {
        this.somatotropinDosage = somatotropinDosage;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public double getMedicineDosage() {
        return medicineDosage;
    }

    public void setMedicineDosage(double medicineDosage) {
        this.medicineDosage = medicineDosage;
    }

    public int getMedicinePeriod() {
        return medicinePeriod;
    }

    public void setMedicinePeriod(int medicinePeriod) {
        this.medicinePeriod = medicinePeriod;
    }

    public double getThyroidHormoneDosage() {
        return thyroidHormoneDosage;
    }

    public void setThyroidHormoneDosage(double thyroidHormoneDosage) {
        this.thyroidHormoneDosage = thyroidHormoneDosage;
    }

    public double getLetrozoleDosage() {
        return letrozoleDosage;
    }

    public void setLetrozoleDosage(double letrozoleDosage) {
        this.letrozoleDosage = letrozoleDosage;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getYourAdvice() {
        return yourAdvice;
    }

    public void setYourAdvice(String yourAdvice) {
        this.yourAdvice = yourAdvice;
    }
}

/*
 * Holds a user's flag and several cause strings, each with a matching "Other" string. All fields
 * are strings that stay null until set. The getters and setters store values as given, with no
 * checks and no link between a cause and its Other field.
 */
package com.ralvedex.doctor.Bean;

public class IdentifyUserBeam {

    /**
     * A single risk cause, with no matching Other field, unlike the stop, intentional and quasi
     * medication causes below.
     */
    private String riskCause;
    private String stopCause;
    /**
     * Stored apart from stopCause; clearing one leaves the other unchanged.
     */
    private String stopCauseOther;
    private String intentionalMedicationCause;
    private String intentionalMedicationCauseOther;
    private String quasiMedicationCause;
    private String quasiMedicationCauseOther;
    /**
     * Kept as a String rather than a boolean, so any text, including null, is accepted.
     */
    private String userFlag;

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getRiskCause() {
        return riskCause;
    }

    public void setRiskCause(String riskCause) {
        this.riskCause = riskCause;
    }

    public String getStopCause() {
        return stopCause;
    }

    public void setStopCause(String stopCause) {
        this.stopCause = stopCause;
    }

    public String getStopCauseOther() {
        return stopCauseOther;
    }

    public void setStopCauseOther(String stopCauseOther) {
        this.stopCauseOther = stopCauseOther;
    }

    public String getIntentionalMedicationCause() {
        return intentionalMedicationCause;
    }

    public void setIntentionalMedicationCause(String intentionalMedicationCause) {
        this.intentionalMedicationCause = intentionalMedicationCause;
    }

    public String getIntentionalMedicationCauseOther() {
        return intentionalMedicationCauseOther;
    }

    public void setIntentionalMedicationCauseOther(String intentionalMedicationCauseOther) {
        this.intentionalMedicationCauseOther = intentionalMedicationCauseOther;
    }

    public String getQuasiMedicationCause() {
        return quasiMedicationCause;
    }

    public void setQuasiMedicationCause(String quasiMedicationCause) {
        this.quasiMedicationCause = quasiMedicationCause;
    }

    public String getQuasiMedicationCauseOther() {
        return quasiMedicationCauseOther;
    }

    public void setQuasiMedicationCauseOther(String quasiMedicationCauseOther) {
        this.quasiMedicationCauseOther = quasiMedicationCauseOther;
    }
}

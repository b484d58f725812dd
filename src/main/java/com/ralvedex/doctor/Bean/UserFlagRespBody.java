/*
 * Holds six string-valued user flag fields, each with a plain getter and setter.
 */
package com.ralvedex.doctor.Bean;

/**
 * Every value is a String, as in the sample above, so numbers arrive as text. Nothing here parses
 * them, and any field that is never set stays null. Callers that compare or add them must convert
 * them and handle null themselves.
 */
public class UserFlagRespBody {

    /**
     * stop : 2
     * all : 1
     * quasiMedication : 1
     * medication : 1
     * highRisk : 1
     * intentionalMedication : 1
     */

    private String stop;//活跃停药用户
    private String all;//全面干预用户
    private String quasiMedication;//准停药
    private String medication;//停药用户
    private String highRisk;//高危用户
    private String intentionalMedication;//意愿停药用户

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getQuasiMedication() {
        return quasiMedication;
    }

    public void setQuasiMedication(String quasiMedication) {
        this.quasiMedication = quasiMedication;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getHighRisk() {
        return highRisk;
    }

    public void setHighRisk(String highRisk) {
        this.highRisk = highRisk;
    }

    public String getIntentionalMedication() {
        return intentionalMedication;
    }

    public void setIntentionalMedication(String intentionalMedication) {
        this.intentionalMedication = intentionalMedication;
    }
}

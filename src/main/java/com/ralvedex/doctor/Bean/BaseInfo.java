/*
 * Mutable bean for the stored login row: one plain getter and setter per field, with no logic,
 * checks or defaults beyond Java's zero, false and null. Boolean fields use is-prefixed getters
 * such as isIfLogName, so accessor names follow the field names exactly.
 */
package com.ralvedex.doctor.Bean;

/**
 * BaseInfo 表的一行（登录信息），列与字段同名，见 BaseInfoDao
 */
public class BaseInfo {
    /**
     * The row id is a String, while some other beans use int ids.
     */
    private String id;
    private String doctorID;
    private String doctorName;
    private String hospitalName;
    private String hospitalID;
    private String jobTitle;
    private String loginName;
    /**
     * Holds the login password as stored in the row; getter and setter keep this field's spelling.
     */
    private String loginPaswod;
    /**
     * An int here, while DocApplication.codeVersion is the String "1", so copying between them
     * needs a conversion.
     */
    private int codeVersion;
    /**
     * ifLogName and ifLogPaswod are booleans, while ifAutoLogin is an int, so its stored values
     * are not limited to two.
     */
    private boolean ifLogName;
    private boolean ifLogPaswod;
    private int ifAutoLogin;
    /**
     * Kept as a String; no date parsing happens in this class.
     */
    private String refreshDate;
    private String secretKey;
    private String userInput;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalID() {
        return hospitalID;
    }

    public void setHospitalID(String hospitalID) {
        this.hospitalID = hospitalID;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPaswod() {
        return loginPaswod;
    }

    public void setLoginPaswod(String loginPaswod) {
        this.loginPaswod = loginPaswod;
    }

    public int getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(int codeVersion) {
        this.codeVersion = codeVersion;
    }

    public boolean isIfLogName() {
        return ifLogName;
    }

    public void setIfLogName(boolean ifLogName) {
        this.ifLogName = ifLogName;
    }

    public boolean isIfLogPaswod() {
        return ifLogPaswod;
    }

    public void setIfLogPaswod(boolean ifLogPaswod) {
        this.ifLogPaswod = ifLogPaswod;
    }

    public int getIfAutoLogin() {
        return ifAutoLogin;
    }

    public void setIfAutoLogin(int ifAutoLogin) {
        this.ifAutoLogin = ifAutoLogin;
    }

    public String getRefreshDate() {
        return refreshDate;
    }

    public void setRefreshDate(String refreshDate) {
        this.refreshDate = refreshDate;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }
}

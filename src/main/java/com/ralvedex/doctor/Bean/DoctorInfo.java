/*
 * Holds a doctor's profile, hospital, banking, app version and QR code details in a mutable bean
 * whose getters and setters store and return values unchanged. It implements Serializable, and
 * because every field is a String, int or boolean, default Java serialization can write the whole
 * object. Fields left unset read as null, 0 or false. It shares most fields with the DoctorInfo
 * nested in ConsServiceRespBody, but the two are separate types with no conversion between them
 * here.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

public class DoctorInfo implements Serializable {
    private String id;
    private String name;
    /**
     * userType exists only in this class and not in the nested DoctorInfo; it is a free string
     * with no fixed values checked.
     */
    private String userType;
    private String loginName;
    private String remark;
    private String hospitalId;
    private String hospitalName;
    private String jobtitle;
    private String telephone;
    private String department;
    /**
     * Bank details are plain strings with no format check, and they are serialized along with the
     * rest of the object.
     */
    private String doctorBankcardNumber;
    private String doctorBankName;
    private String gravatar;// '头像',
    private String expertField;// '专长领域',
    private String educationalBackground;// '学历',
    private String awards;// '荣誉专长',
    /**
     * Only an Android version string is kept here; unlike the nested DoctorInfo, this class has no
     * iosVersion field.
     */
    private String androidVersion;// '最新android版本号',
    private boolean downloadToHospital;// '是否需要下载本院版医护app',
    /**
     * This flag has two readers, isfamilyDoctor() and isIsfamilyDoctor(), and one writer,
     * setIsfamilyDoctor.
     */
    private boolean isfamilyDoctor;// '是否是家庭医生医口',
    /**
     * Read by isSpecialist() and written by setSpecialist, so JavaBeans introspection names the
     * property specialist.
     */
    private boolean isSpecialist;
    /**
     * description exists only in this class; the nested DoctorInfo has no such field.
     */
    private String description;
    /**
     * 未读消息数量
     */
    private int unReadSysinfoCount;
    /**
     * 服务家庭数量
     */
    private int serviceFamilyCount;
    /**
     * 服务包
     */
    private String servicePack;
    /**
     * 医生二维码
     */
    private String doctorCode;
    /**
     * 医生二维码介绍
     */
    private String doctorCodeIntroduce;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSpecialist() {
        return isSpecialist;
    }

    public void setSpecialist(boolean specialist) {
        isSpecialist = specialist;
    }

    /**
     * Returns the same field as isIsfamilyDoctor(), so the two always agree.
     */
    public boolean isfamilyDoctor() {
        return isfamilyDoctor;
    }

    public int getUnReadSysinfoCount() {
        return unReadSysinfoCount;
    }

    /**
     * Stores the count as given with no range check; it is independent of the unread count held on
     * ConsServiceRespBody.
     */
    public void setUnReadSysinfoCount(int unReadSysinfoCount) {
        this.unReadSysinfoCount = unReadSysinfoCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDoctorBankcardNumber() {
        return doctorBankcardNumber;
    }

    public void setDoctorBankcardNumber(String doctorBankcardNumber) {
        this.doctorBankcardNumber = doctorBankcardNumber;
    }

    public String getDoctorBankName() {
        return doctorBankName;
    }

    public void setDoctorBankName(String doctorBankName) {
        this.doctorBankName = doctorBankName;
    }

    public String getGravatar() {
        return gravatar;
    }

    public void setGravatar(String gravatar) {
        this.gravatar = gravatar;
    }

    public String getExpertField() {
        return expertField;
    }

    public void setExpertField(String expertField) {
        this.expertField = expertField;
    }

    public String getEducationalBackground() {
        return educationalBackground;
    }

    public void setEducationalBackground(String educationalBackground) {
        this.educationalBackground = educationalBackground;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public boolean isDownloadToHospital() {
        return downloadToHospital;
    }

    public void setDownloadToHospital(boolean downloadToHospital) {
        this.downloadToHospital = downloadToHospital;
    }

    public boolean isIsfamilyDoctor() {
        return isfamilyDoctor;
    }

    /**
     * The only setter for isfamilyDoctor; both getters see the change at once.
     */
    public void setIsfamilyDoctor(boolean isfamilyDoctor) {
        this.isfamilyDoctor = isfamilyDoctor;
    }

    public int getServiceFamilyCount() {
        return serviceFamilyCount;
    }

    /**
     * No check against negatives or against any family list; the number is stored exactly as
     * passed.
     */
    public void setServiceFamilyCount(int serviceFamilyCount) {
        this.serviceFamilyCount = serviceFamilyCount;
    }

    public String getServicePack() {
        return servicePack;
    }

    public void setServicePack(String servicePack) {
        this.servicePack = servicePack;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    /**
     * doctorCode is an opaque string and doctorCodeIntroduce is its accompanying text; neither is
     * built or checked here.
     */
    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDoctorCodeIntroduce() {
        return doctorCodeIntroduce;
    }

    public void setDoctorCodeIntroduce(String doctorCodeIntroduce) {
        this.doctorCodeIntroduce = doctorCodeIntroduce;
    }
}

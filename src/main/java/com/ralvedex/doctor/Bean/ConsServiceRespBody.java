/*
 * Holds the data for one response to the consulting chat list screen as a mutable bean. The top
 * level keeps scalar counts, flags and QR code strings, and static nested classes group related
 * counts and content. Every accessor only reads or writes its field, with no validation, copying
 * or derived values, so whatever fills the object decides each count. Unset object fields stay
 * null, and unset numbers and flags stay 0 or false. Nested instances can be created without an
 * outer instance, e.g. new ConsServiceRespBody.UnAnswerCounts().
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 向量顾问-咨询顾问聊天列表页面的响应bean文件
 */
public class ConsServiceRespBody {
    /**
     * 家庭医生未回答问题的数量
     */
    private UnAnswerCounts unAnswerCounts;
    /**
     * 当天随访的母亲和儿童数量统计
     */
    private int developmentVisitingDateCount;
    /**
     * 已回答问题的数量统计
     */
    private HaveAnsweredCounts haveAnsweredCounts;
    /**
     * 推荐二维码
     */
    private String recommendQRCode;
    /**
     * 未读消息数量
     */
    private int unReadSysinfoCount = 0;
    /**
     * 家庭医生团消息
     */
    private DoctorTeamNews doctorTeamNews;
    /**
     * 家庭医生团二维码
     */
    private String doctorTeamQRCode;
    /**
     * 患者未回答问题
     */
    private UnAnswerSpecials unAnswerSpecials;
    /**
     * 签约医生团数量
     */
    private int doctorTeamCount = 0;
    /**
     * 专科知识信息
     */
    private SpecialistKnowledges specialistKnowledges;
    /**
     * 医生信息
     */
    private DoctorInfo doctorInfo;
    /**
     * 语音指导信息
     */
    private VoiceGuids voiceGuids;
    /**
     * 是否能够建档
     */
    private boolean appChildBuildArchivesEnable;
    /**
     * 是否是家庭医生
     */
    private boolean isFamilyDoctor;
    /**
     * 向量顾问-咨询顾问-聊天列表，家庭医生的未回答高危电话
     */
    private int unAnswerHighRiskPhoneCount;

    /**
     * Returns the held UnAnswerCounts object itself rather than a copy, so a caller that changes
     * it through its setters changes this response too; it is null until setUnAnswerCounts runs.
     */
    public UnAnswerCounts getUnAnswerCounts() {
        return unAnswerCounts;
    }

    /**
     * Stores the reference as given; passing null is accepted and makes the getter return null
     * again.
     */
    public void setUnAnswerCounts(UnAnswerCounts unAnswerCounts) {
        this.unAnswerCounts = unAnswerCounts;
    }

    /**
     * Plain int with no range check; a fresh object reports 0, so a reader cannot tell an unset
     * count from a real 0.
     */
    public int getDevelopmentVisitingDateCount() {
        return developmentVisitingDateCount;
    }

    public void setDevelopmentVisitingDateCount(int developmentVisitingDateCount) {
        this.developmentVisitingDateCount = developmentVisitingDateCount;
    }

    public HaveAnsweredCounts getHaveAnsweredCounts() {
        return haveAnsweredCounts;
    }

    public void setHaveAnsweredCounts(HaveAnsweredCounts haveAnsweredCounts) {
        this.haveAnsweredCounts = haveAnsweredCounts;
    }

    /**
     * The QR code is kept as an opaque string; nothing here checks or builds its content, and it
     * is null until set.
     */
    public String getRecommendQRCode() {
        return recommendQRCode;
    }

    public void setRecommendQRCode(String recommendQRCode) {
        this.recommendQRCode = recommendQRCode;
    }

    /**
     * The field starts at an explicit 0, which matches the int default; this value is separate
     * from the unReadSysinfoCount on the top-level DoctorInfo class, and setting one never updates
     * the other.
     */
    public int getUnReadSysinfoCount() {
        return unReadSysinfoCount;
    }

    public void setUnReadSysinfoCount(int unReadSysinfoCount) {
        this.unReadSysinfoCount = unReadSysinfoCount;
    }

    /**
     * Because DoctorTeamNews has only a constructor that takes the count, whoever fills this field
     * must create it with a number, e.g. new DoctorTeamNews(3) makes getDoctorTeamNewsCount()
     * return 3.
     */
    public DoctorTeamNews getDoctorTeamNews() {
        return doctorTeamNews;
    }

    public void setDoctorTeamNews(DoctorTeamNews doctorTeamNews) {
        this.doctorTeamNews = doctorTeamNews;
    }

    /**
     * Separate from recommendQRCode and from the doctorCode string inside DoctorInfo; the three
     * are stored and returned independently.
     */
    public String getDoctorTeamQRCode() {
        return doctorTeamQRCode;
    }

    public void setDoctorTeamQRCode(String doctorTeamQRCode) {
        this.doctorTeamQRCode = doctorTeamQRCode;
    }

    /**
     * Null until set; its two counts are not added into UnAnswerCounts or
     * unAnswerHighRiskPhoneCount.
     */
    public UnAnswerSpecials getUnAnswerSpecials() {
        return unAnswerSpecials;
    }

    public void setUnAnswerSpecials(UnAnswerSpecials unAnswerSpecials) {
        this.unAnswerSpecials = unAnswerSpecials;
    }

    /**
     * Explicitly 0 by default and never derived from doctorTeamNews or any other field here.
     */
    public int getDoctorTeamCount() {
        return doctorTeamCount;
    }

    public void setDoctorTeamCount(int doctorTeamCount) {
        this.doctorTeamCount = doctorTeamCount;
    }

    /**
     * Returns the same SpecialistKnowledges instance that was set, including its inner list, so
     * edits through it are visible to every holder of this response.
     */
    public SpecialistKnowledges getSpecialistKnowledges() {
        return specialistKnowledges;
    }

    public void setSpecialistKnowledges(SpecialistKnowledges specialistKnowledges) {
        this.specialistKnowledges = specialistKnowledges;
    }

    /**
     * Inside this class, DoctorInfo resolves to the nested ConsServiceRespBody.DoctorInfo and not
     * to com.ralvedex.doctor.Bean.DoctorInfo. Java lets the nested name shadow the top-level class in
     * the same package. Code that passes the top-level type here will not compile.
     */
    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    /**
     * The VoiceGuids object and its list are returned by reference, the same sharing as the
     * specialist block.
     */
    public VoiceGuids getVoiceGuids() {
        return voiceGuids;
    }

    public void setVoiceGuids(VoiceGuids voiceGuids) {
        this.voiceGuids = voiceGuids;
    }

    /**
     * Defaults to false when never set; nothing in this class turns it on.
     */
    public boolean isAppChildBuildArchivesEnable() {
        return appChildBuildArchivesEnable;
    }

    public void setAppChildBuildArchivesEnable(boolean appChildBuildArchivesEnable) {
        this.appChildBuildArchivesEnable = appChildBuildArchivesEnable;
    }

    /**
     * JavaBeans introspection derives a property named familyDoctor from this getter and
     * setFamilyDoctor, even though the field is named isFamilyDoctor. The flag is independent of
     * isfamilyDoctor in the nested DoctorInfo.
     */
    public boolean isFamilyDoctor() {
        return isFamilyDoctor;
    }

    /**
     * No this. prefix is needed because the parameter name differs from the field name.
     */
    public void setFamilyDoctor(boolean familyDoctor) {
        isFamilyDoctor = familyDoctor;
    }

    /**
     * Kept apart from UnAnswerCounts.unAnswerPhoneRecordCount; the two are set separately and may
     * differ, e.g. 2 here with 5 there.
     */
    public int getUnAnswerHighRiskPhoneCount() {
        return unAnswerHighRiskPhoneCount;
    }

    public void setUnAnswerHighRiskPhoneCount(int unAnswerHighRiskPhoneCount) {
        this.unAnswerHighRiskPhoneCount = unAnswerHighRiskPhoneCount;
    }

    /**
     * 未回答的问题数量
     */
    public static class UnAnswerCounts {
        /**
         * 未回复的问题数量
         */
        private int unAnswerQuestionsCount;
        /**
         * 未回复的免费问题数量
         */
        private int unAnswerFreeQuestionsCount;
        /**
         * 未回复的电话记录数量
         */
        private int unAnswerPhoneRecordCount;

        /**
         * The three unanswered counts are independent ints and no total is kept, so a caller
         * needing one adds them, e.g. 4 questions, 1 free question and 2 phone records give 7.
         */
        public int getUnAnswerPhoneRecordCount() {
            return unAnswerPhoneRecordCount;
        }

        public void setUnAnswerPhoneRecordCount(int unAnswerPhoneRecordCount) {
            this.unAnswerPhoneRecordCount = unAnswerPhoneRecordCount;
        }

        public int getUnAnswerFreeQuestionsCount() {
            return unAnswerFreeQuestionsCount;
        }

        public void setUnAnswerFreeQuestionsCount(int unAnswerFreeQuestionsCount) {
            this.unAnswerFreeQuestionsCount = unAnswerFreeQuestionsCount;
        }

        public int getUnAnswerQuestionsCount() {
            return unAnswerQuestionsCount;
        }

        public void setUnAnswerQuestionsCount(int unAnswerQuestionsCount) {
            this.unAnswerQuestionsCount = unAnswerQuestionsCount;
        }
    }

    /**
     * 已回答问题的数量
     */
    public static class HaveAnsweredCounts {
        /**
         * 已回复的问题数量
         */
        private int haveAnsweredQuestionsCount;
        /**
         * 已回复的免费问题数量
         */
        private int freeQuestionsCount;
        /**
         * 已回复的电话记录数量
         */
        private int phoneRecordCount;
        /**
         * 家庭数量
         */
        private int familyCount;

        /**
         * The accessors follow each field's own name, so the properties are
         * haveAnsweredQuestionsCount, freeQuestionsCount, phoneRecordCount and familyCount, and
         * only the first carries the haveAnswered prefix.
         */
        public int getFreeQuestionsCount() {
            return freeQuestionsCount;
        }

        public void setFreeQuestionsCount(int freeQuestionsCount) {
            this.freeQuestionsCount = freeQuestionsCount;
        }

        public int getHaveAnsweredQuestionsCount() {
            return haveAnsweredQuestionsCount;
        }

        public void setHaveAnsweredQuestionsCount(int haveAnsweredQuestionsCount) {
            this.haveAnsweredQuestionsCount = haveAnsweredQuestionsCount;
        }

        public int getPhoneRecordCount() {
            return phoneRecordCount;
        }

        public void setPhoneRecordCount(int phoneRecordCount) {
            this.phoneRecordCount = phoneRecordCount;
        }

        /**
         * familyCount is stored here and separately as serviceFamilyCount in DoctorInfo; nothing
         * keeps the two equal.
         */
        public int getFamilyCount() {
            return familyCount;
        }

        public void setFamilyCount(int familyCount) {
            this.familyCount = familyCount;
        }
    }

    /**
     * 家庭医生团消息
     */
    public static class DoctorTeamNews {
        /**
         * 家庭医生团消息数量
         */
        private int doctorTeamNewsCount;

        /**
         * This is the only constructor, so Java adds no no-argument one; every instance must be
         * created with an explicit count, and setDoctorTeamNewsCount can change it later.
         */
        public DoctorTeamNews(int doctorTeamNewsCount) {
            this.doctorTeamNewsCount = doctorTeamNewsCount;
        }

        public int getDoctorTeamNewsCount() {
            return doctorTeamNewsCount;
        }

        public void setDoctorTeamNewsCount(int doctorTeamNewsCount) {
            this.doctorTeamNewsCount = doctorTeamNewsCount;
        }
    }

    /**
     * 未回答的婴儿问题
     */
    public static class UnAnswerSpecials {
        /**
         * 未答复的早产儿数量
         */
        private int unPrematureBabyCount;
        /**
         * 未答复的生长发育问题数量
         */
        private int unGrowingDevelopmentQuestionCount;

        /**
         * Both counts start at 0 and are set one at a time; neither is checked against the other.
         */
        public int getUnPrematureBabyCount() {
            return unPrematureBabyCount;
        }

        public void setUnPrematureBabyCount(int unPrematureBabyCount) {
            this.unPrematureBabyCount = unPrematureBabyCount;
        }

        public int getUnGrowingDevelopmentQuestionCount() {
            return unGrowingDevelopmentQuestionCount;
        }

        public void setUnGrowingDevelopmentQuestionCount(int unGrowingDevelopmentQuestionCount) {
            this.unGrowingDevelopmentQuestionCount = unGrowingDevelopmentQuestionCount;
        }
    }

    /**
     * 专科问答
     */
    public static class SpecialistKnowledges {
        /**
         * 该typeCode表示专科问答
         */
        private String clientType;
        /**
         * 该icon表示专科问答
         */
        private String icon;
        /**
         * 该title表示专科问答
         */
        private String title;
        /**
         * 能解决的问题种类
         */
        private List<SpecialistKnowledgeItem> list;

        /**
         * clientType, icon and title are free strings with no fixed values checked here.
         */
        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the stored list reference, which may be null; adding to it changes the list this
         * object holds.
         */
        public List<SpecialistKnowledgeItem> getList() {
            return list;
        }

        /**
         * Keeps the caller's list rather than a copy, so later changes to that list show through
         * getList.
         */
        public void setList(List<SpecialistKnowledgeItem> list) {
            this.list = list;
        }

    }

    /**
     * 语音指导规则
     */
    public static class VoiceGuids {
        /**
         * 该typeCode表示语音指导
         */
        private String clientType;
        /**
         * 该icon表示语音指导
         */
        private String icon;
        /**
         * 该title表示语音指导
         */
        private String title;
        /**
         * 能解决的问题种类
         */
        private List<VoiceGuidsItem> list;

        /**
         * Mirrors SpecialistKnowledges field for field but holds VoiceGuidsItem entries, so a
         * change to one class's shape is not carried over to the other.
         */
        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the held list itself, or null if none was set.
         */
        public List<VoiceGuidsItem> getList() {
            return list;
        }

        /**
         * Stores the reference as given, so the caller and this object share one list.
         */
        public void setList(List<VoiceGuidsItem> list) {
            this.list = list;
        }
    }


    /**
     * Doctor details nested in the response, largely matching the top-level DoctorInfo. Unlike
     * that class it is not Serializable, has no userType, description or unReadSysinfoCount, and
     * adds iosVersion; nothing in this class copies values between the two types.
     */
    public static class DoctorInfo {
        /**
         * 主键
         */
        private String id;
        /**
         * 名称
         */
        private String name;
        /**
         * 登陆名
         */
        private String loginName;
        /**
         * 备注
         */
        private String remark;
        /**
         * 所属医院ID
         */
        private String hospitalId;
        /**
         * 所属医院
         */
        private String hospitalName;
        /**职称*/
        private String jobtitle;
        /**手机号*/
        private String telephone;
        /**部门*/
        private String department;
        /**
         * Bank card number and bank name are plain strings with no format check in this class.
         */
        private String doctorBankcardNumber;
        private String doctorBankName;
        private String gravatar;// '头像',
        private String expertField;// '专长领域',
        private String educationalBackground;// '学历',
        private String awards;// '荣誉专长',
        /**
         * androidVersion and iosVersion are kept as separate strings and are not compared or
         * parsed here.
         */
        private String androidVersion;// '最新android版本号',
        private String iosVersion;// '最新ios版本号',
        private boolean downloadToHospital;// '是否需要下载本院版医护app',
        /**
         * This flag has two getters, isfamilyDoctor() and isIsfamilyDoctor(), which both return
         * it, and its only setter is setIsfamilyDoctor.
         */
        private boolean isfamilyDoctor;// '是否是家庭医生医口',
        private int serviceFamilyCount;// '服务家庭数',
        private String servicePack;//医生服务包
        private String doctorCode;//医生二维码
        private String doctorCodeIntroduce;//医生二维码介绍
        /**
         * isSpecialist() reads this field and setSpecialist writes it, giving a JavaBeans property
         * named specialist.
         */
        private boolean isSpecialist;

        /**
         * Reads the same field as isIsfamilyDoctor(); either may be used and both always agree.
         */
        public boolean isfamilyDoctor() {
            return isfamilyDoctor;
        }

        public boolean isSpecialist() {
            return isSpecialist;
        }

        public void setSpecialist(boolean specialist) {
            isSpecialist = specialist;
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

        public String getIosVersion() {
            return iosVersion;
        }

        public void setIosVersion(String iosVersion) {
            this.iosVersion = iosVersion;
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

        public void setIsfamilyDoctor(boolean isfamilyDoctor) {
            this.isfamilyDoctor = isfamilyDoctor;
        }

        /**
         * Plain int with no check, so a negative count passed in is stored as is.
         */
        public int getServiceFamilyCount() {
            return serviceFamilyCount;
        }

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
}

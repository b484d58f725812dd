/*
 * Plain data holder for one child's upload record: personal and address fields, both parents'
 * details, pregnancy and birth history, birth measurements, APGAR scores, screening results and a
 * high-risk marker. Every field is public and also has a getter and setter that only read or write
 * it, so direct field access and the accessors share the same storage, with no validation,
 * conversion or derived values in between. Nothing here checks formats, ranges or consistency
 * between fields, so whatever a caller assigns is exactly what any later reader sees.
 */
package com.ralvedex.doctor.Bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every reference
 * field null and highRiskFlag false, and callers fill it field by field.
 */
public class AppFileUploadInfo{
    public String name;               //姓名
    public String gender;             //性别
    /**
     * Kept as text with no date parsing, so the format is whatever the caller supplies and an
     * invalid date is stored unchanged.
     */
    public String birthday;           //出生时间
    public String familyPhone;        //家庭电话
    public String childId;            //儿童编号
    /**
     * Stored as text, so leading zeros survive; no length or format check happens here.
     */
    public String idCardNo;           //身份证号
    public String nation;             //民族
    public String addressZone;        //家庭住址大区
    /**
     * One of four address parts alongside addressZone, addressCommunity and detailAddress; they
     * are independent strings and are never joined into one address here.
     */
    public String addressCouncil;
    public String addressCommunity;   //村委
    public String detailAddress;      //详细地址
    /**
     * The six father fields mirror the six mother fields one-for-one: name, ID number, birthday,
     * age, phone and profession.
     */
    public String fatherName;
    public String fatherIdCardNo;
    public String fatherBirthday;
    /**
     * Age is its own String and is not computed from fatherBirthday, so the two can disagree;
     * changing the birthday leaves the age as it was.
     */
    public String fatherAge;
    public String fatherPhone;
    public String fatherProfession;
    public String motherName;
    public String motherIdCardNo;
    public String motherBirthday;
    /**
     * Like fatherAge, held as text independent of motherBirthday, and nothing recomputes it when
     * the birthday changes.
     */
    public String motherAge;
    public String motherPhone;
    public String motherProfession;
    /**
     * Boxed Integer, so an unset value stays null instead of 0; unboxing it into an int when it
     * was never assigned throws a NullPointerException.
     */
    public Integer babyWeek;                                 //孕周
    /**
     * Held apart from babyWeek; nothing combines the two or limits this value to any range.
     */
    public Integer babyWeekDays;
    public Integer pregnancyNum;                             //孕次
    public Integer birthNum;                                 //产次
    public Integer fetusCount;                               //胎数
    public String motherDiseases;                            //母亲疾病
    public String medicationsDuringPregnancy;                //孕期用药史
    public String medicationsAfterPregnancy;
    public String inheritDiseases;                           //遗传病
    public String familyHistoryOfGenetics;                   //家族遗传史
    public String earlySymptoms;                             //早期症状
    public String defect;                                    //出生缺陷
    public String seriousInfectDiseases;                     //严重感染性疾病
    public String bornHospital;                              //出生医院
    /**
     * A separate field from motherDiseases with its own getter and setter, so writing one never
     * changes the other.
     */
    public String motherDisease;
    /**
     * The four measurements are boxed single-precision Floats: null means unset, and a decimal
     * such as 3.1 is held as the nearest float, so converting it to double shows extra digits.
     */
    public Float weight;                                      //体重
    public Float length;                                      //身长
    public Float headCircumference;                           //头围
    public Float bust;                                        //胸围
    public String birthStatus;
    /**
     * The three APGAR scores are separate nullable Integers with no range check, so any int,
     * negatives included, is accepted.
     */
    public Integer apgar1Minute;                              //新生儿APGAR评分 1分钟
    public Integer apgar5Minutes;                             //新生儿APGAR评分 5分钟
    public Integer apgar10Minutes;                            //新生儿APGAR评分 10分钟
    public String asphyxia;                                   //新生儿窒息

    public String placentaStatus;                             //胎盘情况
    public String impregnateType;                             //受孕方式

    public String diseaseScreening;                           //疾病筛查
    public String hearingScreening;                           //听力筛查
    public String neonateScreening;                           //新生儿筛查

    public String amnioticFluid;                              //羊水情况

    /**
     * A primitive boolean, unlike the boxed fields: it cannot be null and defaults to false, so an
     * unset record reads the same as one marked not high risk.
     */
    public boolean highRiskFlag;                              //是否是高危儿

    /**
     * Not tied to highRiskFlag; a factor can be set while the flag is false, and clearing the flag
     * leaves the factor in place.
     */
    public String highRiskFactor;                             //高危因素
    /**
     * Kept apart from idCardNo; nothing in the class ties the number's expected shape to this
     * code.
     */
    public String cardTypeCode;                               //证件类型

    /**
     * Each accessor below only reads or writes the field of the same name, with no copying,
     * trimming or null handling, so using the public field directly has the same effect.
     */
    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }

    public String getAddressZone() {
        return addressZone;
    }

    public void setAddressZone(String addressZone) {
        this.addressZone = addressZone;
    }


    public String getAddressCommunity() {
        return addressCommunity;
    }

    public void setAddressCommunity(String addressCommunity) {
        this.addressCommunity = addressCommunity;
    }

    public String getAddressCouncil() {
        return addressCouncil;
    }

    public void setAddressCouncil(String addressCouncil) {
        this.addressCouncil = addressCouncil;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherIdCardNo() {
        return fatherIdCardNo;
    }

    public void setFatherIdCardNo(String fatherIdCardNo) {
        this.fatherIdCardNo = fatherIdCardNo;
    }

    public String getFatherBirthday() {
        return fatherBirthday;
    }

    public void setFatherBirthday(String fatherBirthday) {
        this.fatherBirthday = fatherBirthday;
    }

    public String getFatherAge() {
        return fatherAge;
    }

    public void setFatherAge(String fatherAge) {
        this.fatherAge = fatherAge;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public void setFatherPhone(String fatherPhone) {
        this.fatherPhone = fatherPhone;
    }

    public String getFatherProfession() {
        return fatherProfession;
    }

    public void setFatherProfession(String fatherProfession) {
        this.fatherProfession = fatherProfession;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getMotherIdCardNo() {
        return motherIdCardNo;
    }

    public void setMotherIdCardNo(String motherIdCardNo) {
        this.motherIdCardNo = motherIdCardNo;
    }

    public String getMotherBirthday() {
        return motherBirthday;
    }

    public void setMotherBirthday(String motherBirthday) {
        this.motherBirthday = motherBirthday;
    }

    public String getMotherAge() {
        return motherAge;
    }

    public void setMotherAge(String motherAge) {
        this.motherAge = motherAge;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        this.motherPhone = motherPhone;
    }

    public String getMotherProfession() {
        return motherProfession;
    }

    public void setMotherProfession(String motherProfession) {
        this.motherProfession = motherProfession;
    }

    /**
     * Returns the boxed value as stored, so null passes straight through to the caller.
     */
    public Integer getBabyWeek() {
        return babyWeek;
    }

    public void setBabyWeek(Integer babyWeek) {
        this.babyWeek = babyWeek;
    }

    public Integer getBabyWeekDays() {
        return babyWeekDays;
    }

    public void setBabyWeekDays(Integer babyWeekDays) {
        this.babyWeekDays = babyWeekDays;
    }

    public Integer getPregnancyNum() {
        return pregnancyNum;
    }

    public void setPregnancyNum(Integer pregnancyNum) {
        this.pregnancyNum = pregnancyNum;
    }

    public Integer getBirthNum() {
        return birthNum;
    }

    public void setBirthNum(Integer birthNum) {
        this.birthNum = birthNum;
    }

    public Integer getFetusCount() {
        return fetusCount;
    }

    public void setFetusCount(Integer fetusCount) {
        this.fetusCount = fetusCount;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getLength() {
        return length;
    }

    public void setLength(Float length) {
        this.length = length;
    }

    public Float getHeadCircumference() {
        return headCircumference;
    }

    public void setHeadCircumference(Float headCircumference) {
        this.headCircumference = headCircumference;
    }

    public Float getBust() {
        return bust;
    }

    public void setBust(Float bust) {
        this.bust = bust;
    }

    public String getBirthStatus() {
        return birthStatus;
    }

    public void setBirthStatus(String birthStatus) {
        this.birthStatus = birthStatus;
    }

    public Integer getApgar1Minute() {
        return apgar1Minute;
    }

    public void setApgar1Minute(Integer apgar1Minute) {
        this.apgar1Minute = apgar1Minute;
    }

    public Integer getApgar5Minutes() {
        return apgar5Minutes;
    }

    public void setApgar5Minutes(Integer apgar5Minutes) {
        this.apgar5Minutes = apgar5Minutes;
    }

    public Integer getApgar10Minutes() {
        return apgar10Minutes;
    }

    public void setApgar10Minutes(Integer apgar10Minutes) {
        this.apgar10Minutes = apgar10Minutes;
    }

    public String getAsphyxia() {
        return asphyxia;
    }

    public void setAsphyxia(String asphyxia) {
        this.asphyxia = asphyxia;
    }

    public String getDefect() {
        return defect;
    }

    public void setDefect(String defect) {
        this.defect = defect;
    }

    public String getHearingScreening() {
        return hearingScreening;
    }

    public void setHearingScreening(String hearingScreening) {
        this.hearingScreening = hearingScreening;
    }

    public String getNeonateScreening() {
        return neonateScreening;
    }

    public void setNeonateScreening(String neonateScreening) {
        this.neonateScreening = neonateScreening;
    }

    public String getDiseaseScreening() {
        return diseaseScreening;
    }

    public void setDiseaseScreening(String diseaseScreening) {
        this.diseaseScreening = diseaseScreening;
    }

    /**
     * Reads the singular motherDisease field; the plural motherDiseases has its own pair further
     * down.
     */
    public String getMotherDisease() {
        return motherDisease;
    }

    public void setMotherDisease(String motherDisease) {
        this.motherDisease = motherDisease;
    }

    public String getMedicationsDuringPregnancy() {
        return medicationsDuringPregnancy;
    }

    public void setMedicationsDuringPregnancy(String medicationsDuringPregnancy) {
        this.medicationsDuringPregnancy = medicationsDuringPregnancy;
    }

    public String getMedicationsAfterPregnancy() {
        return medicationsAfterPregnancy;
    }

    public void setMedicationsAfterPregnancy(String medicationsAfterPregnancy) {
        this.medicationsAfterPregnancy = medicationsAfterPregnancy;
    }

    public String getImpregnateType() {
        return impregnateType;
    }

    public void setImpregnateType(String impregnateType) {
        this.impregnateType = impregnateType;
    }

    public String getAmnioticFluid() {
        return amnioticFluid;
    }

    public void setAmnioticFluid(String amnioticFluid) {
        this.amnioticFluid = amnioticFluid;
    }

    public String getPlacentaStatus() {
        return placentaStatus;
    }

    public void setPlacentaStatus(String placentaStatus) {
        this.placentaStatus = placentaStatus;
    }

    public String getBornHospital() {
        return bornHospital;
    }

    public void setBornHospital(String bornHospital) {
        this.bornHospital = bornHospital;
    }

    public String getFamilyHistoryOfGenetics() {
        return familyHistoryOfGenetics;
    }

    public void setFamilyHistoryOfGenetics(String familyHistoryOfGenetics) {
        this.familyHistoryOfGenetics = familyHistoryOfGenetics;
    }

    public String getEarlySymptoms() {
        return earlySymptoms;
    }

    public void setEarlySymptoms(String earlySymptoms) {
        this.earlySymptoms = earlySymptoms;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, the JavaBeans naming for
     * boolean read accessors.
     */
    public boolean isHighRiskFlag() {
        return highRiskFlag;
    }

    /**
     * Takes a primitive, so a caller passing a null Boolean fails on unboxing before this method
     * runs.
     */
    public void setHighRiskFlag(boolean highRiskFlag) {
        this.highRiskFlag = highRiskFlag;
    }

    public String getInheritDiseases() {
        return inheritDiseases;
    }

    public void setInheritDiseases(String inheritDiseases) {
        this.inheritDiseases = inheritDiseases;
    }

    /**
     * Reads the plural field written by setMotherDiseases, not the one read by getMotherDisease.
     */
    public String getMotherDiseases() {
        return motherDiseases;
    }

    public void setMotherDiseases(String motherDiseases) {
        this.motherDiseases = motherDiseases;
    }

    public String getHighRiskFactor() {
        return highRiskFactor;
    }

    public void setHighRiskFactor(String highRiskFactor) {
        this.highRiskFactor = highRiskFactor;
    }

    public String getSeriousInfectDiseases() {
        return seriousInfectDiseases;
    }

    public void setSeriousInfectDiseases(String seriousInfectDiseases) {
        this.seriousInfectDiseases = seriousInfectDiseases;
    }
}

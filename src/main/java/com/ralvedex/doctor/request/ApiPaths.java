/*
 * Holds the relative endpoint paths the doctor app calls, as string constants grouped by feature.
 * RequestSender appends one of them to DocApplication.baseUrl, then adds "?" and a query string,
 * so each value here is the part between the base URL and the query. Most fields are public static
 * but not final, so any code can reassign them at run time and later requests built from them use
 * the new value. The final ones are compile-time constants that the compiler copies into the code
 * that uses them.
 */
package com.ralvedex.doctor.request;

/**
 * Only static fields, no methods. A caller reads a field and passes it as strNetUrl to
 * RequestSender.post, get or upload.
 */
public class ApiPaths {

    //******************* APP基础信息**************************************//
    public static String APK_LAST_UPDATE_VERSION = "autoupdate/getDocotorApkLastUpdateVersion.json";      //app版本更新
    /**
     * Some paths here start with "/" and some don't. RequestSender joins each one to
     * DocApplication.baseUrl by plain string concatenation with no normalising, so the slash
     * written here, or its absence, is exactly what follows the last character of the base URL.
     */
    public static String ADD_ERROR_LOG = "appErrorLog/add.json";      //APP统计错误日志
    public static String QUESTIONS = "mydoctorService/getQuestions.json";      //提问
    public static String UNREAD_QUESTION_COUNT = "question/getQuestionsUnReadCountForDoctor.json";       //提问条数
    //*****************************************************************//

    //******************* 登录、个人信息**************************************//
    public static String LOGIN = "registerDoctor/login.json";       //登录
    public static String CONFIG = "mydoctorService/getConfig.json";              //配置
    public static String DOCTOR_INFO = "registerDoctor/getInfo.json";                 //医生信息
    public static String MYDOCTOR_HOME = "mydoctorService/home.json";               //家庭医生、首页
    /**
     * Neither this path nor MODIFY_PASSWORD carries doctorId or secretKey.
     * RequestSender.withDefaultParams adds both from DocApplication unless the caller's params map
     * already has those keys.
     */
    public static String MODIFY_LOGIN_NAME = "registerDoctor/modifyLoginName.json";       //修改登录名
    public static String MODIFY_PASSWORD = "registerDoctor/modifyPassword.json";        //修改密码
    public static String UPLOAD_GRAVATAR = "/gravatar/uploadOrUpdateGravatar.json";          //修改头像
    /**
     * The answer paths carry no question or answer identifiers themselves. Such values go in the
     * params map, which RequestSender sends as the query string for a GET or as the posted
     * parameters for a POST.
     */
    public static String ANSWER_LIST_BY_QUESTION_ID = "answer/getAnswerListByQuestionId.json";  //查询答复
    public static String ADD_ANSWER = "answer/addAnswer.json";                    //添加答复
    public static String UPDATE_ANSWER = "answer/updateAnswer.json";                 //修改答复
    /**
     * Declared final, unlike most fields in this group, so it is a compile-time constant. Classes
     * that use it hold a copy of the literal, and changing it means recompiling them together with
     * this class.
     */
    public static final String ADD_PRE_TWO_PHONE_RECORD = "/mydoctorService/addPreTwoPhoneRecordForDoctor.json";       //添加电话记录
    public static final String GROWTH_MONITOR_LIST = "/doctor/serviceChild/growthMonitorList.json";       //生长监测
    public static String CHILD_FOR_DOCTOR = "child/getChildForDoctor.json";              //孩子信息
    public static final String DEVELOPMENT_VISITING_DATE_LIST = "/doctor/developmentVisitingDateList.json";  //发育随访日期列表
    /**
     * Marked deprecated, so any use draws a compiler warning. The constant still resolves, and a
     * request to it is still sent as normal.
     */
    @Deprecated
    public static String PHONE_RECORDS = "mydoctorService/getPhoneRecords.json";       //电话记录
    /**
     * Kept as its own literal next to DOCTOR_HOME, which is a different path with an extra numeric
     * segment. Nothing in this class or in RequestSender redirects one path to the other.
     */
    @Deprecated
    public static final String HOME_LEGACY = "doctor/home.json";  //首页，已遗弃
    /**
     * The numeric segment is part of the literal path. RequestSender neither adds nor changes it,
     * so pointing at another variant means editing this string.
     */
    public static final String DOCTOR_HOME = "doctor/home/20170421.json";  //首页
    public static String CHILD_PHONE_RECORDS = "/doctor/getChildPhoneRecords.json";     //孩子电话记录
    //*****************************************************************//

    //******************* 预约服务 **************************************//
    public static String APPLYING_SERVICE_ORDERS = "mydoctorService/getApplyingServiceOrders.json";        //预约服务
    public static String CHANGE_ORDER_STATUS = "mydoctorService/changeOrderStatus.json";      //更新预约服务状态
    public static String REPLY_FAMILY_PHONE = "mydoctorService/replyFamilyPhone.json";      //预约回复
    //*****************************************************************//

    //******************* 提问 **************************************//
    public static String QUESTIONS_FOR_DOCTOR = "question/getQuestionsForDoctor.json";      //多个孩子的提问情况
    //*****************************************************************//

    //******************* 我的钱包 **************************************//
    public static String FEEDBACK_LIST = "/mydoctorService/getFeedbackList.json";      //意见反馈的列表
    public static String FEEDBACK_REPLY_LIST = "/mydoctorService/getFeedbackReplyList.json";      //意见反馈的回复列表
    public static String SYS_INFO_LIST = "/mydoctorService/getSysInfoList.json";      //系统消息的列表
    /**
     * Ends in .xhtml rather than .json. RequestSender still reads a head "value" field from
     * whatever text comes back and treats anything other than "success" as a failure, so this path
     * fits the shared request flow only if the reply carries that field.
     */
    public static String SYS_INFO_BY_ID = "/mydoctorService/getSysinfoById.xhtml";      //系统消息详情
    public static String MY_INCOME_DETAILS = "/mydoctorService/getMyIncomdeDetails.json";      //我的收入详情
    public static String DOCTOR_BANKCARD = "/mydoctorService/getDoctorBankcard.json";      //获得用户绑定银行卡
    public static String SAVE_DOCTOR_BANKCARD = "/mydoctorService/saveDoctorBankcard.json";      //保存银行卡信息
    //*****************************************************************//

    //******************* 我的工作 **************************************//
    public static String DOCTOR_SERVICE_TIME = "/mydoctorService/getDoctorServiceTime.json";      //咨询时间获取
    public static String SAVE_DOCTOR_SERVICE_TIME = "/mydoctorService/saveDoctorServiceTime.json";  //保存咨询时间设置
    /**
     * A different path from DOCTOR_TEAM_LIST_PERSONAL further down. Choose between the two by the
     * path they hit, not by the shared name prefix.
     */
    public static String DOCTOR_TEAM_LIST = "mydoctorService/getDoctorTeamList.json";           //我的工作：团队列表
    //依据类型获得统计
    public static String STATISTICS_BY_TYPE = "/mydoctorService/getStatisticsByType.json";
    //依据家庭获得统计
    public static String STATISTICS_BY_FAMILY = "/mydoctorService/getStatisticsByFamily.json";
    //获得收入统计
    public static String INCOME_STATISTICS = "/mydoctorService/getIncomeStatistics.json";
    //添加意见反馈
    public static String ADD_FEEDBACK = "/mydoctorService/addFeedback.json";
    //医生的用户标签列表
    public static final String USER_FLAG_LIST_BY_DOCTOR = "/doctor/getUserFlagListByDoctor.json";
    //专科系统消息列表
    public static String SPECIALTY_SYS_INFO_LIST = "/doctor/getDoctorSpecialtySysInfoList.json";
    //专家知识（更多）
    public static final String SPECIALIST_KNOWLEDGES_MORE = "/doctor/getSpecialistKnowledgesMore.json";
    //语音指导列表
    public static final String VOICE_GUID_LIST = "/doctor/getVoiceGuidList.json";
    //*****************************************************************//

    //******************* 选择组群 **************************************//
    //某个问题下的组群成员列表
    public static String GROUP_MEMBER_LIST_BY_QUESTION_ID = "/mydoctorService/getGroupMemberListByQuestonId.json";
    //*****************************************************************//

    //******************* 我的团队 **************************************//
    //团队动态列表
    public static String DOCTOR_TEAM_NEWS_LIST = "/doctor/personalCenter/getDoctorTeamNewsList.json";
    //我的团队列表
    public static String DOCTOR_TEAM_LIST_PERSONAL = "/doctor/personalCenter/doctorTeam/list.json";
    //*****************************************************************//

    //******************* kinsey **************************************//
    public static String KINSEY_HOME = "/kinsey/home.json";
    //专科队列
    public static String PREMATURE_MEDICAL_LIST = "/doctor/prematureMedicalList.json";
    //专科（早产儿）详情
    public static String PREMATURE_MEDICAL_DETAIL = "/doctor/getPrematureMedicalDetail.json";
    //儿童成长记录列表
    public static String CHILD_GROWTH_LIST = "/doctor/getChildGrowthList.json";
    //量表历史列表
    public static String SCALE_LIST_HISTORY = "/doctor/getScaleListHistory.json";
    //量表历史详情
    public static String SCALE_INFO_HISTORY = "/doctor/getScaleInfoHistory.json";
    //早产儿访谈结果详情
    public static String PREMATURE_INTERVIEW_RESULT_DETAIL = "/premature/interviewResult/detail/jsp.xhtml";
    //阅读推送
    //阅读习惯列表
    public static String READING_HABIT_LIST = "/kinsey/getReadingHabitList.json";
    //阅读习惯-已推送过的用户列表
    public static String READING_HABIT_FOR_USER = "/kinsey/getReadingHabitForUser.json";
    //阅读习惯-推送组列表
    public static String READING_HABIT_FOR_PUSH_GROUP = "/kinsey/getReadingHabitForPushGroup.json";
    //阅读习惯-推送组添加用户
    public static String READING_HABIT_PUSH_GROUP_ADD = "/kinsey/getReadingHabitForPushGroupAdd.json";
    //已推送过的知识列表
    public static String READING_HABIT_PUSHINFO_DIC_LIST = "/kinsey/getReadingHabitPushinfoDicList.json";
    //阅读习惯-推送知识
    public static String SEND_DIC_FOR_READING_HABIT = "/kinsey/sendDicForReadingHabit.json";
    //阅读习惯-推送组子项
    public static String READING_HABIT_PUSH_GROUP_SUB = "/kinsey/getReadingHabitForPushGroupSub.json";
    //*****************************************************************//

    //******************* 咨询服务 **************************************//
    //儿童预约列表
    public static String CHILD_APPOINTMENT_LIST = "/mydoctorService/getChildAppointmentList.json";
    //获取回复模板
    public static String REPLAY_TEMPLATE_GET = "/doctor/personalCenter/getReplayTemplate.json";
    //添加回复模板
    public static String REPLAY_TEMPLATE_ADD = "/doctor/personalCenter/addReplayTemplate.json";
    //删除回复模板
    public static String REPLAY_TEMPLATE_DELETE = "/doctor/personalCenter/deleteReplayTemplate.json";
    //编辑回复模板
    public static String REPLAY_TEMPLATE_EDIT = "/doctor/personalCenter/editReplayTemplate.json";
    //给用户打标签
    public static String ADD_USER_FLAG = "/kinsey/addUserFlag.json";
    //发育疾病统计
    public static final String DEVELOPMENT_DISEASE_STATISTICS = "/growing/development/statistics/disease.xhtml";
    //发育疾病统计PDF
    public static final String DISEASE_PDF_STATISTICS = "/growing/development/statistics/diseasePdf.json";
    //*****************************************************************//

    //******************* 服务包管理 **************************************//
    //服务列表
    public static final String SERVICE_CHILD_NORMAL_LIST = "/doctor/serviceChild/normal/list.json";
    //喂养记录列表
    public static final String DAILY_FEEDING_RECORDS_LIST = "doctor/getDailyFeedingRecordsList.json";
    //服务孩子的，类型数量统计
    public static final String SERVICE_CHILD_HOME = "/doctor/serviceChild/home.json";
    //服务孩子详情
    public static final String SERVICE_CHILD_DETAIL = "/doctor/serviceChild/detail/201704.json";
    //服务孩子搜索
    public static final String SERVICE_CHILD_SEARCH = "doctor/serviceChild/search.json";
    //用药跟踪的列表数据
    public static final String MEDICATION_RECORD_LIST = "/doctor/serviceChild/medicationRecord/list.json";
    //个性指导列表
    public static final String INDIVIDUATION_GUIDANCE_LIST = "/doctor/serviceChild/individuationGuidance/list.json";
    //个性指导详情
    public static final String INDIVIDUATION_GUIDANCE_DETAIL = "/doctor/serviceChild/individuationGuidance/detail.json";
    //个性指导的模板分类列表
    public static final String INDIVIDUATION_GUIDANCE_TEMPLET_LIST = "/doctor/serviceChild/individuationGuidanceTemplet/list.json";
    //提交个性指导内容
    public static final String INDIVIDUATION_GUIDANCE_ADD = "/doctor/serviceChild/individuationGuidance/add.json";
    //用药跟踪详情
    public static final String MEDICATION_RECORD_DETAIL = "/doctor/serviceChild/medicationRecord/detail.xhtml";
    //出院小结
    public static final String DISCHARGE_ABSTRACT_LIST = "/doctor/serviceChild/dischargeAbstract/list.json";
    //出院小结详情
    public static final String DISCHARGE_ABSTRACT_DETAIL = "/doctor/serviceChild/dischargeAbstract/detail.json";
    //访谈结果
    public static final String INTERVIEW_RESULT_LIST = "/doctor/serviceChild/interviewResult/list.json";
    //访谈结果详情
    public static final String INTERVIEW_RESULT_DETAIL = "/doctor/serviceChild/interviewResult/detail.json";
    //喂养记录详情
    public static final String DAILY_FEEDING_RECORDS_DETAIL = "/doctor/dailyFeedingRecordsDetail.xhtml";
    //用药列表
    public static String MEDICATION_LIST = "/doctor/serviceChild/medicationRecord/medication/list.json";
    //用药历史记录
    public static String MEDICATION_RECORD_HISTORY = "/doctor/serviceChild/medicationRecord/history.json";
    //低身长儿童列表
    public static final String LOW_LENGTH_LIST = "/doctor/serviceChild/lowLength/list.json";
    //低身长随访计划列表
    public static final String LOW_LENGTH_FOLLOW_UP_LIST = "/doctor/serviceChild/lowLength/followUpProgram/list.json";
    //制定随访计划
    public static final String FORMULATE_FOLLOW_UP_PROGRAM = "/doctor/formulateFollowUpProgram/20170713.json";
    //随访内容模板
    public static String NEXT_VISIT_CONTENT_TEMPLET_LIST = "/doctor/formulateFollowUpProgram/nextVisitContentTemplet/list.json";
    //随访详情
    public static final String LOW_LENGTH_FOLLOW_UP_INFO = "/doctor/serviceChild/lowLength/followUpProgram/info/20160619.json";
    //删除随访
    public static final String LOW_LENGTH_FOLLOW_UP_DELETE = "/doctor/serviceChild/lowLength/followUpProgram/delete.json";
    //低体重儿童列表
    public static final String LOW_WEIGHT_LIST = "/doctor/serviceChild/lowWeight/list.json";
    //查询随访基本信息
    public static String FOLLOW_UP_PROGRAM_BASE_INFO = "/doctor/serviceChild/getFollowUpProgramBaseInfo.json";
    //定制随访预览
    public static final String SEND_MESSAGE_BASE_INFO = "/doctor/sendMessageToUserBaseInfo.json";
    //定制随访发送消息
    public static final String SEND_MESSAGE_TO_USERS = "/doctor/sendMessageToUsers/20170802.json";
    //随访定制已推用户列表
    public static String SEND_MESSAGE_USER_LIST = "/doctor/sendMessageToUserslist.json";
    //团队成员列表
    public static String DOCTOR_TEAM_MEMBERS_BY_ID = "/doctor/personalCenter/getDoctorTeamMembersById.json";
    //签约信息
    public static String SIGN_INFO = "/kinsey/getSignInfo.json";
    //随访统计详情
    public static String SEND_MESSAGE_STATISTICS_DETAIL = "/doctor/sendMessageToUsersStatisticsDetail.json";
    //*****************************************************************//

    //******************* 咨询日期 **************************************//
    //获取、添加咨询日期
    public static final String CONSULTING_DATE_GET = "/doctor/personalCenter/consultingDate/get.json";
    /**
     * Covered by the comment above CONSULTING_DATE_GET. Reading and adding consulting dates go to
     * these two separate paths.
     */
    public static final String CONSULTING_DATE_ADD = "/doctor/personalCenter/consultingDate/add.json";
    //*****************************************************************//

    //******************* 孩子绑定 **************************************//
    //获得医院儿童建档配置
    public static String HOSPITAL_BUILD_ARCHIVES_CONFIG = "/doctor/getHospitalChildBuildArchivesConfig/201807.json";
    //提交儿童建档
    public static String SUBMIT_CHILD_BUILD_ARCHIVES = "/doctor/submitChildBuildArchives.json";
    //我建档的儿童列表
    public static String BUILD_ARCHIVES_CHILD_LIST = "/doctor/buildArchivesChildList.json";
    //我的团队的二维码
    @Deprecated
    public static final String DOCTOR_TEAM_QR_CODE = "/doctor/personalCenter/getDoctorTeamQRCode.json";
    //根据团队ID获取团队二维码
    public static final String DOCTOR_TEAM_QR_CODE_MAP = "/doctor/personalCenter/getDoctorTeamQRCodeMapByTeamId.json";
    //我的团队详情
    public static final String DOCTOR_TEAM_DETAIL = "/doctor/personalCenter/doctorTeam/detail.json";
    //*****************************************************************//

    //******************* 预约 **************************************//
    //生长发育儿童预约列表
    public static final String GROWTH_CHILD_APPOINTMENT_LIST = "/mydoctorService/getGrowthChildAppointmentList/20170622.json";
    //*****************************************************************//

    //******************* 健康档案 **************************************//
    //疾病管理列表
    public static final String DISEASE_MANAGER_LIST = "/doctor/diseaseManagerList.html";
    //健康档案概要
    public static final String HEALTH_RECORDS_OUTLINE = "/doctor/healthRecords/outline/jsp.xhtml";
    //健康档案详情
    public static final String HEALTH_RECORDS_DETAIL = "/doctor/healthRecords/detail/jsp.xhtml";
    //*****************************************************************//

    //******************* 关键数据 **************************************//
    //关键数据预约详情
    public static final String KEY_DATA_APPOINTMENT_DETAIL = "/mydoctorService/keyDataAppointment/detail/20170622.xhtml";
    //*****************************************************************//

    //******************* 专科记录 **************************************//
    //早产儿医疗信息
    public static String PREMATURE_MEDICAL_INFO = "/specialtys/record/prematureMedical/info.json";
    //查询住院就诊记录的列表
    public static String MY_HOSPITAL_RECORD = "/doctor/serviceChild/getMyHospitalRecord.json";
    //查询住院就诊记录的详情
    public static String HOSPITAL_RECORD_DETAIL = "/doctor/toHospitalRecordDetail.xhtml";
    //*****************************************************************//
}

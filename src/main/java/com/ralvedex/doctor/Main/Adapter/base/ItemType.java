/*
 * Byte type codes shared by row data and row views. ItemAdapter uses each code both to pick the
 * view class and as the ListView view type. The codes run densely from 0 to 43, so each one can
 * index the adapter's recycler pools directly.
 */
package com.ralvedex.doctor.Main.Adapter.base;

public interface ItemType {
    /**
     * Must equal the highest code plus one; here 43 + 1 = 44. Adding a code of 44 without raising
     * this value would fall outside the range ListView accepts.
     */
    int VIEW_TYPE_COUNT = 44;

    /*
    ITEM默认类型
     */
    byte PROGRESS_ITEM = 0;

    /*
    收益统计类型
     */
    byte INCOME_STATISTICS_ITEM = 1;

    /*
    收益Item
     */
    byte INCOME_STATICS_ITEM = 2;

    /*
     * 反馈类型
     */
    byte FEEDBACK_ITEM = 3;
    /*
   系统消息
    */
    byte SYSTEM_MESSAGE = 4;
    /*
     患者
    */
    byte CHILD_ITEM = 5;
    /*
     消息回复
    */
    byte FEEDBACK_REPLY_ITEM = 6;
    /*
     收益统计
    */
    byte INCOME_ITEM = 7;

    /*
     图文问诊列表item
    */
    byte PICTURE_ITEM = 8;

    /*
     电话问诊列表item
    */
    byte PHONE_ITEM = 9;

    /*
     自由提问列表item
    */
    byte FREE_ITEM = 10;

    /**
     * 随访分组item
     */
    byte FOLLOW_UP_ITEM = 11;

    /**
     * 系统信息
     */
    byte SYSTEM_INFO = 12;

    /**
     * 患者管理
     */
    byte CHILD_MANA_ITEM = 13;

    /**
     * 指导Item
     */
    byte GUIDE_TYPE = 14;

    /**
     * 汇总
     */
    byte SUMMARY_TYPE = 15;

    /**
     * 随访结果
     */
    byte FOLLOWUP_RESULT_TYPE = 16;

    /**
     * 宝宝喂养
     */
    byte BABY_FEEDING = 17;

    /**
     * 宝宝用药
     */
    byte MEDICATION = 18;

    /**
     * 个人信息
     */
    byte USERINFO = 19;

    /**
     * 分组标题
     */
    byte TITLE_TYPE = 20;

    /**
     * 患者
     */
    byte CHILD_TYPE = 21;

    /**
     * 团队
     */
    byte TEAM_TYPE = 22;

    /**
     * 健康报告
     */
    byte REPORT_TYPE = 23;

    /**
     * 复查信息
     */
    byte NEXTVISIT_TYPE = 24;

    /**
     * 成长记录图片
     */
    byte GROWTH_TYPE = 25;

    /**
     * 专科知识
     */
    byte SPECIALIST_TYPE = 26;

    /**
     * 语音指导
     */
    byte VOICE_GUIDE_TYPE=27;
    /**
     * 团队IM
     */
    byte TEAM_IM_TYPE=28;

    /**
     * 住院基本信息
     */
    byte HOSPITAL_INFO_TYPE=29;

    /**
     * 汇总项目
     */
    byte SUMMARY_ITEM_TYPE=30;

    /**
     * 评估历史
     */
    byte ASSESSMENT_HISTORY_TYPE=31;

    /**
     * 指导项目
     */
    byte GUIDE_ITEM=32;
    /**
     * 消息项目
     */
    byte MESSAGE_TYPE=33;

    /**
     * 添加消息项目
     */
    byte ADD_MESSAGE_TYPE=34;
    /**
     * 患者统计项目
     */
    byte CHILD_STATISTICS_TYPE=35;
    /**
     * 患者选择项目
     */
    byte CHILD_SELECT_TYPE=36;

    /**
     * 阅读率统计类型
     */
    byte READING_HABITAT_STAT_TYPE=37;

    /**
     * 文章选择
     */
    byte ARTICLE_SELECT_TYPE=38;

    /**
     * 阅读习惯
     */
    byte READING_HABITAT_TYPE=39;

    /**
     * app文件item
     */
    byte APP_FILE_INFO=40;

    /**
     * 早产儿电话记录
     */
    byte PREMATURE_PHONE_RECORD=41;

    /**
     * 预产儿
     */
    byte ESTIMATED_CHILD=42;

    /**
     * ItemAdapter maps this code to an ItemViewCallBackCons row.
     */
    byte CALLBACK_CONS=43;



    /**
     * Each data item returns its fixed code here. ItemAdapter reads it from ItemData to choose the
     * view class, to tag new views and to compare against recycled views.
     */
    byte getType();
}

/*
 * Selectable user-marking type with a nested list of cause options. Only the selectFlag on the
 * type and on each cause, plus the other text, can change. A picker can toggle choices and store
 * free text in place, while id, name, causeList and each cause's name and color stay as loaded.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 用户标识类型（如 highRisk、stop）及其原因选项；other 为“其它”原因的文字
 */
public class UserTypeBeam {
    private String id;
    private String name;
    private String other;
    private boolean selectFlag;
    private List<CauseListBean> causeList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public boolean isSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }

    public List<CauseListBean> getCauseList() {
        return causeList;
    }

    /**
     * One cause option. Its color is kept as a plain string next to the name, and its own
     * selectFlag is separate from the type's selectFlag.
     */
    public static class CauseListBean {
        private String name;
        private String color;
        private boolean selectFlag;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public boolean isSelectFlag() {
            return selectFlag;
        }

        public void setSelectFlag(boolean selectFlag) {
            this.selectFlag = selectFlag;
        }
    }
}

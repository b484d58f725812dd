/*
 * Adds a pics list to what DailyDisease holds. PicsBean has the same two fields as Picture but is
 * a separate type, so the two are not interchangeable.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 病情小结详情：DailyDisease 的字段加上图片列表
 */
public class DailyDiseaseDetail extends DailyDisease {
    private List<PicsBean> pics;

    public List<PicsBean> getPics() {
        return pics;
    }

    public static class PicsBean {
        private String small;
        private String orginal;

        public String getSmall() {
            return small;
        }

        public String getOrginal() {
            return orginal;
        }
    }
}

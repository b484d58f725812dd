/*
 * A paged list of ManagedChildRespBody.Normal items from GeneralPagerListRespBody, with two added
 * string lists for high-risk levels and contents.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

public class LightMoreChildListRespBody extends GeneralPagerListRespBody<ManagedChildRespBody.Normal>{
    private List<String> highRiskLevels;
    private List<String> highRiskContents;
    /**
     * Stores both lists as given. Nothing ties their sizes to each other or to objs.
     */
    public LightMoreChildListRespBody(Pager p, List<ManagedChildRespBody.Normal> objs, List<String> highRiskLevels, List<String> highRiskContents) {
        super(p, objs);
        this.highRiskLevels = highRiskLevels;
        this.highRiskContents = highRiskContents;
    }

    public List<String> getHighRiskLevels() {
        return highRiskLevels;
    }

    public void setHighRiskLevels(List<String> highRiskLevels) {
        this.highRiskLevels = highRiskLevels;
    }

    public List<String> getHighRiskContents() {
        return highRiskContents;
    }

    public void setHighRiskContents(List<String> highRiskContents) {
        this.highRiskContents = highRiskContents;
    }
}

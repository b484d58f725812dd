/*
 * Bundles a Pager with a list of SpecialistKnowledgeItem entries into one response.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

public class SpecialKnowledgeListRespBody {
    private Pager pager;

    private List<SpecialistKnowledgeItem> pushInfoDics;

    /**
     * This is the only constructor, so both values must be supplied. The list is stored as given,
     * not copied, and it may be null.
     */
    public SpecialKnowledgeListRespBody(Pager pager, List<SpecialistKnowledgeItem> list) {
        this.pager = pager;
        pushInfoDics = list;
    }


    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<SpecialistKnowledgeItem> getPushInfoDics() {
        return pushInfoDics;
    }

    public void setPushInfoDics(List<SpecialistKnowledgeItem> pushInfoDics) {
        this.pushInfoDics = pushInfoDics;
    }

}

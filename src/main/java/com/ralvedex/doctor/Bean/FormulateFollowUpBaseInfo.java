/*
 * Groups three option lists used when building a follow-up plan: tentative diagnosis items,
 * next-visit content templates and growth-hormone brands.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

public class FormulateFollowUpBaseInfo {

    /**
     * No list is created here, so each one is null until its setter runs, and the getters return
     * the stored list itself.
     */
    private List<TentativeDiagnosis> tentativeDiagnosisItemList;
    private List<NextVisitContentTemplate> nextVisitContentTempletList;//下次随访内容
    private List<Somatotrophin> somatotropinBrandList;//生长激素品牌

    public List<TentativeDiagnosis> getTentativeDiagnosisItemList() {
        return tentativeDiagnosisItemList;
    }

    public void setTentativeDiagnosisItemList(List<TentativeDiagnosis> tentativeDiagnosisItemList) {
        this.tentativeDiagnosisItemList = tentativeDiagnosisItemList;
    }

    public List<NextVisitContentTemplate> getNextVisitContentTempletList() {
        return nextVisitContentTempletList;
    }

    public void setNextVisitContentTempletList(List<NextVisitContentTemplate> nextVisitContentTempletList) {
        this.nextVisitContentTempletList = nextVisitContentTempletList;
    }

    public List<Somatotrophin> getSomatotropinBrandList() {
        return somatotropinBrandList;
    }

    public void setSomatotropinBrandList(List<Somatotrophin> somatotropinBrandList) {
        this.somatotropinBrandList = somatotropinBrandList;
    }
}

/*
 * Immutable label that pairs a drug name with its drugId string; both are set once in the
 * constructor.
 */
package com.ralvedex.doctor.Bean;

/**
 * 用药名称标签；drugId 为其在列表中的序号
 */
public class UseDrugName {
    private String drugName;
    private String drugId;

    public UseDrugName(String drugName, String drugId) {
        this.drugName = drugName;
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugId() {
        return drugId;
    }
}

/*
 * Bank card record with public fields and setters but no getters; values are read straight from
 * the fields, and renaming a field changes the key it is sent under.
 */
package com.ralvedex.doctor.Bean;

/**
 * 银行卡信息。公有字段按字段名序列化为 bankcardJson，字段名即服务端读取的键
 */
public class BankCardInfo {
    public String id;
    public String name;
    public String idcard;
    public String alipayAcount;
    public String bankCardType;
    public String bankCardNum;
    public String bankOfDeposit;

    /**
     * Each setter only stores its argument; nothing is checked or trimmed.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setAlipayAcount(String alipayAcount) {
        this.alipayAcount = alipayAcount;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public void setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
    }
}

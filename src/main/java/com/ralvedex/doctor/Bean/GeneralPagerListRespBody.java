/*
 * Paged list holding a pager, its items and an optional requestDate.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

/**
 * 通用分页列表：pager 与 list（部分接口另带 requestDate）
 */
public class GeneralPagerListRespBody<T> {
    private Pager pager;
    private List<T> list;
    private String requestDate;

    /**
     * Sets only pager and list; requestDate has no setter, so bodies built here return null from
     * getRequestDate.
     */
    public GeneralPagerListRespBody(Pager pager, List<T> list) {
        this.pager = pager;
        this.list = list;
    }

    public Pager getPager() {
        return pager;
    }

    public List<T> getList() {
        return list;
    }

    public String getRequestDate() {
        return requestDate;
    }
}

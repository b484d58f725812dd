/*
 * Paged list whose items sit in dataList but are returned by getList, the same getter name
 * GeneralPagerListRespBody uses.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

/**
 * 通用分页列表，列表在 dataList 键下
 */
public class GeneralPagerDataListRespBody<T> {
    private Pager pager;
    private List<T> dataList;

    public Pager getPager() {
        return pager;
    }

    public List<T> getList() {
        return dataList;
    }
}

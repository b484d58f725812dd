package com.ralvedex.doctor.Main.appfile;

import android.app.Activity;

import com.ralvedex.doctor.Bean.AppFileInfo;

import java.util.List;

/**
 * View contract for a list of AppFileInfo items. isLoadMore separates appending a page from
 * replacing the list.
 */
public interface AppFileListView {

    /**
     * 展示数据
     * @param list
     * @param isLoadMore
     */
    void showItems(List<AppFileInfo.Item> list, boolean isLoadMore);

    /**
     * 展示数据前，判断有没有数据
     * @param list
     * @return
     */
    boolean hasItems(List<AppFileInfo.Item> list);

    void setActivity(Activity activity);
}

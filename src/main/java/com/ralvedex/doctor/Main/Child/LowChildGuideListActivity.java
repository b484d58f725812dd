/*
 * Loads a paged list of guidance entries for one child and order from the server and keeps the
 * activity's list in step with it. getDatas, refresh and loadNextPage all go through getNetDatas,
 * and differ only in the page number and whether a progress message is shown. Each response
 * rebuilds the pager state and then replaces or extends the list. When another page exists it
 * appends a progress row, which marks that more data exists and which the next page's response
 * removes.
 */
package com.ralvedex.doctor.Main.Child;

import android.os.Bundle;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.GuideItem2;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个性化指导列表
 */
public class LowChildGuideListActivity extends ListBaseActivity {

    /**
     * Pager state from the latest response. It is replaced on every successful response, and
     * loadNextPage reads it for the next page number.
     */
    private Pager pagerObject;
    private String childId, orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个性化指导列表");
    }

    @Override
    protected void getDatas() {
        // Only the initial load passes true, so the progress message shows there but not on
        // refresh or paging.
        getNetDatas(1, true);
    }

    @Override
    public void refresh() {
        getNetDatas(1, false);
    }

    @Override
    public void loadNextPage() {
        int pageNo = pagerObject.getNextPageNo();
        getNetDatas(pageNo, false);
    }

    private void getNetDatas(final int pageNo, boolean loading) {
        Map<String, String> params = new HashMap<>();
        // The ids are read again from the launching intent on every request rather than stored
        // once.
        childId = getIntent().getStringExtra("childId");
        orderId = getIntent().getStringExtra("orderId");
        params.put("childId", childId);
        params.put("orderId", orderId);
        params.put("pageNo", "" + pageNo + "");
        if (loading) {
            showProgress("数据加载中，请稍等...");
        }

        RequestSender.getInstance().get("/doctor/serviceChild/individuationGuidance/list.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                // A new Pager is built for each response. If the pager object is missing or fails
                // to parse, the exception is swallowed and the unfilled Pager is kept.
                pagerObject = new Pager();
                try {
                    JsonUtil.fillFromJson(pagerObject, response.getJSONObject("pager"));
                } catch (Exception e) {
                }
                JSONArray arr = response.optJSONArray("individuationGuidanceList");
                // Page 1 replaces the whole list. A later page first drops the last entry, which
                // is the progress row appended when the previous response reported another page.
                if (pageNo == 1) {
                    listDatas.clear();
                    if (arr == null || arr.length() == 0) {
                        showProgress("", false);
                    }
                } else {
                    if (listDatas.size() > 0) {
                        listDatas.remove(listDatas.size() - 1);
                    }
                }
                for (int i = 0, l = arr == null ? 0 : arr.length(); i < l; i++) {
                    try {
                        // The index passed is the list size before this item, which grows by one
                        // per step; on an empty list the items get 0, 1, 2.
                        listDatas.add(new GuideItem2(arr.getJSONObject(i), listDatas.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (pagerObject.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                // On failure the list is refreshed as it is. With no rows, a "nonetwork" code gets
                // its own tip and other codes get the empty-text progress call. With rows already
                // shown, only the progress message is hidden.
                super.networkFail(errorcode, errorMessage);
                doRefresh();
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(errorcode)) {
                        showNoNetworkTips();
                    } else {
                        showProgress("", false);
                    }
                } else {
                    hiddenProgress();
                }
            }
        });
    }
}

/*
 * Shows a paged list of one child's discharge summaries fetched from the server. A first-page
 * request is made on initial load, with a progress message, and again on refresh; loadNextPage
 * asks for the pager's next page. Each request sends the page number, child id and doctor id. The
 * response callback rebuilds or extends the shared listDatas: the first page clears it, a later
 * page drops the trailing loading row, summary rows are appended, and a loading row is added back
 * while the pager reports more pages. pagerObject is replaced on every response, so loading a next
 * page requires that at least one response has arrived.
 */
package com.ralvedex.doctor.Main.Child.Summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.DischargeSummaryData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出院小结专用类
 */

public class SummaryActitiy extends ListBaseActivity {
    private String type;
    private Pager pagerObject;
    /**
     * Copied from the intent in onCreate, but each request reads the extra from the intent again.
     */
    private String childId; // 孩子的id ;

    /**
     * Starts this screen with the child id as the "childId" extra, which every page request sends.
     */
    public static void runIn(Context context, String childId) {
        Intent intent = new Intent();
        intent.putExtra("childId", childId);
        intent.setClass(context, SummaryActitiy.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("出院小结");
        Intent intent = getIntent();
        if (intent != null) {
            childId = intent.getStringExtra("childId");
        }
    }

    @Override
    protected void getDatas() {
        getNetDatas(1, true);
    }

    @Override
    public void refresh() {
        getNetDatas(1, false);
    }

    @Override
    public void loadNextPage() {
        // Uses the pager from the latest response; before any response pagerObject is still null.
        getNetDatas(pagerObject.getNextPageNo(), false);
    }

    /**
     * pageNo is final so the callback can tell a first page from a later one.
     */
    private void getNetDatas(final int pageNo, boolean needShowProgress) {

        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("childId", getIntent().getStringExtra("childId"));
        params.put("doctorId", DocApplication.doctorId);

        if (needShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get("/doctor/serviceChild/dischargeAbstract/list.json", params,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject jsonObject) {
                        hiddenProgress();
                        // A fresh Pager per response keeps no paging state from the previous page.
                        pagerObject = new Pager();
                        JsonUtil.fillFromJson(pagerObject, jsonObject.optJSONObject("pager"));
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // 第一页的话，先把列表清空
                        if (pageNo == 1) {
                            listDatas.clear();
                            // An empty or missing first page stops here, leaving the list cleared
                            // and adding no loading row.
                            if (jsonArray == null || jsonArray.length() == 0) {// 取一个空的列表
                                showProgress("", false);
                                doRefresh();
                                return;
                            }
                        } else {
                            // 去掉底部正在等待的loading
                            if (listDatas.size() > 0) {
                                // Drops the last row, which is the loading row added by the
                                // previous page; for example, 10 rows plus a loading row become 10
                                // rows before the new entries are appended.
                                listDatas.remove(listDatas.size() - 1);
                            }
                        }

                        // On later pages a missing "list" array is treated as an empty page.
                        int jsonSize = jsonArray == null ? 0 : jsonArray.length();
                        for (int i = 0; i < jsonSize; i++) {
                            // A JSONException on one entry skips just that entry, and the rest of
                            // the page is still added.
                            try {
                                DischargeSummary dischargeSummary = new DischargeSummary();
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                JsonUtil.fillNestedFromJson(dischargeSummary, jsonObject1);
                                listDatas.add(new DischargeSummaryData(dischargeSummary));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 判断是否要添加loading
                        if (pagerObject.isHaveNextPage()) {
                            listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                        }
                        doRefresh();
                    }

                    @Override
                    public void networkFail(String s, String s1) {
                        super.networkFail(s, s1);
                        // The list is refreshed first; the empty or no-network state is then
                        // chosen by whether any rows exist.
                        doRefresh();
                        // With no rows, a "nonetwork" code shows the no-network tip and any other
                        // failure shows the empty-message state; otherwise existing rows stay and
                        // progress is hidden.
                        if (listDatas.size() == 0) {
                            if ("nonetwork".equals(s)) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

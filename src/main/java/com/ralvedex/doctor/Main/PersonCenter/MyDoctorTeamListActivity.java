/*
 * Shows the doctor's own teams as a paged list built on ListBaseActivity. The base class hooks
 * getDatas, refresh and loadNextPage all call loadTeamList, each passing a page number and whether
 * to show the progress message. Each response replaces the shared pager field. Page one rebuilds
 * listDatas, while a later page first drops the trailing progress row left by the previous page. A
 * new progress row is appended whenever another page exists, and doRefresh redraws the list.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.DoctorTeamInfo;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.DoctorTeamData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyDoctorTeamListActivity extends ListBaseActivity {

    /**
     * Pager from the latest successful response. loadNextPage reads its next page number from it,
     * so paging depends on a first load having completed.
     */
    private Pager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的团队");
    }

    @Override
    protected void getDatas() {
        // Only the first load shows the progress message; refresh and paging load without it.
        loadTeamList(1, true);
    }

    @Override
    public void refresh() {
        loadTeamList(1, false);
    }

    @Override
    public void loadNextPage() {
        loadTeamList(pager.getNextPageNo(), false);
    }

    /**
     * A pageNo of 1 rebuilds the list from scratch and any other page appends to it.
     * opratePrograss only decides whether the loading message appears before the request.
     */
    private void loadTeamList(int pageNo, boolean opratePrograss) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);

        if (opratePrograss) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_LIST_PERSONAL, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject responseObj) {
                hiddenProgress();
                // A fresh Pager replaces the previous one on each response and is filled from the
                // response's "pager" object.
                pager = new Pager();
                JsonUtil.fillFromJson(pager, responseObj.optJSONObject("pager"));
                JSONArray list = responseObj.optJSONArray("list");
                // Page one clears old rows first. An empty or missing list leaves the list empty,
                // calls showProgress with an empty message and false, and returns before the pager
                // check, so no progress row is added.
                if (pageNo == 1) {
                    listDatas.clear();
                    if (list == null || list.length() == 0) {
                        showProgress("", false);
                        doRefresh();
                        return;
                    }
                } else {
                    // Later pages remove the last row, which is the progress row added when the
                    // previous page reported another page. For example, 20 teams plus a progress
                    // row become 20 rows before the new teams are appended.
                    if (listDatas.size() > 0) {
                        listDatas.remove(listDatas.size() - 1);
                    }
                }
                // Null entries are skipped. Each remaining item is converted to DoctorTeamInfo
                // through Gson and wrapped as a list row.
                for (int i = 0, length = list == null ? 0 : list.length(); i < length; i++) {
                    JSONObject instructItem = list.optJSONObject(i);
                    if (instructItem == null) {
                        continue;
                    }
                    Gson gson = new Gson();
                    DoctorTeamInfo doctorTeamInfo = gson.fromJson(instructItem.toString(), DoctorTeamInfo.class);
                    listDatas.add(new DoctorTeamData(doctorTeamInfo));
                }
                // The trailing progress row marks that another page can be loaded; it is removed
                // again when that page arrives.
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorCode, String errorMsg) {
                super.networkFail(errorCode, errorMsg);
                // The list is redrawn on failure. With no rows, a "nonetwork" code shows the
                // no-network tips and other codes call showProgress with an empty message and
                // false. With rows present, only the progress is hidden.
                doRefresh();
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(errorCode)) {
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

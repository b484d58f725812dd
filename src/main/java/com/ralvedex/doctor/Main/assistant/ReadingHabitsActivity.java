/*
 * Lists reading-habit statistics for the current doctor's users, fetched from the server a page at
 * a time. getDatas loads page 1 with a spinner, refresh loads page 1 without one, and loadNextPage
 * asks pager for the next page number. Each row is built from one JSON object, its index in the
 * reply and the reply's statisticalCycle.
 */
package com.ralvedex.doctor.Main.assistant;

import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ReadingHabitStatData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReadingHabitsActivity extends ListBaseActivity {
    private Pager pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户阅读习惯统计");
    }

    @Override
    protected void getDatas() {
        loadPage(1 ,true);
    }

    @Override
    public void refresh() {
        loadPage(1 ,false);
    }

    @Override
    public void loadNextPage() {
        loadPage(pager.getNextPageNo(), false);
    }

    private void loadPage(int pageNo, boolean showLoading) {
        Map<String, String> requestParam = new HashMap<>();
        // The page number is sent as a decimal string; doctorId and secretKey come from the
        // application's static fields.
        requestParam.put("pageNo",pageNo + "");
        requestParam.put("doctorId", DocApplication.doctorId);
        requestParam.put("secretKey", DocApplication.secretKey);
        if(showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.READING_HABIT_LIST, requestParam, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonResult) {
                hiddenProgress();
                listDatas.clear();
                JSONArray datas = jsonResult.optJSONArray("list");
                // An empty or missing list still calls doRefresh so the cleared rows are redrawn.
                if(datas == null || datas.length() == 0){
                    showProgress("", false);
                    doRefresh();
                    return;
                }
                // statisticalCycle is read once per reply and passed to every row; optString gives
                // an empty string when it is absent.
                String statisticalCycle = jsonResult.optString("statisticalCycle");
                for(int i = 0; i < datas.length(); i++) {
                    // The index i is the row's position within this reply, starting at 0.
                    listDatas.add(new ReadingHabitStatData(datas.optJSONObject(i), i, statisticalCycle));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorMsg, String jsonResult) {
                super.networkFail(errorMsg, jsonResult);
                doRefresh();
                // A failure keeps any rows already shown. With none shown, errorMsg "nonetwork"
                // selects the no-network tip.
                if(listDatas.size() == 0) {
                    if ("nonetwork".equals(errorMsg)) {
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

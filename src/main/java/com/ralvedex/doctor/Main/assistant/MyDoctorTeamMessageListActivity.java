/*
 * Shows the doctor's team message list, one row per team with its avatar, name, last message text
 * and unread count. Each load asks the server for this doctor's whole list and replaces listDatas.
 * The first load shows a spinner, and every onResume reloads without one through refresh. An empty
 * reply, or a failure with nothing listed, falls back to the base class's no-data display or its
 * no-network tip.
 */
package com.ralvedex.doctor.Main.assistant;

import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.DoctorTeamIMData;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.TeamImData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDoctorTeamMessageListActivity extends ListBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("医生团队消息列表");
    }

    @Override
    protected void getDatas() {
        loadTeams(true);
    }

    @Override
    public void refresh() {
        loadTeams(false);
    }

    /**
     * Empty: each load already fetches every team and replaces the list, so there is no next page
     * to fetch.
     */
    @Override
    public void loadNextPage() {

    }

    private void loadTeams(boolean showLoading){
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("doctorId",DocApplication.doctorId);
        requestParam.put("secretKey", DocApplication.secretKey);
        if(showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_NEWS_LIST, requestParam, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonResult) {
                hiddenProgress();

                // listDatas is cleared before the empty check, so an empty reply also removes rows
                // shown earlier.
                JSONArray teamList = jsonResult.optJSONArray("list");
                listDatas.clear();
                if(teamList == null || teamList.length() == 0){
                    showProgress("", false);
                    // doRefresh still runs on an empty reply so the adapter redraws with no rows.
                    doRefresh();
                    return;
                }
                for(int i = 0, size = teamList.length(); i < size; i++){
                    JSONObject teamJson = teamList.optJSONObject(i);
                    // lastNews may be missing, and its content then falls back to an empty string;
                    // a missing unReadCount reads as 0 through optInt.
                    DoctorTeamIMData teamData = new DoctorTeamIMData(
                            teamJson.optString("id"),
                            teamJson.optString("name"),
                            teamJson.optString("gravatar"),
                            teamJson.optJSONObject("lastNews") == null ? "" : teamJson.optJSONObject("lastNews").optString("content"),
                            teamJson.optInt("unReadCount"));
                    listDatas.add(new TeamImData(teamData));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorMsg, String jsonResult) {
                super.networkFail(errorMsg, jsonResult);
                doRefresh();
                // Rows already on screen stay on failure. With none listed, errorMsg "nonetwork"
                // shows the no-network tip and any other error calls showProgress("", false).
                if(listDatas.size() == 0){
                    if ("nonetwork".equals(errorMsg)) {
                        showNoNetworkTips();
                    } else {
                        showProgress("", false);
                    }
                }else{
                    hiddenProgress();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads each time the screen comes back into view, without a spinner, so unread counts
        // stay current.
        super.onResume();
        refresh();
    }
}

/*
 * Lists the doctor's phone consultations, pending or completed according to the isAnswer extra,
 * one page per request. getDatas, refresh and loadNextPage all call loadPage. Its callback parses
 * the response with Gson, rebuilds listDatas and stores the Pager used to find the next page
 * number. A local broadcast with the action UPDATE_TEL_SERVICE triggers refresh, and the receiver
 * stays registered from onCreate until onDestroy.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.GeneralPagerDataListRespBody;
import com.ralvedex.doctor.Bean.TelConsResp;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.TelConsData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class NewTelConsQuestionActivity extends ListBaseActivity {
    private LocalBroadcastManager broadcastManager;
    private RefreshReceiver refreshReceiver;
    /**
     * Set by each successful response. loadNextPage reads its next page number, so a load must
     * have completed first.
     */
    private Pager pager;
    private boolean isAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }

    private void registerReceiver() {
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_TEL_SERVICE");

        this.broadcastManager.registerReceiver(this.refreshReceiver, intentFilter);
    }
    

    @Override
    protected void getDatas() {
        loadPage(1, true);
    }

    
    @Override
    public void refresh() {
        loadPage(1, false);
    }

    
    @Override
    public void loadNextPage() {
        loadPage(pager.getNextPageNo(), false);
    }

    private void loadPage(final int pageNo, boolean showDlg) {
        isAnswer = getIntent().getBooleanExtra("isAnswer", false);
        if (isAnswer) {
            setTitle("已完成电话咨询");
        } else {
            setTitle("待答复电话咨询");
        }

        Map<String, String> querys = new HashMap<String, String>();
        querys.put("pageNo", pageNo + "");
        // status is "1" for completed consultations and "0" for pending ones.
        querys.put("status", isAnswer ? "1" : "0");
        querys.put("childId", null);
        if (showDlg) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.CHILD_PHONE_RECORDS, querys, new ResultHandler() {

            @Override
            public void networkEnd(JSONObject resultJson) {
                hiddenProgress();

                // The anonymous TypeToken subclass keeps the generic argument, so the list
                // elements are parsed as TelConsResp rather than as generic maps.
                Type type = new TypeToken<GeneralPagerDataListRespBody<TelConsResp>>() {
                }.getType();

                GeneralPagerDataListRespBody<TelConsResp> data = new Gson().fromJson(resultJson.toString(), type);

                pager = data.getPager();
                // The branch follows the page number the server returns, not the pageNo that was
                // requested. Page 1 replaces the list, and any other page first removes the
                // trailing progress item.
                if (pager.getPageNo() == 1) {
                    listDatas.clear();
                } else {
                    listDatas.remove(listDatas.size() - 1);
                }

                // An empty list calls showProgress with an empty message and false on every page,
                // not only on the first.
                if (data.getList().isEmpty()) {
                    showProgress("", false);
                }

                for (TelConsResp telConsResp : data.getList()) {
                    listDatas.add(new TelConsData(telConsResp));
                }
                // This trailing progress row marks that further pages exist, and it is the row the
                // next page's removal takes off.
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }
            @Override
            public void networkFail(String errorCode, String errorMessage) {
                super.networkFail(errorCode, errorMessage);
                doRefresh();
                // On failure with an empty list, the nonetwork code shows the no-network tip and
                // any other code calls showProgress with an empty message and false. If items are
                // already listed they stay and the progress is hidden.
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(errorCode))
                        showNoNetworkTips();
                    else
                        showProgress("", false);
                } else {
                    hiddenProgress();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        this.broadcastManager.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Reloads from page 1 on each matching broadcast, without reading the intent.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }


}

/*
 * Lists system messages on top of ListBaseActivity, which supplies listDatas and doRefresh and
 * declares the getDatas, refresh and loadNextPage hooks used here. A broadcast receiver for
 * DocApplication.messageAction is registered in onCreate and unregistered in onDestroy, and each
 * broadcast reloads page 1 with progress. A page-1 response rebuilds listDatas, and a later page
 * replaces the trailing progress row with its items. When the pager reports a next page, a new
 * progress row is added as the load-more footer.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.SystemMessageData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends ListBaseActivity {

    /**
     * Rebuilt from each successful response; loadNextPage reads its next page number, so it must
     * have been filled by an earlier response.
     */
    private Pager pager;
    private MsgReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息列表");

        // The receiver is created and registered here; onDestroy must unregister it.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DocApplication.messageAction);
        registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    protected void getDatas() {
        // The initial load shows the progress message.
        loadData(1, true);
    }

    @Override
    public void refresh() {
        loadData(1, false);
    }

    @Override
    public void loadNextPage() {
        // Requests the page number that the last response's pager gave as next.
        loadData(pager.getNextPageNo(), false);
    }

    private void loadData(final int pageNo, boolean loading) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("pageNo", String.valueOf(pageNo));
        if (loading) showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.SYS_INFO_LIST, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {
                hiddenProgress();

                // A fresh Pager is filled from result.pager. Any exception, including a missing
                // pager, is swallowed and leaves the Pager's default field values.
                pager = new Pager();
                try {
                    JsonUtil.fillFromJson(pager, result.getJSONObject("pager"));
                } catch (Exception e) {
                }

                JSONArray sysList = result.optJSONArray("sysList");
                if (pageNo == 1) {
                    listDatas.clear();
                    // An empty first page shows an empty message through showProgress.
                    if (sysList == null || sysList.length() == 0)
                        showProgress("", false);
                } else if (listDatas.size() > 0) {
                    // On later pages the last row is removed; it is the progress footer added when
                    // the previous response reported a next page.
                    listDatas.remove(listDatas.size() - 1);
                }
                // A missing sysList counts as zero items.
                for (int i = 0, length = sysList == null ? 0 : sysList.length(); i < length; i++) {
                    try {
                        // The second argument is the item's position across all pages:
                        // pageSize*(pageNo-1)+i, so pageSize 10, pageNo 3 and i 2 give 22.
                        SystemMessageData item = new SystemMessageData(sysList.getJSONObject(i), pager.getPageSize() * (pager.getPageNo() - 1) + i);
                        listDatas.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The progress row is added only when more pages remain.
                if (pager.isHaveNextPage()) {
                    final ProgressItemData progressItemData = new ProgressItemData("数据加载中，请稍等...");
                    listDatas.add(progressItemData);
                }

                doRefresh();
            }

            @Override
            public void networkFail(String cdoe, String msg) {
                // The base handling runs first, then the list is redrawn.
                super.networkFail(cdoe, msg);

                doRefresh();
                // With no rows, a "nonetwork" code shows the no-network tip and any other code
                // shows an empty message; otherwise the progress is only hidden.
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(cdoe)) showNoNetworkTips();
                    else showProgress("", false);
                } else hiddenProgress();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing with the registration in onCreate.
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    /**
     * An inner, non-static class so that it can call loadData on this activity; every matching
     * broadcast reloads page 1 with progress.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(1, true);
        }
    }
}

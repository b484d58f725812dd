/*
 * Shows the doctor's sent broadcast messages as a paged list that starts with a title row, using
 * the list handling of ListBaseActivity. getDatas, refresh and loadNextPage all go through
 * loadPage, which rebuilds the list for page 1 and appends for later pages. A trailing progress
 * row marks that another page exists. A RESULT_OK return for sendMessageRequestCode reloads page
 * 1.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.MessageItemData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.TitleItem;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendListActivity extends ListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息群推");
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
        // Relies on pager having been set by an earlier successful load; the next page number
        // comes from the server's pager data.
        loadPage(pager.getNextPageNo(), false);
    }

    /**
     * Replaced on each response, so it holds the paging state of the most recent load.
     */
    private Pager pager;

    /**
     * showLoading is true only for the first load from getDatas; refresh and paging open no
     * progress dialog.
     */
    private void loadPage(final int pageNo, final boolean showLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);

        if (showLoading){
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.SEND_MESSAGE_USER_LIST, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {

                hiddenProgress();

                // If "pager" is missing or cannot be filled, the list is emptied and the message
                // entries of this response are not parsed.
                pager = new Pager();
                try {
                    JsonUtil.fillFromJson(pager, result.getJSONObject("pager"));
                } catch (Exception e) {
                    SingleToast.show("获取分页信息失败！");
                    listDatas.clear();
                    doRefresh();
                    return;
                }

                JSONArray array = result.optJSONArray("messageList");
                // Page 1 rebuilds the list, starting with the title row. Later pages first remove
                // the trailing progress row. For example, [title, m1..m10, progress] becomes
                // [title, m1..m10] before page 2's items are appended.
                if (pageNo == 1) {
                    listDatas.clear();
                    listDatas.add(new TitleItem(getResources().getString(R.string.add_message)));
                    if (array == null || array.length() == 0) {
                        showProgress("", false);
                    }
                } else {
                    if (listDatas.size() > 0) {
                        listDatas.remove(listDatas.size() - 1);
                    }
                }
                // A null messageList gives size 0. A malformed entry is skipped, so the other
                // entries on the page still appear.
                for (int i = 0, size = array == null ? 0 : array.length(); i < size; i++) {
                    try {
                        MessageItemData item = new MessageItemData(array.getJSONObject(i));
                        listDatas.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This progress row stays last in the list until the next page's response removes
                // it.
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errcode, String errmsg) {
                super.networkFail(errcode, errmsg);
                doRefresh();
                // A failure only changes the display when the list is empty: errcode "nonetwork"
                // shows the no-network tip, and any other error calls showProgress with an empty
                // message.
                if (listDatas.size() == 0) {
                    if("nonetwork".equals(errcode)){
                        showNoNetworkTips();
                    }else{
                        showProgress("", false);
                    }
                } else {
                    hiddenProgress();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return can trigger a reload, and only for the send-message request
        // code.
        if (Activity.RESULT_OK != resultCode){
            return;
        }
        if (requestCode == DocApplication.sendMessageRequestCode){
            refresh();
        }
    }
}

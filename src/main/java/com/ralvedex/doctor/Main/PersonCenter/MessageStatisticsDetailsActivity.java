/*
 * Shows per-child statistics for one sent message as a paged list, with the message id taken from
 * the launching intent's "id" extra. Paging follows the sent-message list: page 1 replaces the
 * list, later pages drop the trailing progress row and append, and a new progress row marks a
 * further page. There is no title row. Each entry is mapped by Gson into MessageChildInformation
 * and wrapped in ChildStatisticsItem.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.MessageChildInformation;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ChildStatisticsItem;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageStatisticsDetailsActivity extends ListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("统计详情");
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
        // Uses the pager from the last successful load to pick the following page number.
        loadPage(pager.getNextPageNo(), false);
    }

    private Pager pager;
    private String messageId;

    private void loadPage(final int pageNo, final boolean showLoading) {
        Map<String, String> params = new HashMap<String, String>();
        // The id is read from the intent again on every load, so each page request carries the
        // same message id.
        messageId = getIntent().getStringExtra("id");
        params.put("id", messageId);
        params.put("pageNo", "" + pageNo);

        if (showLoading){
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.SEND_MESSAGE_STATISTICS_DETAIL, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {

                hiddenProgress();

                // A missing or unreadable "pager" empties the list and skips the entries of this
                // response.
                pager = new Pager();
                try {
                    JsonUtil.fillFromJson(pager, result.getJSONObject("pager"));
                } catch (Exception e) {
                    SingleToast.show("获取分页信息失败！");
                    listDatas.clear();
                    doRefresh();
                    return;
                }

                JSONArray array = result.optJSONArray("list");
                // Unlike the sent-message list, page 1 starts with no title row, so an empty first
                // page leaves the list empty.
                if (pageNo == 1) {
                    listDatas.clear();
                    if (array == null || array.length() == 0) {
                        showProgress("", false);
                    }
                } else {
                    if (listDatas.size() > 0) {
                        listDatas.remove(listDatas.size() - 1);
                    }
                }
                int size = array == null ? 0 : array.length();
                // One Gson instance serves every entry on the page.
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    try {
                        // optJSONObject returns null for a non-object entry, so obj.toString
                        // throws. The broad catch skips that entry, and likewise any entry Gson
                        // cannot map.
                        JSONObject obj = array.optJSONObject(i);
                        //将json转成实体类
                        MessageChildInformation vo = gson.fromJson(obj.toString(), MessageChildInformation.class);
                        ChildStatisticsItem item = new ChildStatisticsItem(vo);
                        listDatas.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The progress row goes last and is removed when the next page arrives.
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errcode, String errmsg) {
                super.networkFail(errcode, errmsg);
                doRefresh();
                // With nothing listed, a failure shows the no-network tip for "nonetwork" and the
                // empty-message progress state otherwise; with items listed, only the dialog is
                // hidden.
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
}

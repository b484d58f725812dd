/*
 * Shows one paged list from "/doctor/developmentVisitingDateList.json" through ListBaseActivity's
 * shared listDatas and hooks. getDatas loads page 1 with a progress dialog, refresh reloads page 1
 * without one, and loadNextPage asks for the page after the latest response's Pager. Each response
 * wraps its rows as EstimatedChildData and then calls doRefresh, and the title shows the record
 * count.
 */
package com.ralvedex.doctor.Main.Child;

import android.os.Bundle;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.EstimatedChildData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class EstimatedChildListActivity extends ListBaseActivity {

    /**
     * Replaced by each response; it is null until the first reply, so loadNextPage depends on an
     * earlier successful fetch.
     */
    private Pager pagerObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.text_estimated_child_title));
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
        getNetDatas(pagerObject.getNextPageNo(), false);
    }

    private void getNetDatas(final int pageNo, final boolean isShowProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo + "");
        if (isShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get("/doctor/developmentVisitingDateList.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                pagerObject = new Pager();
                // Any exception while filling the pager or building the title is swallowed. The
                // title then keeps its previous text, and the Pager holds whatever was filled
                // before the failure.
                try {
                    JsonUtil.fillFromJson(pagerObject, jsonObject.getJSONObject("pager"));
                    setTitle(getString(R.string.text_estimated_child_title) + "(" + pagerObject.getRecordCount() + ")");
                } catch (Exception e) {
                }
                JSONArray dataListJson = jsonObject.optJSONArray("dataList");
                if (pageNo == 1) {
                    listDatas.clear();
                    if (dataListJson == null || dataListJson.length() == 0) {
                        // An empty first page calls showProgress with an empty message and false,
                        // which is the same call networkFail makes when the list is empty.
                        // Processing continues with no rows.
                        showProgress("", false);
                    }
                } else {
                    // Later pages drop the trailing loading row before appending, so the
                    // placeholder stays only at the end.
                    if (listDatas.size() > 0) {
                        listDatas.remove(listDatas.size() - 1);
                    }
                }

                // Elements are converted one at a time, so an element whose conversion throws is
                // printed and skipped while the rest are still added.
                for (int i = 0, len = dataListJson == null ? 0 : dataListJson.length(); i < len; i++) {
                    try {
                        listDatas.add(new EstimatedChildData(dataListJson.getJSONObject(i)));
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
            public void networkFail(final String error_type, String errMessage) {
                super.networkFail(error_type, errMessage);
                // The list is refreshed first. The empty state is shown only when nothing is
                // listed, with "nonetwork" selecting the no-network tip; otherwise the progress
                // dialog is hidden and existing rows stay visible.
                doRefresh();
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(error_type)) {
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

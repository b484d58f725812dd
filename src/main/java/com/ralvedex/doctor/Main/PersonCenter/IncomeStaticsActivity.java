/*
 * Shows income statistics as a summary row followed by paged child rows in a pull-to-refresh list.
 * The right title button opens bank card management. The first load shows a progress message.
 * Pulling down reloads page 1, and reaching the end requests the page named by the pager from the
 * latest response. Page 1 clears the rows and rebuilds the summary from incomeTotal and
 * servicingFamilyCount. Every page appends its childs entries and passes the whole list to the
 * adapter.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Intent;
import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.IncomeStaticsData;
import com.ralvedex.doctor.Main.listitem.IncomeStatisticsItem;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeStaticsActivity extends BaseActivity {
    private RefreshListView refreshListView;
    /**
     * Summary row plus the child rows of every page loaded; cleared only on page 1.
     */
    private List<ItemData> items = new ArrayList<ItemData>();
    private ItemAdapter adapter;
    /**
     * Pager from the latest response; null until one arrives, which keeps load-more from
     * requesting anything.
     */
    private JSONObject pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收入统计");
        setContentView(R.layout.income_statics);
        // Labels the right title button, whose tap is handled by btnRightClick.
        getBtnRight().setText("银行卡管理");

        initViews();
        loadData(1, true);
    }

    private void initViews() {
        adapter = new ItemAdapter(this);
        refreshListView = (RefreshListView) findViewById(R.id.refreshlistview);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new RefreshLoadListener() {
            @Override
            public void onDownPullRefresh() {
                loadData(1, false);
            }

            @Override
            public void onLoadingMore() {
                // Loads nextPageNo only when haveNextPage is true; otherwise it just closes the
                // load-more footer.
                if (pager != null && pager.optBoolean("haveNextPage"))
                    loadData(pager.optInt("nextPageNo"), false);
                else refreshListView.onLoadMoreComplete();
            }
        });
    }


    /**
     * Sends doctorId, secretKey and pageNo to the statistics endpoint; loading controls only the
     * progress message.
     */
    private void loadData(final int pageNo, boolean loading) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("pageNo", String.valueOf(pageNo));
        if (loading) showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.INCOME_STATISTICS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {

                hiddenProgress();
                // A null result hides the progress and returns without touching the list.
                if (result == null) return;

                pager = result.optJSONObject("pager");
                // The summary row is built only with page 1, so it stays first and appears once. A
                // missing servicingFamilyCount is passed as 0, and a missing incomeTotal as null.
                if (pageNo == 1) {
                    items.clear();

                    JSONObject incomeTotal = result.optJSONObject("incomeTotal");
                    int servicingFamilyCount = result.optInt("servicingFamilyCount");
                    IncomeStatisticsItem incomeStatisticsItem = new IncomeStatisticsItem(incomeTotal, servicingFamilyCount);
                    items.add(incomeStatisticsItem);
                }

                // A missing childs array adds nothing and shows no message; a bad element is
                // printed and skipped.
                JSONArray childs = result.optJSONArray("childs");
                if (childs != null) {
                    for (int i = 0, length = childs.length(); i < length; i++) {
                        try {
                            IncomeStaticsData item = new IncomeStaticsData(childs.getJSONObject(i));
                            items.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.setItems(items);
                // Both indicators are closed after every successful response.
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void networkFail(String cdoe, String msg) {
                hiddenProgress();
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
                super.networkFail(cdoe, msg);
            }
        });
    }

    @Override
    protected void btnRightClick() {
        startActivity(new Intent(this, BankCardManagerActivity.class));
    }
}

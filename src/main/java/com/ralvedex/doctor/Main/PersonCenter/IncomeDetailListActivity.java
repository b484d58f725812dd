/*
 * Pages through the doctor's income detail records in a pull-to-refresh list. The first load shows
 * a progress message. Pulling down reloads page 1, and reaching the end requests the page named by
 * the stored pager. Responses are handled in networkEnd: page 1 clears the rows, each page's
 * records are appended, and the full list is handed to the adapter. A page with no records shows a
 * no-data message instead.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.IncomeData;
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

public class IncomeDetailListActivity extends BaseActivity {
    private RefreshListView refreshListView;
    /**
     * Rows for all loaded pages; cleared only when page 1 returns.
     */
    private List<ItemData> items = new ArrayList<ItemData>();
    private ItemAdapter adapter;
    /**
     * Pager from the latest response, read at the top level of the result; null until a response
     * arrives.
     */
    private JSONObject pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("收入明细列表");
        setContentView(R.layout.income_statics);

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
                // hiddenProgress runs first, so whatever an earlier showProgress left up, such as
                // the no-data message, is cleared before reloading without a new progress message.
                hiddenProgress();
                loadData(1, false);
            }

            @Override
            public void onLoadingMore() {
                // Loads the next page only when the pager says one exists; otherwise it just
                // closes the load-more footer.
                if (pager != null && pager.optBoolean("haveNextPage"))
                    loadData(pager.optInt("nextPageNo"), false);
                else refreshListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Sends doctorId, secretKey and pageNo; a progress message appears only when loading is true.
     */
    private void loadData(final int pageNo, boolean loading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("pageNo", String.valueOf(pageNo));
        if (loading) showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.MY_INCOME_DETAILS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {

                hiddenProgress();
                // On a null result only the progress is hidden; the list indicators are not
                // closed.
                if (result == null) return;

                pager = result.optJSONObject("pager");
                if (pageNo == 1) items.clear();

                // The array key is read exactly as incomdeDetails.
                JSONArray childs = result.optJSONArray("incomdeDetails");
                if (childs != null && childs.length() != 0) {
                    // A bad element is printed and skipped, and the others are still added.
                    for (int i = 0, length = childs.length(); i < length; i++) {
                        try {
                            IncomeData item = new IncomeData(childs.getJSONObject(i));
                            items.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A missing or empty array on any page, including a later page, shows the
                    // no-data message, and the rows already loaded are still passed to the
                    // adapter.
                    showProgress("暂无数据！", false);
                }
                adapter.setItems(items);
                refreshListView.onRefreshComplete();
                // Both indicators are closed, whichever gesture started this request.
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
}

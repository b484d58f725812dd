/*
 * Shows a paged list of per-child consultation statistics from the STATISTICS_BY_FAMILY endpoint,
 * optionally limited by a start and end date. Every fetch goes through requestPage. Its callback
 * stores the server's pager object, rebuilds or extends the shared items list, and hands that list
 * to the adapter. The first load and pull-to-refresh reuse the stored date range, while
 * filterByDate replaces the range and starts again at page one. Load-more only requests a page
 * when the last pager says another page exists.
 */
package com.ralvedex.doctor.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ChildListData;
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

/**
 * 孩子咨询统计
 *
 */
public class ConsChildStaticsFragment extends Fragment {
    private RefreshListView listView;
    private ItemAdapter adapter;
    private List<ItemData> items = new ArrayList<ItemData>();
    /**
     * Last "pager" object from the server. It is null until a response arrives, and while it is
     * null load-more just closes its footer.
     */
    private JSONObject pager;
    /**
     * Date range applied to every later refresh and load-more. A null value leaves that parameter
     * out of the request.
     */
    String startDate, endDate;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.income_statics, container, false);
        initViews(v);
        // The first load runs with both dates null, so no date bounds are sent, and it shows the
        // progress indicator.
        loadPage(1, true);
        return v;
    }

    private void initViews(View v) {
        adapter = new ItemAdapter(getActivity());
        listView = (RefreshListView) v.findViewById(R.id.refreshlistview);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshLoadListener() {
            @Override public void onDownPullRefresh() {
                loadPage(1, false);
            }

            @Override public void onLoadingMore() {
                if (pager != null && pager.optBoolean("haveNextPage")) {
                    // Example: a pager with haveNextPage true and nextPageNo 3 requests page 3.
                    // Its rows are appended, because only page 1 clears the list.
                    loadPage(pager.optInt("nextPageNo"), false);
                } else
                    listView.finishLoadMore();
            }
        });
    }

    public void filterByDate(String begin, String end) {
        startDate = begin;
        endDate = end;
        // The dates are stored before the request so that later pull-refreshes and load-more pages
        // keep the same filter.
        requestPage(begin, end, 1, true);
    }

    private void loadPage(int page, boolean showPrg) {
        requestPage(startDate, endDate, page, showPrg);
    }

    private void requestPage(String begin, String end, final int pageNo, boolean showPrg) {
        Map<String, String> apiParas = new HashMap<String, String>();
        apiParas.put("doctorId", DocApplication.doctorId);
        apiParas.put("secretKey", DocApplication.secretKey);
        apiParas.put("pageNo", String.valueOf(pageNo));
        if (begin != null)
            apiParas.put("startDate", begin);
        if (end != null)
            apiParas.put("endDate", end);
        if (showPrg)
            ((BaseActivity) getActivity()).showProgress("数据加载中，请稍等...", true);
        RequestSender.getInstance().get(ApiPaths.STATISTICS_BY_FAMILY, apiParas, new ResultHandler() {
            @Override public void networkEnd(JSONObject rslt) {
                // The fragment may be detached by the time the response arrives. getActivity is
                // then null and the result is dropped.
                if (getActivity() == null)
                    return;
                ((BaseActivity) getActivity()).hiddenProgress();
                if (rslt == null)
                    return;
                pager = rslt.optJSONObject("pager");
                // Page one replaces the accumulated rows; any other page appends to them.
                if (pageNo == 1)
                    items.clear();
                JSONArray items_json = rslt.optJSONArray("childs");
                if (items_json != null) {
                    int c = items_json.length();
                    for (int i = 0; i < c; i++) {
                        ChildListData item = null;
                        // Each entry is parsed on its own, so one malformed child is skipped
                        // without losing the rest.
                        try {
                            item = new ChildListData(items_json.getJSONObject(i));
                            ConsChildStaticsFragment.this.items.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();  //不作处理，直接忽略不进入咨询列表
                        }
                    }
                }
                adapter.setItems(items);
                // Both the refresh and load-more indicators are closed, whichever one started the
                // request.
                listView.finishRefresh();
                listView.finishLoadMore();
            }

            @Override public void networkFail(String code, String msg) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hiddenProgress();
                listView.finishRefresh();
                listView.finishLoadMore();
                super.networkFail(code, msg);
            }
        });
    }

}

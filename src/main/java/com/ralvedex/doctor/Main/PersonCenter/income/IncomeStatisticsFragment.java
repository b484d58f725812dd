/*
 * Lists income statistics from the INCOME_STATISTICS request. Page 1 starts with one summary row,
 * built from the income total and the number of families being served, followed by one row per
 * child; later pages append only child rows. Pull-to-refresh reloads page 1, and load-more is
 * driven by the pager block of the latest response. The first load runs without a progress dialog,
 * and this screen has no empty-state image.
 */
package com.ralvedex.doctor.Main.PersonCenter.income;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

/***
 * fragment：收入统计列表
 */

public class IncomeStatisticsFragment extends Fragment {
    private RefreshListView listView;
    /**
     * Holds the paging block from the last response, with haveNextPage and nextPageNo. It is null
     * before the first response, so load-more only closes the footer.
     */
    private JSONObject pager;
    private ItemAdapter adapter;
    /**
     * The backing list shared with the adapter. After any page-1 response, index 0 holds the
     * summary row.
     */
    private List<ItemData> items;

    public IncomeStatisticsFragment() {
    }

    public static IncomeStatisticsFragment newInstance() {
        Bundle args = new Bundle();
        IncomeStatisticsFragment fragment = new IncomeStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_statistics, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
        // Passing false means the initial request shows no progress dialog.
        loadPage(1, false);
    }

    private void initList() {
        items = new ArrayList<>();
        adapter = new ItemAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshLoadListener() {
            @Override
            public void onDownPullRefresh() {
                loadPage(1, false);
            }

            @Override
            public void onLoadingMore() {
                // Requests the page the server named as next. A missing nextPageNo reads as 0.
                if (pager != null && pager.optBoolean("haveNextPage")) {
                    loadPage(pager.optInt("nextPageNo"), false);
                } else {
                    listView.hideFooterView();
                }
            }
        });
    }

    private void loadPage(int pageNo, boolean shouldShowLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("pageNo", String.valueOf(pageNo));
        if (shouldShowLoading) {
            showLoading();
        }
        // Kept as a final copy so the callback knows whether to rebuild the list from scratch or
        // append to it.
        final int requestPageNo = pageNo;
        RequestSender.getInstance().get(ApiPaths.INCOME_STATISTICS, params, new ResultHandler() {
            @Override
            public void networkEnd(final JSONObject data) {
                hideLoading();
                if (data == null) {
                    return;
                }
                pager = data.optJSONObject("pager");
                // Page 1, whether from the first load or a pull-to-refresh, rebuilds the list: old
                // rows are dropped and a fresh summary row goes first. A missing incomeTotal is
                // passed as null, and a missing family count as 0.
                if (requestPageNo == 1) {
                    items.clear();
                    JSONObject total = data.optJSONObject("incomeTotal");
                    int currentFamilyNum = data.optInt("servicingFamilyCount");
                    IncomeStatisticsItem statisticsItem = new IncomeStatisticsItem(total, currentFamilyNum);
                    items.add(statisticsItem);
                }
                // A missing "childs" array adds no rows but the adapter is still refreshed. A
                // child entry that fails to parse is skipped and the loop goes on.
                JSONArray array = data.optJSONArray("childs");
                if (array != null) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            IncomeStaticsData childData = new IncomeStaticsData(array.getJSONObject(i));
                            items.add(childData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The same list instance goes to the adapter each time. Both list indicators are
                // closed once the rows are in place.
                adapter.setItems(items);
                listView.hideHeaderView();
                listView.hideFooterView();
            }
            @Override
            public void networkFail(final String status, final String errorMessage) {
                hideLoading();
                listView.hideHeaderView();
                listView.hideFooterView();
                super.networkFail(status, errorMessage);
            }
        });
    }

    private void showLoading() {
        // The progress dialog belongs to the host activity, so nothing is shown when the host is
        // not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showProgress("数据加载中，请稍等...");
        }
    }

    /**
     * Only the dialog is closed here; unlike the detail list, this screen has no empty image to
     * reset.
     */
    private void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).hiddenProgress();
        }
    }

    private void bindViews(final View view) {
        listView = (RefreshListView) view.findViewById(R.id.refresh_list_view);
    }

}

/*
 * Lists the doctor's income detail records page by page from the MY_INCOME_DETAILS request, with
 * pull-to-refresh and load-more on a RefreshListView. onCreateView binds the list and the
 * empty-state image. onViewCreated then builds the adapter and requests page 1 with a progress
 * dialog. Each response replaces the paging state in pager, and onLoadingMore reads that state to
 * decide whether another page exists. The items list is the one backing store, handed to the
 * adapter after every successful response.
 */
package com.ralvedex.doctor.Main.PersonCenter.income;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * 收入详情。
 */
public class IncomeDetailFragment extends Fragment {
    private RefreshListView listView;
    /**
     * Holds the paging block from the last response, with haveNextPage and nextPageNo. It is null
     * before the first response, which keeps load-more from sending a request.
     */
    private JSONObject pager;
    private ItemAdapter adapter;
    private List<ItemData> items;
    private ImageView emptyImage;

    public IncomeDetailFragment() {
    }

    public static IncomeDetailFragment newInstance() {
        Bundle args = new Bundle();
        IncomeDetailFragment fragment = new IncomeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_detail, container, false);
        bindViews(view);
        // Found after bindViews and before onViewCreated runs, because hideLoading and
        // showEmptyView use it as soon as the first request is in flight.
        emptyImage = (ImageView) view.findViewById(R.id.no_data_img);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
        loadPage(1, true);
    }

    private void initList() {
        items = new ArrayList<>();
        adapter = new ItemAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshLoadListener() {
            @Override
            public void onDownPullRefresh() {
                // hideLoading also hides the empty image, so a refresh starts without the empty
                // state showing.
                hideLoading();
                loadPage(1, false);
            }

            @Override
            public void onLoadingMore() {
                // If there is no pager yet, or it reports no next page, the footer closes without
                // a request. A missing nextPageNo reads as 0.
                if (pager != null && pager.optBoolean("haveNextPage")) {
                    loadPage(pager.optInt("nextPageNo"), false);
                } else {
                    listView.hideFooterView();
                }

            }
        });
    }

    /**
     * Sends the doctor id, the secret key and the page number. The progress dialog appears only
     * when shouldShowLoading is true, which here happens only on the first load.
     */
    private void loadPage(int pageNo, boolean shouldShowLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("pageNo", String.valueOf(pageNo));
        if (shouldShowLoading) {
            showLoading();
        }
        // Kept as a final copy so the callback can tell a page-1 response, which clears old rows,
        // from a page that is appended.
        final int requestPageNo = pageNo;
        RequestSender.getInstance().get(ApiPaths.MY_INCOME_DETAILS, params, new ResultHandler() {
            @Override
            public void networkEnd(final JSONObject data) {
                hideLoading();
                // A null body leaves the rows and pager as they were.
                if (data == null) {
                    return;
                }
                pager = data.optJSONObject("pager");
                if (requestPageNo == 1) {
                    items.clear();
                }
                JSONArray array = data.optJSONArray("incomdeDetails");
                // An absent or empty array shows the empty image. Otherwise each entry becomes an
                // IncomeData row, and an entry that fails to parse is skipped without stopping the
                // rest.
                if (array == null || array.length() == 0) {
                    showEmptyView();
                } else {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            IncomeData statisticsItem = new IncomeData(array.getJSONObject(i));
                            items.add(statisticsItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The adapter gets the same list instance each time. Both the refresh header and
                // the load-more footer are then closed.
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

    private void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).hiddenProgress();
        }
        emptyImage.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void bindViews(final View view) {
        listView = (RefreshListView) view.findViewById(R.id.refresh_list_view);
    }

}

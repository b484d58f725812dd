/*
 * Shows the children an assistant manages as a paged list. Each reply's pager decides how the list
 * changes: page 1 replaces all rows, and a later page drops the trailing progress row and appends
 * its rows. A progress row is appended again whenever another page exists. When scrolling comes to
 * rest with that row as the last visible item, the next page is requested, and lastLoadPosition
 * stops the same row from firing twice. Pull-to-refresh and a local broadcast both reload page 1;
 * the receiver is registered while the view is built and unregistered in onDestroy.
 */
package com.ralvedex.doctor.Fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ChildInformation;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Child.SearchChildActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ChildData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理的小孩
 * 
 */
public class AssistantManageChildFragment extends Fragment {
    // 刷新广播接收器
    private class RefreshReceiver extends BroadcastReceiver {

        /**
         * Any broadcast that matches the filter set up in bindViews reloads from page 1 without
         * the overlay, which discards every page loaded so far.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPage(1, false);
        }

    }

    private ListView listView;
    private List<ItemData> items;
    private ItemAdapter adapter;
    // 刷新控件
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ImageButton searchButton;

    private TextView titleView;
    private ImageView emptyImage;
    private RelativeLayout dataLayout;
    private LinearLayout progressLayout;

    /**
     * Pagination state from the latest reply; it stays null until the first success, which is why
     * loadNextPage checks it.
     */
    private Pager pager;

    // 最后一次加载的数据位置，防止重复加载
    private int lastLoadPosition;

    // 刷新广播接收器
    private RefreshReceiver receiver;
    /**
     * Kept so onDestroy can unregister the same receiver from the same manager.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is sized before views are bound, and setupList needs the bound views, so
        // these three calls must stay in this order.
        View view = inflater.inflate(R.layout.assistant_manage_child_fragement, container, false);
        adjustTitleBar(view);
        bindViews(view);
        setupList();
        return view;
    }

    private void setupList() {
        items = new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        emptyRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        adapter = new ItemAdapter(getActivity(), items, listView);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1, false);
            }
        });
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1, false);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the child search screen; the two boolean flags are passed through
                // unchanged to SearchChildActivity.
                startActivity(SearchChildActivity.getStartIntent(getActivity(), false, true));
            }
        });
    }

    private void bindViews(View parent) {
        listView = (ListView) parent.findViewById(R.id.list_view);
        refreshLayout = (SwipeRefreshLayout)parent.findViewById(R.id.swipe_refresh_layout);
        emptyRefreshLayout = (SwipeRefreshLayout)parent.findViewById(R.id.swipe_refresh_layout_empty);
        searchButton = (ImageButton)parent.findViewById(R.id.ibtn_search);
        titleView = (TextView)parent.findViewById(R.id.tv_title);
        emptyImage = (ImageView)parent.findViewById(R.id.iv_empty);
        dataLayout = (RelativeLayout)parent.findViewById(R.id.dataRl);
        progressLayout = (LinearLayout)parent.findViewById(R.id.llyt_progress);

        // The receiver is registered each time the view is created and removed only in onDestroy;
        // the action string must match the one the sender broadcasts.
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("EXTR_UPDATE_USER_FLAG_AS");
        broadcastManager = LocalBroadcastManager.getInstance(DocApplication.getContext());
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPage(1, true);
        // The scroll listener is installed only after the view exists, and it reads items, which
        // setupList has already created.
        setupScrollListener();
    }

    /**
     * At density 2 the 48dp title is 96px, so a 50px status bar gives a 146px title area on KitKat
     * and later; older versions get 96px.
     */
    private void adjustTitleBar(View parent) {
        LinearLayout.LayoutParams titleLayoutParams =(LinearLayout.LayoutParams)parent.findViewById(R.id.title_lay).getLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) parent.findViewById(R.id.status_bar_lay).getLayoutParams();
            statusBarLayoutParams.height = CommonUtils.getStatusBarHeight(getActivity());
            titleLayoutParams.height = statusBarLayoutParams.height + CommonUtils.dpToPx(48.0F);
        } else {
            titleLayoutParams.height = CommonUtils.dpToPx(48.0F);
        }
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * pageNo is sent as a string query parameter. The reply's pager, not this argument, decides
     * whether the list is replaced or appended.
     */
    private void loadPage(int pageNo, boolean reportAfterFinish) {
        if (reportAfterFinish) {
            showLoading();
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        RequestSender.getInstance().get("/doctor/serviceChild/lowLength/list.json", map, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                // Drops replies that arrive after the fragment is detached, because handleResponse
                // calls getString, which needs an attached activity.
                if (getActivity() == null)
                    return;
                handleResponse(response);
                hideLoading();
            }

            @Override
            public void networkFail(String code, String msg) {
                // Any failure, including a failed next page, stops the spinners and switches to
                // the empty state over rows that may already be loaded.
                super.networkFail(code, msg);
                hideLoading();
                setEmptyVisible(true);
            }
        });
    }

    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        if (emptyRefreshLayout.getVisibility() != View.VISIBLE && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (emptyRefreshLayout.getVisibility() == View.VISIBLE && !emptyRefreshLayout.isRefreshing()) {
            emptyRefreshLayout.setRefreshing(true);
        }
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyRefreshLayout.isRefreshing()) {
            emptyRefreshLayout.setRefreshing(false);
        }
    }

    private void setEmptyVisible(boolean empty) {
        emptyRefreshLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        dataLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * The title is formatted from totalCount, the server's count, not from the number of rows in
     * the list.
     */
    private void handleResponse(JSONObject response) {
        int total = response.optInt("totalCount");
        setTitle(String.format(getString(R.string.title_managed_child), total));
        Gson gson = new Gson();
        // The pager is parsed from the nested pager object and replaced on every reply.
        pager = gson.fromJson(response.optJSONObject("pager").toString(), Pager.class);
        JSONArray childArray = response.optJSONArray("list");
        // Page 1 clears the rows and resets lastLoadPosition so the scroll guard accepts the
        // progress row again. Later pages assume the last row is the progress row added by the
        // previous page and remove it before appending.
        if (pager.getPageNo() == 1) {
            items.clear();
            lastLoadPosition = 0;
        } else {
            // 移除加载项
            items.remove(items.size() - 1);
        }
        // Each child row parsed makes the data layout visible. A reply with no children, even for
        // a later page, switches to the empty state.
        if (childArray != null && childArray.length() > 0) {
            int length = childArray.length();
            for (int i = 0; i < length; i++) {
                ChildInformation child = gson.fromJson(childArray.optJSONObject(i).toString(), ChildInformation.class);
                items.add(new ChildData(child));
                setEmptyVisible(false);
            }
        } else {
            setEmptyVisible(true);
        }
        // The progress row is the marker the scroll listener looks for to request the next page.
        if (pager.isHaveNextPage()) {
            items.add(new ProgressItemData("数据加载中，请稍等..."));
        }
        refreshList();
    }

    /**
     * Stops only the list's spinner; hideLoading, called right after handleResponse, also clears
     * the empty layout's spinner.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * onScroll records the visible range and onScrollStateChanged acts on it once scrolling stops,
     * so a page is requested at most once per rest and never mid-fling.
     */
    private void setupScrollListener() {
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int firstItem;
                private int lastItem;
                private int totalCount;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // With 20 rows (19 children plus the progress row) and rows 12 to 19
                        // visible, lastItem is 19, which equals totalCount - 1. lastLoadPosition
                        // is 0, so the next page loads. Resting there again before new rows arrive
                        // is skipped, because lastLoadPosition is now 19.
                        if (lastItem == totalCount - 1 && lastLoadPosition != lastItem) {
                            // Bounds check, because the recorded counts can describe a list that
                            // items no longer matches.
                            if (lastItem >= 0 && items != null && lastItem < items.size()) {
                                if (items.get(lastItem) instanceof ProgressItemData) {
                                    lastLoadPosition = lastItem;
                                    loadNextPage();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    firstItem = firstVisibleItem;
                    // The index of the last visible row; with 8 rows visible from index 12 it is
                    // 19.
                    lastItem = firstItem + visibleItemCount - 1;
                    totalCount = totalItemCount;
                }
            });
        }
    }

    private void loadNextPage() {
        // Requests nothing before the first reply or once the server reports no further page.
        if (pager != null && pager.isHaveNextPage()) {
            loadPage(pager.getNextPageNo(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in bindViews.
        broadcastManager.unregisterReceiver(receiver);
    }
}

/*
 * Shows the doctor's managed children as one list, loaded from "/doctor/serviceChild/home.json"
 * and built from three category lists in the response. onCreateView sizes the title bar, finds
 * views, registers a local broadcast receiver and wires the adapter. onViewCreated starts the
 * first load. Later loads come from either pull-to-refresh layout or from the
 * "EXTR_UPDATE_USER_FLAG_DO" broadcast. Each response refills childList and countMap in place,
 * since the adapter holds those same objects. It then shows either the data layout or the empty
 * layout.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Bean.ManagedChildRespBody;
import com.ralvedex.doctor.Main.Adapter.ChildManagementAdapter;
import com.ralvedex.doctor.Main.Adapter.PositionClickListener;
import com.ralvedex.doctor.Main.Adapter.PositionSelectListener;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.MoreManagedChildActivity;
import com.ralvedex.doctor.Main.Child.SearchChildActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理的宝宝
 * */
public class ManageChildFragment extends Fragment {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown instead of dataLayout when the list is empty, so the user can still pull to refresh on
     * an empty screen.
     */
    private SwipeRefreshLayout emptySwipeRefreshLayout;
    private ImageButton searchButton;
    /**
     * Built over the same childList and countMap instances, which is why bindData mutates them
     * instead of assigning new ones.
     */
    private ChildManagementAdapter adapter;
    /**
     * Order is all normal entries, then low-length, then low-weight; the positions passed to the
     * adapter callbacks index into this list.
     */
    private List<ChildManageInfo> childList;
    private TextView titleView;
    private ImageView emptyImageView;
    private RelativeLayout dataLayout;
    private LinearLayout progressLayout;
    /**
     * Maps "normal", "growingDevelopment" and "prematureBaby" to the category totals from the last
     * response, read by the adapter.
     */
    private Map<String, Integer> countMap;

    private LocalBroadcastManager broadcastManager;
    private RefreshReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_child_fragement, container, false);
        adjustTitleHeight(view);
        // Must run before setupAdapterAndListeners, which dereferences listView, both refresh
        // layouts and searchButton.
        findViews(view);
        setupAdapterAndListeners();
        return view;
    }

    private void setupAdapterAndListeners() {
        childList = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        emptySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        countMap = new HashMap<>();
        // The first callback opens the full list for the category of the entry at that position,
        // passing its child type and false.
        adapter = new ChildManagementAdapter(getActivity(), childList, countMap, new PositionSelectListener() {
            @Override
            public void onClick(int position) {
                startActivity(MoreManagedChildActivity.getStartIntent(getActivity(), false,
                        childList.get(position).getChildType()));
            }
        }, new PositionClickListener() {
            @Override
            public void onClick(int position) {
                // A questionSource of 2 opens the detail screen with the order and child ids; any
                // other value opens the child homepage with child id, type and order id.
                if(childList.get(position).questionSource == 2){
                    TuoyuDetailInfoActivity.runInto(getActivity(),childList.get(position).getOrderId(),childList.get(position).getChildId());
                }else{
                    startActivity(ChildHomepageActivity.getStartIntent(getActivity(), false, false,
                            childList.get(position).getChildId(), childList.get(position).getChildType(), childList.get(position).getOrderId()));
                }
            }
        });
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false skips showLoading, so no progress overlay appears; the pulled layout
                // already shows its own spinner.
                loadData(false);
            }
        });
        emptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // true also shows the progress overlay while the empty layout is pulled.
                loadData(true);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchChildActivity.getStartIntent(getActivity(), false, false));
            }
        });
    }

    private void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_empty);
        searchButton = (ImageButton) view.findViewById(R.id.ibtn_search);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        emptyImageView = (ImageView) view.findViewById(R.id.iv_empty);
        dataLayout = (RelativeLayout) view.findViewById(R.id.dataRl);
        progressLayout = (LinearLayout) view.findViewById(R.id.llyt_progress);

        receiver = new RefreshReceiver();
        IntentFilter counterActionFilter = new IntentFilter();
        counterActionFilter.addAction("EXTR_UPDATE_USER_FLAG_DO");
        // Uses the application instance, not the activity, to get the LocalBroadcastManager; this
        // registration is matched by the unregister in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(DocApplication.getInstance());
        broadcastManager.registerReceiver(receiver, counterActionFilter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load shows the progress overlay; the empty layout's visibility from the layout
        // file decides which spinner starts.
        loadData(true);
    }

    private void adjustTitleHeight(View view) {
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.title_lay)
                .getLayoutParams();
        // From KitKat the status bar placeholder takes the status bar height and the title grows
        // by it; for example a 24px status bar gives a title height of 24px plus 48dp converted to
        // pixels. Older versions use only the 48dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.status_bar_lay)
                    .getLayoutParams();
            params.height = CommonUtils.getStatusBarHeight((Context) getActivity());
            titleLayoutParams.height = params.height + CommonUtils.dpToPx(48.0F);
        } else {
            titleLayoutParams.height = CommonUtils.dpToPx(48.0F);
        }
    }

    private void setTitle(String titleText) {
        titleView.setText(titleText);
    }

    private void loadData(boolean isFirst) {
        if (isFirst) {
            showLoading();
        }

        String url = "/doctor/serviceChild/home.json";
        // Sent with an empty parameter map; the same request serves the first load, both pull
        // refreshes and the broadcast.
        RequestSender.getInstance().get(url, new HashMap<>(), new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // avoids getString and view updates, though the loading indicators are then not
                // cleared.
                if (getActivity() == null)
                    return;
                // The whole JSON reply is mapped onto ManagedChildRespBody with Gson before
                // binding.
                ManagedChildRespBody body = new Gson().fromJson(result.toString(), ManagedChildRespBody.class);
                bindData(body);
                hideLoading();
            }

            @Override
            public void networkFail(String code, String msg) {
                super.networkFail(code, msg);
                // On failure only the indicators are cleared; the previous list, title and empty
                // state stay as they were.
                hideLoading();
            }
        });
    }

    /**
     * The progress overlay is always shown. Only the refresh layout currently visible gets its
     * spinner: the main one when the empty layout is not visible, otherwise the empty one. The
     * isRefreshing checks leave alone a spinner that a pull already started.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        if (emptySwipeRefreshLayout.getVisibility() != View.VISIBLE
                && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE
                && !emptySwipeRefreshLayout.isRefreshing()) {
            emptySwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Stops both spinners regardless of which layout is visible, since the visible one may have
     * changed after the load.
     */
    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (emptySwipeRefreshLayout.isRefreshing()) {
            emptySwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Exactly one of the two layouts is visible after this call.
     */
    private void updateEmptyState(boolean isEmpty) {
        emptySwipeRefreshLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        dataLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void bindData(ManagedChildRespBody body) {
        // Cleared first so repeated loads replace entries instead of appending duplicates.
        childList.clear();
        int totalNormalCount = body.getNormalCount();
        int totalLowLengthCount = body.getLowLengthCount();
        int totalPrematureBabyCount = body.getLowWeightCount();
        int totalCount = body.getTotalCount();
        // The total fills the placeholder in the title format; a total of 12 puts 12 into that
        // string.
        setTitle(String.format(getString(R.string.title_managed_child), totalCount));
        countMap.put("normal", totalNormalCount);
        // The low-length total is stored under "growingDevelopment" and the low-weight total under
        // "prematureBaby"; the adapter reads these keys.
        countMap.put("growingDevelopment", totalLowLengthCount);
        countMap.put("prematureBaby", totalPrematureBabyCount);
        List<ManagedChildRespBody.Normal> normalList = body.getNormalList();
        List<ManagedChildRespBody.LowLength> lowLengthList = body.getLowLengthList();
        List<ManagedChildRespBody.LowWeight> prematureBabyList = body.getLowWeightList();

        for (int i = 0; i < normalList.size(); i++) {
            ManagedChildRespBody.Normal managedChildInfo = normalList.get(i);
            // Normal entries carry phone and question times, which the other two categories do not
            // pass.
            ChildManageInfo childInfo = new ChildManageInfo(managedChildInfo.getPhoneTimes(), managedChildInfo.getChildType(),
                    managedChildInfo.getGravatar(), managedChildInfo.getQuestionTimes(), managedChildInfo.getSex(),
                    managedChildInfo.getName(), managedChildInfo.getChildId(), managedChildInfo.getServiceTime(), managedChildInfo.getAge(),
                    managedChildInfo.getOrderId(), managedChildInfo.getServiceStatus(), managedChildInfo.getSign(), managedChildInfo.getHighRiskFlag(),
                    managedChildInfo.getHighRiskColor(), managedChildInfo.questionSource);
            childList.add(childInfo);
        }

        for (int i = 0; i < lowLengthList.size(); i++) {
            ManagedChildRespBody.LowLength managedChildInfo = lowLengthList.get(i);
            // Low-length entries use a different constructor that adds the user flag and risk
            // cause.
            ChildManageInfo childInfo = new ChildManageInfo(managedChildInfo.getUserFlag(), managedChildInfo.getRiskCause(), managedChildInfo.getChildType(),
                    managedChildInfo.getGravatar(), managedChildInfo.getSex(), managedChildInfo.getName(), managedChildInfo.getChildId(),
                    managedChildInfo.getServiceTime(), managedChildInfo.getAge(), managedChildInfo.getOrderId(), managedChildInfo.getServiceStatus(),
                    managedChildInfo.getSign(), managedChildInfo.getHighRiskFlag(), managedChildInfo.getHighRiskColor(),managedChildInfo.questionSource);
            childList.add(childInfo);
        }

        for (int i = 0; i < prematureBabyList.size(); i++) {
            ManagedChildRespBody.LowWeight managedChildInfo = prematureBabyList.get(i);
            // Low-weight entries use a constructor that adds a content field.
            ChildManageInfo childInfo = new ChildManageInfo(managedChildInfo.getChildType(),
                    managedChildInfo.getGravatar(), managedChildInfo.getSex(), managedChildInfo.getName(), managedChildInfo.getChildId(),
                    managedChildInfo.getServiceTime(), managedChildInfo.getAge(), managedChildInfo.getOrderId(), managedChildInfo.getServiceStatus(),
                    managedChildInfo.getSign(),managedChildInfo.getHighRiskFlag(),managedChildInfo.getHighRiskColor(),managedChildInfo.getContent(),managedChildInfo.questionSource);
            childList.add(childInfo);
        }

        // Notified once after all three loops. With lists of sizes 2, 0 and 1, positions 0 and 1
        // are normal entries and position 2 is the low-weight entry.
        adapter.notifyDataSetChanged();
        // An empty result swaps in the empty layout, so the empty refresh layout drives the next
        // showLoading.
        updateEmptyState((childList.size() == 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here, not when the view is destroyed, so a broadcast can still trigger a
        // reload until the fragment itself is destroyed.
        broadcastManager.unregisterReceiver(receiver);
    }

    /** Reloads the list when the user flag update broadcast arrives. */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads without the progress overlay; only a spinner that is already running gets
            // stopped when the reply arrives.
            loadData(false);
        }
    }
}

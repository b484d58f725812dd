/*
 * Builds the assistant home list by requesting the home endpoint and turning the JSON reply into
 * rows for one shared list: a doctor header, group title rows and one follow-up group row per
 * team. onCreateView binds the views and creates the list and adapter. onViewCreated then starts
 * the first load, so handleResponse always finds items and adapter in place. Both swipe layouts
 * and refresh() reload without the progress overlay. Every load ends in hideLoading, whether the
 * request succeeds or fails.
 */
package com.ralvedex.doctor.Fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.DoctorInfo;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.DoctorHeadData;
import com.ralvedex.doctor.Main.listitem.FollowUpGroupData;
import com.ralvedex.doctor.Main.listitem.TitleItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.DoctorInfoStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 助理首页
 * 
 */
public class AssistantHomeFragment extends Fragment {

    /**
     * The adapter keeps this list and the fragment only mutates it in place, so it must stay the
     * same instance that setupList passes to ItemAdapter.
     */
    private ListView listView;
    private List<ItemData> items;
    private ItemAdapter adapter;

    // 刷新控件
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shown in place of dataLayout when the list is empty, so a pull-down still works on the empty
     * state; setEmptyVisible keeps exactly one of the two visible.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private TextView titleView;
    private ImageView emptyImage;
    private RelativeLayout dataLayout;
    /**
     * Full progress overlay, shown only for loads started with reportAfterFinish true.
     */
    private LinearLayout progressLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        View view = inflater.inflate(R.layout.assistan_home_fragement, container, false);
        bindViews(view);
        setupList();
        return view;
    }

    /**
     * Must run after bindViews because it dereferences listView and both refresh layouts.
     */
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
                // Passes false because the swipe layout already shows its own spinner while the
                // user pulls.
                loadData(false);
            }
        });
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
    }

    private void bindViews(View parent) {
        listView = (ListView) parent.findViewById(R.id.list_view);
        refreshLayout = (SwipeRefreshLayout)parent.findViewById(R.id.swipe_refresh_layout);
        emptyRefreshLayout = (SwipeRefreshLayout)parent.findViewById(R.id.swipe_refresh_layout_empty);
        titleView = (TextView)parent.findViewById(R.id.tv_title);
        emptyImage = (ImageView)parent.findViewById(R.id.iv_empty);
        dataLayout = (RelativeLayout)parent.findViewById(R.id.dataRl);
        progressLayout = (LinearLayout)parent.findViewById(R.id.llyt_progress);

        // 下移刷新控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Moves the refresh spinner's resting point below the status bar; with a 72px status
            // bar and 64dp at density 3 (192px) it stops at 264px.
            int offset = CommonUtils.getStatusBarHeight(getActivity());
            refreshLayout.setProgressViewEndTarget(false, offset + CommonUtils.dpToPx(64.0F));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first load shows the overlay; later loads from pulls or refresh() do not.
        loadData(true);
    }

    /**
     * On KitKat and later the status bar spacer takes the status bar height and the title bar
     * takes that plus 48dp. Below KitKat the title bar is 48dp alone. It edits the existing layout
     * params in place and does not request a new layout.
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
     * reportAfterFinish only decides whether the overlay and spinner are shown up front; the
     * request and the response handling are the same either way.
     */
    private void loadData(boolean reportAfterFinish) {
        if (reportAfterFinish) {
            showLoading();
        }
        RequestSender.getInstance().get(ApiPaths.KINSEY_HOME, new HashMap<String, String>(), new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                // Stops the spinners before the list is rebuilt, so hideLoading runs even if
                // parsing later throws.
                hideLoading();
                handleResponse(response);
            }

            @Override
            public void networkFail(String code, String msg) {
                // Runs the base handler's failure handling first; only the spinners are reset, so
                // the old rows stay on screen.
                super.networkFail(code, msg);
                hideLoading();
            }
        });
    }

    /**
     * Starts the spinner on whichever refresh layout is visible now; the isRefreshing checks avoid
     * restarting a spinner the user's pull already started.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        if (emptyRefreshLayout.getVisibility() != View.VISIBLE && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (emptyRefreshLayout.getVisibility() == View.VISIBLE && !emptyRefreshLayout.isRefreshing()) {
            emptyRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Clears both layouts without tracking which one was started, so it is harmless to call twice.
     */
    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyRefreshLayout.isRefreshing()) {
            emptyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Toggles the empty layout and the data layout as a pair, so they are never both visible.
     */
    private void setEmptyVisible(boolean empty) {
        emptyRefreshLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        dataLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the list from scratch on each response. Row order follows the add order: header,
     * optional doctor-team title, two fixed titles, optional specialist title, then its team rows.
     */
    private void handleResponse(JSONObject response)
    {
        items.clear();
        Gson gson = new Gson();
        // The profile comes from the nested doctorInfo object. The top-level description is copied
        // onto it before it is saved to DoctorInfoStore, so the personal center can read it back
        // later.
        DoctorInfo doctorInfo = gson.fromJson(response.optJSONObject("doctorInfo").toString(), DoctorInfo.class);
        String desc = response.optString("description");
        doctorInfo.setDescription(desc);
        DoctorInfoStore.getInstance().saveDoctorInfo(doctorInfo);
        // The unread system-message count is set on the same object that is handed to the header
        // row below.
        int unReadSysInfoCount = response.optInt("unReadSysinfoCount");
        doctorInfo.setUnReadSysinfoCount(unReadSysInfoCount);
        items.add(new DoctorHeadData(doctorInfo, (MainActivity) getActivity(), desc));

        // Reused for each group; only its sign matters, because a title gets a red dot when its
        // count is above zero.
        int pointValue = 0; // 当前标题下的红点（新）数字

        // 各分组标题项
        JSONObject problemTeam =response.optJSONObject("doctorTeamNews");
        // The doctor-team title is added only when that object is present; a count of 3 shows a
        // dot and 0 does not.
        if(problemTeam != null){
            pointValue = problemTeam.optInt("doctorTeamNewsCount");
            items.add(new TitleItemData(2,0, pointValue > 0, true));
        }
        // These two titles are added on every response and never carry a dot.
        items.add(new TitleItemData(3,0, false, true));
        items.add(new TitleItemData(4,0, false, true));

        // The specialist title and its team rows appear only when unAnswerSpecials is present; a
        // missing or empty team array leaves just the title.
        JSONObject specialDoctorTeam = response.optJSONObject("unAnswerSpecials");
        if(specialDoctorTeam != null) {
            pointValue = specialDoctorTeam.optInt("unReadCountTotal");
            items.add(new TitleItemData(1, 0, pointValue > 0, true));

            JSONArray followTeams = specialDoctorTeam.optJSONArray("mydoctorteams");
            if (followTeams != null && followTeams.length() > 0) {
                int followTeamSize = followTeams.length();
                // Positions start at the team count rather than zero; with 3 teams the rows get
                // positions 3, 4 and 5.
                int pos = followTeamSize;
                for (int i = 0; i < followTeamSize; i++) {
                    items.add(new FollowUpGroupData(followTeams.optJSONObject(i), pos, true));
                    pos++;
                }
            }
        }

        // The adapter must be notified after the in-place rebuild, or the ListView keeps drawing
        // the old rows.
        adapter.notifyDataSetChanged();
        // The header row is always added first, so items is never empty here and the data layout
        // is the one shown.
        setEmptyVisible(items.size() == 0);

    }

    /**
     * 刷新
     */
    public void refresh() {
        // Lets the host activity reload the list without showing the overlay.
        loadData(false);
    }

}

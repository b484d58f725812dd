/*
 * Shows a paged list of follow-up programs for one order, fetched from the server, with
 * pull-to-refresh, load-more, swipe-to-delete and a button that opens a screen for creating a new
 * program. Intent extras fill the order, child and kinsey fields, onCreate binds the views, builds
 * the adapter over mData, then requests page 1. Each list response replaces mData on page 1 or
 * appends to it on later pages, and stores the pager that load-more reads to pick the next page.
 * With the kinsey flag set, the delete menu is never installed and the add area stays hidden. A
 * delete, or a creation screen that reports success, reloads page 1.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.FollowUpProgramRespBody;
import com.ralvedex.doctor.Bean.LowLengthFollowUp;
import com.ralvedex.doctor.Main.Adapter.FollowUpPlanAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ExSwipeRefreshLayout;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.view.swipemenu.SwipeMenu;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuCreator;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuItem;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuListView;
import com.ralvedex.doctor.widget.LoadMoreSwipeListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class FollowUpProgramActivity extends BaseActivity {

    /**
     * Request code for the creation screen, matched again in onActivityResult so only results from
     * that screen trigger a reload.
     */
    public final static int REQUEST_CODE_ADD_NEW = 0x01;
    private ExSwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton mIbtnAddFollowUpProgram;
    private LoadMoreSwipeListView mListView;
    private FollowUpPlanAdapter mAdapter;
    private String mChildType;

    private String mChildId;
    private String mChildName;

    /**
     * The adapter and both click handlers share this one list, and row positions index straight
     * into it, so it is changed in place with clear and addAll rather than replaced.
     */
    private List<LowLengthFollowUp> mData;

    private String mOrderId;
    /**
     * Stays null until the first successful list response, and loadMoreData does nothing while it
     * is null.
     */
    private Pager mPager;
    private ImageView mIvEmpty;
    private RelativeLayout mRlytAddFollowUpProgram;
    /**
     * Read from the "iskinsey" extra and false when that extra is absent; when true it suppresses
     * both the delete menu and the add area.
     */
    private boolean isKinsey;

    /**
     * Builds an intent without the "iskinsey" extra, so the opened screen reads it as false. With
     * newTask the flags start a fresh task and clear any activities already in it.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean newTask,
                                        @NonNull String childId,
                                        @NonNull String childName,
                                        @NonNull String childType,
                                        @NonNull String orderId) {

        Intent intent = new Intent(context, FollowUpProgramActivity.class);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_NAME", childName);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        if (newTask) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Same as the overload above but also writes the "iskinsey" boolean that handleIntent reads.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean newTask,
                                        @NonNull String childId,
                                        @NonNull String childName,
                                        @NonNull String childType,
                                        @NonNull String orderId,boolean iskinsey ) {

        Intent intent = new Intent(context, FollowUpProgramActivity.class);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_NAME", childName);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        intent.putExtra("iskinsey",iskinsey);
        if (newTask) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_up_program);

        setTitle(R.string.title_follow_up_program);

        // The order matters: setupEvent binds mListView and the refresh layout that init and
        // fetchingData use, and fetchingData needs mOrderId from handleIntent, so the first
        // request is sent last.
        handleIntent(); // 初始化Intent传递过来的数据
        setupEvent(); // 初始化事件监听器
        init();
        fetchingData(1);


    }

    private void init() {
        mData = new ArrayList<LowLengthFollowUp>();
        mAdapter = new FollowUpPlanAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        // The early return leaves the list without a swipe menu, so rows cannot be deleted in this
        // mode.
        if(isKinsey)
            return;
        mListView.setSwipeDirection(1);
        // create context menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // The width is given in dp and converted to pixels so the delete button keeps the
                // same physical size on every screen density.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(FollowUpProgramActivity.this.getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The creator adds a single item, so index 0 is always the delete button.
                switch (index) {
                    case 0:
                        // delete, after confirmation
                        new ReminderDialog(FollowUpProgramActivity.this,new DialogClickListener() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                dialog.dismiss();
                                performDelete(mData.get(position).getId());
                            }
                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitleText("温馨提示").setPositiveText("确定").setNegativeText("取消").setMessage("确认删除该条记录吗？").show();

                        break;
                }
                return false;
            }
        });
    }

    private void setupEvent() {
        mListView = (LoadMoreSwipeListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (ExSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mIbtnAddFollowUpProgram = (ImageButton) findViewById(R.id.ibtn_add_follow_up_program);
        mIvEmpty = (ImageView) findViewById(R.id.iv_empty);
        mRlytAddFollowUpProgram = (RelativeLayout) findViewById(R.id.rlyt_add_follow_up_program);
        mIbtnAddFollowUpProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creation screen gets the same child and order values this screen received,
                // and its result comes back through onActivityResult with REQUEST_CODE_ADD_NEW.
                Intent intent = FormulateFollowUpProgramActivity.getStartIntent(FollowUpProgramActivity.this, false,
                        mChildId, mChildName, mChildType, mOrderId);
                startActivityForResult(intent, REQUEST_CODE_ADD_NEW);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the detail screen for that row, passing its title and id taken from
                // mData at the tapped position.
                startActivity(FollowUpProgramDetailActivity.getStartIntent(
                        FollowUpProgramActivity.this, false,
                        mData.get(position).getTitle(),
                        mData.get(position).getId()));
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads page 1, and the response for page 1 clears the previously loaded
                // pages before adding the new rows.
                fetchingData(1);
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreSwipeListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void handleIntent() {
        mOrderId = getIntent().getStringExtra("com.ralvedex.doctor.ORDER_ID");
        mChildId = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_ID");
        mChildName = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_NAME");
        mChildType = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_TYPE");
        isKinsey = getIntent().getBooleanExtra("iskinsey",false);
    }

    private void performDelete(String id) {
        // Both callbacks hide the progress. On success page 1 is fetched again so the deleted row
        // disappears; on failure the list is left as it was.
        showProgress("删除中,请稍等...");
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        RequestSender.getInstance().post("/doctor/serviceChild/lowLength/followUpProgram/delete.json", param, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                fetchingData(1);
            }

            @Override
            public void networkFail(String errCode, String message) {
                super.networkFail(errCode, message);
                hiddenProgress();
            }
        });
    }

    @Override
    public void hiddenProgress() {
        super.hiddenProgress();
        // Every request ends by calling this method on both success and failure, so overriding it
        // here also stops the pull-to-refresh spinner and resets the load-more footer in one
        // place.
        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        mListView.onLoadComplete();
    }

    private void fetchingData(int pageNo) {
        // The blocking progress appears only for a first-page load that was not started by a pull,
        // so a pull shows just its spinner and later pages rely on the load-more footer.
        if (pageNo == 1 && !mSwipeRefreshLayout.isRefreshing()) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("orderId", mOrderId);
        param.put("pageNo", String.valueOf(pageNo));
        RequestSender.getInstance().get("/doctor/serviceChild/lowLength/followUpProgram/list.json", param, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                // The anonymous TypeToken subclass keeps the generic argument, which lets Gson
                // build list elements as LowLengthFollowUp objects instead of plain maps.
                Type type = new TypeToken<FollowUpProgramRespBody<LowLengthFollowUp>>() {
                }.getType();

                FollowUpProgramRespBody<LowLengthFollowUp> body = new Gson().fromJson(response.toString(),
                        type);
                mPager = body.getPager();
                // The page number comes from the response pager, not the requested one. If pages 1
                // to 3 are shown and a refresh returns page 1, all three pages are cleared and
                // only the new first page remains; a response for page 4 is appended.
                if (mPager.getPageNo() == 1) mData.clear();
                mData.addAll(body.getList());
                // The empty image depends on the whole accumulated list, not on this page alone,
                // so an empty later page does not show it.
                mIvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                boolean serviceEnded = body.isServiceEnded();
                // The add area is hidden when the server marks the service ended or the kinsey
                // flag is set, and shown otherwise.
                mRlytAddFollowUpProgram.setVisibility(serviceEnded||isKinsey ? View.GONE : View.VISIBLE);
            }

            @Override
            public void networkFail(String errCode, String message) {
                super.networkFail(errCode, message);
                // hiddenProgress also resets the refresh spinner and load-more footer.
                hiddenProgress();

                // A "nonetwork" error shows the offline tips; any other error shows the empty tip.
                if ("nonetwork".equals(errCode)) {
                    showNoNetworkTips();
                } else {
                    showProgress("", false);
                }
            }
        });
    }

    private void loadMoreData() {
        // Load-more requests that arrive before the first page has loaded are ignored because
        // there is no pager yet.
        if (mPager != null) {
            if (mPager.isHaveNextPage()) {
                fetchingData(mPager.getNextPageNo());
            } else {
                // On the last page no request is sent, and this call only stops the footer's
                // loading state.
                mListView.onLoadComplete();
            }
        }
    }

    /**
     * Converts using the screen density and truncates the fraction; at density 2.0, 90 dp gives
     * 180 px, and at 1.5 it gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 新制定随访计划过来的
        if (requestCode == REQUEST_CODE_ADD_NEW && resultCode == RESULT_OK) {
            // The list is reloaded only when the creation screen returned RESULT_OK and set its
            // result extra to true; a missing extra reads as false and skips the reload.
            if (Boolean.valueOf(data.getBooleanExtra("com.ralvedex.doctor.RESULT", false))) {
                fetchingData(1);
            }
        }
    }
}

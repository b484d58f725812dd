/*
 * Shows one child's detail page as a pull-to-refresh list built from a single GET request. The
 * launch intent carries the child id, type, order id and several flags. onCreate reads them, binds
 * the views and loads the data. The JSON reply is parsed with Gson, and fillData merges feeding,
 * medication and growth records into one typed list for ChildHomepageAdapter. Reloads come from a
 * swipe, from a local broadcast, or from a RESULT_OK activity result. isFirstTimeLoadFlag, shared
 * by showProgress and hiddenProgress, limits the loading dialog to the first load.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ChildHomepageRespBody;
import com.ralvedex.doctor.Bean.FeedMedicationRecord;
import com.ralvedex.doctor.Bean.FeedRecord;
import com.ralvedex.doctor.Bean.GrowthRecord;
import com.ralvedex.doctor.Bean.MedicationRecord;
import com.ralvedex.doctor.Main.Adapter.ChildHomepageAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ChildHomepageActivity extends BaseActivity {

    private ListView mListView;
    private ChildHomepageAdapter mAdapter;
    private ImageButton mIbtnAddGuidance;
    private String mChildId;
    private String mChildType;
    private String mOrderId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Chooses the request key (childId when true, orderId otherwise) and forces the add-guidance
     * area hidden in bindView.
     */
    private boolean isChildFree = false;
    private boolean isKinsey = false;
    /**
     * Defaults to true; only getStartIntentForQuery puts the ENABLE extra as false. The value is
     * only passed on to the adapter.
     */
    private boolean isMakeEnale = true;
    /**
     * Defaults to true when the launching intent has no "isOnService" extra (see handleIntent).
     */
    private boolean isOnService;

    private RelativeLayout mRlytAddGuidance;
    private MyUpdateReciever myUpdateReciever;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The extra keys here must match the ones handleIntent reads. With isNewTask the existing task
     * is cleared, so this screen becomes the root of a fresh task.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean isNewTask,boolean childFree,@NonNull String childId,@NonNull String childType,@NonNull String orderId) {
        Intent intent = new Intent(context, ChildHomepageActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_FREE", childFree);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    //查询专用
    public static Intent getStartIntentForQuery(@NonNull Context context, boolean isNewTask, boolean childFree, @NonNull String childId, @NonNull String childType, @NonNull String orderId) {
        Intent intent = new Intent(context, ChildHomepageActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_FREE", childFree);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        intent.putExtra("com.ralvedex.doctor.ENABLE", false);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }


    /**
     * Adds the "iskinsey" flag, which gates medication records in fillData and hides the
     * add-guidance area.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean isNewTask,boolean childFree,@NonNull String childId, @NonNull String childType,@NonNull String orderId,boolean isKinsey){
        Intent intent = new Intent(context, ChildHomepageActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_FREE", childFree);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        intent.putExtra("iskinsey",isKinsey);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }
    /**
     * Like the Kinsey overload but also sets "isOnService". Callers of the other overloads get the
     * default of true.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean isNewTask,boolean childFree,@NonNull String childId, @NonNull String childType,@NonNull String orderId,boolean isKinsey,boolean isOnService){
        Intent intent = new Intent(context, ChildHomepageActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_FREE", childFree);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        intent.putExtra("iskinsey",isKinsey);
        intent.putExtra("isOnService",isOnService);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_homepage);

        // handleIntent must run before bindView, because bindView reads mChildType and isKinsey.
        // The CHILD_TYPE extra must be present, or mChildType.equals throws.
        handleIntent();
        bindView();
        fetchingData();
    }

    private void bindView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mListView = (ListView) findViewById(R.id.list_view);
        mRlytAddGuidance = (RelativeLayout) findViewById(R.id.rlyt_add_guidance);
        mIbtnAddGuidance = (ImageButton) findViewById(R.id.ibtn_add_guidance);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // For example, type "normal" gives GONE, and so does any type with isKinsey true. Some
        // other type with isKinsey false gives VISIBLE.
        mRlytAddGuidance.setVisibility(mChildType.equals("normal") || isKinsey||mChildType.equals("prematureBaby") ? View.GONE : View.VISIBLE);
        mIbtnAddGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChildHomepageActivity.this, AddChildGuideActivity.class);
                intent.putExtra("childId", mChildId);
                intent.putExtra("orderId", mOrderId);
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchingData();
            }
        });

        // A free child always starts with the add-guidance area hidden, whatever its type.
        if (isChildFree) {
            mRlytAddGuidance.setVisibility(View.GONE);
        }

        myUpdateReciever = new MyUpdateReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EXTR_UPDATE_USER_FLAG_DO");
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters the
        // same receiver from the same manager.
        localBroadcastManager =LocalBroadcastManager.getInstance(DocApplication.getAppContext());
        localBroadcastManager.registerReceiver(myUpdateReciever, intentFilter);
    }

    private void handleIntent() {
        mChildId = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_ID");
        mChildType = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_TYPE");
        mOrderId = getIntent().getStringExtra("com.ralvedex.doctor.ORDER_ID");
        isChildFree = getIntent().getBooleanExtra("com.ralvedex.doctor.CHILD_FREE", false);
        isMakeEnale = getIntent().getBooleanExtra("com.ralvedex.doctor.ENABLE", true);
        isKinsey = getIntent().getBooleanExtra("iskinsey",false);
        isOnService = getIntent().getBooleanExtra("isOnService",true);

        setTitle(R.string.title_activity_child_homepage);
    }

    /**
     * The loading text is only shown on the first load, because showProgress ignores later calls.
     */
    private void fetchingData() {
        showProgress("数据加载中，请稍等...");

        Map<String, String> params = new HashMap<>();
        if (isChildFree) {
            params.put("childId", mChildId);
        } else {
            params.put("orderId", mOrderId);
        }
        // Sends childId for a free child and orderId otherwise, never both.
        RequestSender.getInstance().get("/doctor/serviceChild/detail/201704.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                // hiddenProgress runs before parsing so the spinner stops and the first-load flag
                // clears even when the body is empty.
                hiddenProgress();
                System.out.println(response.toString());
                // A null body is not passed to fillData, which dereferences it immediately.
                ChildHomepageRespBody childHomepageRespBody=new Gson().fromJson(response.toString(),ChildHomepageRespBody.class);
                if (childHomepageRespBody==null || childHomepageRespBody.getBody()==null){
                    showProgress("", false);
                    return;
                }
                fillData(childHomepageRespBody);
            }

            @Override
            public void networkFail(String errorCode, String errorInfo) {
                super.networkFail(errorCode, errorInfo);
                hiddenProgress();
                // Only the "nonetwork" error code shows the no-network tips; every other failure
                // takes the showProgress("", false) path.
                if ("nonetwork".equals(errorCode)) {
                    showNoNetworkTips();
                } else {
                    showProgress("", false);
                }
            }
        });
    }

    /**
     * Same request as fetchingData(); isShow false skips the dialog. The broadcast receiver and
     * onActivityResult use this for silent reloads.
     */
    private void fetchingData(boolean isShow) {
        if (isShow) {
            showProgress("数据加载中，请稍等...");
        }

        Map<String, String> params = new HashMap<>();
        if (isChildFree) {
            params.put("childId", mChildId);
        } else {
            params.put("orderId", mOrderId);
        }
        RequestSender.getInstance().get("/doctor/serviceChild/detail/201704.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                System.out.println(response.toString());
                ChildHomepageRespBody childHomepageRespBody=new Gson().fromJson(response.toString(),ChildHomepageRespBody.class);
                if (childHomepageRespBody==null || childHomepageRespBody.getBody()==null){
                    showProgress("", false);
                    return;
                }
                fillData(childHomepageRespBody);
            }

            @Override
            public void networkFail(String errorCode, String errorInfo) {
                super.networkFail(errorCode, errorInfo);
                hiddenProgress();
                if ("nonetwork".equals(errorCode)) {
                    showNoNetworkTips();
                } else {
                    showProgress("", false);
                }
            }
        });
    }

    /**
     * Set to false by the first hiddenProgress call, whether the load succeeded or failed.
     */
    private boolean isFirstTimeLoadFlag = true;

    @Override
    public void hiddenProgress() {
        super.hiddenProgress();

        isFirstTimeLoadFlag = false;
        // Stops the pull-to-refresh indicator when a swipe-triggered load finishes.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showProgress(CharSequence message) {
        // After the first response, message-only progress calls are dropped, so refreshes show
        // only the swipe indicator.
        if (!isFirstTimeLoadFlag) {
            return;
        }

        super.showProgress(message);
    }

    /**
     * Builds the list in a fixed order: feeding entries (kind 1), then medication entries (kind
     * 2), then growth entries (kind 3). Null lists are skipped.
     */
    public void fillData(ChildHomepageRespBody childHomepageRespBody) {
        List<FeedMedicationRecord> recordList = new ArrayList<>();
        List<FeedRecord> feedRecordList=childHomepageRespBody.getBody().getDailyFeedingRecordList();
        List<MedicationRecord> medicationRecordList=childHomepageRespBody.getBody().getMedicationRecordList();
        List<GrowthRecord> growthRecordList=childHomepageRespBody.getBody().getGrowthMonitorList();
        // Premature babies get no feeding entries.
        if (!mChildType.equals("prematureBaby")&& feedRecordList!=null) {

            for (FeedRecord feedRecord : feedRecordList) {
                recordList.add(new FeedMedicationRecord(feedRecord.getId(), 1, feedRecord.getTitle(), feedRecord.getDes(), new ArrayList<>()));
            }
        }
        // Medication entries appear only for non-"normal" children opened with isKinsey true. For
        // example, a "normal" child never gets them, even with isKinsey set.
        if (!mChildType.equals("normal") && medicationRecordList!=null && isKinsey){
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
            for (MedicationRecord medicationRecord :medicationRecordList) {
                // Only medication entries carry a picture list and a date formatted as yyyy-MM-dd;
                // the other kinds get an empty list and their title.
                recordList.add(new FeedMedicationRecord(medicationRecord.getId(),2,simpleDateFormat.format(new Date(medicationRecord.getDate())),medicationRecord.getDes(),medicationRecord.getPicList()));
            }
        }

        if (growthRecordList!=null){
            for (GrowthRecord growthRecord:growthRecordList){
                recordList.add(new FeedMedicationRecord(growthRecord.getId(),3,growthRecord.getTitle(),growthRecord.getDes(),new ArrayList<>()));
            }
        }

        // A new adapter replaces the old one on every successful load, so each refresh rebuilds
        // the whole list.
        mAdapter = new ChildHomepageAdapter(this,childHomepageRespBody.getChildInfo(),childHomepageRespBody.getBirthInfo(), recordList, mOrderId,childHomepageRespBody.getAddInfo(), isChildFree,isKinsey,isMakeEnale,isOnService,childHomepageRespBody.isShowHospitalRecord());
        // For non-"normal" types the visibility is recomputed from isKinsey and prematureBaby
        // alone. A "normal" child keeps the state set in bindView.
        if (!mChildType.equals("normal")) {
            mRlytAddGuidance.setVisibility(isKinsey||mChildType.equals("prematureBaby")?View.GONE:View.VISIBLE);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only request code 1001 with RESULT_OK triggers a reload, and that reload is silent.
            if (requestCode == 1001) {
                fetchingData(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in bindView, so no broadcast reaches this screen
        // after it is destroyed.
        localBroadcastManager.unregisterReceiver(myUpdateReciever);
    }

    private class MyUpdateReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any local broadcast with action "EXTR_UPDATE_USER_FLAG_DO" reloads the page without
            // the dialog.
            fetchingData(false);
        }
    }
}

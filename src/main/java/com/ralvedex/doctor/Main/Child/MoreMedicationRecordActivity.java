/*
 * Paged list of one child's medication records. getDatas reads the child id, sets the title and
 * row click handling, then loads page 1, and both refresh and loadNextPage go through
 * fetchingData. Each MedicationRecord is wrapped as a RECORD_MEDICATION FeedMedicationRecord
 * titled by its date, inside a MedicationRecordItem. A trailing ProgressItemData row shows while
 * more pages remain. Tapping a record opens its detail as a web page addressed by the record id.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.FeedMedicationRecord;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Bean.MedicationRecord;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.MedicationRecordItem;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

/**
 * 一个孩子的全部用药记录，点击查看详情页
 */
public class MoreMedicationRecordActivity extends ListBaseActivity {
    private String mChildId;
    /**
     * Paging state from the last successful response. It is null before the first one, which makes
     * loadNextPage do nothing.
     */
    private Pager mPager;

    public static Intent getStartIntent(@NonNull Context context, boolean newTaskFlag,
                                        @NonNull String childId) {
        Intent intent = new Intent(context, MoreMedicationRecordActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    protected void getDatas() {
        setTitle(R.string.title_medication_record);
        mChildId = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_ID");
        mListView.setDivider(ContextCompat.getDrawable(this, R.drawable.shape_horizontal_divider));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions also cover the trailing loading row, so taps on any row that is not a
                // record are ignored.
                if (!(listDatas.get(position) instanceof MedicationRecordItem)) return;
                FeedMedicationRecord record = ((MedicationRecordItem) listDatas.get(position)).getRecord();
                Map<String, String> params = new HashMap<>();
                params.put("id", record.getId());
                // The detail URL is serverUrl plus the detail path and a fixed "?from=android"
                // query. buildQueryString's output for the record id follows it.
                String url = DocApplication.serverUrl + ApiPaths.MEDICATION_RECORD_DETAIL + "?from=android"
                        + RequestSender.buildQueryString(params);
                // The web page title is the record's title, which is its formatted date, followed
                // by the medication-record suffix.
                startActivity(GeneralWebActivity.createIntent(MoreMedicationRecordActivity.this, false, url,
                        record.getTitle() + "用药记录"));
            }
        });
        fetchingData(1);
    }

    @Override
    public void refresh() {
        fetchingData(1);
    }

    @Override
    public void loadNextPage() {
        if (mPager != null && mPager.isHaveNextPage()) {
            fetchingData(mPager.getNextPageNo());
        }
    }

    private void fetchingData(int pageNo) {
        // The full-screen progress appears only for a first-page load that is not a
        // pull-to-refresh.
        if (pageNo == 1 && !mSwipeLayout.isRefreshing()) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String, String> params = new HashMap<>();
        params.put("childId", mChildId);
        params.put("pageNo", String.valueOf(pageNo));
        RequestSender.getInstance().get(ApiPaths.MEDICATION_RECORD_LIST, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                Type type = new TypeToken<GeneralPagerListRespBody<MedicationRecord>>() {
                }.getType();
                GeneralPagerListRespBody<MedicationRecord> body = new Gson().fromJson(response.toString(), type);
                mPager = body.getPager();
                // Page 1 replaces every row. Later pages first drop the loading row that the
                // previous response appended, then add their records after the existing ones.
                if (mPager.getPageNo() == 1) {
                    listDatas.clear();
                } else {
                    listDatas.remove(listDatas.size() - 1);
                }
                if (body.getList().isEmpty()) {
                    showProgress("", false);
                }
                // 与孩子主页一致：标题为记录日期
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                for (MedicationRecord record : body.getList()) {
                    listDatas.add(new MedicationRecordItem(new FeedMedicationRecord(record.getId(),
                            FeedMedicationRecord.RECORD_MEDICATION, format.format(new Date(record.getDate())),
                            record.getDes(), record.getPicList())));
                }
                // The loading row is added only while another page exists.
                if (mPager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                // On failure, rows already in the list are kept and only the progress is hidden.
                // An empty list shows the no-network tips for a 'nonetwork' code.
                super.networkFail(errorcode, errorMessage);
                doRefresh();
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(errorcode)) {
                        showNoNetworkTips();
                    } else {
                        showProgress("", false);
                    }
                } else {
                    hiddenProgress();
                }
            }
        });
    }
}

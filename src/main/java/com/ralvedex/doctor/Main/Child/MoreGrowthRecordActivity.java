/*
 * Pages through a child's growth records from the server into the activity's list. getDatas takes
 * the title from a string resource, reads the child id from the intent and sets the divider, then
 * requests page 1. refresh reloads page 1, and loadNextPage asks for another page only once a
 * pager reporting one has arrived. Each response is parsed by Gson into a generic paged body and
 * turned into growth rows, with a trailing progress row while more pages remain.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Bean.GrowthRecord;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.GrowthRecordData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class MoreGrowthRecordActivity extends ListBaseActivity {
    private String mChildId;
    /**
     * Replaced by each response's pager. While it is null, loadNextPage does nothing.
     */
    private Pager mPager;

    /**
     * The child id comes before the task flag here. With the flag set, the activity starts in a
     * new, cleared task.
     */
    public static Intent getStartIntent(@NonNull Context context, @NonNull String childId,
                                        boolean newTaskFlag) {
        Intent intent = new Intent(context, MoreGrowthRecordActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }


    private void handleIntent() {
        Intent intent = getIntent();
        mChildId = intent.getStringExtra("com.ralvedex.doctor.CHILD_ID");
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

    @Override
    protected void getDatas() {
        setTitle(getString(R.string.title_growth_record));
        // handleIntent has to run before fetchingData so the request carries the child id.
        handleIntent();
        mListView.setDivider(ContextCompat.getDrawable(this, R.drawable.shape_horizontal_divider));
        fetchingData(1);
    }

    private void fetchingData(final int pageNo) {
        // The progress message appears for page 1 only when the swipe-to-refresh indicator is not
        // already showing.
        if (pageNo == 1 && !mSwipeLayout.isRefreshing()) {
            showProgress("数据加载中，请稍等...");
        }

        Map<String, String> params = new HashMap<>();
        params.put("childId", mChildId);
        params.put("pageNo", String.valueOf(pageNo));
        RequestSender.getInstance().get("/doctor/serviceChild/growthMonitorList.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                Type type = new TypeToken<GeneralPagerListRespBody<GrowthRecord>>() {
                }.getType();
                // The TypeToken keeps the generic element type, so Gson builds GrowthRecord
                // objects instead of plain maps.
                GeneralPagerListRespBody<GrowthRecord> body = new Gson().fromJson(response.toString(), type);
                mPager = body.getPager();
                // The page number is read from the response's pager. A later page drops the
                // trailing progress row left by the previous page.
                if (mPager.getPageNo() == 1) {
                    listDatas.clear();
                } else {
                    listDatas.remove(listDatas.size() - 1);
                }
                // An empty list on any page triggers the empty-text progress call.
                if (body.getList().isEmpty()) {
                    showProgress("", false);
                }
                for (GrowthRecord record : body.getList()) {
                    listDatas.add(new GrowthRecordData(record));
                }
                // The progress row marks that more pages exist, and the next page's response
                // removes it again.
                if (mPager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                // On failure the rows shown so far stay. An empty list shows the no-network tip
                // for a "nonetwork" code and the empty-text progress call otherwise.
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

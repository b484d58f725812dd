/*
 * Pages through a child's daily feeding records from the server into the activity's list, with a
 * start intent that carries the child id. getDatas sets the title, reads the id and sets the
 * divider, then loads page 1. refresh reloads page 1, and loadNextPage asks for the pager's next
 * page only when one exists. Responses are parsed with Gson into a generic paged body. The
 * requestDate from the latest response is sent back with every page after the first.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.FeedRecord;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.FeedRecordItem;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class MoreDailyFeedingRecordActivity extends ListBaseActivity {
    private String mChildId;
    /**
     * Taken from the last response and sent only for pages after 1, so page 1 always goes without
     * it.
     */
    private String requestDate;
    /**
     * Null until the first successful response, which keeps loadNextPage from sending a request
     * before then.
     */
    private Pager mPager;

    public static Intent getStartIntent(@NonNull Context context, boolean newTaskFlag,
                                        @NonNull String childId) {
        Intent intent = new Intent(context, MoreDailyFeedingRecordActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        // The flags start the activity in a new task and clear any task already holding it, which
        // lets a caller without an activity context launch it.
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
    protected void getDatas() {
        setTitle("喂养管理");
        // The child id must be read before fetchingData, which puts it into the request.
        handleIntent();
        mListView.setDivider(ContextCompat.getDrawable(this, R.drawable.shape_horizontal_divider));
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

    private void fetchingData(final int pageNo) {
        // Page 1 shows the progress message only when the swipe-to-refresh indicator is not
        // already showing.
        if (pageNo == 1 && !mSwipeLayout.isRefreshing()) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String, String> params = new HashMap<>();
        params.put("childId", mChildId);
        params.put("pageNo", String.valueOf(pageNo));
        if (pageNo != 1){
            params.put("requestDate",requestDate);
        }
        RequestSender.getInstance().get("doctor/getDailyFeedingRecordsList.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                Type type = new TypeToken<GeneralPagerListRespBody<FeedRecord>>() {
                }.getType();
                GeneralPagerListRespBody<FeedRecord> body = new Gson().fromJson(response.toString(), type);
                requestDate = body.getRequestDate();
                mPager = body.getPager();
                // The page number comes from the response's pager, not from the request. Later
                // pages drop the last row, the progress row appended when the previous page had
                // more.
                if (mPager.getPageNo() == 1) {
                    listDatas.clear();
                } else {
                    listDatas.remove(listDatas.size() - 1);
                }
                // An empty list triggers the empty-text progress call on any page, not only on
                // page 1.
                if (body.getList().isEmpty()) {
                    showProgress("", false);
                }
                for (FeedRecord feedRecord : body.getList()) {
                    listDatas.add(new FeedRecordItem(feedRecord));
                }

                if (mPager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                // Failure keeps the existing rows. With none, a "nonetwork" code shows its tip and
                // other codes get the empty-text progress call.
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

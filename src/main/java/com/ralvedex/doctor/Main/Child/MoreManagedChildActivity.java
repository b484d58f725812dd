/*
 * Paged list of managed children of one type, built on ListBaseActivity. getDatas reads the type
 * and the isKinsey flag, sets the title and loads page 1; refresh reloads page 1, and loadNextPage
 * requests the next page from mPager. Each response either replaces the list (page 1) or extends
 * it, turning each child into a ChildManagementItem and keeping a trailing ProgressItemData row
 * while more pages exist. The type chooses both the title and the API path: TYPE_SHORT and
 * TYPE_LIGHT each have their own, and any other value falls back to the normal list.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Bean.LightMoreChildListRespBody;
import com.ralvedex.doctor.Bean.ManagedChildRespBody;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ChildManagementItem;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

/**
 * 管理的患者中某一类（普通、努力长高、早产儿）的完整分页列表
 */
public class MoreManagedChildActivity extends ListBaseActivity {
    private String mChildType;
    private boolean isKinsey;
    /**
     * Paging state from the last successful response. It is null before the first one, which makes
     * loadNextPage do nothing.
     */
    private Pager mPager;

    /**
     * Same as the four-argument version with isKinsey false.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean newTaskFlag, @NonNull String childType) {
        return getStartIntent(context, newTaskFlag, childType, false);
    }

    /**
     * isKinsey（助理）会传给孩子主页
     */
    public static Intent getStartIntent(@NonNull Context context, boolean newTaskFlag, @NonNull String childType,
                                        boolean isKinsey) {
        Intent intent = new Intent(context, MoreManagedChildActivity.class);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        // The "iskinsey" key must match what getDatas reads; if it is missing, the flag defaults
        // to false.
        intent.putExtra("iskinsey", isKinsey);
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    protected void getDatas() {
        mChildType = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_TYPE");
        isKinsey = getIntent().getBooleanExtra("iskinsey", false);
        // Any type other than TYPE_SHORT or TYPE_LIGHT gets the ordinary-patients title, which
        // matches the path fallback in fetchingData.
        setTitle(ChildManageInfo.TYPE_SHORT.equals(mChildType) ? "努力长高"
                : ChildManageInfo.TYPE_LIGHT.equals(mChildType) ? "早产儿" : "普通患者");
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

    private void fetchingData(int pageNo) {
        // The full-screen progress appears only for a first-page load that is not a
        // pull-to-refresh, because the swipe layout already shows its own indicator.
        if (pageNo == 1 && !mSwipeLayout.isRefreshing()) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        // 每一类患者有各自的列表接口
        String path = ChildManageInfo.TYPE_SHORT.equals(mChildType) ? ApiPaths.LOW_LENGTH_LIST
                : ChildManageInfo.TYPE_LIGHT.equals(mChildType) ? ApiPaths.LOW_WEIGHT_LIST : ApiPaths.SERVICE_CHILD_NORMAL_LIST;
        RequestSender.getInstance().get(path, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                LightMoreChildListRespBody body = new Gson().fromJson(response.toString(), LightMoreChildListRespBody.class);
                mPager = body.getPager();
                // Page 1 replaces every row. A later page first removes the trailing loading row
                // added by the previous response; for example, 20 children plus the loader drop
                // back to 20 rows before the new page is appended.
                if (mPager.getPageNo() == 1) {
                    listDatas.clear();
                } else {
                    listDatas.remove(listDatas.size() - 1);
                }
                if (body.getList().isEmpty()) {
                    showProgress("", false);
                }
                for (ManagedChildRespBody.Normal child : body.getList()) {
                    ChildManageInfo info;
                    // Normal-type children use the constructor that takes phone and question
                    // counts; the other types use the one that takes content.
                    if (ChildManageInfo.TYPE_NORMAL.equals(mChildType)) {
                        info = new ChildManageInfo(child.getPhoneTimes(), mChildType, child.getGravatar(), child.getQuestionTimes(), child.getSex(), child.getName(), child.getChildId(), child.getServiceTime(), child.getAge(), child.getOrderId(), child.getServiceStatus(), child.getSign(), child.getHighRiskFlag(), child.getHighRiskColor(), child.questionSource);
                    } else {
                        info = new ChildManageInfo(mChildType, child.getGravatar(), child.getSex(), child.getName(), child.getChildId(), child.getServiceTime(), child.getAge(), child.getOrderId(), child.getServiceStatus(), child.getSign(), child.getHighRiskFlag(), child.getHighRiskColor(), child.getContent(), child.questionSource);
                    }
                    // isKinsey is passed into every item.
                    listDatas.add(new ChildManagementItem(info, isKinsey));
                }
                // The loading row is added only when another page exists. It marks the end of the
                // list and is removed again when that page arrives.
                if (mPager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorcode, String errorMessage) {
                // On failure, doRefresh is still called. Rows already in the list stay and only
                // the progress is hidden; with an empty list, a 'nonetwork' code shows the
                // no-network tips.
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

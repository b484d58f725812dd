/*
 * Shows a paged list of specialist knowledge items fetched from
 * "/doctor/getSpecialistKnowledgesMore.json". getDatas and refresh both request page 1, while
 * loadNextPage asks for the next page only when the last response said one exists. Each successful
 * response overwrites the shared pager field, replaces or extends listDatas, and appends a
 * progress row when more pages remain; it then calls doRefresh so the list redraws. On failure the
 * list is redrawn, and what else happens depends on whether any rows are already shown.
 */
package com.ralvedex.doctor.Main.knowledge;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.SpecialKnowledgeListRespBody;
import com.ralvedex.doctor.Bean.SpecialistKnowledgeItem;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.SpecialistKnowledgeData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class SpecialistKnowledgeActivity extends ListBaseActivity {

    /**
     * Pager from the most recent successful response. It stays null until the first page arrives,
     * which is why loadNextPage checks for null.
     */
    private Pager pager;

    /**
     * When isTopActivity is true, NEW_TASK and CLEAR_TASK make this activity start a fresh task
     * that replaces whatever that task held before.
     */
    public static Intent createIntent(@NonNull Context context, boolean isTopActivity) {
        Intent intent = new Intent(context, SpecialistKnowledgeActivity.class);
        if (isTopActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;

    }
    @Override
    public void refresh() {
        loadPage(1);
    }

    @Override
    public void loadNextPage() {
        // Nothing is requested before a first page has loaded, or when the server reported no
        // further page.
        if (pager != null && pager.isHaveNextPage()) {
            loadPage(pager.getNextPageNo());
        }
    }

    @Override
    protected void getDatas() {
        setTitle(getString(R.string.specialist_knowledge));
        mListView.setDivider(ContextCompat.getDrawable(this, R.drawable.shape_horizontal_divider));
        loadPage(1);
    }

    private void loadPage(final int pageNo) {
        //数据加载
        if (pageNo == 1 && !mSwipeLayout.isRefreshing()) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String,String> params=new HashMap<>();
        params.put("pageNo",String.valueOf(pageNo));
        RequestSender.getInstance().get("/doctor/getSpecialistKnowledgesMore.json", params,new ResultHandler(){
            @Override
            public void networkEnd(JSONObject json) {
                hiddenProgress();
                Type type = new TypeToken<SpecialKnowledgeListRespBody>() {
                }.getType();
                SpecialKnowledgeListRespBody content = new Gson().fromJson(json.toString(), type);
                // The page number checked next comes from this response, not from the pageNo that
                // was requested.
                pager =content.getPager();
                // Page 1 replaces all rows. A later page first removes the last row, which assumes
                // it is the ProgressItemData appended after the previous page.
                if (pager.getPageNo()==1){
                    listDatas.clear();
                }else {
                    //删除清除进度条
                    listDatas.remove(listDatas.size() - 1);
                }
                // 没有数据
                if (content.getPushInfoDics().isEmpty()) {
                    showProgress("",false);
                }
                for (SpecialistKnowledgeItem item:content.getPushInfoDics()){
                    listDatas.add(new SpecialistKnowledgeData(item));
                }
                // This trailing row stands in for the next page until loadNextPage's response
                // removes it.
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }

                doRefresh();
            }
            @Override
            public void networkFail(String errorType, String errorMsg) {
                // The base handler runs first. After that, an empty list picks a no-network tip or
                // showProgress("", false) by errorType, and a non-empty list only hides the
                // progress.
                super.networkFail(errorType, errorMsg);
                doRefresh();
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(errorType)){
                        showNoNetworkTips();
                    } else {
                        showProgress("",false);
                    }
                }else {
                    hiddenProgress();
                }
            }
        });
    }
}

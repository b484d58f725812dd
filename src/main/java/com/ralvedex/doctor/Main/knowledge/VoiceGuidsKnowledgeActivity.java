/*
 * Shows a paged list of voice guides fetched from "/doctor/getVoiceGuidList.json", following the
 * same flow as the specialist knowledge list. getDatas and refresh request page 1, and
 * loadNextPage follows the stored pager only while it reports a next page. A successful response
 * clears the rows for page 1, or drops the trailing progress row for later pages, then appends one
 * VoiceGuideData per item and a new progress row if more pages exist, and calls doRefresh.
 * Failures redraw the list and react according to whether any rows remain.
 */
package com.ralvedex.doctor.Main.knowledge;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.VoiceGuidsItem;
import com.ralvedex.doctor.Bean.VoiceGuidsListRespBody;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.VoiceGuideData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class VoiceGuidsKnowledgeActivity extends ListBaseActivity {

    /**
     * Set by each successful response and null before the first one, so loadNextPage guards
     * against null.
     */
    private Pager pager;

    /**
     * isTopActivity true adds NEW_TASK and CLEAR_TASK, so the activity begins a new task with the
     * previous task's activities cleared.
     */
    public static Intent createIntent(@NonNull Context context, boolean isTopActivity) {
        Intent intent = new Intent(context, VoiceGuidsKnowledgeActivity.class);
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
        // Requests nothing until a page has loaded and the server has reported another page after
        // it.
        if (pager != null && pager.isHaveNextPage()) {
            loadPage(pager.getNextPageNo());
        }
    }

    @Override
    protected void getDatas() {
        setTitle(getString(R.string.voice_guide_knowledge));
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
        RequestSender.getInstance().get("/doctor/getVoiceGuidList.json", params,new ResultHandler(){
            @Override
            public void networkEnd(JSONObject json) {
                hiddenProgress();
                Type type = new TypeToken<VoiceGuidsListRespBody>() {
                }.getType();
                VoiceGuidsListRespBody content = new Gson().fromJson(json.toString(), type);
                // The response's pager, not the requested pageNo, decides below whether rows are
                // cleared or appended.
                pager =content.getPager();
                // For pages after the first, remove(size - 1) assumes the last row is the progress
                // row added by the previous response.
                if (pager.getPageNo()==1){
                    listDatas.clear();
                }else {
                    //删除清除进度条
                    listDatas.remove(listDatas.size() - 1);
                }
                // 没有数据
                if (content.getVoiceGuids().isEmpty()) {
                    showProgress("",false);
                }
                for (VoiceGuidsItem item:content.getVoiceGuids()){
                    listDatas.add(new VoiceGuideData(item));
                }
                // The progress row is added only while another page exists, so the final page ends
                // without one.
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorType, String errorMsg) {
                // After the base handler, a list with no rows shows the no-network tip when
                // errorType is "nonetwork" and otherwise calls showProgress("", false); a list
                // with rows only hides the progress.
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

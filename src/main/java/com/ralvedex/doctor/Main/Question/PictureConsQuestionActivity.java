/*
 * Shows a paged list of picture-and-text consultation questions, either answered or still waiting,
 * as chosen by the intent's isAnswer flag. The first load, pull-down refresh and load-more all go
 * through loadQuestions. It requests ApiPaths.QUESTIONS and rebuilds listDatas in the response
 * callback. A trailing loading row marks that more pages exist.
 */
package com.ralvedex.doctor.Main.Question;

import android.os.Bundle;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ClosableItemData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureConsQuestionActivity extends ListBaseActivity {

    /**
     * Paging state from the latest response, replaced on each one; loadNextPage reads the next
     * page number from it, so it needs at least one response first.
     */
    private Pager pager;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getDatas() {
        // Only the first load shows the blocking progress message; refresh and next-page loads
        // pass false.
        loadQuestions(1, true);
    }
    
    @Override
    public void refresh() {
        loadQuestions(1, false);
    }

    @Override
    public void loadNextPage() {
        loadQuestions(pager.getNextPageNo(), false);
    }

    private void loadQuestions(final int page, boolean showProgress) {
        // The flag is re-read on every load and drives the title, the answered parameter and each
        // row.
        answered = getIntent().getBooleanExtra("isAnswer", false);
        if(answered){
            setTitle("已完成图文咨询");
        }else{
        	setTitle("待答复图文咨询");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + page);
        params.put("answered", "" + answered);
        if (showProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.QUESTIONS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                pager = new Pager();
                try {
                    // If the pager object is missing or can't be filled, the exception is
                    // swallowed and the new Pager keeps its defaults.
                    JsonUtil.fillFromJson(pager, response.getJSONObject("pager"));
                } catch (Exception e) {
                }
                JSONArray questions = response.optJSONArray("questions");
                // Page 1 replaces the list; later pages first drop the trailing row added by the
                // previous page, then append. For example, 10 rows plus the loading row make 11,
                // and a last page of 5 then leaves 15.
                if (page == 1) {
                    listDatas.clear();
                    if (questions == null || questions.length() == 0) {
                        showProgress("",false);
                    }
                } else if (listDatas.size() > 0) {
                    listDatas.remove(listDatas.size() - 1);
                }
                int length = questions != null ? questions.length() : 0;
                for (int i = 0; i < length; i++) {
                    try {
                        ClosableItemData item = new ClosableItemData(questions.getJSONObject(i),answered);
                        listDatas.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String code, String info) {
                super.networkFail(code, info);
                doRefresh();
                // A failure tip appears only when nothing is listed; otherwise existing rows stay
                // and just the progress is hidden.
                if (listDatas.size() == 0) {
                    if("nonetwork".equals(code)) {
                        showNoNetworkTips();
                    } else {
                        showProgress("",false);
                    }
                } else {
                    hiddenProgress();
                }
            }
        });
    }
    

}

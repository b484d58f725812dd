/*
 * Lists free consultation questions for the doctor, pending or answered according to the isAnswer
 * intent extra, one server page at a time. ListBaseActivity drives loading through getDatas,
 * refresh and loadNextPage, and all three call loadList. Its callback rebuilds listDatas and
 * stores the Pager that loadNextPage reads. A trailing ProgressItemData marks that more pages
 * exist and is removed when the next page arrives.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.Intent;
import android.os.Bundle;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.FreeQuestionData;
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

public class FreeConsQuestionActivity extends ListBaseActivity{
    private boolean answered;
    /**
     * Paging state from the latest response. loadNextPage reads it, so a load must have completed
     * first.
     */
    private Pager pager;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    
    @Override
    protected void getDatas() {
        loadList(1,true);
    }

    
    @Override
    public void refresh() {
        loadList(1,false);
    }

    
    @Override
    public void loadNextPage() {
        loadList(pager.getNextPageNo(),false);
    }

    private void loadList(final int pageNo,boolean showDlg){
        answered = getIntent().getBooleanExtra("isAnswer", false);
        if(answered){
            setTitle("已完成免费咨询");
        }else{
            setTitle("待答复免费咨询");
        }
        Map<String,String> querys = new HashMap<String, String>();
        querys.put("pageNo", pageNo+"");
        // activeFlag is the inverse of answered: pending questions (answered false) send
        // activeFlag "true", and answered ones send "false".
        querys.put("activeFlag", answered?"false":"true");
        if(showDlg){
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.QUESTIONS_FOR_DOCTOR, querys, new ResultHandler() {
            
            @Override
            public void networkEnd(JSONObject resultJson) {
                hiddenProgress();
                pager = new Pager();
                // A missing or malformed pager object is ignored and leaves a fresh Pager. Whether
                // a next page is offered then depends on that Pager's defaults.
                try{
                    JsonUtil.fillFromJson(pager, resultJson.getJSONObject("pager"));
                }catch (Exception e) {}
                JSONArray array = resultJson.optJSONArray("list");
                // Page 1 replaces the whole list, while later pages first drop the trailing
                // progress item left by the previous page.
                if(pageNo==1){
                    listDatas.clear();
                    if(array==null||array.length()==0){
                        showProgress("", false);
                    }
                }else{
                    if(listDatas.size()>0)
                        listDatas.remove(listDatas.size()-1);
                }
                int size = array == null ? 0 : array.length();
                for(int i=0;i<size;i++){
                    try {
                        // Each item receives its position, which is the list size before it is
                        // added. An element that fails to parse is logged and skipped, so the
                        // positions after it close up.
                        listDatas.add(new FreeQuestionData(array.getJSONObject(i),answered,listDatas.size()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(pager.isHaveNextPage()){
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }
            @Override
            public void networkFail(String errorCode, String errorMessage) {
                super.networkFail(errorCode, errorMessage);
                doRefresh();
                // With nothing listed yet, the nonetwork code shows the no-network tip and any
                // other error calls showProgress with an empty message and false. If items are
                // already listed they stay and the progress is hidden.
                if(listDatas.size()==0){
                    if("nonetwork".equals(errorCode))
                        showNoNetworkTips();
                    else
                        showProgress("", false);
                }else{
                    hiddenProgress();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 273 with RESULT_OK and a non-negative index extra reaches removeItem.
        // The default of -1 skips it.
        if(requestCode == 273 && resultCode == RESULT_OK){
            int index=data.getIntExtra("index",-1);
            if(index>=0){
                try {
                    removeItem(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void removeItem(int index){
        JSONArray list = new JSONArray();
        try {
            for (int i = 0; i < listDatas.size(); ++i) {
                if (i != index) {
                    list.put(listDatas.get(i));
                }
            }
            // Reloads from page 1 so the list reflects the server after the item is handled.
            refresh();
        }catch (Exception e){}
    }
}

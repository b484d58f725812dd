/*
 * Pages through the personalized guidance list for one child and order, using ListBaseActivity's
 * hooks. getDatas loads page 1 with a spinner, refresh reloads page 1 quietly, and loadNextPage
 * requests the page that follows the pager from the last response. Each response replaces
 * pagerObject and either clears the list (page 1) or drops the trailing loading row, then appends
 * GuideData rows. A new loading row is added while another page exists. A failure shows a tip only
 * when the list is empty.
 */
package com.ralvedex.doctor.Main.Child;

import android.os.Bundle;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.GuideData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个性化指导列表
 * 
 */
public class ChildGuideListActivity extends ListBaseActivity{
    /**
     * Both ids are read from the intent again on every request.
     */
    private String childId;

    private String orderId;
    
    /**
     * Replaced by each successful response; loadNextPage reads it, so it has a value only after
     * the first response.
     */
    private Pager pagerObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个性化指导列表");
    }

    @Override
    protected void getDatas() {
        getNetDatas(1,true);
    }
    
    @Override
    public void refresh(){
        getNetDatas(1,false);
    }
    
    @Override
    public void loadNextPage(){
        getNetDatas(pagerObject.getNextPageNo(),false);
    }
    
    private void getNetDatas(final int pageNo,boolean isShowLoading){
        Map<String, String> params = new HashMap<String, String>();
        childId = this.getIntent().getStringExtra("childId");
        orderId = this.getIntent().getStringExtra("orderId");
        params.put("childId", childId);
        params.put("orderId", orderId);
        params.put("pageNo", ""+pageNo);
        if(isShowLoading){
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get("/doctor/serviceChild/individuationGuidance/list.json", params, new ResultHandler() {
            
            @Override
            public void networkEnd(JSONObject json) {
                hiddenProgress();
                // A fresh Pager on every response; if "pager" is missing or cannot be filled, the
                // error is ignored and the Pager keeps its defaults.
                pagerObject = new Pager();
                try {
                    JsonUtil.fillFromJson(pagerObject, json.getJSONObject("pager"));
                } catch (Exception e) {
                }
                
                JSONArray jsonList = json.optJSONArray("individuationGuidanceList");
                // Page 1 replaces the whole list, and an empty first page calls showProgress with
                // an empty message and false.
                if(pageNo == 1){
                    listDatas.clear();
                    if(jsonList == null || jsonList.length() == 0){
                        showProgress("",false);
                    }
                }else{
                    // Removes the last row, which is the loading row added when the previous page
                    // reported a next page.
                    if(listDatas.size() > 0){
                        listDatas.remove(listDatas.size()-1);
                    }
                }
                // A missing array counts as zero rows, and an item that fails to parse is skipped
                // without stopping the loop.
                for(int i=0,size=jsonList == null ? 0 : jsonList.length();i<size;i++){
                    try {
                        // Each item's index is the list size before the add, so it grows by one
                        // per row. For example, starting from 10 items gives 10, 11, 12.
                        listDatas.add(new GuideData(jsonList.getJSONObject(i),listDatas.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // A loading row is appended only while the pager reports another page;
                // loadNextPage depends on it.
                if(pagerObject.isHaveNextPage()){
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }
            
            @Override
            public void networkFail(String failMessage,String des) {
                super.networkFail(failMessage,des);
                doRefresh();
                // Existing rows are kept on failure; the no-network tip or empty state appears
                // only when nothing has loaded.
                if(listDatas.size() == 0){
                    if("nonetwork".equals(failMessage)){
                        showNoNetworkTips();
                    }else{
                        showProgress("",false);
                    }
                }else{
                    hiddenProgress();
                }
            }
        });
    }
    
}

/*
 * Lists follow-up results for the child whose id comes in the intent's "childId" extra, using
 * ListBaseActivity's listDatas. The first load, refresh and next page all go through getNetDatas
 * and differ only in page number and whether a progress dialog is shown. Each response rebuilds
 * the pager and either clears the list (page 1) or removes the trailing loading row (later pages).
 * It then appends the parsed results and adds a fresh loading row when another page exists.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.FollowupResultData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpListActivity extends ListBaseActivity {
    /**
     * Replaced on every successful response; loadNextPage reads it without a null check, so it
     * needs a prior response.
     */
    private Pager pagerObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("随访结果");
    }

    @Override
    protected void getDatas() {
        // Only the first load shows the blocking progress dialog; refresh passes false.
        getNetDatas(1, true);
    }

    @Override
    public void refresh() {
        getNetDatas(1, false);
    }

    @Override
    public void loadNextPage() {
        getNetDatas(pagerObject.getNextPageNo(), false);
    }

    private void getNetDatas(final int pageNo, boolean showTips) {
        Map<String,String> params = new HashMap<>();
        params.put("pageNo",String.valueOf(pageNo));
        params.put("doctorId", DocApplication.doctorId);
        params.put("childId",getIntent().getStringExtra("childId"));
        if(showTips)
            showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get("/doctor/serviceChild/interviewResult/list.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                pagerObject = new Pager();
                JsonUtil.fillFromJson(pagerObject,jsonObject.optJSONObject("pager"));
                JSONArray array = jsonObject.optJSONArray("appointmentList");
                // Page 1 replaces the list; an empty first page takes the showProgress("", false)
                // path and refreshes without adding any rows.
                if(pageNo==1){
                    listDatas.clear();
                    if(array==null||array.length()==0){
                        showProgress("",false);
                        doRefresh();
                        return;
                    }

                }else{
                    // drop the trailing loading item before appending the next page
                    int size = listDatas.size();
                    // Relies on the last row being the loading row that the previous response
                    // added because it reported another page.
                    if(size>0)
                        listDatas.remove(size-1);
                }
                // A null array on later pages is treated as an empty page.
                for (int i = 0, size = array == null ? 0 : array.length(); i < size; i++) {
                    try {
                        FollowResult followResult = new FollowResult();
                        // An entry that fails to parse is logged and skipped, and the rest of the
                        // page still loads.
                        JsonUtil.fillNestedFromJson(followResult,(JSONObject) array.get(i));
                        listDatas.add(new FollowupResultData(followResult));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For example, page 1 with a next page yields its results plus one loading row,
                // which the page-2 response removes before appending.
                if(pagerObject.isHaveNextPage()){
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();

            }

            @Override
            public void networkFail(String code, String errorMsg) {
                super.networkFail(code, errorMsg);
                doRefresh();
                // On failure with an empty list, a "nonetwork" code shows the no-network tips and
                // any other code takes the empty path; when rows exist, only the dialog is hidden.
                if(listDatas.size()==0){
                    if("nonetwork".equals(code)){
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

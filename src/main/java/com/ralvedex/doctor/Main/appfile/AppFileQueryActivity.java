/*
 * Shows a paged list of records fetched from the server and lets the user open
 * AppFileCompleteActivity from the right button. Every fetch goes through loadPage. Page 1
 * replaces the whole list, while later pages append to it, and a trailing progress row marks that
 * another page exists. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, and it reloads page 1 whenever ACTION_REFRESH_APP_FILE is sent.
 */
package com.ralvedex.doctor.Main.appfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.JsonItemData;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppFileQueryActivity extends ListBaseActivity {


    /**
     * Lives from onCreate to onDestroy; its only job is to call refresh().
     */
    private MsgReceiver msgReceiver;
    /**
     * Paging state from the latest successful response, read by loadNextPage; it stays null until
     * the first page arrives.
     */
    private Pager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBtnRight().setText("去建档");
        getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppFileQueryActivity.this, AppFileCompleteActivity.class);
                // The type is sent as the string "0" under the key EXTRA_TYPE.
                intent.putExtra("EXTRA_TYPE","0");
                startActivity(intent);
            }
        });

        mListView.setDivider(ContextCompat.getDrawable(this,R.drawable.shape_horizontal_divider));

        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DocApplication.ACTION_REFRESH_APP_FILE);
        registerReceiver(msgReceiver, filter);
    }

    @Override
    protected void getDatas() {
       // Only the initial load shows the blocking progress dialog; refresh and next-page loads
       // pass false.
       loadPage(1,true);
    }

    @Override
    public void refresh() {
        loadPage(1,false);
    }

    @Override
    public void loadNextPage() {
        // Asks the server's reported next page number, so paging continues from whatever page
        // loaded last.
        loadPage(pager.getNextPageNo(),false);
    }

    private void loadPage(final int pageNo,boolean showProgress){
        setTitle("建档记录");
        Map<String,String> params = new HashMap<>();
        params.put("pageNo",pageNo+"");
        if(showProgress)
            showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.BUILD_ARCHIVES_CHILD_LIST,params,new ResultHandler(){
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();

                // A fresh Pager is built for each response; if "pager" is missing or cannot be
                // parsed, the exception is swallowed and the Pager keeps its default values.
                pager = new Pager();
                try {
                    JsonUtil.fillFromJson(pager,jsonObject.getJSONObject("pager"));
                } catch (Exception e) {
                }
                JSONArray array = jsonObject.optJSONArray("dataList");
                // Page 1 discards all old rows; an empty or absent first page also calls
                // showProgress("", false).
                if (pageNo == 1){
                    listDatas.clear();

                    if(array==null||array.length()==0){
                        showProgress("",false);
                    }
                }else{
                    // On later pages the last row is the progress placeholder added by the
                    // previous load, so it is removed before appending. Example: 10 items plus the
                    // placeholder make 11 rows; index 10 is removed and page 2 is appended.
                    if(listDatas.size()>0){
                        listDatas.remove(listDatas.size()-1);
                    }
                }

                int size = array == null ? 0 : array.length();
                for(int i=0;i<size;i++){
                    try {
                        // A row that fails to build is logged and skipped, so the list can end up
                        // shorter than the array.
                        listDatas.add(new JsonItemData(array.getJSONObject(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The placeholder is added only while more pages exist; the next page load depends
                // on it being the row it removes.
                if(pager.isHaveNextPage()){
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String code, String message) {
                super.networkFail(code, message);
                // The list is redrawn even on failure. With no rows, a "nonetwork" code shows the
                // no-network tips and any other code calls showProgress("", false); if rows
                // already exist, the dialog is just hidden.
                doRefresh();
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

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            refresh();
        }
    }
}

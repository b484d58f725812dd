/*
 * Loads paged phone-consultation records from the server on a background task and shows them in a
 * pull-to-refresh list, with a no-data panel that also works as a reload button. Each load is a
 * RecordLoadTask whose mode sets its behaviour: 0 is a first load or retry that shows the progress
 * layout, 1 is a pull-down refresh that replaces the list, and 2 is load-more that appends the
 * next page. The callbacks set pageNo before starting a task, and bindRecords then updates records
 * and totalCount, so those fields are state shared between the listeners and the task. A broadcast
 * receiver, registered in onCreateView and unregistered in onDestroy, marks one record as answered
 * when a success broadcast arrives.
 */
package com.ralvedex.doctor.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.TelQuestionAdapter;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 电话咨询
 */
public class TelConsultingFragment extends Fragment implements View.OnClickListener ,RefreshLoadListener {
    private Context activity;
    private LinearLayout noDataLayout;
    private RefreshListView listView;
    /**
     * Starts as an empty array so the adapter and onLoadingMore's length check have something to
     * read before any load finishes; loads in mode 0 or 1 replace it, and mode 2 grows it.
     */
    private JSONArray records = new JSONArray();
    private TextView noDataText;
    private RelativeLayout dataLayout;
    private LinearLayout progressLayout;
    private TelQuestionAdapter adapter;
    private MsgReceiver receiver;
    private boolean answered;
    /**
     * Total record count from the last successful response; onLoadingMore compares it with
     * records.length() to decide whether another page exists.
     */
    private int totalCount=0;
    private int pageNo;
    /**
     * 0 sends the answered field as the filter; any other value always sends answered=true
     * together with childId.
     */
    private int queryMode = 0;
    private String childId;
    /**
     * responseJson and message are written in doInBackground and read afterwards in onPostExecute.
     */
    private String responseJson;
    private String message;
    public TelConsultingFragment() {
    }

    public TelConsultingFragment(boolean answered) {
        this.answered = answered;
        queryMode = 0;
    }

    /**
     * childId is only sent in the request when queryMode is not 0.
     */
    public TelConsultingFragment(boolean answered,int queryMode,String childId) {
        this.answered = answered;
        this.queryMode = queryMode;
        this.childId = childId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tel_question_fragment,container, false);

        activity = getActivity();
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        listView = (RefreshListView) view.findViewById(R.id.mylist);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        dataLayout = (RelativeLayout) view.findViewById(R.id.dataRl);
        progressLayout = (LinearLayout) view.findViewById(R.id.base_progress);

        // Later loads assign new arrays to records, so bindRecords passes the current array to the
        // adapter again with setDataArray.
        adapter = new TelQuestionAdapter(activity,answered,queryMode);
        adapter.setDataArray(records);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        noDataLayout.setOnClickListener(this);

        // Start at page 1; the load at the end of this method runs in mode 0, so the progress
        // layout is shown.
        pageNo = 1;
        // Registered on the hosting activity; onDestroy unregisters the same receiver.
        receiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvedex.doctor.update_dial_1");
        getActivity().registerReceiver(receiver, intentFilter);

        //加载记录
        new RecordLoadTask(0).execute();
        return view;
    }
    /**
     * The returned string is "netError", "fail", or the response's "value" header; onPostExecute
     * handles "success", "fail", "netError" and "error", and any other value changes nothing
     * except hiding the mode-0 progress.
     */
    class RecordLoadTask  extends AsyncTask<Void, Void, String> {

        private int loadMode;

        public RecordLoadTask(int loadMode){
            this.loadMode = loadMode;
        }

        protected void onPreExecute(){
            super.onPreExecute();
            //只有正常加载时才显示ProgressBar
            if (loadMode==0) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Map<String,String> map = new HashMap<String, String>();
                // Stored credentials are loaded only when no secret key is held yet.
                if (DocApplication.secretKey == null){
                    DocApplication.loadUserInfo(activity);
                }
                map.put("secretKey",DocApplication.secretKey);
                map.put("doctorId",DocApplication.doctorId);
                // pageNo is read when the task runs, so callers must set it before calling
                // execute().
                map.put("pageNo",pageNo+"");
                if (queryMode == 0){
                    map.put("answered",answered ? "true":"false");
                }else{
                    map.put("answered","true");
                    map.put("childId",childId);
                }
                String result = DoctorApiRequests.getPhoneRecords(map);
                // An empty or null response is reported through the "netError" branch in
                // onPostExecute.
                if (result==null || result.length()==0){
                    return "netError";
                }
                // The "value" header is the status string that onPostExecute branches on; "des"
                // carries the message to show on failure.
                String value = AppHelper.getHeadString("value", result);
                message = AppHelper.getHeadString("des",result);
                responseJson = result;
                return value;
            } catch (Exception e) {
                Log.i("06Community_doctor","获取电话咨询记录出现错误，原因为：" + e.toString());
                message = "获取电话咨询记录出现错误，原因为：" + e.getMessage();
                return "fail";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // On "fail" or "netError", the indicator that started the load is reset: the
                // header for mode 1, the footer for mode 2, or, for mode 0, the no-data panel with
                // an error text that replaces the list.
                if (result.equals("success")) {
                    bindRecords(responseJson);
                } else if (result.equals("fail")) {
                    ToastUtil.show2(activity, message, 0);
                    if (loadMode == 1) {
                        listView.hideHeaderView();
                    } else if (loadMode == 2) {
                        listView.hideFooterView();
                    } else {
                        noDataText.setText("加载失败，请稍候重试！");
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else if (result.equals("netError")) {
                    ToastUtil.show2(activity,"无法连接到网络，请稍候重试！", 0);
                    if (loadMode == 1) {
                        listView.hideHeaderView();
                    } else if (loadMode == 2) {
                        listView.hideFooterView();
                    } else {
                        noDataText.setText("网络错误，请确保网络畅通！");
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else if (result.equals("error")){
                    // "error" is treated as an expired login: the dialog's button closes this
                    // activity and opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The activity is only left when the clicked view is still on screen.
                            if (view.isShown()){
                                getActivity().finish();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    };
                    NoticeDialog nd = new NoticeDialog(activity, "登录失效，请重新登录！", 8, 2, onClickListener);
                    nd.show();
                }
            }catch(Exception e){
                // UI errors are logged and swallowed, so the finally block still hides the
                // progress layout.
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
            }finally {
                // Only mode 0 showed the progress layout, so only mode 0 hides it.
                if (loadMode==0)
                    progressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Modes 0 and 1 replace records with the new page; mode 2 appends it, so 10 held records
         * plus a 10-record page gives 20. A null page leaves records as they were.
         */
        private void bindRecords(String responseJson) {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            totalCount = AppHelper.getRecordCount(responseJson);
            JSONArray data = AppHelper.getBodyArray("phoneRecords",responseJson);
            if (loadMode == 1 || loadMode==0) {
                if (data != null){
                    records = data;
                }
            }else{
                if (data != null) {
                    records = AppHelper.mergeJsonArrays(records,data);
                }
            }
            // With no records at all, the no-data panel shows a text that depends on answered
            // instead of an empty list.
            if (records.length() == 0){
                if (answered){
                    noDataText.setText("暂时没有已答复的电话咨询！");
                } else{
                    noDataText.setText("暂时没有待答复的电话咨询！");
                }
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }else{
                adapter.setDataArray(records);
                adapter.notifyDataSetChanged();
                //通知listView加载完毕
                if (loadMode == 1 || loadMode==0) {
                    listView.hideHeaderView();
                }
                if (loadMode == 2){
                    listView.hideFooterView();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data_ll:
                //重新加载button
                pageNo = 1;
                noDataLayout.setVisibility(View.GONE);
                new RecordLoadTask(0).execute();
                break;
        }
    }
    /**
     * Sets "answered" to true in place on the record at the broadcast's position (default 0), but
     * only when isSuccess is 1, then asks the adapter to redraw.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int isSuccess = intent.getIntExtra("isSuccess", 0);
            int listPosition = intent.getIntExtra("position",0);//记录修改哪条数据
            if (isSuccess==1){
                try {
                    //修改答复状态,直接更改records中相应条目的值
                    ((JSONObject)records.get(listPosition)).put("answered",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDownPullRefresh() {
        // A refresh starts over: page 1, count and list cleared, loaded in mode 1 so the header
        // rather than the progress layout shows activity.
        pageNo = 1;
        totalCount = 0;
        records = null;
        records = new JSONArray();
        new RecordLoadTask(1).execute();
    }

    @Override
    public void onLoadingMore() {
        // More pages exist only while fewer records are held than the server total; with 20 of 25
        // held, the next page is requested in mode 2.
        if (records.length() < totalCount){
            pageNo = pageNo + 1;
            new RecordLoadTask(2).execute();
        } else {
            // Every record is already loaded, so the footer is dismissed without a request.
            listView.hideFooterView();
        }
    }

    //cancel the register
    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }


}

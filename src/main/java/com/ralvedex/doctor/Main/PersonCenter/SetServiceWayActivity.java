/*
 * Shows the doctor's service packs as a list of on/off switches and saves each switch change to
 * the server. onCreate builds the views and starts LoadServiceWayTask, whose background step fills
 * the shared resultString and message fields. Back on the UI thread, its result code decides the
 * next step: draw the list with showServiceWays, show the retry layout, or ask for a new login.
 * Each switch change starts a SaveServiceWayTask for that pack, which reports through the same
 * result codes. Tapping the no-data layout repeats the load.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.dialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务方式设置
 */
public class SetServiceWayActivity extends BaseActivity implements OnClickListener {

    /**
     * noDataLayout also works as the retry button, and indexLayout holds one inflated row per
     * service pack.
     */
    private LinearLayout noDataLayout,//没有数据布局,
            indexLayout;//固定服务层
    private View mView2;//分割线

    private Context context;//上下文

    /**
     * Both tasks write these in their background step, and they are read afterwards on the UI
     * thread. resultString holds the last raw response, and message holds the server's des text or
     * an error description.
     */
    private String resultString = "", message = "";//公共的字符串,

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_service_way_activity);

        context = this;
        setTitle("服务方式设置");
        initViews();
    }

    private void initViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        indexLayout = (LinearLayout) findViewById(R.id.index);
        mView2 = findViewById(R.id.view2);

        // Clicks on the empty-state layout go to onClick, which reloads.
        noDataLayout.setOnClickListener(this);

        new LoadServiceWayTask().execute(); // 开始获取数据。
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data_ll:
                // Hidden so that it only reappears if this load fails again.
                noDataLayout.setVisibility(View.GONE);
                new LoadServiceWayTask().execute();
                break;
        }
    }

    /**
     * 展示数据列表。
     *
     * @throws Exception
     */
    private void showServiceWays() throws Exception {
        // Reads resultString, so it must run only after a load has stored a response there.
        JSONArray servicePackArray = AppHelper.getBodyArray("servicePack", resultString);
        if (servicePackArray.length() > 0) {

            // Clearing first means a reload replaces the rows instead of adding a second copy.
            indexLayout.removeAllViews();// 清空所有子Layout;

            for (int i = 0; i < servicePackArray.length(); i++) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                View myView = inflater.inflate(R.layout.select_service_way, null);

                TextView itemName = (TextView) myView.findViewById(R.id.item_name);//服务名字
                LinearLayout statusLayout = (LinearLayout) myView.findViewById(R.id.view_line);//服务方式开关底部横线
                final ToggleButton toggleButton = (ToggleButton) myView
                        .findViewById(R.id.item_select);//服务方式开关

                // Each entry needs des, enable and id. A missing key makes getString or getInt
                // throw, and handleResult catches that and shows the failed-load view.
                JSONObject servicePack = (JSONObject) servicePackArray.get(i);
                String des = servicePack.getString("des");//获取修改项描述
                int enable = servicePack.getInt("enable");//获取修改项启动状态
                String id = servicePack.getString("id");//获取修改项id

                itemName.setText(des);
                // An enable value of 1 means on, and any other value shows the switch off. The
                // state is set before the listener is attached, so drawing the list triggers no
                // save.
                if (enable == 1) {
                    toggleButton.setChecked(true);
                } else {
                    toggleButton.setChecked(false);
                }
                // The pack id is kept in the tag so the listener can send it back with the new
                // state.
                toggleButton.setTag(id);

                toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Example: turning on the switch tagged "7" starts a save with id "7" and
                        // enable "1", and turning it off sends "0".
                        String iDString = toggleButton.getTag().toString();
                        String enableString;
                        if (isChecked) {
                            enableString = "1";
                        } else {
                            enableString = "0";
                        }
                        new SaveServiceWayTask(iDString, enableString).execute();
                    }
                });

                // 如果是最后一个子布局
                if (i == servicePackArray.length() - 1) {
                    // The last row hides its bottom line, so no divider hangs below the final
                    // switch.
                    statusLayout.setVisibility(View.GONE);
                }
                indexLayout.addView(myView);
            }

            noDataLayout.setVisibility(View.GONE);
            indexLayout.setVisibility(View.VISIBLE);
            mView2.setVisibility(View.VISIBLE);
        } else {
            // An empty array hides the list and divider but leaves noDataLayout as it was;
            // onPreExecute already hid it.
            indexLayout.setVisibility(View.GONE);
            mView2.setVisibility(View.GONE);
        }
    }

    /**
     * 获取服务方式设置信息
     *
     */
    class LoadServiceWayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden at the start of every load, the first one included, so only a failure shows
            // it again.
            noDataLayout.setVisibility(View.GONE);
            showProgress("数据加载中，请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return getServiceWays(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /** 通过接口获取服务方式设置信息 */
        protected String getServiceWays(Void... params) {

            String result;
            try {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("secretKey", DocApplication.secretKey);
                requestParams.put("doctorId", DocApplication.doctorId);

                // 获取返回json
                String resultJson = DoctorApiRequests
                        .getServicePacks(requestParams);
                // A null or empty reply is treated as a network failure. Otherwise the value field
                // of the response header becomes the result code, such as "success", "fail" or
                // "error".
                if (resultJson != null && resultJson.length() != 0) {//判断是否连接成功
                    result = AppHelper.getHeadString("value", resultJson);
                    message = AppHelper.getHeadString("des", resultJson);
                    resultString = resultJson;
                } else {
                    result = "netError";
                }
            } catch (Exception e) {
                // Any exception here, such as a failed request or unreadable JSON, becomes "fail"
                // with the exception text in message.
                result = "fail";
                message = "获取信息出现错误，原因为：" + e.getMessage();
            }
            return result;
        }

        /**
         * 根据获取到的结果进行界面处理。
         *
         * @param result 结果字符串。
         */
        protected void handleResult(String result) {

            super.onPostExecute(result);

            try {
                // A code not matched below changes nothing on screen except hiding the progress.
                if (result.equals("success")) {
                    showServiceWays(); //加载数据成功，展示。
                } else if (result.equals("fail")) {//加载数据失败
                    ToastUtil.showShort(context, message);
                    noDataLayout.setVisibility(View.VISIBLE);
                    indexLayout.setVisibility(View.GONE);
                } else if (result.equals("netError")) { //网络连接失败
                    ToastUtil.showShort(context, "无法连接到网络，请稍候重试！");
                    noDataLayout.setVisibility(View.VISIBLE);
                    indexLayout.setVisibility(View.GONE);
                } else if (result.equals("error")) { //登录失效
                    OnClickListener onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only if the clicked view is still showing. It closes this
                            // screen and opens LoginActivity with CLEAR_TOP, which removes the
                            // activities above an existing login screen.
                            if (v.isShown()) {
                                finish();
                                Intent intent = new Intent(context,
                                        LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    new NoticeDialog(context, "登录失效，请重新登录！", 5, 2, onClickListener)
                            .show();
                }
            } catch (Exception e) {
                // Catches errors from showServiceWays, such as a missing JSON key, and shows the
                // retry layout.
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                ToastUtil.showShort(context, "加载失败，原因：" + e.getMessage());
                noDataLayout.setVisibility(View.VISIBLE);
                indexLayout.setVisibility(View.GONE);
            } finally {
                // Runs on every outcome, so the progress shown in onPreExecute always closes.
                hiddenProgress();//隐藏加载数据进度条
            }
        }
    }

    /**
     * 提交服务信息设置
     *
     */
    class SaveServiceWayTask extends AsyncTask<Void, Void, String> {

        /**
         * Set at construction from the toggled row: the pack id, and "1" or "0".
         */
        private String iDString, enableString; // ID,状态。

        public SaveServiceWayTask(String iDString, String enableString) {
            this.iDString = iDString;
            this.enableString = enableString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在提交，请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitSetting(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /** 通过接口提交服务方式设置 */
        protected String submitSetting(Void... params) {
            String result;
            try {
                Map<String, String> requestParams = new HashMap<>();

                requestParams.put("secretKey", DocApplication.secretKey);
                requestParams.put("doctorId", DocApplication.doctorId);
                requestParams.put("id", iDString);
                requestParams.put("enable", enableString);

                // 获取返回json
                String resultJson = DoctorApiRequests
                        .setServicePacks(requestParams);
                if (resultJson != null && resultJson.length() != 0) {//判断是否连接成功
                    result = AppHelper.getHeadString("value", resultJson);
                    message = AppHelper.getHeadString("des", resultJson);
                    // Replaces the stored load response. showServiceWays is not called here, so
                    // the list keeps the switch positions the user set.
                    resultString = resultJson;
                } else {
                    result = "netError";
                }
            } catch (Exception e) {
                result = "fail";
                message = "提交信息出现错误，原因为：" + e.getMessage();
            }
            return result;
        }

        /**
         * 根据获取到的结果进行界面处理。
         *
         * @param result 结果字符串。
         */
        protected void handleResult(String result) {

            super.onPostExecute(result);

            try {
                // Whatever the outcome, the switch stays where the user moved it, and only a toast
                // or dialog reports the result.
                if (result.equals("success")) {
                    ToastUtil.showShort(context, "设置成功！");
                } else if (result.equals("fail")) { //提交失败
                    ToastUtil.showLong(context, message);
                } else if (result.equals("netError")) {//网络连接失败
                    ToastUtil.showShort(context, "无法连接到网络，请稍候重试！");
                } else if (result.equals("error")) {//登录失效
                    OnClickListener onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.isShown()) {
                                finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    new NoticeDialog(context, "登录失效，请重新登录！", 5, 2, onClickListener).show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                // Save errors only show a toast. Unlike the load task, the list stays visible.
                ToastUtil.showLong(context, "设置失败，原因：" + e.getMessage());
            } finally {
                // Closes the "submitting" progress on every path.
                hiddenProgress(); //隐藏加载数据进度条
            }
        }
    }
}

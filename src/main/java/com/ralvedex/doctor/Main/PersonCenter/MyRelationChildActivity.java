/*
 * Lists the children associated with the doctor, with paging, pull-to-refresh and load-more. Each
 * load runs a RelationRequestTask whose loadMode picks three behaviours: whether the blocking
 * progress shows, whether results replace or merge into listData, and which list completion call
 * ends the load. Mode 0 is the initial load or a retry, mode 1 is pull refresh and mode 2 is load
 * more. The background step stores the response and error text in activity fields and returns a
 * status string. onPostExecute maps that status to the list, a no-data panel, or a login-expired
 * dialog. page and totalCount are shared state, reset or advanced before each task starts.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.RelationChildAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 描述：　我的关联儿童界面
 */

public class MyRelationChildActivity extends BaseActivity implements View.OnClickListener, RefreshLoadListener {


    /*-------------content------------*/
    //上下文
    private Context context;


    //无数据界面
    private LinearLayout noDataLayout;
    //listview 界面
    private RelativeLayout dataLayout;
    //listview
    private RefreshListView listView;

    //无数据提示文字
    private TextView noDataText;

    //listview的adaper
    private RelationChildAdapter adapter;


    //数据列表
    private JSONArray listData = new JSONArray();
    //记录总数
    private int totalCount = 0;


    /*------------请求所使用的参数--------------*/
    //加载的页码
    private int page;

    //错误信息
    private String errorMessage;
    //返回值内容
    private String responseBody;


    /**
     * Wires the adapter to listData and registers this activity as the refresh listener. It makes
     * the no-data panel tappable for retry, then starts the first load at page 1 in mode 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_relation_child_activity);
        //获取上下文
        context = this;
        //设置标题
        this.setTitle("我的关联儿童");

        //初始化布局
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        listView = (RefreshListView) findViewById(R.id.mylist);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        dataLayout = (RelativeLayout) findViewById(R.id.dataRl);


        adapter = new RelationChildAdapter(context);
        // The adapter is handed the current array; showResult passes the array again after each
        // successful load.
        adapter.setItems(listData);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);


        noDataLayout.setOnClickListener(this);
        //请求开始加载数据的页面
        page = 1;
        //创建请求对象
        RelationRequestTask task = new RelationRequestTask(0);
        //开启请求
        task.execute();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_ll) {
            //重新加载
            page = 1;
            // Tapping the no-data panel restarts from page 1 with totalCount cleared and the panel
            // hidden. It uses mode 0, so the blocking progress shows again.
            totalCount = 0;
            noDataLayout.setVisibility(View.GONE);
            RelationRequestTask task = new RelationRequestTask(0);
            task.execute();
        }
    }

    @Override
    public void onDownPullRefresh() {
        //重新加载
        page = 1;
        // Pull refresh resets paging and starts from an empty array; in mode 1, showResult
        // replaces listData with the returned page instead of merging.
        totalCount = 0;
        listData = null;
        listData = new JSONArray();
        RelationRequestTask task = new RelationRequestTask(1);
        task.execute();

    }

    @Override
    public void onLoadingMore() {

        //已加载的记录数少于记录总数时加载下一页
        if (listData.length() < totalCount) {
            //页数加1
            page++;
            // page is advanced before the task starts because requestData reads it when building
            // parameters. For example, with 10 of 25 records loaded, page goes from 1 to 2.
            RelationRequestTask task = new RelationRequestTask(2);
            task.execute();

        } else {
            // When the loaded count already reaches totalCount, no request is made and only the
            // footer state is closed.
            listView.onLoadMoreComplete();
        }
    }


    /**
     * 请求关联儿童列表的异步任务
     */
    class RelationRequestTask extends AsyncTask<Void, Void, String> {


        //加载的模式
        private int loadMode;


        /**
         * 后台请求数据
         *
         * @param params
         * @return
         */
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread and only fetches; all view changes wait for onPostExecute.
            return requestData(params);
        }


        /**
         * 显示结果
         *
         * @param result
         */
        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }


        /**
         * 构造函数
         *
         * @param loadMode 加载的模式 0：初始化执行刷新
         *                 1：下拉刷新
         *                 2：加载更多
         */
        public RelationRequestTask(int loadMode) {
            this.loadMode = loadMode;
        }

        /**
         * 开始加载时的处理
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only mode 0 shows the blocking progress, matching the finally block in handleResult.
            // The other modes end through the list view's completion calls instead.
            if (loadMode == 0) {
                showProgress("数据加载中，请稍等...", true);
            }
        }

        /**
         * 访问后台接口，返回相应的数据
         *
         * @param params 传入的参数
         * @return 请求的结果
         */
        protected String requestData(Void... params) {

            String responseString = "";

            try {

                // Sends the session key, doctor id and current page as a string; page is read here
                // on the background thread.
                Map param = new HashMap();
                param.put("secretKey", DocApplication.secretKey);
                param.put("doctorId", DocApplication.doctorId);
                param.put("pageNo", page + "");

                /**
                 * 发起请求获取关联儿童列表
                 */
                String response = DoctorApiRequests.getRecommendUsers(param);

                // A null or empty response is reported as "netError" before any header parsing.
                if (response == null || response.length() == 0) {
                    return "netError";
                }


                // The header "value" becomes the status that handleResult compares with "success",
                // "fail", "netError" and "error". The header "des" becomes errorMessage, and the
                // whole response is kept for showResult.
                responseString = AppHelper.getHeadString("value", response);

                errorMessage = AppHelper.getHeadString("des", response);

                responseBody = response;


            } catch (Exception e) {
                // Any exception during the request or parsing becomes "fail", with the exception
                // message appended to the error text.
                responseString = "fail";
                errorMessage = "获取关联儿童信息出现错误，原因为：" + e.getMessage();
            }
            return responseString;
        }


        /**
         * 处理请求到的结果
         *
         * @param result
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {

                //成功的情况
                if (result.equals("success")) {

                    // showResult parses the responseBody saved by requestData. Its exceptions are
                    // caught below and logged.
                    showResult(responseBody);
                }
                //失败的情况
                else if (result.equals("fail")) {
                    ToastUtil.show2(context, errorMessage, Toast.LENGTH_SHORT);
                    // Ends whichever list animation mode 1 or 2 started, then swaps the list for
                    // the no-data panel with a failure message. Tapping that panel retries from
                    // page 1.
                    if (loadMode == 1) listView.onRefreshComplete(); else if (loadMode == 2) listView.onLoadMoreComplete();
                    noDataText.setText("加载失败，请稍候重试！");
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
                //网络问题的情况
                else if (result.equals("netError")) {
                    // Handled like "fail", but with fixed network messages instead of the server's
                    // error text.
                    ToastUtil.show2(context, "无法连接到网络，请稍候重试！", Toast.LENGTH_SHORT);
                    if (loadMode == 1) listView.onRefreshComplete(); else if (loadMode == 2) listView.onLoadMoreComplete();
                    noDataText.setText("网络错误，请确保网络畅通！");
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
                //会话过期了
                else if (result.equals("error")) {

                    //获取点击事件
                    View.OnClickListener cliclListener = new View.OnClickListener() {
                        // The "error" status is treated as an expired login. The dialog's click
                        // handler opens LoginActivity with CLEAR_TOP and closes this screen, but
                        // only when the clicked view is shown.
                        @Override
                        public void onClick(View v) {
                            //关闭对话框
                            if (v.isShown()) {

                                //跳转到登录界面
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                //回退本界面
                                finish();
                            }
                        }
                    };
                    NoticeDialog dialog = new NoticeDialog(context, "登录失效，请重新登录！", 8, 2, cliclListener);
                    dialog.show();
                }

            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                // Runs for every outcome, including caught exceptions, so the mode 0 progress
                // never stays on screen.
                if (loadMode == 0) {
                    hiddenProgress();
                }
            }
        }

        /**
         * 显示结果的内容
         *
         * @param responseString
         */
        private void showResult(String responseString) throws Exception {
            // The data layout is shown before parsing, so if parsing throws, this visibility is
            // what remains.
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            AppHelper.getBody(responseString);
            //获取总记录数
            totalCount = AppHelper.getRecordCount(responseString);
            //获取关联儿童列表
            JSONArray dataArray = AppHelper.getBodyArray("recommendUsers", responseString);
            //清空重新添加数据
            if (loadMode == 1 || loadMode == 0) {
                // Modes 0 and 1 replace listData with the new page, and mode 2 merges it onto the
                // loaded rows. A null array leaves listData as it was; for example, a refresh
                // returning no array keeps the empty array set in onDownPullRefresh.
                if (dataArray != null) {
                    listData = dataArray;
                }
            } else {
                if (dataArray != null) {
                    listData = AppHelper.mergeJsonArrays(listData, dataArray);
                }
            }
            //没有记录的情况
            if (listData.length() == 0) {
                // With zero records, the list is hidden behind the no-data panel and any pending
                // list animation is closed.
                noDataText.setText("暂时没有关联儿童信息！");
                if (loadMode == 1) listView.onRefreshComplete(); else if (loadMode == 2) listView.onLoadMoreComplete();
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
            //有记录的情况
            else {
                // The adapter is given listData again because both the replace and merge paths
                // assign a new array to the field.
                adapter.setItems(listData);
                adapter.notifyDataSetChanged();
                if (loadMode == 1 || loadMode == 0) {
                    listView.onRefreshComplete();
                }
                if (loadMode == 2) {
                    listView.onLoadMoreComplete();
                }
            }


        }

    }
}

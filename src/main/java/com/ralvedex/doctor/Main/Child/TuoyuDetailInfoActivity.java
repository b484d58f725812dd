/*
 * Shows one child's profile and question list, loaded through a background task. runInto starts
 * the screen with orderId and childId extras. init reads them, binds the views and starts
 * GetChildDetailInfoASY. The background step stores the raw response in returnString and a status
 * in its result. onPostExecute then fills the views through loadChildInfo, shows a toast, or sends
 * the user to login depending on that status.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuoyuDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String orderId, childId;
    private SimpleDraweeView childImage;
    private TextView name,hospitalName;
    private LinearLayout listLayout;
    /**
     * Raw response written by the background task and parsed later on the main thread by
     * loadChildInfo.
     */
    private String returnString = "";
    /**
     * Error text set from the response's "des" field or from a caught exception, shown when the
     * status is "fail".
     */
    private String errorInfo = "";

    public static void runInto(Context context, String orderId, String childId) {
        Intent intent = new Intent(context, TuoyuDetailInfoActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("childId", childId);
        // NEW_TASK lets callers that are not activities start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuoyu_detail_info);
        context = this;

        init();
    }

    private void init() {
        setTitle("用户详细信息");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        childId = intent.getStringExtra("childId");

        childImage = (SimpleDraweeView) findViewById(R.id.childImage);
        name = (TextView) findViewById(R.id.name);
        hospitalName = (TextView) findViewById(R.id.hospitalName);
        listLayout = (LinearLayout) findViewById(R.id.question_list);

        new GetChildDetailInfoASY().execute();
    }

    @Override
    public void onClick(View view) {
        // Clicking the no-data area re-runs the same load task.
        if (view.getId() == R.id.no_data_ll) {
            new GetChildDetailInfoASY().execute();
        }
    }

    class GetChildDetailInfoASY extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("数据加载中，请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            String httpResult = "";
            try {
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("secretKey", DocApplication.secretKey);
                requestParams.put("doctorId", DocApplication.doctorId);
                // A null orderId or childId is left out of the request rather than sent.
                if (orderId != null) {
                    requestParams.put("orderId", orderId);
                }
                if (childId != null) {
                    requestParams.put("childId", childId);
                }
                httpResult = DoctorApiRequests.queryChildInfo(requestParams);
                System.out.println("-=-=-=-=-result::::" + httpResult);
                if (httpResult == null || httpResult.length() == 0) {
                    return "netError";
                }
                result = AppHelper.getHeadString("value", httpResult);
                errorInfo = AppHelper.getHeadString("des", httpResult);
                returnString = httpResult;
            } catch (Exception e) {
                result = "fail";
                errorInfo = "获取信息出现错误，原因为：" + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            // Any status other than the four matched strings shows nothing. Exceptions from
            // parsing in loadChildInfo become a failure toast.
            try {
                if (resultString.equals("success")) {
                    loadChildInfo();
                } else if (resultString.equals("fail")) {
                    ToastUtil.showShort(context, errorInfo);
                } else if (resultString.equals("netError")) {
                    ToastUtil.showShort(context, "无法连接到网络，请稍候重试！");
                } else if (resultString.equals("error")) {
                    // "error" means the login has expired: confirming the dialog finishes this
                    // screen and opens the login screen.
                    OnClickListener listen = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.isShown()) {
                                finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果返回到登录界面，则把之前的Activity全部finish
                                startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog noticeDialog = new NoticeDialog(context, "登录失效，请重新登录！", 5, 2, listen);
                    noticeDialog.show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                ToastUtil.showShort(context, "加载失败！");
            } finally {
                // Runs for every outcome, so the progress indicator is always dismissed.
                hiddenProgress();
            }
        }
    }

    private void loadChildInfo()throws Exception {

        // A missing childInfo object becomes an empty one, leaving the profile views blank instead
        // of failing.
        JSONObject childInfo = AppHelper.getBody(returnString).optJSONObject("childInfo");
        if (childInfo == null) {
            childInfo = new JSONObject();
        }
        // All fields use opt and fall back to defaults when missing.
        childImage.setImageURI(Uri.parse(childInfo.optString("gravatar")));
        name.setText(childInfo.optString("name"));

        String hospitalType=isEmpty(childInfo.optString("hospitalType"));
        // Adds the type in brackets only when present: name "A" with type "B" shows "A(B)", and an
        // empty type shows just "A".
        hospitalName.setText(isEmpty(childInfo.optString("hospitalName"))+("".equals(hospitalType) ? "" : "("+hospitalType+")"));

        JSONArray questions = AppHelper.getBody(returnString).optJSONArray("dataList");
        if (questions != null && questions.length() > 0) {
            for (int i = 0; i < questions.length(); i++) {
                // getJSONObject throws if an entry is not an object; the exception reaches
                // onPostExecute's handler and shows the failure toast.
                final JSONObject item = questions.getJSONObject(i);
                View view = LayoutInflater.from(this).inflate(R.layout.question_listitem, null);
                TextView question_name = (TextView) view.findViewById(R.id.question_name);
                TextView question_des = (TextView) view.findViewById(R.id.question_des);
                TextView question_time = (TextView) view.findViewById(R.id.question_time);
                SimpleDraweeView question_img = (SimpleDraweeView) view.findViewById(R.id.question_img);

                question_name.setText(item.optString("title"));
                question_des.setText(item.optString("content"));
                question_time.setText(CommonUtils.formatRelativeTime(item.optLong("lastUpdateDate")));
                question_img.setImageURI(Uri.parse(item.optString("gravatar")));

                listLayout.addView(view);

                // Tapping a question opens the chat detail with its id and childId, passing
                // "closed" as isAnswer.
                view.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IMDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("questionId", item.optString("id"));
                        bundle.putString("childId",item.optString("childId"));
                        bundle.putBoolean("isAnswer",item.optBoolean("closed"));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Turns null, the literal text "null", or blank text into an empty string and returns any
     * other text unchanged.
     */
    private String isEmpty(String text){
        if(text==null){
            return "";
        }
        if(text.equals("null")){
            return "";
        }
        if(text.trim().length()==0){
            return "";
        }
        return text;
    }
}

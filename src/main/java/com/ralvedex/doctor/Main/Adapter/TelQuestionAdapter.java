/*
 * Shows telephone consultation records from a JSONArray as rows of tel_question_list, each with
 * the request time, the patient name, the call duration and a dial button. The button's look
 * depends on the patient's sex and on whether pictures are attached. setDataArray must be called
 * before the list asks for its count. Tapping a row, or tapping the dial button when the record
 * has pictures, opens DialBackActivity with the record's fields in a Bundle. Otherwise the dial
 * button runs DialTask, which asks the server to accept the callback and on "success" calls
 * dialBack. dialBack checks the patient's online state through ECDevice and picks one of two call
 * paths, or asks the doctor to log in again when no state comes back.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.Question.DialBackActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.util.ToastUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.kitsdk.d_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelQuestionAdapter extends BaseAdapter {

    private JSONArray dataArray;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Turns each record's date millis into the year-month-day-hour-minute text shown in the row
     * and passed on to DialBackActivity; SimpleDateFormat is not thread-safe and is used here only
     * from getView.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
    /**
     * Written by DialTask.requestCall from the reply's des field or from the exception text, and
     * shown as the toast when the result is "fail".
     */
    private String errorMessage;
    /**
     * When true, every row's dial button is shown and DialBackActivity receives itemIsAnswer=true.
     */
    private boolean answerOnly;
    /**
     * The raw body of the last non-empty callback reply, written from DialTask's worker thread.
     */
    public String responseBody;
    public boolean loaded = false;
    private int style = 0;

    public TelQuestionAdapter(Context context, boolean answerOnly) {
        this.context = context;
        this.answerOnly = answerOnly;
        this.style = 0;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TelQuestionAdapter(Context context, boolean answerOnly, int i) {
        this.context = context;
        this.answerOnly = answerOnly;
        this.style = i;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Held by reference and read on every getCount and getView call; getCount dereferences it, so
     * it must be set before the adapter is bound.
     */
    public void setDataArray(JSONArray array) {
        this.dataArray = array;
    }

    @Override
    public int getCount() {

        return dataArray.length();
    }

    @Override
    public Object getItem(int index) {

        // JSONArray.get throws JSONException for an out-of-range index, which surfaces here as
        // Integer 0 instead of a JSONObject, so callers must check the type.
        try {
            return dataArray.get(index);
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            // Inflated with a null parent, so the root's layout params from XML are not applied;
            // reuse depends only on convertView being non-null.
            view = inflater.inflate(R.layout.tel_question_list, null);

        }
        // Any missing or wrongly typed field aborts the rest of the binding, leaving a recycled
        // row showing the previous record's values; its click handlers are cleared.
        try {
            // 获取每一个条目的信息列表
            JSONObject obj = dataArray.getJSONObject(position);
            // 问题时间long型转换为Date
            Date date = new Date(obj.getLong("date"));
            // 问题时间转换为需要的字符格式
            final String requestDate = dateFormat.format(date);
            //患者名字和头像
            final String childName = StringUtil2.nullToEmpty(obj.getString("childName"));
            final String childPhone = obj.getString("childPhonenumber");
            String gravatar = obj.getString("gravatar");
            final String sex = StringUtil2.nullToEmpty(obj.getString("sex"));
            final String currentAgeName = obj.getString("currentAgeName");
            final String childId = obj.getString("childId");
            //拨打电话ID
            final String id = obj.getString("id");
            final String callTimes = obj.getString("calltimes");
            final String infoDes = obj.getString("des");
            boolean answered = obj.getBoolean("answered");
            boolean hasPic = obj.getBoolean("hasPic");

            // pics is read even when hasPic is false. Each entry adds its small URL to picList and
            // its orginal URL to largePicList, so both lists keep the same index for the same
            // picture.
            JSONArray picArray = obj.getJSONArray("pics");
            int picArrayLen = picArray.length();
            List<String> picList = new ArrayList<String>();
            List<String> largePicList = new ArrayList<String>();
            for (int j = 0; j < picArrayLen; j++) {
                JSONObject picObj = picArray.getJSONObject(j);
                picList.add(picObj.getString("small"));
                largePicList.add(picObj.getString("orginal"));
            }

            TextView time = (TextView) ViewFinder.findCachedView(view, R.id.time);
            TextView name = (TextView) ViewFinder.findCachedView(view, R.id.child_name);
            TextView phoneTimeLength = (TextView) ViewFinder.findCachedView(view, R.id.timelength);
            ImageView headImage = (ImageView) ViewFinder.findCachedView(view, R.id.head_image);
            final ImageView dialImage = (ImageView) ViewFinder.findCachedView(view, R.id.dialIV);
            TextView title = (TextView) ViewFinder.findCachedView(view, R.id.question_title);

            time.setText(requestDate);
            name.setText(childName);
            // A new ImageLoadTask starts on every bind, including binds of recycled rows, with
            // customer_head_img passed alongside the target ImageView.
            ImageLoadTask imageLoadTask = new ImageLoadTask(context, headImage, R.drawable.customer_head_img);
            imageLoadTask.execute(gravatar);
            title.setText("电话咨询");
            String timeLength = obj.getString("time");
            // The duration is hidden for "0秒" or the literal text "null"; any other text, such as
            // "5分3秒", is shown after the 通话时长: prefix.
            if ("0秒".equals(timeLength) || "null".equals(timeLength)) {
                phoneTimeLength.setVisibility(View.GONE);
            } else {
                phoneTimeLength.setText("通话时长:" + timeLength);
                phoneTimeLength.setVisibility(View.VISIBLE);
            }
            // Rows with pictures get the picture icon. Otherwise the dial icon follows sex, and
            // any value other than 男, including the empty string from nullToEmpty, gets the girl
            // variant here and the orange name color below.
            if (hasPic) {
                dialImage.setBackgroundResource(R.drawable.picture);
            } else {
                if (sex.equals("男")) {
                    dialImage.setBackgroundResource(R.drawable.bg_dial);
                } else {
                    dialImage.setBackgroundResource(R.drawable.bg_dial_girl);
                }
            }
            if (sex.equals("男")) {
                name.setTextColor(context.getResources().getColor(R.color.main));
            } else {
                name.setTextColor(context.getResources().getColor(R.color.orange));
            }

            // The button is shown when answerOnly is set or the record is unanswered. For example,
            // answerOnly false with answered true hides it, while answerOnly true shows it even
            // for answered records. A hidden button still gets a listener below.
            if (answerOnly || !answered) {
                dialImage.setVisibility(View.VISIBLE);
            } else {
                dialImage.setVisibility(View.GONE);
            }

            // The same condition as the visibility check above, passed to DialBackActivity as
            // isShow.
            final boolean isShow = answerOnly || !answered;
            if (hasPic) {
                // With pictures, the button opens the same screen as a row tap and carries the
                // picture lists. Without pictures, it starts a server round trip through DialTask
                // instead.
                dialImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                context,
                                DialBackActivity.class);
                        Bundle data = new Bundle();
                        data.putString("childName", childName);
                        data.putString("childPhonenumber", childPhone);
                        data.putString("sex", sex);
                        data.putString("gravatar", gravatar);
                        data.putString("requestDate", requestDate);
                        data.putString("currentAgeName", currentAgeName);
                        data.putString("childId", childId);
                        data.putString("id", id);
                        data.putString("calltimes", callTimes);
                        data.putInt("position", position);
                        data.putBoolean("isShow", isShow);
                        data.putBoolean("itemIsAnswer", answerOnly);
                        data.putString("infoDes", infoDes);
                        // These casts hold because both lists were created as ArrayList above.
                        data.putStringArrayList("picList", (ArrayList<String>) picList);
                        data.putStringArrayList("largePicList", (ArrayList<String>) largePicList);
                        intent.putExtras(data);
                        context.startActivity(intent);
                    }
                });
            } else {
                dialImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A new DialTask is created on each tap, using the position, record id,
                        // child id, name and phone captured in this bind.
                        new DialTask(position, id, childId, childName, childPhone).execute();

                    }
                });
            }

            // A row tap always opens DialBackActivity, whatever hasPic is, with the same Bundle
            // keys as the picture branch.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(
                            context,
                            DialBackActivity.class);
                    Bundle data = new Bundle();
                    data.putString("childName", childName);
                    data.putString("childPhonenumber", childPhone);
                    data.putString("sex", sex);
                    data.putString("gravatar", gravatar);
                    data.putString("requestDate", requestDate);
                    data.putString("currentAgeName", currentAgeName);
                    data.putString("childId", childId);
                    data.putString("id", id);
                    data.putString("calltimes", callTimes);
                    data.putInt("position", position);
                    data.putBoolean("isShow", isShow);
                    data.putBoolean("itemIsAnswer", answerOnly);
                    data.putString("infoDes", infoDes);
                    data.putStringArrayList("picList", (ArrayList<String>) picList);
                    data.putStringArrayList("largePicList", (ArrayList<String>) largePicList);
                    intent.putExtras(data);
                    context.startActivity(intent);
                }
            });

        } catch (JSONException e) {
            Log.e("06Community_doctor", "加载adapter失败，原因为"
                    + e.toString(), e);
            // Clearing both listeners stops a recycled row from acting on the record it showed
            // before.
            view.setOnClickListener(null);
            ViewFinder.findCachedView(view, R.id.dialIV).setOnClickListener(null);
        }


        return view;
    }

    /**
     * Called only after DialTask gets "success". The state callback arrives asynchronously, and a
     * null state is treated as an expired login: a notice dialog leads back to LoginActivity.
     */
    private void dialBack(final int position, final String childId, final String childName, final String childPhone) {
        ECDevice.getUserState(childId, new ECDevice.OnGetUserStateListener() {
            @Override
            public void onGetUserState(ECError error, ECUserState state) {
                if (state == null) {
                    View.OnClickListener alertOnClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reacts only while the clicked view is shown; FLAG_ACTIVITY_CLEAR_TOP
                            // reuses a LoginActivity already in the task and closes the activities
                            // above it.
                            if (v.isShown()) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog dialog = new NoticeDialog(context, "登录失效，请重新登录！",
                            2, alertOnClick);
                    dialog.show();
                    return;
                }
                // Both branches first call a_2.e(). When online, d_2.a receives the position, the
                // child name with 家长, childId, the doctor name with 医生 and childPhone. When
                // offline, d_2.b receives the position, the suffixed child name, childPhone and
                // DocApplication.doctorPhone.
                if (state.isOnline()) {
                    com.yuntongxun.kitsdk.a_2.e();
                    d_2.a(position, childName + "家长", childId, DocApplication.doctorName + "医生", childPhone);
                } else {
                    com.yuntongxun.kitsdk.a_2.e();
                    d_2.b(position, childName + "家长", childPhone, DocApplication.doctorPhone);
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * onPreExecute shows a loading dialog on the UI thread, doInBackground runs requestCall off
     * it, and onPostExecute passes the result string to handleResult, which always dismisses that
     * dialog.
     */
    class DialTask extends AsyncTask<Void, Void, String> {
        LoadingDialog progressDialog;

        private int position;
        private String recordId;
        private String childId;
        private String childName;
        private String childPhone;

        @Override
        protected String doInBackground(Void... params) {
            return requestCall(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        public DialTask(int position, String recordId, String childId,
                        String childName, String childPhone) {
            super();
            this.recordId = recordId;
            this.childId = childId;
            this.childName = childName;
            this.childPhone = childPhone;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(context)
                    .setMessage("正在拨打，请等待...");
            progressDialog.hideProgress();
            progressDialog.show();
        }

        /**
         * Returns "netError" for a null or empty reply, "fail" for any exception, and otherwise
         * the reply's value field, for example "success" or "error". Also stores the des field in
         * errorMessage and the whole reply in responseBody.
         */
        protected String requestCall(Void... arg0) {

            String message = "success";
            Map<String, String> data = new HashMap<String, String>();
            data.put("secretKey", DocApplication.secretKey);
            data.put("doctorId", DocApplication.doctorId);
            data.put("phoneRecordId", recordId);
            try {

                String response = DoctorApiRequests.replyTwoFamilyPhone(data);
                if (response == null || response.length() == 0) {
                    return "netError";
                }
                message = AppHelper.getHeadString("value", response);
                errorMessage = AppHelper.getHeadString("des", response);
                responseBody = response;

            } catch (Exception e) {
                message = "fail";
                errorMessage = "出现错误，原因为：" + e.getMessage();
            }

            return message;
        }

        /**
         * "success" starts dialBack, "fail" toasts errorMessage, "netError" toasts a network
         * notice, and "error" shows a relogin dialog. Any other value shows nothing, but the
         * loading dialog is still closed in finally.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("success")) {

                    dialBack(position, childId, childName, childPhone);

                } else if (result.equals("fail")) {
                    ToastUtil.show2(context, errorMessage, 0);
                } else if (result.equals("netError")) {
                    // 无网络
                    ToastUtil.show2(context, "无法连接到网络，请稍候重试！", 0);
                } else if (result.equals("error")) {
                    View.OnClickListener alertOnClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Unlike dialBack's dialog, this one also finishes the hosting screen,
                            // so context must be an Activity on this path.
                            if (v.isShown()) {
                                ((Activity) context).finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog dialog = new NoticeDialog(context, "登录失效，请重新登录！",
                            2, alertOnClick);
                    dialog.show();
                }

            } catch (Exception e) {
                // An exception while handling the result is logged and not rethrown, and the
                // finally block still dismisses the dialog.
                Log.e("06Community_doctor", "发生错误，原因为："
                        + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }

        }

    }
}

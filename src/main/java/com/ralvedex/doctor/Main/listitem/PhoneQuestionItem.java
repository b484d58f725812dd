/*
 * Renders one phone consultation row from the JSON held in a QuestionItemData and wires its
 * clicks. setData reads every field up front, fills the time, name, avatar and call-length views,
 * then attaches listeners. The dial icon either starts a DialTask or opens DialBackActivity,
 * depending on whether the record has pictures. The avatar opens the child homepage, and the whole
 * row opens DialBackActivity. DialTask posts the reply request on a background thread and, back on
 * the main thread, turns its result string into the next screen, a toast or a re-login dialog.
 */
package com.ralvedex.doctor.Main.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.Question.DialBackActivity;
import com.ralvedex.doctor.Main.Question.DialWaitingForActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.util.ToastUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.kitsdk.a_2;
import com.yuntongxun.kitsdk.d_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneQuestionItem extends BaseItemView {
    /**
     * Last bound item. The click listeners read childType and userType from it when clicked, so
     * they see whatever item is bound at that moment.
     */
    public QuestionItemData data;
    private TextView timeView, timeLengthView, childNameView, titleView;
    private ImageView headImage, dialIcon;
    /**
     * Used to inflate, resolve resources and start activities. The avatar and re-login paths cast
     * it to BaseActivity or Activity, so it must be an activity on those paths.
     */
    private Context context;

    public PhoneQuestionItem(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.tel_question_list, this);
        timeView = (TextView) findViewById(R.id.time);
        timeLengthView = (TextView) findViewById(R.id.timelength);
        headImage = (ImageView) findViewById(R.id.head_image);
        dialIcon = (ImageView) findViewById(R.id.dialIV);
        childNameView = (TextView) findViewById(R.id.child_name);
        titleView = (TextView) findViewById(R.id.question_title);
    }

    /**
     * Formats the epoch-millisecond date as year, month, day, 24-hour hour and minute, separated
     * by Chinese unit characters. It is only used from setData.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");

    @Override
    public void setData(Object data) {
        // The cast and the recordJson read sit outside the try. A null item or an item of another
        // class therefore throws out of setData instead of reaching the toast below.
        this.data = (QuestionItemData) data;
        final JSONObject json = this.data.recordJson;
        try {
            // The date is read as epoch milliseconds. getLong throws if the key is missing or not
            // numeric, and that lands in the catch.
            long di = json.getLong("date");
            Date d = new Date(di);
            String requestDate = dateFormat.format(d);

            // Each getString here throws on a missing key, so every field is required and one
            // absent key stops binding. A JSON null comes back as the text "null", not as Java
            // null, which is why the call-length check compares with that literal.
            final String childName = StringUtil2.nullToEmpty(json.getString("childName"));
            final String childPhonenumber = json.getString("childPhonenumber");
            final String gravatar = json.getString("gravatar");
            final String gender = StringUtil2.nullToEmpty(json.getString("sex"));
            final String ageName = json.getString("currentAgeName");
            final String childId = json.getString("childId");
            final String orderId = json.getString("orderId");
            final String recordId = json.getString("id");
            final String callSecond = json.getString("calltimes");
            final String recordDes = json.getString("des");
            boolean isAnswer = json.getBoolean("answered");
            boolean hasPic = json.getBoolean("hasPic");
            // pics must be present even when hasPic is false. Each element needs both "small" and
            // "orginal"; they are collected into two lists with matching indexes and later passed
            // as picList and largePicList.
            JSONArray sarr = json.getJSONArray("pics");
            int len = sarr.length();
            final List<String> listS = new ArrayList<>();
            final List<String> listB = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = sarr.getJSONObject(i);
                listS.add(obj.getString("small"));
                listB.add(obj.getString("orginal"));
            }

            timeView.setText(requestDate);
            childNameView.setText(childName);
            // Starts an asynchronous load of the gravatar URL into the head image, passing
            // customer_head_img as the drawable resource.
            ImageLoadTask loadTask = new ImageLoadTask(context, headImage, R.drawable.customer_head_img, false);
            loadTask.execute(gravatar);
            titleView.setText("电话咨询");
            String time = json.getString("time");
            // The call length shows only for answered records whose time is not the literal
            // "null". Otherwise the view is removed from layout with GONE.
            if (!"null".equals(time) && isAnswer) {
                timeLengthView.setText("通话时长:" + time);
                timeLengthView.setVisibility(View.VISIBLE);
            } else {
                timeLengthView.setVisibility(View.GONE);
            }

            // With pictures, the icon uses the picture drawable and is visible. Without pictures,
            // it appears only if the phone number has a non-whitespace character. Its background
            // then follows the gender: exactly "男" picks bg_dial, and anything else, including an
            // empty sex, picks bg_dial_girl.
            if (hasPic) {
                dialIcon.setBackgroundResource(R.drawable.picture);
                dialIcon.setVisibility(View.VISIBLE);
            } else {
                if (childPhonenumber != null && !StringUtil2.isEmpty(childPhonenumber) && childPhonenumber.trim().length() > 0) {
                    dialIcon.setVisibility(View.VISIBLE);
                } else {
                    dialIcon.setVisibility(View.GONE);
                }

                if (gender.equals("男"))
                {
                    dialIcon.setBackgroundResource(R.drawable.bg_dial);
                } else {
                    dialIcon.setBackgroundResource(R.drawable.bg_dial_girl);
                }
            }

            // The name colour uses the same gender test: "男" gives the main colour, and any other
            // value gives orange.
            if (gender.equals("男")) {
                childNameView.setTextColor(context.getResources().getColor(R.color.main));
            } else {
                childNameView.setTextColor(context.getResources().getColor(R.color.orange));
            }

            boolean closed = this.data.closed;
            final int position = this.data.position;

            // The listener matches the icon chosen above: no pictures starts a call request, and
            // pictures open the detail page.
            if (!hasPic) {
                dialIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh task is created on every click because an AsyncTask instance can
                        // be executed only once.
                        DialTask task = new DialTask(position, recordId, childId, childName, childPhonenumber, gravatar);
                        task.execute();
                    }
                });
            } else {
                dialIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the same bundle as the row click below, with isShow and
                        // itemIsAnswer always true and both picture lists attached; the ArrayList
                        // casts hold because both lists were created as ArrayList.
                        Intent intent = new Intent(context, DialBackActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("childType", PhoneQuestionItem.this.data.childType);
                        bundle.putString("childName", childName);
                        bundle.putString("childPhonenumber", childPhonenumber);
                        bundle.putString("sex", gender);
                        bundle.putString("gravatar", gravatar);
                        bundle.putString("requestDate", requestDate);
                        bundle.putString("currentAgeName", ageName);
                        bundle.putString("childId", childId);
                        bundle.putString("id", recordId);
                        bundle.putString("calltimes", callSecond);
                        bundle.putInt("position", position);
                        bundle.putBoolean("isShow", true);
                        bundle.putBoolean("itemIsAnswer", true);
                        bundle.putString("infoDes", recordDes);
                        bundle.putStringArrayList("picList", (ArrayList<String>) listS);
                        bundle.putStringArrayList("largePicList", (ArrayList<String>) listB);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }

            final String finalChildId = childId;
            final String finalOrderId = orderId;
            headImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        // userType is read at click time. The value 2 closes the hosting activity,
                        // which requires context to be a BaseActivity; any other value opens the
                        // child homepage with the child id, child type and order id.
                        if(PhoneQuestionItem.this.data.userType==2){
                            ((BaseActivity) context).finish();
                        }else {
                            Intent intent = new Intent(context, ChildHomepageActivity.class);
                            intent.putExtra("com.ralvedex.doctor.CHILD_ID", finalChildId);
                            intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", PhoneQuestionItem.this.data.childType);
                            intent.putExtra("com.ralvedex.doctor.ORDER_ID", finalOrderId);
                            context.startActivity(intent);
                        }
                }
            });

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Premature-baby records do not open the detail page.
                    if ("prematureBaby".equals(PhoneQuestionItem.this.data.childType)) {
                        return;
                    }
                    // Opens the detail page with the same keys as the picture-icon click.
                    // finalChildId holds the same value as childId.
                    Intent intent = new Intent(context, DialBackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("childType", PhoneQuestionItem.this.data.childType);
                    bundle.putString("childName", childName);
                    bundle.putString("childPhonenumber", childPhonenumber);
                    bundle.putString("sex", gender);
                    bundle.putString("gravatar", gravatar);
                    bundle.putString("requestDate", requestDate);
                    bundle.putString("currentAgeName", ageName);
                    bundle.putString("childId", finalChildId);
                    bundle.putString("id", recordId);
                    bundle.putString("calltimes", callSecond);
                    bundle.putInt("position", position);
                    bundle.putBoolean("isShow", true);
                    bundle.putBoolean("itemIsAnswer", true);
                    bundle.putString("infoDes", recordDes);
                    bundle.putStringArrayList("picList", (ArrayList<String>) listS);
                    bundle.putStringArrayList("largePicList", (ArrayList<String>) listB);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Any JSON read failure shows the exception text in a toast and removes the row click
            // listener, so a row whose binding failed does not open the detail page.
            SingleToast.show("加载adapter失败，原因为" + e.toString());
            setOnClickListener(null);
        }
    }

    /**
     * Asks ECDevice for the state of the user keyed by recordId and acts in its callback. A null
     * state shows the re-login dialog; any other state runs the call sequence below.
     */
    private void dialAfterStateCheck(final int position, final String recordId, final String childName, final String gravatar) {
        ECDevice.getUserState(recordId, new ECDevice.OnGetUserStateListener() {
            @Override
            public void onGetUserState(ECError error, ECUserState userState) {
                if (null == userState) {
                    //登录失效，重新登陆
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only acts while the clicked view is still shown. CLEAR_TOP brings an
                            // existing LoginActivity forward and closes the activities above it.
                            if (v.isShown()) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog dlg = new NoticeDialog(context, "登录失效，请重新登录！", 2, listener);
                    dlg.show();
                } else {
                    a_2.e();
                    // The suffix 家长 is appended to the display name, so a child named X is passed
                    // as X家长. The position, avatar URL and the application's voipAccount are
                    // passed with it.
                    d_2.b(position, childName + "家长", gravatar, DocApplication.voipAccount);
                }
            }

        });
    }

    @Override
    public byte getType() {
        // Type 9 matches the code QuestionItemData returns.
        return 9;
    }

    /**
     * Sends the reply request for one phone record. doInBackground yields "netError", "fail" or
     * the server's value field unchanged. handleDialResult acts on "success", "fail", "netError"
     * and "error"; for any other string it only dismisses the loading dialog.
     */
    class DialTask extends AsyncTask<Void, Void, String> {
        LoadingDialog loadingDialog;
        public String response;
        /**
         * Message shown on a "fail" result: the server's des field, or the exception text when the
         * request itself threw.
         */
        private String info;
        private String childId;
        private String childName;
        private String phoneNumber;
        private String recordId;
        private int position;
        public String gravatar;

        public DialTask(int position, String recordId, String childId, String childName, String phoneNumber, String gravatar) {
            this.recordId = recordId;
            this.childId = childId;
            this.childName = childName;
            this.phoneNumber = phoneNumber;
            this.position = position;
            this.gravatar = gravatar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background work starts and is dismissed in the
            // finally of handleDialResult, so every outcome closes it.
            loadingDialog = new LoadingDialog(context).setMessage("正在拨打，请等待...");
            loadingDialog.hideProgress();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return requestDial(voids);
        }

        /**
         * Runs on the background thread and posts secretKey, doctorId and phoneRecordId. A null or
         * empty response maps to "netError"; otherwise value and des are taken from the response.
         * Any exception becomes "fail", with the exception message in info.
         */
        protected String requestDial(Void... arg0) {
            String result = "fail";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("secretKey", DocApplication.secretKey);
                params.put("doctorId", DocApplication.doctorId);
                params.put("phoneRecordId", recordId);
                String json = DoctorApiRequests.replyTwoFamilyPhone(params);

                if (json == null || json.length() == 0) {
                    result = "netError";
                } else {
                    result = AppHelper.getHeadString("value", json);
                    // 错误信息描述
                    info = AppHelper.getHeadString("des", json);
                    this.response = json;
                }
            } catch (Exception e) {
                result = "fail";
                info = "出现错误，原因为：" + e.getMessage();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            handleDialResult(result);
        }

        /**
         * Runs on the main thread through onPostExecute. A null result would throw at equals; the
         * catch logs it, and the finally still dismisses the dialog.
         */
        protected void handleDialResult(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("success")) {
                    Intent intentToTel = new Intent(context, DialWaitingForActivity.class);
                    intentToTel.putExtra("childName", childName);
                    intentToTel.putExtra("childGravatar", gravatar);
                    context.startActivity(intentToTel);
                } else if (result.equals("fail")) {
                    ToastUtil.show2(context, info, Toast.LENGTH_SHORT);
                } else if (result.equals("netError")) {
                    ToastUtil.show2(context, "无法连接到网络，请稍候重试！", Toast.LENGTH_SHORT);
                } else if (result.equals("error")) {
                    // "error" shows the re-login dialog. Its button finishes the hosting activity,
                    // which requires context to be an Activity, and then opens LoginActivity with
                    // CLEAR_TOP.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.isShown()) {
                                ((Activity) context).finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog dlg = new NoticeDialog(context, "登录失效，请重新登录！", 2, listener);
                    dlg.show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                loadingDialog.dismiss();
            }
        }

    }

}

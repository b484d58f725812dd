/*
 * Shows family service requests from a JSONArray as rows with the child's details, the package,
 * the price and the order state, and lets the doctor accept or refuse requests that are still
 * pending. setRequests must be called before the list asks for getCount. Each accept or refuse
 * click runs a RequestReplyTask, which sends the new order status in the background. On success,
 * afterExecute updates the row and the matching entry in requests so a later rebind keeps the new
 * state, then may prompt the doctor to bind a bank card. The task passes the error text back
 * through the adapter's message field.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import com.ralvedex.doctor.Main.PersonCenter.BankCardManagerActivity;
import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyRequestAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private JSONArray requests;
    /**
     * Formats the apply date as year年month月day日.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    String responseBody = "";
    /**
     * Written by doInBackground and read by afterExecute on the UI thread; message holds the text
     * shown for a fail result.
     */
    String message = "";

    public FamilyRequestAdapter(Context Context) {
        this.context = Context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the array reference; the caller must refresh the list for the change to appear.
     */
    public void setRequests(JSONArray requests) {
        this.requests = requests;
    }

    public int getCount() {
        // requests is null until setRequests is called, so calling this earlier throws.
        return requests.length();
    }

    public Object getItem(int position) {
        try {
            return requests.get(position);
        } catch (JSONException e) {
            // A missing or out-of-range entry yields the Integer 0 instead of an exception.
            return 0;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View vi, ViewGroup parent) {
        View itemView = vi;

        // A recycled row is rebound in place; every visible field and both listeners are set again
        // below.
        if (itemView == null)
            itemView = inflater.inflate(R.layout.family_request_list, null);

        try {
            // Any missing key throws JSONException, which jumps to the catch block and leaves the
            // row with no action buttons.
            JSONObject obj = requests.getJSONObject(position);
            // Date(long) takes milliseconds, so applyDate is read as epoch milliseconds.
            long time = obj.getLong("applyDate");
            Date date = new Date(time);
            String name = obj.getString("childName");
            String orderDes = obj.getString("orderDes");
            String url = obj.getString("gravatar");
            String sex = obj.getString("sex");
            String ageName = obj.getString("childAgeName");
            final String orderId = obj.getString("orderId");
            String serviceDes = obj.getString("serviceDes");
            String price = obj.getString("price");
            // A final copy of the row so the click listeners can hand it to the task.
            final View itemView1 = itemView;

            TextView applytime = (TextView) ViewFinder.findCachedView(itemView, R.id.time);
            TextView childname = (TextView) ViewFinder.findCachedView(itemView, R.id.child_name);
            TextView sexView = (TextView) ViewFinder.findCachedView(itemView, R.id.sex);
            TextView agenameView = (TextView) ViewFinder.findCachedView(itemView, R.id.agename);
            TextView stateView = (TextView) ViewFinder.findCachedView(itemView, R.id.state);
            TextView servicetypeView = (TextView) ViewFinder.findCachedView(itemView, R.id.servicetype);
            TextView priceView = (TextView) ViewFinder.findCachedView(itemView, R.id.price);
            ImageView headImage = (ImageView) ViewFinder.findCachedView(itemView, R.id.head_image);

            applytime.setText("申请时间：" + dateFormat.format(date));
            sexView.setText(sex);
            agenameView.setText("当前月龄：" + ageName);
            childname.setText(name);
            servicetypeView.setText("服务包形式：" + serviceDes);
            // The price string is divided by 100 before display; for example "2990" shows as
            // ￥29.9.
            priceView.setText("价格：￥" + (Float.parseFloat(price) / 100f));

            (new ImageLoadTask(context, headImage, R.drawable.customer_head_img)).execute(url);
            // Any sex value other than 男 (male) gets the girl-styled name background.
            if (!sex.equals("男")) {
                childname.setBackgroundResource(R.drawable.list_item_flag_draw_girl);
            } else {
                childname.setBackgroundResource(R.drawable.list_item_flag_draw);
            }
            stateView.setText(orderDes);

            TextView acceptBtn = (TextView) ViewFinder.findCachedView(itemView, R.id.accept);
            TextView refuseBtn = (TextView) ViewFinder.findCachedView(itemView, R.id.refuse);

            // The buttons appear only while the order description is 申请中 (applying); both branches
            // are needed because rows are recycled.
            if ("申请中".equals(orderDes)) {
                acceptBtn.setVisibility(View.VISIBLE);
                refuseBtn.setVisibility(View.VISIBLE);
            } else {
                acceptBtn.setVisibility(View.GONE);
                refuseBtn.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so a recycled row's buttons always act on the
            // orderId currently shown.
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    (new RequestReplyTask(orderId, "approved", itemView1)).execute();
                }
            });
            refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    (new RequestReplyTask(orderId, "refused", itemView1)).execute();
                }
            });
        } catch (JSONException ex) {
            // For a malformed entry the buttons are hidden and their listeners cleared, so a
            // recycled row cannot submit the order it showed before.
            TextView acceptBtn = (TextView) ViewFinder.findCachedView(itemView, R.id.accept);
            TextView refuseBtn = (TextView) ViewFinder.findCachedView(itemView, R.id.refuse);
            acceptBtn.setOnClickListener(null);
            refuseBtn.setOnClickListener(null);
            acceptBtn.setVisibility(View.GONE);
            refuseBtn.setVisibility(View.GONE);
            Log.e("06Community_doctor", "加载adapter失败，原因为" + ex.toString(), ex);
        }

        return itemView;
    }

    /**
     * The flag is stored as a string, and anything other than "true" (ignoring case) counts as no
     * bank card bound.
     */
    private boolean isBankCardBound() {
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return Boolean.parseBoolean(preferences == null ? "false" : preferences.getString("bankcardSetted", "false"));
    }

    /**
     * Sends one accept or refuse decision for an order and updates the given row when the result
     * comes back.
     */
    class RequestReplyTask extends AsyncTask<Void, Void, String> {
        private LoadingDialog loadingDialog;

        private String status;
        private String orderId;
        private View itemView;

        public RequestReplyTask(String orderId, String status, View itemView) {
            this.orderId = orderId;
            this.status = status;
            this.itemView = itemView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the request starts and dismissed in afterExecute's
            // finally block, whatever the outcome.
            loadingDialog = new LoadingDialog(context).setMessage("正在提交，请等待...");
            loadingDialog.hideProgress();
            loadingDialog.show();
        }

        protected String doInBackground(Void... dd) {
            String value;
            try {
                Map<String, String> parameters = new HashMap<>();

                parameters.put("secretKey", DocApplication.secretKey);
                parameters.put("doctorId", DocApplication.doctorId);
                parameters.put("orderId", orderId);
                parameters.put("status", status);

                // A null or empty response is reported as netError, and no server message is read.
                String response = DoctorApiRequests.changeOrderStatus(parameters);
                if (response == null || response.length() == 0) {
                    value = "netError";
                } else {
                    // value becomes the result code that afterExecute switches on (success, fail,
                    // netError or error); any other code only dismisses the dialog.
                    value = AppHelper.getHeadString("value", response);
                    message = AppHelper.getHeadString("des", response);
                    responseBody = response;
                }
            } catch (Exception ex) {
                // Any exception, including one during parsing, is reported as fail with the
                // exception's message.
                value = "fail";
                message = "获取信息出现错误，原因为：" + ex.getMessage();
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            // All result handling lives in afterExecute.
            afterExecute(result);
        }

        protected void afterExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("success")) {
                    ((TextView) itemView.findViewById(R.id.accept)).setVisibility(View.INVISIBLE);
                    ((TextView) itemView.findViewById(R.id.refuse)).setVisibility(View.INVISIBLE);

                    TextView stateView = (TextView) itemView.findViewById(R.id.state);

                    // The state text mirrors the status that was sent: approved shows 待支付
                    // (awaiting payment), refused shows 已拒绝 (refused).
                    if ("approved".equals(status)) {
                        stateView.setText("待支付");
                    } else {
                        stateView.setText("已拒绝");
                    }
                    // Writes the new state into the backing JSON so the row does not return to 申请中
                    // with live buttons when it is rebound after scrolling.
                    for (int i = 0; requests != null && i < requests.length(); i++) {
                        JSONObject item = requests.optJSONObject(i);
                        if (item != null && orderId.equals(item.optString("orderId"))) {
                            // A JSONException from put goes to the outer catch, which still
                            // dismisses the dialog.
                            item.put("orderDes", stateView.getText().toString());
                        }
                    }

                    ToastUtil.showShort(context, "提交成功！");

                    // The bank-card prompt appears only after a successful reply and only when no
                    // card is recorded as bound.
                    if (!isBankCardBound()) {
                        new ReminderDialog(context, new DialogClickListener() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                dialog.dismiss();

                                Intent intent = new Intent(context, BankCardManagerActivity.class);
                                // NEW_TASK is required because the activity is started from the
                                // application context rather than from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                DocApplication.getInstance().startActivity(intent);
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                                .setPositiveText("前往")
                                .setTitleText("设置银行卡提醒")
                                .setMessage("您还没有绑定银行卡，前往绑定吗？")
                                .show();
                    }
                } else if (result.equals("fail")) {
                    // Shows the server's des text, or the exception text set in doInBackground.
                    ToastUtil.showShort(context, message);
                } else if (result.equals("netError")) {
                    ToastUtil.showShort(context, "无法连接到网络，请稍候重试！");
                } else if (result.equals("error")) {
                    // error means the login has expired; the listener casts context to Activity to
                    // finish it, so the adapter must be built with an Activity.
                    View.OnClickListener listener = new View.OnClickListener() {

                        public void onClick(View v) {
                            if (v.isShown()) {
                                ((Activity) context).finish();
                                Intent intent = new Intent(context, LoginActivity.class);

                                // CLEAR_TOP brings an existing login screen to the front instead
                                // of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }

                    };
                    NoticeDialog dialog = new NoticeDialog(context,
                            "登录失效，请重新登录！", 5, 2, listener);
                    dialog.show();
                }
            } catch (Exception ex) {
                Log.e("06Community_doctor", "发生错误，原因为：" + ex.getMessage(), ex);
                ex.printStackTrace();
            } finally {
                // Runs after every branch, including exceptions, so the loading dialog never stays
                // on screen.
                loadingDialog.dismiss();
            }
        }
    }

}

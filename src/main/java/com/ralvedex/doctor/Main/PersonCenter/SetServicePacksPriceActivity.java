/*
 * Lets the doctor set the price of one service pack, identified by the "id" extra of the launching
 * intent. LoadPriceTask fetches the pack's price options in the background, and showPackItems
 * turns them into a single-choice list of check boxes. The doctor either ticks an option, which
 * submits that option's price at once, or types a price and presses OK. Both paths write the
 * shared price field, which SubmitPriceTask sends with the pack id. On success it broadcasts a
 * change and closes the screen a second later. Both tasks report through the same result codes:
 * success, fail, netError, and error, which is handled as an expired login.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.HealthReportActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SetServicePacksPriceActivity extends BaseActivity implements OnClickListener {

    private Context context;

    /**
     * 当前的请求结果
     */
    private String responseBody = "";

    /**
     * 当前的返回说明
     */
    private String message = "";

    // 服务包id
    private String packId;
    // 输入的价格
    private String price;

    // 无数据布局相关控件
    private LinearLayout noDataLayout;
    /**
     * Holds the inflated option rows. It is hidden whenever loading fails or returns no options.
     */
    private LinearLayout itemsLayout;
    /**
     * The separator is made visible only after at least one option row has been built.
     */
    private View separatorView;

    // 价格设置布局相关控件
    private TextView priceView;
    private Button okButton;

    /**
     * Keyed by each option's list index as a string ("0", "1", ...), which equals the box's view
     * id, so the click handler finds the tapped box by comparing the key with getId. A reload puts
     * new boxes under the same keys.
     */
    private Map<String, CheckBox> checkBoxes = new HashMap<String, CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_service_pack_price_activity);

        context = this;
        initView();
    }

    private void initView() {

        // Requires the launching intent to carry extras with an "id" string. It becomes the pack
        // id that both tasks send.
        packId = getIntent().getExtras().getString("id");

        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        itemsLayout = (LinearLayout) findViewById(R.id.index);
        // 与布局关联
        separatorView = (View) findViewById(R.id.view2);
        priceView = (TextView) findViewById(R.id.price);
        okButton = (Button) findViewById(R.id.ok);

        // 事件添加
        noDataLayout.setOnClickListener(this);
        // Tapping the no-data area is the retry path, and the OK button is the typed-price path.
        // Both are handled in onClick.
        okButton.setOnClickListener(this);

        // Emptied before the load task starts; showPackItems fills it once the response arrives.
        checkBoxes.clear();
        // 与后台交互,加载收费包内容
        new LoadPriceTask().execute();

        // A typed price and a ticked option exclude each other. Any non-empty text unchecks every
        // option box, and the box click handler in turn clears this field. That clearing fires the
        // watcher with empty text, which changes nothing.
        priceView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // 输入价格时取消所有勾选
                    Iterator<String> it = checkBoxes.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        CheckBox checkBox = checkBoxes.get(key);
                        checkBox.setChecked(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            String value = priceView.getText().toString();
            if (StringUtils.isNotNull(value)) {
                // The typed amount is taken as yuan and turned into fen by appending two zeros,
                // e.g. "35" becomes "3500", matching the fen unit SubmitPriceTask sends. The
                // shared field must be set before execute, because the task reads it in the
                // background.
                price = value + "00";
                new SubmitPriceTask().execute();
            } else {
                ToastUtil.showShort(context, "请输入服务价格！");
                return;
            }

        } else if (id == R.id.no_data_ll) {
            // Hides the retry area and loads again. LoadPriceTask's onPreExecute also hides it, so
            // the first load and a retry behave alike.
            noDataLayout.setVisibility(View.GONE);
            new LoadPriceTask().execute();
        }
    }


    /**
     * Parses the servicePack body of the last load response. Its des becomes the screen title, and
     * each element of its body array becomes one row. Each row uses the element's des as its
     * label, enable (1 means ticked) as its initial state, and price stored as the box tag. A
     * missing key throws, and LoadPriceTask's onPostExecute catches it and shows the no-data area.
     * With an empty array no rows are built and the option list is hidden.
     */
    private void showPackItems() throws Exception {
        JSONObject bodyObject = AppHelper.getBodyObject("servicePack", responseBody);
        String ps = bodyObject.getString("des");
        // 设置标题内容
        setTitle(ps);

        JSONArray array = bodyObject.getJSONArray("body");
        if (array.length() > 0) {
            itemsLayout.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.select_service_price, null);

                TextView nameTv = (TextView) view.findViewById(R.id.item_name);
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_select);

                JSONObject item = (JSONObject) array.get(i);
                String name = item.getString("des");
                nameTv.setText(name);

                int selected = item.getInt("enable");
                // This local price shadows the field of the same name. That is why the click
                // handler writes the field through SetServicePacksPriceActivity.this.
                String price = item.getString("price");

                if (selected == 1) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                // The view id equals the index i, matching the map key put below; for example, the
                // third option gets id 2 and key "2".
                checkBox.setId(i);
                checkBox.setTag(price);
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time this runs, the check box has already toggled itself, so a
                        // box found unchecked here was ticked before the tap. The code re-ticks it
                        // and skips the submit. Any other tap ticks only this box, unticks all
                        // others, copies its tag into the shared price, and submits. The typed
                        // price is cleared first so the two input paths stay apart.
                        boolean isNeedSubmit = true;
                        // 价格不能再编辑
                        priceView.setText("");
                        Iterator<String> it = checkBoxes.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            CheckBox checkBox = checkBoxes.get(key);
                            // Compares the tapped view's id, as a string, with each map key to
                            // tell the tapped box from the rest.
                            if (("" + v.getId()).equals(key)) {
                                // 如果已经被选过了，就不用提交
                                if (!checkBox.isChecked()) {
                                    isNeedSubmit = false;
                                }

                                checkBox.setChecked(true);
                                SetServicePacksPriceActivity.this.price = v.getTag().toString();
                            } else {
                                checkBox.setChecked(false);
                            }
                        }

                        if (isNeedSubmit) {
                            // 提交参数
                            new SubmitPriceTask().execute();
                        }
                    }
                });
                checkBoxes.put("" + i, checkBox);
                itemsLayout.addView(view);
            }

            // After a successful build, the list and separator are shown and the no-data area
            // stays hidden.
            noDataLayout.setVisibility(View.GONE);
            itemsLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            itemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建服务包项目布局
     */
    private RelativeLayout createPackItem(final String packId, String packName) {
        // Builds a row styled like the settings menu rows. Tapping it opens HealthReportActivity
        // with the given packId in the "id" extra of a bundle.
        RelativeLayout layout = new RelativeLayout(context);
        LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutparams);
        layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_btn_bg));
        layout.setPadding(60, 40, 60, 40);

        // 添加文字
        TextView nameTextView = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameTextView.setText(packName);
        nameTextView.setTextColor(getResources().getColor(R.color.textlight));
        nameTextView.setTextAppearance(context, R.style.person_deep);
        nameTextView.setTextSize(16);
        nameTextView.setLayoutParams(params1);
        layout.addView(nameTextView);

        // 添加箭头
        ImageView enterImageView = new ImageView(context);
        enterImageView.setBackgroundResource(R.drawable.right_arrow);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(enterImageView, params);

        // 列表点击事件
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 跳转到详情界面
                Intent intent = new Intent(context, HealthReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", packId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return layout;
    }

    @Override
    protected void btnBackClick() {
        // Closes the soft keyboard attached to the price field's window before the screen
        // finishes.
        hideKeyboard();
        finish();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceView.getWindowToken(), 0);
    }

    /**
     * 提交参数
     */
    class SubmitPriceTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each showProgress is paired with hiddenProgress in the finally block of
            // onPostExecute, so the dialog closes on every outcome, including an exception there.
            showProgress("正在提交，请稍等...");
        }

        /**
         * Runs off the main thread and sends secretKey, doctorId, the pack id and the shared
         * price. A null or empty reply maps to netError. Otherwise the head value becomes the
         * result code and the head des becomes the message. Any exception maps to fail, with the
         * exception text in message, which onPostExecute shows as a toast.
         */
        protected String doInBackground(Void... params) {
            String result;

            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("secretKey", DocApplication.secretKey);
                map.put("doctorId", DocApplication.doctorId);
                map.put("id", packId); // pack id
                // The price must already be in fen. Both paths ensure this: a typed "35" becomes
                // "3500", and a ticked option supplies its tag exactly as the server sent it.
                map.put("price", price); // price 单位是分

                String response = DoctorApiRequests.setPayPack(map);

                if (response == null || response.length() == 0) {
                    return "netError";
                }

                // 处理返回结果
                result = AppHelper.getHeadString("value", response);
                message = AppHelper.getHeadString("des", response);
                responseBody = response;
            } catch (Exception e) {
                result = "fail";
                message = "提交信息出现错误，原因为：" + e.getMessage();
            }

            return result;
        }// end doInBackground

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            String msg = null;
            // 根据返回结果显示提示
            try {
                if (result.equals("success")) {
                    ToastUtil.showShort(context, "提交成功！");

                    // 发送广播
                    Intent intent = new Intent(DocApplication.servicePriceChangedAction);
                    sendBroadcast(intent);

                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            finish();
                        }
                    };
                    // The screen closes 1000 ms after the success toast, with the keyboard hidden
                    // first.
                    handler.postDelayed(runnable, 1000);
                } else if (result.equals("fail")) {
                    // For fail, message holds either the server's des or the exception text set in
                    // doInBackground.
                    ToastUtil.showShort(context, message);
                } else if (result.equals("netError")) {
                    // 无法连接到网络
                    msg = "无法连接到网络，请稍候重试！";
                    ToastUtil.showShort(context, msg);
                } else if (result.equals("error")) {
                    // 登录失效
                    OnClickListener confirm2 = new OnClickListener() {
                        @Override
                        // 返回登录界面
                        public void onClick(View arg0) {
                            if (arg0.isShown()) {
                                finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    };
                    // The error code is handled as an expired login. The dialog's confirm closes
                    // this screen and starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. A result
                    // code other than the four checked shows nothing.
                    String content2 = "登录失效，请重新登录！";
                    NoticeDialog corfimDialog2 = new NoticeDialog(context, content2, 5, 2, confirm2);
                    corfimDialog2.show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                msg = "提交失败，原因：" + e.getMessage();
                ToastUtil.showShort(context, msg);
            } finally {
                hiddenProgress();
            }

        }
    }

    /**
     * 加载服务包内容
     */
    class LoadPriceTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the no-data area here covers both the first load and the retry tap.
            noDataLayout.setVisibility(View.GONE);
            showProgress("数据加载中，请稍等...");
        }

        /**
         * Builds the same request as SubmitPriceTask but without a price. Result codes and message
         * follow the same rules, and responseBody is kept for showPackItems.
         */
        protected String doInBackground(Void... params) {
            String result;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("secretKey", DocApplication.secretKey);
                map.put("doctorId", DocApplication.doctorId);
                map.put("id", packId);// id

                // 获取数据
                String response = DoctorApiRequests.getPayPack(map);

                if (response == null || response.length() == 0) {
                    return "netError";
                }

                // 处理返回结果
                result = AppHelper.getHeadString("value", response);
                message = AppHelper.getHeadString("des", response);
                responseBody = response;
            } catch (Exception e) {
                result = "fail";
                message = "获取信息出现错误，原因为：" + e.getMessage();
            }

            return result;
        }// end doInBackground

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            String msg = null;
            // 根据返回结果显示提示
            try {
                if (result.equals("success")) {
                    // showPackItems may throw on an unexpected response shape. The catch below
                    // then toasts the reason and shows the no-data area.
                    showPackItems();
                } else if (result.equals("fail")) {
                    ToastUtil.showShort(context, message);
                    // On fail, the option list is replaced by the tap-to-retry area; netError and
                    // a caught exception do the same.
                    noDataLayout.setVisibility(View.VISIBLE);
                    itemsLayout.setVisibility(View.GONE);
                } else if (result.equals("netError")) {
                    // 无法连接到网络
                    msg = "无法连接到网络，请稍候重试！";
                    ToastUtil.showShort(context, msg);
                    noDataLayout.setVisibility(View.VISIBLE);
                    itemsLayout.setVisibility(View.GONE);
                } else if (result.equals("error")) {
                    // 登录失效
                    OnClickListener confirm2 = new OnClickListener() {
                        @Override
                        // 返回登录界面
                        public void onClick(View arg0) {
                            if (arg0.isShown()) {
                                finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    };
                    String content2 = "登录失效，请重新登录！";
                    NoticeDialog corfimDialog2 = new NoticeDialog(context, content2, 5, 2, confirm2);
                    corfimDialog2.show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                msg = "加载失败，原因：" + e.getMessage();
                ToastUtil.showShort(context, msg);
                noDataLayout.setVisibility(View.VISIBLE);
                itemsLayout.setVisibility(View.GONE);
            } finally {
                hiddenProgress();
            }

        }

    }
}

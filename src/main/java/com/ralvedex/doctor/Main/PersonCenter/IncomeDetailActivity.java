/*
 * Shows the details of one income record passed as a JSON string in the "json" extra. onCreate
 * looks up the text views and then fills them from that record, so bindData depends on initViews
 * having run first.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity {

    /**
     * The bank name goes into the income_types view and the card number into the income_numbers
     * view.
     */
    private TextView
            titleView,
            amountView,
            nameView,
            doctorIdView,
            doctorNameView,
            timeView,
            operatorView,
            bankNameView,
            bankCardNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收入明细详情");
        setContentView(R.layout.income_item_detail);
        initViews();
        bindData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.income_title);
        amountView = (TextView) findViewById(R.id.income_acount);
        nameView = (TextView) findViewById(R.id.income_name);
        doctorIdView = (TextView) findViewById(R.id.income_doctorid);
        doctorNameView = (TextView) findViewById(R.id.income_doctorname);
        timeView = (TextView) findViewById(R.id.income_time);
        bankNameView = (TextView) findViewById(R.id.income_types);
        bankCardNumberView = (TextView) findViewById(R.id.income_numbers);
        operatorView = (TextView) findViewById(R.id.income_operator);
    }


    /**
     * If parsing fails, data stays null and the method returns, so the views keep their layout
     * text.
     */
    public void bindData() {
        JSONObject data = null;
        try {
            data = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data == null) return;

        titleView.setText("金额（" + data.optString("payTypeName") + "）");
        // amount is stored as an integer in hundredths and divided by 100.0f, so 12345 shows as
        // "¥123.45" and 500 as "¥5.0"; a missing amount gives "¥0.0".
        amountView.setText("\u00a5" + (data.optInt("amount")) / 100.0f);
        nameView.setText(data.optString("remark"));
        doctorIdView.setText(data.optString("doctorId"));
        doctorNameView.setText(data.optString("doctorName"));
        // date is read as a long, and is 0 when absent, then formatted by CommonUtils.
        timeView.setText(CommonUtils.formatDateTime(data.optLong("date")));
        bankNameView.setText(data.optString("doctorBankName"));
        bankCardNumberView.setText(data.optString("doctorBankcardNumber"));
        String operatorName = data.optString("operatorName");
        String operatorId = data.optString("operatorId");
        // optString returns an empty string for missing keys, so the line still shows both labels.
        operatorView.setText("操作人员-" + operatorName + "    操作序号-" + operatorId);
    }

}

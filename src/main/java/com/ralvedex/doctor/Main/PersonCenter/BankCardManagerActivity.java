/*
 * Loads the doctor's settlement bank card, shows it read-only and lets the doctor edit and
 * resubmit it. Setup hides the form sections and the title's right button. loadBankCard then fills
 * the fields and picks a mode: an empty ID-card field opens the form editable with the submit
 * button, otherwise the fields are disabled and the right button offers editing. saveBankCard
 * validates the input, turns a BankCardInfo into JSON by reflection and posts it; success returns
 * the screen to read-only mode. bankCardId carries the loaded record's id into the save.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.BankCardInfo;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.StringUtil2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结算银行卡管理
 */
public class BankCardManagerActivity  extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit; // 开户人姓名
    private EditText idCardEdit; // 身份证号码
    private EditText alipayEdit; // 支付宝账号
    private EditText bankNameEdit; // 银行名称
    private EditText cardNumberEdit; // 银行卡号
    private EditText depositBankEdit; // 开户行名称
    private Button submitButton;
    /**
     * Id of the loaded record, copied into the saved BankCardInfo. It stays null until
     * loadBankCard succeeds.
     */
    private String bankCardId;

    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private RelativeLayout relativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_manager_activity);

        initViews();
        loadBankCard();
    }

    private void initViews() {
        setTitle("结算银行卡管理");
        // The right button is labelled here, but it stays hidden until loadBankCard decides the
        // mode.
        getBtnRight().setText("修改");

        nameEdit = (EditText) findViewById(R.id.name);
        idCardEdit = (EditText) findViewById(R.id.id);
        alipayEdit = (EditText) findViewById(R.id.alipay_acount);
        bankNameEdit = (EditText) findViewById(R.id.bank_name);
        cardNumberEdit = (EditText) findViewById(R.id.card_number);
        depositBankEdit = (EditText) findViewById(R.id.kaihuhang_name);
        submitButton = (Button) findViewById(R.id.submit);

        linearLayout1 = (LinearLayout) findViewById(R.id.ll1);
        linearLayout2 = (LinearLayout) findViewById(R.id.ll2);
        linearLayout3 = (LinearLayout) findViewById(R.id.ll3);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl1);

        // The sections stay hidden until data arrives, so no empty form shows while loading.
        linearLayout1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
        linearLayout3.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);

        submitButton.setOnClickListener(this);
        getBtnRight().setOnClickListener(this);
        getBtnRight().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(R.id.submit == v.getId())
            saveBankCard();
        else if(R.id.base_title_btn_right == v.getId()){
            // Switches to edit mode, the reverse of what a successful save or a loaded card sets.
            // The cursor goes to the end of the name text.
            setFieldsEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            getBtnRight().setVisibility(View.GONE);
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    /**
     * Enables or disables all six input fields together. Both modes call it alongside the
     * visibility changes of the submit and right buttons.
     */
    public void setFieldsEnabled(boolean flag){
        nameEdit.setEnabled(flag);
        idCardEdit.setEnabled(flag);
        alipayEdit.setEnabled(flag);
        bankNameEdit.setEnabled(flag);
        cardNumberEdit.setEnabled(flag);
        depositBankEdit.setEnabled(flag);
    }

    /**
     * 保存银行卡信息
     */
    public void saveBankCard(){

        final String name = nameEdit.getText().toString();
        String id = idCardEdit.getText().toString();
        String alipay = alipayEdit.getText().toString();
        String bankname = bankNameEdit.getText().toString();
        String cardnum = cardNumberEdit.getText().toString();
        String bankdep = depositBankEdit.getText().toString();

        // Checks run in this order and stop at the first failure, each with its own toast. Blank
        // means empty after trimming, but the ID length check uses the untrimmed text. For
        // example, two spaces plus 14 digits is 16 characters: it passes the blank check and fails
        // the length check, while 15 or 18 characters pass even if some are spaces.
        if(null == name || name.trim().length() == 0){
            SingleToast.show("请输入开户人姓名！");
            return;
        }else if(null == id || id.trim().length() == 0){
            SingleToast.show("请输入开户人身份证号！");
            return;
        }else if(null == alipay || alipay.trim().length() == 0){
            SingleToast.show("请输入支付宝账号！");
            return;
        }else if(!(id.length() == 15 || id.length() == 18)){
            SingleToast.show("身份证号码长度应该为15位或18位。");
            return;
        }else if(null == bankname || bankname.trim().length() == 0){
            SingleToast.show("请输入银行名称！");
            return;
        }else if(null == cardnum || cardnum.trim().length() == 0){
            SingleToast.show("请输入银行卡号！");
            return;
        }else if(null == bankdep || bankdep.trim().length() == 0){
            SingleToast.show("请输入开户行名称！");
            return;
        }

        BankCardInfo bankCard = new BankCardInfo();
        bankCard.setId(bankCardId);
        bankCard.setName(name);
        bankCard.setIdcard(id);
        bankCard.setAlipayAcount(alipay);
        bankCard.setBankCardType(bankname);
        bankCard.setBankCardNum(cardnum);
        bankCard.setBankOfDeposit(bankdep);

        // The progress indicator is shown before the JSON is built, so the reflection failure path
        // must hide it again before returning.
        showProgress("数据正在提交，请稍等...");

        Map<String,String> params = new HashMap<String, String>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);

        JSONObject json = new JSONObject();
        try {
            // getFields returns only public fields, including inherited ones. The JSON therefore
            // holds exactly BankCardInfo's public fields, keyed by their Java names, and the
            // setters above reach the request only through those fields.
            Class<?> clazz = bankCard.getClass();
            Field[] fields = clazz.getFields();
            if(fields != null)
                for(int i=0; i<fields.length; i++) {
                    Field f = fields[i];
                    json.put(f.getName(), f.get(bankCard));
                 }
        }catch(Exception e){
            hiddenProgress();
            SingleToast.show("保存失败！原因为" + e.getMessage());
            return;
        }

        // The whole card travels as one JSON string parameter, next to doctorId and secretKey.
        params.put("bankcardJson", json.toString());

        RequestSender.getInstance().post(ApiPaths.SAVE_DOCTOR_BANKCARD, params, new ResultHandler() {
            @Override
            public void networkEnd(final JSONObject json) {
                hiddenProgress();
                // Returns to read-only mode. Focus moves to the first layout so that no disabled
                // field keeps it.
                getBtnRight().setVisibility(View.VISIBLE);
                setFieldsEnabled(false);
                submitButton.setVisibility(View.GONE);
                linearLayout1.setFocusable(true);
                linearLayout1.setFocusableInTouchMode(true);
                linearLayout1.requestFocus();
                linearLayout1.requestFocusFromTouch();
                // Records in preferences, under the bankcardSetted key with the string true, that
                // a card has been saved.
                AppHelper.putPref(BankCardManagerActivity.this, "bankcardSetted", "true");
                SingleToast.show("保存成功！");
            }

            @Override
            public void networkFail(String code, String message) {
                // Only the progress is cleared here. The mode and fields stay as they were, so the
                // user can submit again.
                hiddenProgress();
                super.networkFail(code, message);
            }
        });
    }

    @Override
    protected void btnBackClick() {
        // Each field's window token is passed in turn before finishing, so the soft keyboard is
        // dismissed whichever field opened it.
        hideKeyboard(nameEdit);
        hideKeyboard(idCardEdit);
        hideKeyboard(alipayEdit);
        hideKeyboard(bankNameEdit);
        hideKeyboard(cardNumberEdit);
        hideKeyboard(depositBankEdit);

        finish();
    }

    private void hideKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void loadBankCard(){
        Map<String,String> params = new HashMap<String, String>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);

        showProgress("数据加载中，请稍等...");

        RequestSender.getInstance().get(ApiPaths.DOCTOR_BANKCARD, params, new ResultHandler() {
            @Override
            public void networkEnd(final JSONObject json) {

                // hiddenProgress runs first inside the try. A response without a bankcard object
                // makes optJSONObject return null and the next line throw, which still clears the
                // progress but leaves every section hidden.
                try {
                    hiddenProgress();
                    JSONObject bankcard = json.optJSONObject("bankcard");
                    nameEdit.setText(StringUtil2.nullToEmpty(bankcard.optString("name")));
                    idCardEdit.setText(StringUtil2.nullToEmpty(bankcard.optString("idcard")));
                    alipayEdit.setText(StringUtil2.nullToEmpty(bankcard.optString("alipayAcount")));
                    bankNameEdit.setText(StringUtil2.nullToEmpty(bankcard.optString("bankCardType")));
                    cardNumberEdit.setText(StringUtil2.nullToEmpty(bankcard.optString("bankCardNum")));
                    depositBankEdit.setText(StringUtil2.nullToEmpty(bankcard.optString("bankOfDeposit")));
                    // optString yields an empty string for a missing id, so bankCardId is set even
                    // when no card is stored.
                    bankCardId = bankcard.optString("id");

                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    linearLayout3.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);

                    // The ID number decides the mode. An empty one means no card has been saved,
                    // so the form opens editable with submit shown. Otherwise it opens read-only
                    // with the edit button, and focus is parked on the first layout.
                    if(idCardEdit.getText().toString().equals("")){
                        getBtnRight().setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        setFieldsEnabled(true);
                    }else {
                        getBtnRight().setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        setFieldsEnabled(false);
                        linearLayout1.setFocusable(true);
                        linearLayout1.setFocusableInTouchMode(true);
                        linearLayout1.requestFocus();
                        linearLayout1.requestFocusFromTouch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFail(String code, String message) {
                // On a load failure the sections and the right button stay hidden, because only a
                // successful response makes them visible.
                hiddenProgress();
                super.networkFail(code, message);
            }
        });
    }
}

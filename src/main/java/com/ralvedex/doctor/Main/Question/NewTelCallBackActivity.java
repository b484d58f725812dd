/*
 * Lets the doctor confirm or edit a phone number and then request a call back for a consultation
 * record. The number and record id arrive as extras through start. The modify, confirm and cancel
 * buttons toggle an edit mode, which blocks calling through callEnabled and commits the edited
 * text into phoneNum. requestCallBack posts the record id and the number, and on success dials the
 * returned secretPhone with ACTION_CALL and closes the screen. If the phone permission is still
 * pending, onPermissionsGranted retries the request.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新电话回拨
 */
public class NewTelCallBackActivity extends BaseActivity {

    /**
     * Form keys for the call-back request. They are separate from the intent extra keys below.
     */
    public static final String KEY_PHONE_RECORD_ID = "phoneRecordId";
    public static final String KEY_DOCTOR_PHONE = "doctorPhonenumber";

    public static final String EXTRA_RECORD_ID = "phone_record_id";
    public static final String EXTRA_PHONE_NUM = "extras_phone_num";
    @BindView(R.id.et_telephone_Num)
    EditText mEtTelephoneNum;
    @BindView(R.id.btn_call_back)
    ImageButton mBtnCallBack;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_modify)
    Button mBtnModify;

    private String phoneNum;
    private String recordId;

    /**
     * False while the number is being edited, so no call can be placed until the edit is confirmed
     * or cancelled.
     */
    private boolean callEnabled = true; // 是否可以回拨

    /**
     * Entry point that packs the number and record id under the extra keys that initFields reads
     * back.
     */
    public static void start(Context context, String phoneNum, String phoneRecordId) {
        Intent intent = new Intent(context, NewTelCallBackActivity.class);
        intent.putExtra(EXTRA_PHONE_NUM, phoneNum);
        intent.putExtra(EXTRA_RECORD_ID, phoneRecordId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tel_call_back);
        setTitle(getString(R.string.text_call_back));
        ButterKnife.bind(this);

        initFields();
    }

    private void initFields() {
        phoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        recordId = getIntent().getStringExtra(EXTRA_RECORD_ID);

        mEtTelephoneNum.setText(phoneNum);
    }

    /**
     * 电话回拨
     */
    private void requestCallBack() {
        if (!CommonUtils.requiresPhone(this)) {
            // 目前正在申请调用电话权限
            return;
        }

        // The check uses the committed phoneNum, not the edit box. An empty number, a number whose
        // length is not 11, or an open edit all show the same toast.
        if (StringUtil2.isEmpty(phoneNum) || phoneNum.length() != 11 || !callEnabled) {
            SingleToast.showRes(R.string.toast_text_correct_phone_number);
            return;
        }
        CommonUtils.hideKeyboard(this);

        Map<String, String> params = new HashMap<>();
        params.put(KEY_PHONE_RECORD_ID, recordId);
        params.put(KEY_DOCTOR_PHONE, phoneNum);

        // The dialog is shown without its spinner and is dismissed on both success and failure.
        final LoadingDialog loadingDialog = new LoadingDialog(this).setMessage("正在拨打，请等待...");
        loadingDialog.hideProgress();
        loadingDialog.show();

        RequestSender.getInstance().post("/mydoctorService/addPreTwoPhoneRecordForDoctor.json",
                params,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject resultJson) {
                        loadingDialog.dismiss();
                        String secretPhone = resultJson.optString("secretPhone");
                        dialNumber(secretPhone);
                    }

                    @Override
                    public void networkFail(String errorCode, String errorMessage) {
                        super.networkFail(errorCode, errorMessage);
                        loadingDialog.dismiss();
                    }
                });
    }

    private void dialNumber(String secretPhone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + secretPhone));
        // The call starts, and the screen finishes, only when some activity can handle
        // ACTION_CALL. Otherwise the screen stays open and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * 设置是否可以输入
     *
     * @param isEdit 是否可以输入
     */
    private void setEditMode(boolean isEdit) {
        String editNumber = mEtTelephoneNum.getText().toString().trim();
        // Because && binds tighter than ||, entering edit mode always proceeds, while leaving it
        // requires an 11-character trimmed number. For example, confirming "1380013" shows the
        // toast and the screen stays in edit mode.
        if (!StringUtil2.isEmpty(editNumber) && editNumber.length() == 11 || isEdit) {
            mEtTelephoneNum.setFocusable(isEdit);
            mEtTelephoneNum.setFocusableInTouchMode(isEdit);
            if (!isEdit) {
                mEtTelephoneNum.clearFocus();
                CommonUtils.hideKeyboard(this);

                // 取消修改的渲染
                mBtnConfirm.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.GONE);
                mBtnModify.setVisibility(View.VISIBLE);

                // Leaving edit mode commits the trimmed text as the number to call and re-enables
                // calling.
                phoneNum = mEtTelephoneNum.getText().toString().trim();
                callEnabled = true;
            } else {
                mEtTelephoneNum.requestFocus();
                //设置光标到最后
                mEtTelephoneNum.setSelection(mEtTelephoneNum.getText().toString().length());

                // 修改的相应渲染
                mBtnConfirm.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnModify.setVisibility(View.GONE);

                callEnabled = false;

                //显示键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.showSoftInput(mEtTelephoneNum, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            SingleToast.showRes(R.string.toast_text_correct_phone_number);
        }

    }

    @OnClick({R.id.btn_call_back, R.id.btn_confirm, R.id.btn_cancel, R.id.btn_modify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_modify: // 修改号码
                setEditMode(true);
                break;
            case R.id.btn_confirm: // 确认号码
                setEditMode(false);
                break;
            case R.id.btn_cancel: // 取消号码修改
                // Cancel restores the committed number before leaving edit mode, so the commit
                // step writes the same value back. If that number is not 11 characters long, the
                // toast appears and edit mode stays on.
                mEtTelephoneNum.setText(phoneNum);
                setEditMode(false);
                break;
            case R.id.btn_call_back:
                requestCallBack();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a grant for request code 105 retries the call-back request; grants for other codes
        // are ignored.
        if (requestCode == 105) {
            requestCallBack();
        }
    }
}

/*
 * Changes the doctor's login name. The old name is filled in from DocApplication.loginName and
 * locked, and the new-name field gets focus. submit runs its checks in order and stops at the
 * first one that fails, showing a toast. Only after all checks pass does it post doctorId,
 * secretKey and newloginName to MODIFY_LOGIN_NAME. On success it stores the new name, then one
 * second later sends the doctor to log in again and closes this screen.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetLoginNameActivity extends BaseActivity implements View.OnClickListener{
    private EditText oldNameEdit,newNameEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_login_name);
        initView3();
    }

    private void initView3(){
        setTitle("修改登录名");
        ((TextView) findViewById(R.id.changeNfrg_Name_TV)).setText(DocApplication.doctorName);
        oldNameEdit=(EditText) findViewById(R.id.oldname);
        newNameEdit=(EditText) findViewById(R.id.new_loginname);
        oldNameEdit.setText(DocApplication.loginName);
        // The field is filled from the same value that submit compares against, and disabling it
        // stops the user from editing that value.
        oldNameEdit.setEnabled(false);
        
        newNameEdit.setFocusable(true);
        newNameEdit.setFocusableInTouchMode(true);
        // Focus goes to the new-name field so the user can type into it straight away.
        newNameEdit.requestFocus();
        newNameEdit.requestFocusFromTouch();
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.submit==v.getId()) {
            submit();
        }
    }
    
    public void submit(){
        String oldName = oldNameEdit.getText().toString();
        String newName = newNameEdit.getText().toString();
        
        // This compares the shown old name with the current global login name, and any mismatch
        // stops the submit.
        if (!oldName.equals(DocApplication.loginName)) {
            SingleToast.show("原登录名不正确！");
            return;
        }
        
        // getText().toString() does not return null, so in practice the trim check is what acts:
        // input made only of spaces is rejected.
        if (newName == null || newName.trim().length() == 0) {// 新登录名为空
            SingleToast.show("请输入新登录名！");
            return;
        }
        
        /** 
         *  以英文字母开头、_、英文字母或数字、3~20位
         */
        if(!Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]{2,19}$", newName)){
            SingleToast.show("登录名以英文字母开头，3~20位英文字母、数字和下划线组成！");
            return;
        }
        
        // The comparison is case-sensitive, so "Abc" is accepted when the current name is "abc".
        if(newName.equals(DocApplication.loginName)){
            SingleToast.show("新名称与原登陆名相同，请更改后重试。");
            return;
        }

        showProgress("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("newloginName", newName);
        RequestSender.getInstance().post(ApiPaths.MODIFY_LOGIN_NAME, params, new ResultHandler(){
            @Override
            public void networkEnd(JSONObject json) {
            	hiddenProgress();
            	// The global name is updated before the delayed jump to login.
            	DocApplication.loginName = newName;
                Handler handler = new Handler();
                // runtoLogin and finish run 1000 ms after the response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runtoLogin("登录名修改成功，请重新登录！");
                        finish();
                    }
                }, 1000);
                
            }

			@Override
			public void networkFail(String head, String body) {
				hiddenProgress();
				// Once the progress is hidden, the base ResultHandler handles the failure.
				super.networkFail(head, body);
			}
    	});
    }
    
    @Override protected void btnBackClick() {
    	// The keyboard is closed using the new-name field's window token before the screen
    	// finishes.
    	hideKeyboard();
    	finish();
    }

    private void hideKeyboard(){
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
        imm.hideSoftInputFromWindow(newNameEdit.getWindowToken(), 0);  
    }
}

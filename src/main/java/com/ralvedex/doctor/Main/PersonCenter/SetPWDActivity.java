/*
 * Changes the doctor's password. The header shows doctorId and doctorName. submit checks, in
 * order, that the old password is non-empty and matches DocApplication.loginPassword, that the new
 * password is not blank, is not initialPassword and differs from the old one, that the
 * confirmation is non-empty and equal to the new password, and that both are 6 to 12 letters or
 * digits. The first check that fails shows a toast and stops. Otherwise it posts to
 * MODIFY_PASSWORD, and on success stores the new password, sends the doctor to log in again and
 * finishes. Both back paths restart LoginActivity in a fresh task when the isLoginBack extra is
 * true.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetPWDActivity extends BaseActivity implements View.OnClickListener{
    private EditText oldPwdEdit,newPwdEdit,confirmPwdEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        initView4();
    }

    private void initView4(){
    	setTitle("修改密码");
        oldPwdEdit=(EditText) findViewById(R.id.oldpwd);
        newPwdEdit=(EditText) findViewById(R.id.newpwd1);
        confirmPwdEdit=(EditText) findViewById(R.id.newpwd2);
        
        ((TextView) findViewById(R.id.changeNfrg_Name_TV)).setText(DocApplication.doctorId);
        ((TextView) findViewById(R.id.name)).setText(DocApplication.doctorName);
        
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.submit==v.getId()) {
            submit();
        }
    }

    private void submit(){
        // These are final because the request callback reads newPwd.
        final String oldPwd=oldPwdEdit.getText().toString();
        final String newPwd=newPwdEdit.getText().toString();
        String confirmPwd=confirmPwdEdit.getText().toString();

        if(oldPwd == null || oldPwd.length()==0){
            SingleToast.show("请输入原密码！");
            return;
        }
        
        // The old password is checked locally against the stored value before any request is made.
        if(!oldPwd.equals(DocApplication.loginPassword)){
            SingleToast.show("原登录密码输入不正确！");
            return;
        }
        
        if(newPwd == null || newPwd.trim().length()==0){
            SingleToast.show("输入新密码不能为空！");
            return;
        }
        
        // The trimmed new password is compared. For example, if initialPassword is "abc123", then
        // "abc123 " is rejected here.
        if(newPwd != null && DocApplication.initialPassword.equals(newPwd.trim())){
            SingleToast.show("新密码不能为初始密码！");
            return;
        }
        
        // Only the new password is trimmed before comparing it with the old one.
        if(newPwd != null && oldPwd.equals(newPwd.trim())){
            SingleToast.show("新旧密码不能相同！");
            return;
        }
        
        if(confirmPwd == null || confirmPwd.length()==0){
            SingleToast.show("确认新密码不能为空！");
            return;
        }
        
        // This compares the raw, untrimmed texts of the two new-password fields.
        if(!newPwd.equals(confirmPwd)){
            SingleToast.show("新密码两次输入不一致！");
            return;
        }
        
        // Both must be 6 to 12 ASCII letters or digits. For example "abc12" is too short,
        // "abc_123" fails because of the underscore, and "Abc12345" passes.
        if(!Pattern.matches("^[a-zA-Z0-9]{6,12}$", newPwd) || !Pattern.matches("^[a-zA-Z0-9]{6,12}$", confirmPwd)){
            SingleToast.show("密码由6~12位英文字母(a-zA-Z)和数字组成！");
            return;
        }

                showProgress("数据加载中，请稍等...");
                Map<String, String> params = new HashMap<>();
                params.put("doctorId", DocApplication.doctorId);
                params.put("secretKey", DocApplication.secretKey);
                // The untrimmed new password is sent; the pattern check has already ruled out
                // spaces.
                params.put("newPassword", newPwd);
        		RequestSender.getInstance().post(ApiPaths.MODIFY_PASSWORD, params, new ResultHandler() {
        			@Override public void networkEnd(JSONObject json) {
        				hiddenProgress();
                		// The stored password is updated so that later old-password checks in this
                		// app use the new value.
                		DocApplication.loginPassword = newPwd;
                		runtoLogin("密码修改成功，请重新登录！");
                		finish();
        			}
        			
        			@Override
        			public void networkFail(String head, String body) {
        				hiddenProgress();
        				super.networkFail(head, body);
        			}
        		});
    }
    
    @Override protected void btnBackClick() {
        hideKeyboard();
        // When the isLoginBack extra is true, NEW_TASK together with CLEAR_TASK clears the current
        // task and leaves a fresh LoginActivity as its only screen.
        if (getIntent().getBooleanExtra("isLoginBack", false)) {
            Intent intent=new Intent(this,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as btnBackClick.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hideKeyboard();
            if (getIntent().getBooleanExtra("isLoginBack", false)) {
                Intent intent=new Intent(this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void hideKeyboard(){
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
        // The keyboard is hidden once for each of the three fields' window tokens.
        imm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), 0);  
        imm.hideSoftInputFromWindow(newPwdEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(confirmPwdEdit.getWindowToken(), 0);
    }

}

/*
 * Routes each app launch to one next screen after reading the login state and running the database
 * upgrade, then finishes itself so Back does not return here. A push launch carrying extraMap wins
 * first, then the prologue check, then a remembered login, and otherwise the login screen.
 */
package com.ralvedex.doctor.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Prologue.ProloguePagerAC;
import com.ralvedex.doctor.util.AppHelper;

/**
 * 程序启动页：初始化存储和数据库，按登录状态跳转
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 需要输入密码  2 记住密码，直接进入主页；注销后secretKey已清空，需重新登录
        int loginState = AppHelper.initLoginState();
        // A login counts as remembered only when the state is 2 and the secret key is non-empty,
        // so a logged-out user whose state is still 2 goes to login.
        boolean remembered = loginState == 2 && !TextUtils.isEmpty(DocApplication.secretKey);
        AppHelper.upgradeDatabase();

        Intent intent;
        if (getIntent().getStringExtra("extraMap") != null) {
            // 从推送通知启动：打开通知的链接
            intent = new Intent(this, WebActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("fromLoading", true);
        } else if (AppHelper.checkPrologue(this)) {
            intent = new Intent(this, ProloguePagerAC.class);
            intent.putExtra("skipFlag", remembered ? 0 : 1);
        } else if (remembered) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("usertype", AppHelper.getPref(this, "usertype"));
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}

/*
 * Base class for request callbacks. It is a Handler that turns the three result codes sent by
 * RequestSender into calls on subclass hooks. On success it parses the body, calls networkEnd,
 * then calls networkResult with the whole reply. Failures and exceptions go through networkFail,
 * which shows a toast or, for the value "error", opens the login screen.
 */
package com.ralvedex.doctor.request;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.SingleToast;

import org.json.JSONObject;

/**
 * 功能描述：请求数据后的接受处理基类</br>
 * </p>
 */
public abstract class ResultHandler extends Handler {

    /**
     * RequestSender sets one of these codes in Message.what. handleMessage ignores any other code.
     */
    public static final int RESULT_UNUSUAL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RESULT_UNUSUAL:  //请求结果出现异常
                doUnusual();
                break;
            case RESULT_SUCCESS:  //请求结果正常且成功
                doSuccess(msg);
                break;
            case RESULT_FAILED:  //请求结果正常但失败
                doFailed(msg);
                break;
        }
    }

    /**
     * 请求结果出现异常
     */
    protected void doUnusual() {
        networkFail("unusual", "数据请求异常，请稍后重试！");
    }

    /**
     * 请求结果正常且成功
     */
    private void doSuccess(Message msg) {
        try {
            String result = msg.getData().getString("result");

            String des = AppHelper.optHeadString("des", result);

            // networkEnd is still called when the body is null, right after the toast, so
            // subclasses must handle a null body.
            JSONObject jsonObject = AppHelper.parseBodyObject(result);

            if (jsonObject == null) {
                SingleToast.show(des == null ? "请求结果异常！" : des);
            }

            networkEnd(jsonObject);

            // new JSONObject(result) throws if the reply is not a JSON object. The catch then
            // shows a toast, but networkEnd has already run by that point.
            networkResult(new JSONObject(result));

        } catch (Exception e) {
            SingleToast.show("数据解析错误！");
            e.printStackTrace();
        }
    }

    /**
     * 请求结果正常但失败
     */
    private void doFailed(Message msg) {
        String value = msg.getData().getString("value");
        String des = msg.getData().getString("des");
        networkFail(value, des);
    }

    /**
     * 请求网络失败
     */
    public void networkFail(String value, String des) {
        if (value == null) {
            SingleToast.show("网络请求状态错误！");
        } else if (value.equals("error")) {  //错误信息
            runtoLogin();
        } else if (value.equals("lock")) {  //账号锁定
            SingleToast.show(des == null ? "账号锁定！" : des);
        } else {
            SingleToast.show(des == null ? "请求失败！" : des);
        }
    }

    public abstract void networkEnd(JSONObject body);

    public void networkResult(JSONObject result) {
    }

    protected void runtoLogin() {
        SingleToast.show("密钥secretKey已失效，请重新登录！");
        // FLAG_ACTIVITY_NEW_TASK is set because the activity is started through
        // DocApplication.getInstance() rather than from an Activity.
        Intent i = new Intent("com.ralvedex.doctor.Main.LoginActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DocApplication.getInstance().startActivity(i);
    }

    protected void runtoLogin(String msg) {
        SingleToast.show(msg);
        Intent i = new Intent("com.ralvedex.doctor.Main.LoginActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DocApplication.getInstance().startActivity(i);
    }
}

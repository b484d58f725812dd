package com.ralvedex.doctor.Main.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信打开和分享内容回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {



}

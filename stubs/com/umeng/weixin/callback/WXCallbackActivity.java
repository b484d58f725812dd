// Stand-in for Umeng Share's WeChat platform: the activity WeChat calls back into; with no WeChat
// there is nothing to handle, so it closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

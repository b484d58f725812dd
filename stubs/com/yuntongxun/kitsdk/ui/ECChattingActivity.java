// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's chat screen, which the app does not
// use; an empty screen.
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;

public class ECChattingActivity extends Activity {
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's group list, which the app does not
// use; an empty screen.
package com.yuntongxun.kitsdk.ui.group;

import android.app.Activity;

public class ECGroupListActivity extends Activity {
}

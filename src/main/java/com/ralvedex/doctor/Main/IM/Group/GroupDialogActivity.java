/*
 * Shows a confirm/cancel dialog for a group chat message. On confirm it hands the message and its
 * list position back, both as an activity result and through static fields on
 * GroupIMDetailActivity. Any touch that no view takes closes the dialog.
 */
package com.ralvedex.doctor.Main.IM.Group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Main.R;

public class GroupDialogActivity extends Activity {

    private int position;
    private IMMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only type 2 sets a layout and reads the extras. Any other value leaves position at 0 and
        // message null.
        int type = getIntent().getIntExtra("type",-1);

        if(type == 2){
            setContentView(R.layout.dialog);
            position = getIntent().getIntExtra("position",-1);
            message = (IMMessage) getIntent().getSerializableExtra("msg");
        }
    }

    public void ok(View v){
        // -1 is the value of RESULT_OK. A position of -1 (the extra was missing) leaves
        // pendingPosition untouched, but pendingMessage is always overwritten, with null if no
        // message was passed.
        setResult(-1, new Intent().putExtra("position", position));

        if(position != -1) {
            GroupIMDetailActivity.pendingPosition = position;
        }
        GroupIMDetailActivity.pendingMessage = message;

        finish();
    }

    public void cancel(View v){
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}

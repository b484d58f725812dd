/*
 * Shows a confirm dialog for one chat message when launched with type 2, reading the message and
 * its list position from the intent. Confirming hands back the position as a result extra and also
 * stores it and the message in IMDetailActivity's static fields. Cancelling, or any touch that no
 * child view handles, just closes the dialog.
 */
package com.ralvedex.doctor.Main.IM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Main.R;

public class DialogActivity extends Activity {
    private int position;
    private IMMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type= getIntent().getIntExtra("type", -1);
        if(type==2){
            setContentView(R.layout.dialog);
            position=getIntent().getIntExtra("position", -1);
            message= (IMMessage) getIntent().getSerializableExtra("msg");

        }
    }
    public void ok(View v){
        Intent data=new Intent();
        data.putExtra("position",position);
        setResult(RESULT_OK,data);
        // -1 means no position was passed, so the existing pendingIndex is left unchanged.
        if(position!=-1){
            IMDetailActivity.pendingIndex=position;
        }
        IMDetailActivity.currentMessage=message;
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

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's voice call screen. It shows the
// other party (an outgoing call's name and number, or an incoming call's caller) and a hang-up button.
package com.yuntongxun.kitsdk.ui.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VoIPCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME");
        String number = intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
        if (name == null) {
            name = intent.getStringExtra("com.ccp.phone.caller");
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView nameView = new TextView(this);
        nameView.setTextSize(22);
        nameView.setText(name);
        layout.addView(nameView);
        if (number != null) {
            TextView numberView = new TextView(this);
            numberView.setText(number);
            layout.addView(numberView);
        }
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(hangUp);
        setContentView(layout);
    }
}

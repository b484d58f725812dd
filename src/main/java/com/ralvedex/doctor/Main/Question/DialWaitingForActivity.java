/*
 * Shows a waiting screen for a phone consultation. The child's name and avatar come from the
 * launching intent, the doctor's name from DocApplication and the doctor's avatar from
 * DoctorInfoStore, with two frame animations running between them. The screen closes when the tv
 * view is tapped or when a local broadcast with FINISH_ACTION arrives. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it only listens while the activity exists.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ConsServiceRespBody;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.DoctorInfoStore;

public class DialWaitingForActivity extends BaseActivity {
    /**
     * Action string for the local broadcast that closes this screen. Senders must use this exact
     * value, because the filter built in onCreate matches only this action.
     */
    public static final String FINISH_ACTION = "com.ralvedex.doctor.Main.Question.DialWaitingForActivity";
    private TextView doctorName1View, childNameView, doctorNameView;
    private String childName, childGravatar;
    private SimpleDraweeView childImage, platImage, doctorImage;

    private ImageView animation1View, animation2View;

    private LocalBroadcastManager broadcastManager;
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("电话咨询");
        setContentView(R.layout.activity_dial_waitingfor);

        this.childName = getIntent().getStringExtra("childName");
        this.childGravatar = getIntent().getStringExtra("childGravatar");

        this.doctorName1View = this.findViewById(R.id.doctor_name1);
        this.childNameView = this.findViewById(R.id.child_name1);
        this.doctorNameView = this.findViewById(R.id.doctor_name);
        this.childImage = this.findViewById(R.id.image_child);
        this.platImage = this.findViewById(R.id.image_plat);
        this.doctorImage = this.findViewById(R.id.image_doctor);

        // With no childGravatar extra the bundled head image is shown; otherwise the extra is
        // loaded as an image URI.
        if (childGravatar == null) {
           this.childImage.setImageResource(R.drawable.customer_head_img);
        }else {
            this.childImage.setImageURI(childGravatar);
        }
        // The bundled doctor image is set first, so it stays as a placeholder when no consultation
        // data or no gravatar is stored.
        this.doctorImage.setImageResource(R.drawable.mandoctor);
        this.platImage.setImageResource(R.drawable.bg_dial);
        ConsServiceRespBody csrb = DoctorInfoStore.getInstance().getConsServiceRespBody();
        if (csrb != null) {
            String gravatar = csrb.getDoctorInfo().getGravatar();
            if (gravatar != null) {
                this.doctorImage.setImageURI(gravatar);
            }
        }
        this.doctorName1View.setText(DocApplication.doctorName);
        this.animation1View = this.findViewById(R.id.animation1);
        this.animation2View = this.findViewById(R.id.animation2);

        // Both image views must hold AnimationDrawable resources in the layout, or these casts
        // throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.animation1View.getDrawable();
        animationDrawable.start();
        animationDrawable = (AnimationDrawable) this.animation2View.getDrawable();
        animationDrawable.start();

        this.doctorNameView.setText(DocApplication.doctorName);
        this.childNameView.setText(this.childName);

        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter(FINISH_ACTION);

        // This registration pairs with the unregister in onDestroy, and both use the same receiver
        // instance.
        this.broadcastManager.registerReceiver(this.finishReceiver, intentFilter);

        this.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialWaitingForActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        this.broadcastManager.unregisterReceiver(this.finishReceiver);
        super.onDestroy();
    }

    /**
     * Finishes the activity on any broadcast that matches FINISH_ACTION, without reading the
     * intent's contents.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}

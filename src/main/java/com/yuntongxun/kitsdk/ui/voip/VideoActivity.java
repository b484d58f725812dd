/*
 * Runs the caller's side of an outgoing video call. onCreate reads the name, number and origin
 * from the launching Intent and fills the pre-call labels. It then binds the remote SurfaceView
 * and the local ECCaptureView to the SDK's VoIP setup manager and places the call through
 * VoIPCallHelper, keeping the returned id in currentCallId. SDK callbacks act only when their id
 * matches currentCallId, and onCallAnswered swaps the pre-call layout for the in-call layout and
 * starts the chronometer. The callConnected flag is shared by the answer, finish, error and
 * hang-up paths, which use it to decide whether the timer and in-call layout must be torn down.
 */
package com.yuntongxun.kitsdk.ui.voip;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.kitsdk.R;
import com.yuntongxun.kitsdk.utils.Logger;
import com.yuntongxun.kitsdk.utils.TextUtil;

import java.util.Arrays;

/**
 * 视频通话界面。
 */
public class VideoActivity extends ECVoIPBaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoActivity";
    private FrameLayout beforeCallLayout;
    private FrameLayout afterCallLayout;

    private TextView nameText;
    private TextView phoneText;
    private ImageView videoIcon;
    private TextView noticeText;
    private ImageButton hangUpBeforeButton;
    private RelativeLayout localVideoLayoutBefore;
    private View switchCameraButton;
    private ImageButton cameraSwitchBeforeButton;
    private SurfaceView remoteVideoView;
    public ECCaptureView localCaptureView;

    private int videoWidth;
    private int videoHeight;
    private ImageButton videoSwitchButton;
    private ImageButton hangUpLateButton;
    private ImageButton muteButton;
    private Chronometer callTimer;
    private static long lastCallStartTime;

    /**
     * Set by startTimer on the first answer and cleared when the call finishes or fails; it also
     * tells the end paths whether callTimer has been assigned.
     */
    boolean callConnected = false;
    /**
     * Milliseconds the call was connected, measured from the chronometer base to finish or error;
     * stays 0 if the call was never answered.
     */
    private long callDuration = 0;
    /**
     * Camera-switch clicks are ignored while this is 1.
     */
    int cameraState;
    CameraInfo[] cameraInfos;
    /**
     * Written by selectCifCamera with the first camera index whose pixel count matches its target.
     */
    public int cifCameraIndex;
    public int captureWidth;
    public int captureHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        callName = intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME");
        callNumber = intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
        callFrom = intent.getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_FROM");
        initViews();

        if (!TextUtil.isEmpty((CharSequence) callName)) {
            nameText.setText(callName);
        }

        if (!TextUtil.isEmpty((CharSequence) callNumber)) {
            phoneText.setText(callNumber);
        }

        // The views are registered with the SDK before the call is placed on the next line.
        ECDevice.getECVoIPSetupManager().setVideoView(remoteVideoView, localCaptureView);
        // callType comes from the base activity; every callback below compares its id against this
        // returned value.
        currentCallId = VoIPCallHelper.makeCall(callType, callNumber);

    }

    //初始化View
    private void initViews() {
        beforeCallLayout = (FrameLayout) findViewById(R.id.Video_layout_before);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
        noticeText = (TextView) findViewById(R.id.notice_tips);
        hangUpBeforeButton = (ImageButton) findViewById(R.id.hand_up_before);
        hangUpBeforeButton.setOnClickListener(this);
        localVideoLayoutBefore = (RelativeLayout) findViewById(R.id.localvideo_view_before);
        cameraSwitchBeforeButton = (ImageButton) findViewById(R.id.camera_switch_before);
        afterCallLayout = (FrameLayout) findViewById(R.id.Video_layout_late);

        remoteVideoView = (SurfaceView) findViewById(R.id.video_view);
        localCaptureView = (ECCaptureView) findViewById(R.id.localvideo_view_late);
        // Draws the local preview surface above the remote SurfaceView so the small self view is
        // not hidden behind it.
        localCaptureView.setZOrderMediaOverlay(true);

        switchCameraButton = findViewById(R.id.camera_switch);
        switchCameraButton.setOnClickListener(this);
        videoSwitchButton = (ImageButton) findViewById(R.id.video_switch);
        videoSwitchButton.setOnClickListener(this);
        hangUpLateButton = (ImageButton) findViewById(R.id.hand_up_late);
        hangUpLateButton.setOnClickListener(this);
        muteButton = (ImageButton) findViewById(R.id.mute);
        muteButton.setOnClickListener(this);
        // Fixes the remote surface buffer at 240 by 320 pixels whatever the view's on-screen size;
        // the surface scales the buffer to fit.
        remoteVideoView.getHolder().setFixedSize(240, 320);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the helper's shared flag once this screen is destroyed.
        VoIPCallHelper.videoCallActive = false;
    }

    @Override
    public void onCallConnected(String callId) {
        // Callbacks for a null or different call id are dropped; the same guard opens each call
        // callback here.
        if (callId == null || !callId.equals(currentCallId)) {
            return;
        }
        noticeText.setText(getString(R.string.ec_voip_call_connect));
    }

    @Override
    public void onCallWaiting(String callId) {
        if (callId == null || !callId.equals(currentCallId)) {
            return;
        }
        noticeText.setText(getString(R.string.str_tips_wait_invited));
    }

    @Override
    public void onCallAnswered(String callId) {
        if (callId == null || !callId.equals(currentCallId)) {
            return;
        }

        /* start call timer */
        if (!callConnected) {
            startTimer();
        }

    }

    private void startTimer() {
        callConnected = true;

        beforeCallLayout.setVisibility(View.GONE);
        afterCallLayout.setVisibility(View.VISIBLE);
        callTimer = (Chronometer) findViewById(R.id.chronometer);
        // The base is the current elapsed-realtime, so the display starts at 00:00 and the end
        // paths can take duration as now minus base.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.setVisibility(View.VISIBLE);
        callTimer.start();
        localCaptureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCallError(String callId, int error) {
        if (callId == null || !callId.equals(currentCallId)) {
            return;
        }
        handleCallError(error);
    }

    @Override
    public void onCallFinished(String callId) {
        if (callId == null || !callId.equals(currentCallId)) {
            return;
        }

        finishCall();

    }

    @Override
    public void onError(ECError error, String callId, String reason) {

    }

    private void finishCall() {
        beforeCallLayout.setVisibility(View.VISIBLE);
        cameraSwitchBeforeButton.setVisibility(View.GONE);
        hangUpBeforeButton.setVisibility(View.GONE);
        noticeText.setText(R.string.ec_voip_calling_finish);
        // callTimer is only assigned in startTimer, so it is read only when the call was answered;
        // e.g. base 10000 ms and finish at 75000 ms give callDuration 65000.
        if (callConnected) {
            callDuration = SystemClock.elapsedRealtime() - callTimer.getBase();
            callTimer.stop();
            afterCallLayout.setVisibility(View.GONE);
            localCaptureView.setVisibility(View.GONE);
        }
        // The flag is reset after finish is requested, so a later callback for the same id skips
        // the timer branch.
        finish();
        callConnected = false;

    }

    private void handleCallError(int error) {
        beforeCallLayout.setVisibility(View.VISIBLE);
        hangUpBeforeButton.setVisibility(View.GONE);
        noticeText.setText(CallErrorMessages.getErrorMessage(error));
        localCaptureView.setVisibility(View.GONE);
        cameraSwitchBeforeButton.setVisibility(View.GONE);
        if (callConnected) {
            callDuration = SystemClock.elapsedRealtime() - callTimer.getBase();
            callTimer.stop();
            afterCallLayout.setVisibility(View.GONE);
        }

        callConnected = false;
        // The call is released through the helper before the activity decides whether to close.
        VoIPCallHelper.releaseCall(currentCallId);
        // For error code 175603 the activity stays open showing the error message; any other code
        // closes it.
        if (error == 175603) {
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hand_up_before) {
            hangUp();
        } else if (v.getId() == R.id.hand_up_late) {
            hangUp();
        } else if (v.getId() == R.id.camera_switch) {
            if (cameraState == 1) {
                return;
            }
            switchCameraButton.setEnabled(false);
            localCaptureView.switchCamera();
            switchCameraButton.setEnabled(true);
        } else if (v.getId() == R.id.mute) {
            // Toggles first and then reads the helper's state back, so the icon follows the
            // helper's actual mute state.
            VoIPCallHelper.toggleMute();
            boolean match = VoIPCallHelper.isMute();
            muteButton.setImageResource(match ? R.drawable.mute_icon_on : R.drawable.mute_selector);
        }
    }

    protected void hangUp() {
        Logger.debug("VideoActivity", "[VideoActivity] onClick: Voip talk hand up, CurrentCallId " + currentCallId);
        // Any exception from releasing the call is printed and swallowed so the close logic below
        // still runs.
        try {
            if (currentCallId != null) {
                VoIPCallHelper.releaseCall(currentCallId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before an answer the activity closes at once; once connected, closing is left to the
        // end-of-call callbacks.
        if (!callConnected) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ec_video_call_out;
    }




    /**
     * select some special size camera, eg. CIF
     */
    public void selectCifCamera(CameraCapability[] cameras) {
        if (cameras == null) {
            return;
        }

        // Maps each camera index to width times height; slots with no matching camera stay 0.
        int[] cifCameras;
        cifCameras = new int[cameras.length];


        int[] cifSortCamera;
        cifSortCamera = new int[cameras.length];

        for (CameraCapability camera : cameras) {
            // Capabilities whose index is at or beyond the array length are skipped instead of
            // overflowing the array.
            if(camera.index < cifCameras.length) {
                cifCameras[camera.index] = camera.width * camera.height;
            }
        }


        // Only the copy is sorted ascending, leaving cifCameras in index order for the search
        // below.
        System.arraycopy(cifCameras, 0, cifSortCamera, 0, cameras.length);

        // increment order
        Arrays.sort(cifSortCamera);


        // Picks the lowest index whose pixel count equals 101376; e.g. products {307200, 101376}
        // give cifCameraIndex 1, and with no match the field keeps its previous value.
        for (int i = 0; i < cameras.length; i++) {
            if (cifCameras[i] == 101376) {
                cifCameraIndex = i;
                break;
            }
        }
    }
}

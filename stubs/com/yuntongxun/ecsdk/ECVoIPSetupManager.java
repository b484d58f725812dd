// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): VoIP audio/video setup. The audio modes
// follow the voice engine's groups (5 AGC, 5 EC, 7 NS), whose offsets VoIPAudioConfig relies on; the views
// are only kept, no video is rendered.
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

public class ECVoIPSetupManager {

    public enum AudioType {
        AUDIO_AGC, AUDIO_EC, AUDIO_NS
    }

    public enum AudioMode {
        AGC_Unchanged, AGC_Default, AGC_AdaptiveAnalog, AGC_AdaptiveDigital, AGC_FixedDigital,
        EC_Unchanged, EC_Default, EC_Conference, EC_Aec, EC_Aecm,
        NS_Unchanged, NS_Default, NS_Conference, NS_LowSuppression, NS_ModerateSuppression,
        NS_HighSuppression, NS_VeryHighSuppression
    }

    public enum Rotate {
    }

    private SurfaceView remoteView;
    private ECCaptureView localView;

    public void setVideoView(SurfaceView remoteView, ECCaptureView localView) {
        this.remoteView = remoteView;
        this.localView = localView;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the local camera preview of a video call.
// No camera is opened; switchCamera only flips between the front and back camera index.
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ECCaptureView extends SurfaceView {
    private int cameraIndex;

    public ECCaptureView(Context context) {
        super(context);
    }

    public ECCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchCamera() {
        cameraIndex = 1 - cameraIndex;
    }
}

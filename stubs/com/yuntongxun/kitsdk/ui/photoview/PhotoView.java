// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's bundled copy of PhotoView, the
// same widget as uk.co.senab.photoview.PhotoView.
package com.yuntongxun.kitsdk.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

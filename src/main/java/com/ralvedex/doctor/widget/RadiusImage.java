/*
 * Clips drawing to the largest circle centred in the view, rebuilding the path on each draw so it
 * follows size changes.
 */
package com.ralvedex.doctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside a circle (avatars and child photos).
 */
public class RadiusImage extends ImageView {

    private Path clip = new Path();

    public RadiusImage(Context context) {
        super(context);
    }

    public RadiusImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side: a 120×80 view gives radius 40 centred at (60, 40).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore confine the clip to this view's own content.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}

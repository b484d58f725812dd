/*
 * Image view that keeps its height equal to its width by measuring with the width spec for both
 * dimensions.
 */
package com.ralvedex.doctor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width, so a 200 px
        // wide view is usually 200 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

package com.ralvedex.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all of its rows, so it can sit inside a ScrollView without scrolling itself.
 */
public class EmbedListView extends ListView {

    public EmbedListView(Context context) {
        super(context);
    }

    public EmbedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row and take their total height.
        // Shifting by 2 keeps the size within the bits a MeasureSpec leaves for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

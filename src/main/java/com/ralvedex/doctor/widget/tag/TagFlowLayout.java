package com.ralvedex.doctor.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Lays its tags out left to right in rows that wrap; the tags come from a FlowTagAdapter or are
 * added as views. A disabled layout lets no tag be tapped.
 */
public class TagFlowLayout extends FlexboxLayout {

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setAdapter(FlowTagAdapter<?, ?> adapter) {
        // The adapter first removes every existing child of this layout.
        adapter.addTags(this);
    }

    void addTag(View tag) {
        // The margin is 4 dp on each side, so neighbouring tags are 8 dp apart (16 px at density
        // 2).
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        addView(tag, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled it takes every touch, so no tag's click listener runs.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }
}

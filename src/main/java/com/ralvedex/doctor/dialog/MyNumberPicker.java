/*
 * NumberPicker that shrinks the text of any EditText child to 14 sp. Each addView overload first
 * adds the child through NumberPicker and then passes it to styleChildView.
 */
package com.ralvedex.doctor.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class MyNumberPicker extends NumberPicker {



    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public void addView(View child) {
        super.addView(child);
        styleChildView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleChildView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleChildView(child);
    }

    /**
     * Styles the particular aspect of the numberpicker.
     */
    public void styleChildView(View child) {
        // Other child types pass through unchanged. setTextSize(float) takes the value in scaled
        // pixels, so 14 follows the user's font scale.
        if (child instanceof EditText) {
            ((EditText)child).setTextSize(14);
        }
    }
}

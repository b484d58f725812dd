/*
 * A ScrollView subclass with no extra behavior, whose second constructor allows inflation from XML
 * layouts.
 */
package com.ralvedex.doctor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of the birth-information form.
 */
public class ShowScrollView extends ScrollView {

    public ShowScrollView(Context context) {
        super(context);
    }

    public ShowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

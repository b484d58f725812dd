/*
 * A tag view bound to one TentativeDiagnosis that shows the diagnosis name in the inherited text
 * view whenever an item is set. The shorter constructors chain to the three-argument one, with
 * null attributes and a zero default style.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ralvedex.doctor.Bean.TentativeDiagnosis;
import com.ralvedex.doctor.widget.tag.TagView;

/**
 * 说明  标签view
 */
public class TentativeDiagnosisTagView extends TagView<TentativeDiagnosis> {
    public TentativeDiagnosisTagView(Context context) {
        this(context, null, 0);
    }

    public TentativeDiagnosisTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TentativeDiagnosisTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(TentativeDiagnosis item) {
        super.setItem(item);
        // getName is called on the item directly, so the item passed in must be non-null.
        textView.setText(item.getName());
    }
}

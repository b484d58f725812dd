/*
 * Tag view for one Somatotrophin that shows its name as the label text; the one- and two-argument
 * constructors pass null attributes and style 0 to the three-argument one.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ralvedex.doctor.Bean.Somatotrophin;
import com.ralvedex.doctor.widget.tag.TagView;

public class SomatotrophinTagView
        extends TagView<Somatotrophin> {

    public SomatotrophinTagView(Context context) {
        this(context, null);
    }

    public SomatotrophinTagView(
            Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SomatotrophinTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(Somatotrophin tag) {
        // The base class receives the item first, then the label shows its name; a null tag would
        // fail at getName.
        super.setItem(tag);
        textView.setText(
                tag.getName());
    }
}

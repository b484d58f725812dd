/*
 * A tag view that shows a UseDrugName item by its drug name; both shorter constructors pass
 * through to the three-argument one.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ralvedex.doctor.Bean.UseDrugName;
import com.ralvedex.doctor.widget.tag.TagView;

public class UseDrugNameView extends TagView<UseDrugName> {
    public UseDrugNameView(Context context) {
        this(context,null, 0);
    }

    public UseDrugNameView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public UseDrugNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(UseDrugName item) {
        // The base setItem runs first, then the inherited textView shows the item's drug name.
        super.setItem(item);
        textView.setText(item.getDrugName());
    }
}

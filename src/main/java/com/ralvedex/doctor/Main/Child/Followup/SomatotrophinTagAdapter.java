/*
 * Maps a list of Somatotrophin beans to tag views for a flow tag layout, with an optional
 * preselected list. Items count as the same when their ids match, and a bean without a name counts
 * as empty. Each tag is built as a SomatotrophinTagView styled with the adapter's inherited
 * default and selected drawables and text colours.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.Somatotrophin;
import com.ralvedex.doctor.widget.tag.TagView;
import com.ralvedex.doctor.widget.tag.FlowTagAdapter;

import java.util.List;

class SomatotrophinTagAdapter
        extends FlowTagAdapter<SomatotrophinTagView, Somatotrophin> {
    public SomatotrophinTagAdapter(
            Context context,
            List<Somatotrophin> tags) {
        // No preselection, so null is passed as the preselect list.
        this(context, tags, null);
    }

    public SomatotrophinTagAdapter(
            Context context,
            List<Somatotrophin> tags,
            List<Somatotrophin> preselect) {
        super(context, tags, preselect);
    }

    @Override
    protected boolean checkIsItemSame(
            SomatotrophinTagView tagView,
            Somatotrophin desBean) {
        // Two items match when their ids are equal; TextUtils.equals also treats two null ids as
        // equal.
        return TextUtils.equals(
                tagView.getItem().getId(),
                desBean.getId());
    }


    @Override
    protected boolean checkIsItemNull(Somatotrophin desBean) {

        // A null bean, or one whose name is null or empty, counts as an empty item.
        return desBean == null || TextUtils
                .isEmpty(
                        desBean.getName());
    }

    @Override
    protected TagView<Somatotrophin> addTag(Somatotrophin tag) {
        SomatotrophinTagView somatotrophinTagView =
                new SomatotrophinTagView(getContext());
        // Padding is in pixels, 16 on each side, while the text below is 12 scaled pixels and
        // centred.
        somatotrophinTagView.setPadding(16, 16, 16, 16);
        TextView textView =
                somatotrophinTagView.getTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                12);
        textView.setGravity(Gravity.CENTER);
        somatotrophinTagView
                .setItemDefaultDrawable(
                        itemDefaultDrawable);
        somatotrophinTagView
                .setItemSelectDrawable(
                        itemSelectDrawable);
        somatotrophinTagView
                .setItemDefaultTextColor(
                        itemDefaultTextColor);
        somatotrophinTagView
                .setItemSelectTextColor(
                        itemSelectTextColor);
        somatotrophinTagView
                .setItem(
                        tag);
        return somatotrophinTagView;
    }
}

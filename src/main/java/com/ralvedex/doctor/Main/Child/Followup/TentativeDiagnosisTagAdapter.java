/*
 * Turns a list of TentativeDiagnosis items into tag views for a flow-tag layout, optionally
 * passing a list of already selected items to the base adapter. The base adapter calls addTag for
 * each item to build a TentativeDiagnosisTagView styled with the adapter's drawables and text
 * colors. It uses checkIsItemSame to match a view to an item by id, and checkIsItemNull to treat
 * an item as null when it is missing or has an empty name.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.TentativeDiagnosis;
import com.ralvedex.doctor.widget.tag.FlowTagAdapter;
import com.ralvedex.doctor.widget.tag.TagView;

import java.util.List;

/**
 * 说明  标签适配器
 */
public class TentativeDiagnosisTagAdapter extends FlowTagAdapter<TentativeDiagnosisTagView, TentativeDiagnosis> {
    //数据初始化
    public TentativeDiagnosisTagAdapter(Context context, List<TentativeDiagnosis> full) {
        this(context, full, null);
    }

    //部分数据的初始化
    public TentativeDiagnosisTagAdapter(Context context, List<TentativeDiagnosis> full, List<TentativeDiagnosis> selectedData) {
        super(context, full, selectedData);
    }

    @Override
    protected boolean checkIsItemSame(TentativeDiagnosisTagView view, TentativeDiagnosis item) {
        // Items are matched by id, not by name; TextUtils.equals also counts two null ids as
        // equal.
        return TextUtils.equals(view.getItem().getId(), item.getId());
    }

    @Override
    protected boolean checkIsItemNull(TentativeDiagnosis item) {
        return item == null || TextUtils.isEmpty(item.getName());
    }

    //添加标签
    @Override
    protected TagView<TentativeDiagnosis> addTag(TentativeDiagnosis item) {
        TentativeDiagnosisTagView tagView = new TentativeDiagnosisTagView(getContext());
        // setPadding takes raw pixels, so this padding does not scale with density the way the sp
        // text size below does.
        tagView.setPadding(16, 16, 16, 16);
        TextView textView = tagView.getTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);

        // The base adapter's default and selected drawables and colors are copied onto every new
        // view before the item is bound.
        tagView.setItemDefaultDrawable(itemDefaultDrawable);
        tagView.setItemSelectDrawable(itemSelectDrawable);

        tagView.setItemDefaultTextColor(itemDefaultTextColor);
        tagView.setItemSelectTextColor(itemSelectTextColor);

        // Bound last; the subclass setItem also writes the item's name into the text view styled
        // above.
        tagView.setItem(item);
        return tagView;
    }
}

/*
 * Binds a NextVisitItem to a single text view by filling the text_next_visit_template string with
 * the item's count and template name. Type 24 matches the item.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;

/**
 * 下次就诊内容模板
 */
public class NextVisitView extends BaseItemView {

    private TextView visitContentView;

    public NextVisitView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_next_visit_content_template, this);
        visitContentView = findViewById(R.id.tv_visit_content);
    }

    @Override
    public byte getType() {
        return 24;
    }

    @Override
    public void setData(Object data) {
        NextVisitItem item = (NextVisitItem) data;

        // getTemplate must not be null here, or the getName call throws.
        visitContentView.setText(getContext().getString(R.string.text_next_visit_template, item.getCount(),
                item.getTemplate().getName()));
    }

}

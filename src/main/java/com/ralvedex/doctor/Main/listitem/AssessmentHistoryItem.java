/*
 * Shows one assessment history row. setData stores the AssessmentHistoryData and fills the icon,
 * the name with a result suffix, and the time. The click listener set in the constructor opens the
 * history detail screen with the stored id and name. Clicks that arrive before any data is bound
 * are ignored.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.AssessmentHistoryDetailActivity;
import com.ralvedex.doctor.Main.R;

import org.json.JSONObject;

/**
 * 测评历史条目
 */
public class AssessmentHistoryItem extends BaseItemView {

    public AssessmentHistoryItem(Context context) {
        super(context);
        // Inflating with this as the parent attaches the layout's views to the item, so the
        // findViewById calls that follow resolve inside it.
        RelativeLayout.inflate(context, R.layout.item_assesshistory, this);

        this.icon = (SimpleDraweeView) findViewById(R.id.item_icon);
        this.nameView = (TextView) findViewById(R.id.item_name);
        this.timeView = (TextView) findViewById(R.id.item_time);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }

                // Uses the id and name of the data bound most recently, so a recycled row opens
                // the entry it currently shows.
                AssessmentHistoryDetailActivity.runIn(context, data.id, data.name);
            }
        });
    }

    @Override
    public byte getType() {
        return 31;
    }

    @Override
    public void setData(Object value) {
        if (value == null) {
            return;
        }

        data = (AssessmentHistoryData) value;

        icon.setImageURI(Uri.parse(data.imageUrl));
        // The shown name is the assessment name followed by a space and the fixed word 结果.
        nameView.setText(data.name + " 结果");
        JSONObject json = data.json;

        timeView.setText(data.time);

    }

    public AssessmentHistoryData data;
    public SimpleDraweeView icon;
    private TextView nameView;
    private TextView timeView;
}

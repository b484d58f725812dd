/*
 * Shows a GrowthRecord's title and description in a row, with a divider that is visible only for
 * position 1.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.GrowthRecord;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;

public class GrowthRecordItem extends BaseItemView {

    private GrowthRecordData data;
    private TextView titleView;
    private TextView descView;

    public GrowthRecordItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_more_growth_record, this);
        titleView = (TextView) findViewById(R.id.tv_growth_title);
        descView = (TextView) findViewById(R.id.tv_growth_desc);
    }

    @Override
    public void setData(Object data) {
        GrowthRecordData d = (GrowthRecordData) data;
        GrowthRecord record = d.getRecord();
        this.data = d;
        // A null record returns before any view is touched, so the texts and the divider stay as
        // they were previously set.
        if (record == null) {
            return;
        }
        titleView.setText(record.getTitle());
        descView.setText(record.getDes());
        // Position 1 shows the divider, and every other value, including the default 0, removes it
        // with GONE; setting both branches keeps the outcome independent of the previous binding.
        if (this.data.position == 1) {
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.divider).setVisibility(View.GONE);
        }

    }

    @Override
    public byte getType() {
        return 25;
    }

}

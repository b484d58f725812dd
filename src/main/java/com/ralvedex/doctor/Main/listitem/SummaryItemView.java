/*
 * Shows one discharge summary as a list row with its title, its record time and its examination
 * summary. The click listener is set once in the constructor and reads summaryId and summary only
 * when the row is tapped. It therefore opens SummaryDetailActivity for whichever summary setData
 * bound last.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.Summary.SummaryDetailActivity;
import com.ralvedex.doctor.Main.R;

import java.text.SimpleDateFormat;

public class SummaryItemView extends BaseItemView {
    private TextView examineDesView;
    private TextView examineDateView;
    private DischargeSummaryData summary;
    private String summaryId;
    private TextView recordDateView;

    public SummaryItemView(final Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.item_summary, this);
        examineDateView = (TextView) findViewById(R.id.examineDate);
        examineDesView = (TextView) findViewById(R.id.examineDes);
        recordDateView = (TextView) findViewById(R.id.recordDate);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData must have run first, because summary is dereferenced here.
                SummaryDetailActivity.runIn(context, 1, summaryId, summary.title);
            }
        });
    }


    @Override
    public void setData(Object data) {
        // Both fields are kept so that the constructor's listener can reach the current summary.
        summary = (DischargeSummaryData) data;
        summaryId = summary.id;
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        examineDateView.setText(summary.title);
        // recordDate is shown as year-month-day with hours, minutes and seconds, in the device's
        // default time zone.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        recordDateView.setText(format.format(summary.recordDate));
        examineDesView.setText(summary.examineSummary);

    }


    @Override
    public byte getType() {
        return 15;
    }
}

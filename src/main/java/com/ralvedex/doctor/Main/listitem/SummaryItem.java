/*
 * Shows one daily disease summary. setData keeps the SummaryData and its disease, then writes the
 * title, the diagnosis and the formatted record time. The click listener opens
 * PictureAndConDetailActivity with the disease's id and title. The listener reads the disease
 * field, so setData must run before the first click.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.DailyDisease;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.PictureAndConDetailActivity;
import com.ralvedex.doctor.Main.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SummaryItem extends BaseItemView {

    private Context context;
    private SummaryData data; //当前条目对象
    private DailyDisease disease;
    private TextView titleView; //标题
    private TextView descriptionView; //诊断结果
    private TextView recordDateView; //录入时间
    /**
     * Each item has one formatter that every bind reuses. SimpleDateFormat is not thread-safe, and
     * here it is used only from setData.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SummaryItem(Context context) {
        super(context);
        RelativeLayout.inflate(context,R.layout.item_summary,this);
        this.context = context;

        this.titleView = (TextView)findViewById(R.id.examineDate);
        this.descriptionView = (TextView)findViewById(R.id.examineDes);
        this.recordDateView = (TextView)findViewById(R.id.recordDate);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.putExtra("id",disease.getId());
                intent.putExtra("title",disease.getTitle());
                intent.setClass(context,PictureAndConDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 返回当前条目对象类型
     */
    @Override
    public byte getType() {
        return 30;
    }

    @Override
    public void setData(Object data) {
        // Anything other than a SummaryData, including null, leaves this.data unchanged, so the
        // previously bound disease is shown again.
        if (data instanceof SummaryData){
            this.data = (SummaryData)data;
        }
        disease = this.data.disease;
        titleView.setText(disease.getTitle());
        descriptionView.setText("诊断结果："+disease.getExamineSummary());
        // The record date is taken as epoch milliseconds and formatted in the device's default
        // time zone.
        Date date = new Date(disease.getRecordDate());
        String dateStr = dateFormat.format(date);
        recordDateView.setText(dateStr);
    }
}

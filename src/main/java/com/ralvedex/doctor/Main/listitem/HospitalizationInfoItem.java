/*
 * Shows a hospitalization record's title and hospital name, and opens its detail page in
 * WebActivity on tap. setData stores the record in data and info. The click listener set in the
 * constructor reads info when tapped, so a row must be bound before it is clicked.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.HospitaliztionInfo;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.request.ApiPaths;

public class HospitalizationInfoItem extends BaseItemView {

    private Context context;

    public HospitalizationInfoItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_hospitaliztioninfo, this, true);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.hospitalView = (TextView) this.findViewById(R.id.hospital);
        this.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // Builds the detail URL from DocApplication.serverUrl, the hospital-record path
                // and query parameters for the current doctor and info.id; the title goes along as
                // a separate extra.
                String url = DocApplication.serverUrl + ApiPaths.HOSPITAL_RECORD_DETAIL + "?from=android&doctorId="
                        + DocApplication.doctorId + "&secretKey=" + DocApplication.secretKey + "&id=" + HospitalizationInfoItem.this.info.id + "&type=doctor";
                Intent intent = new Intent();
                intent.putExtra("title", HospitalizationInfoItem.this.info.title);
                intent.putExtra("url", url);
                intent.setClass(context, WebActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public void setData(Object data) {
        // Anything that is not HospitalizationInfoData, null included, is ignored and leaves the
        // previous binding shown.
        if ((data instanceof HospitalizationInfoData)) {
            this.data = ((HospitalizationInfoData) data);
            this.info = this.data.info;
            this.titleView.setText(this.info.title);
            // The hospital name is shown after a dash prefix.
            this.hospitalView.setText("——" + this.info.hospitalName);
        }
    }

    public byte getType() {
        return 29;
    }

    private HospitalizationInfoData data;
    private HospitaliztionInfo info;
    private TextView spareView;
    private TextView titleView;
    private TextView hospitalView;
}

/*
 * Binds one health-report row in a list: the constructor inflates the row layout, and setData
 * reads a type, title and appointment id from the item's JSON, shows the title and installs a
 * click handler. On click, the type string is mapped to a numeric flag, and the flag picks which
 * screen opens: a health report, a custom report, a summary, a disease detail or a web page. The
 * three string fields are shared state between setData and the later click, so the handler sees
 * whatever the most recent setData stored.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.CustomHealthyReportDetailsAC;
import com.ralvedex.doctor.Main.Child.HealthReportActivity;
import com.ralvedex.doctor.Main.Child.NewDiseaseDetailActivity;
import com.ralvedex.doctor.Main.Child.Summary.SummaryDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.ApiPaths;

import org.json.JSONObject;

public class HealthReportItem extends BaseItemView {

    /**
     * Inflates the layout into this view and caches the title TextView, which setData later writes
     * to.
     */
    public HealthReportItem(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.item_health_report, this);
        this.nameView = (TextView) this.findViewById(R.id.item_name);
    }

    @Override
    public byte getType() {
        return 23;
    }

    private String type;
    private String appointmentId;
    private String title;
    private Context context;
    public HealthReportData data;
    private TextView nameView;

    @Override
    public void setData(Object data) {
        // The cast runs before the try block, so a wrong data type is not caught by the toast
        // handler below.
        this.data = (HealthReportData) data;
        JSONObject json = this.data.json;
        try {
            // optString yields a non-null string even when a key is absent, so the switch on type
            // below cannot throw on a missing key.
            type = json.optString("type");
            title = json.optString("title");
            appointmentId = json.optString("appointmentId");
            nameView.setText(title);

            // Each setData call replaces both the fields and this listener, so a recycled row
            // opens the screen for its current item.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Maps the type to a flag. For example, "userDischargeSummary" gives 3 and
                    // opens the summary screen, while any type not listed, like "doctorUpload",
                    // gives 1.
                    int flag = 0;
                    switch (type) {
                        case "normal":
                            flag = 0;
                            break;
                        case "highRisk":
                            flag = 0;
                            break;
                        case "bodyWeak":
                            flag = 0;
                            break;
                        case "customAppointment":
                            flag = 1;
                            break;
                        case "doctorUpload":
                            flag = 1;
                            break;
                        case "userDischargeSummary":
                            flag = 3;
                            break;
                        case "userMedicalRecord":
                            flag = 1;
                            break;
                        case "userPhysicalReport":
                            flag = 1;
                            break;
                        case "userPrematureMedicalRecord":
                            flag = 4;
                            break;
                        case "lowBirthWeightChildAppointment":
                            flag = 5;
                            break;
                        default:
                            flag = 1;
                            break;
                    }


                    // The report screen is the only one that also receives the title as "name";
                    // the early return skips the later checks.
                    if (flag == 0) {
                        Intent toHealthActivity = new Intent(context, HealthReportActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", appointmentId);
                        bundle.putString("type", type);
                        bundle.putString("name", title);
                        toHealthActivity.putExtras(bundle);
                        context.startActivity(toHealthActivity);
                        return;
                    }
                    // Only one branch below can run, because flag holds a single value; this one
                    // passes the id and type but not the title.
                    if (flag == 1 || flag == 2) {
                        // 自定义回访
                        Intent toCustomHealthyReportActivity = new Intent(context, CustomHealthyReportDetailsAC.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", appointmentId);
                        bundle.putString("type", type);
                        toCustomHealthyReportActivity.putExtras(bundle);
                        context.startActivity(toCustomHealthyReportActivity);
                    }
                    // Opens the summary screen with a constant mode of 1 and the appointment id.
                    if (flag == 3) {
                        // 归档总结
                        SummaryDetailActivity.runIn(context, 1, appointmentId);
                    }
                    if (flag == 4) {
                        NewDiseaseDetailActivity.runIn(context, appointmentId, title);
                    }
                    if (flag == 5) {
                        // Builds the page address from app-wide server, doctor and key values,
                        // followed by a fixed from=android parameter and the record id.
                        String urlMR = DocApplication.serverUrl + ApiPaths.PREMATURE_INTERVIEW_RESULT_DETAIL
                                + "?from=android&doctorId=" + DocApplication.doctorId
                                + "&secretKey=" + DocApplication.secretKey
                                + "&id=" + appointmentId;
                        WebActivity.runIn(context, title, urlMR);
                    }
                }
            });

        } catch (Exception e) {
            // Reports failures from reading the fields, setting the text or attaching the
            // listener; errors thrown later inside onClick are not caught here.
            SingleToast.show("加载数据失败，原因为" + e.toString());
        }

    }

}

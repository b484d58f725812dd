/*
 * Renders a FollowupResultData row with its title, content and a formatted timestamp, and opens
 * the record's detail page in WebActivity when tapped. The constructor inflates the layout and
 * wires the click handler once. setData then binds each record. The click handler reads whatever
 * record setData stored last, so setData must run before the row can be tapped.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.request.ApiPaths;

import java.text.SimpleDateFormat;

public class FollowupResultItem extends BaseItemView {
    private FollowupResultData data;
    private TextView typeView;
    private TextView desView;
    private TextView dateView;

    public FollowupResultItem(final Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.item_followup_result, this);
        this.typeView = (TextView) this.findViewById(R.id.type);
        this.desView = (TextView) this.findViewById(R.id.des);
        this.dateView = (TextView) this.findViewById(R.id.date);

        this.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // The detail URL joins DocApplication.serverUrl, the interview-result path and
                // query parameters for the current doctor and this row's followupId; WebActivity
                // receives it along with the row title as extras.
                String url = DocApplication.serverUrl + ApiPaths.PREMATURE_INTERVIEW_RESULT_DETAIL + "?from=android&doctorId="
                        + DocApplication.doctorId + "&secretKey=" + DocApplication.secretKey + "&id=" + FollowupResultItem.this.data.followupId + "&type=doctor";
                Intent intent = new Intent();
                intent.putExtra("title", FollowupResultItem.this.data.title);
                intent.putExtra("url", url);
                intent.setClass(context, WebActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void setData(Object data) {
        this.data = (FollowupResultData) data;
        this.typeView.setText(this.data.title);
        this.desView.setText(this.data.content);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long date
        // autoboxes and prints as yyyy-MM-dd HH:mm:ss.
        String time = sdf.format(this.data.date);
        this.dateView.setText(time);
    }

    @Override
    public byte getType() {
        return 16;
    }
}

/*
 * Shows one child's record-completion entry as a list row, read from the JSONObject held by the
 * JsonItemData passed to setData. The constructor inflates the row layout and caches its five text
 * views. setData reads every field first and only then writes them to the views, so a missing or
 * mistyped key goes to the catch block, which shows a toast and blanks the row. Tapping a row that
 * parsed opens AppFileCompleteActivity for that child.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.appfile.AppFileCompleteActivity;
import com.ralvedex.doctor.util.SingleToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 建档信息补全adapter
 */
public class AppFileInfoItemView extends BaseItemView {
    private TextView childNameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView recordTimeView;
    private TextView serviceStatusView;
    private Context context;
    /**
     * Two formatters: date plus time for the entry time, date only for the birthday; both format
     * in the device's default time zone.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Public so the caller can read back the record last bound to this row; every setData call
     * replaces it.
     */
    public JsonItemData item;

    public AppFileInfoItemView(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.item_app_file_info, this);
        childNameView = (TextView) findViewById(R.id.tv_child_name);
        genderView = (TextView) findViewById(R.id.tv_gender);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        recordTimeView = (TextView) findViewById(R.id.tv_record_time);
        serviceStatusView = (TextView) findViewById(R.id.tv_service_status);
    }


    @Override
    public byte getType() {
        // Fixed view type code, 40.
        return 40;
    }

    @Override
    public void setData(Object data) {
        // The cast is outside the try, so data of another class throws ClassCastException to the
        // caller instead of reaching the toast.
        item = (JsonItemData) data;
        JSONObject jsonObject = item.data;
        try {
            // getString, getLong and getBoolean each throw JSONException when the key is absent or
            // can't be coerced; birthday and date are read as epoch milliseconds.
            final String childId = jsonObject.getString("childId");
            String name = jsonObject.getString("name");
            String gender = jsonObject.getString("gender");
            Date birthday = new Date(jsonObject.getLong("birthday"));
            String birthdayText = dateFormat.format(birthday);
            Date date = new Date(jsonObject.getLong("date"));
            String recordTimeText = dateTimeFormat.format(date);
            boolean hospitalBuild = jsonObject.getBoolean("hospitalBuild");

            // The fields are set only after every key has parsed; a bad record clears the row's
            // earlier text and listener in the catch block.
            childNameView.setText(name);
            genderView.setText(gender);
            birthdayView.setText("出生日期：" + birthdayText);
            recordTimeView.setText("录入日期：" + recordTimeText);
            // A hospitalBuild of true shows "已建档" (filed); false shows "待建档" (awaiting filing).
            if (hospitalBuild) {
                serviceStatusView.setText("已建档");
            } else {
                serviceStatusView.setText("待建档");
            }


            // The listener is attached only when parsing succeeds; after a failure a recycled row
            // has the previous child's listener removed.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // childId is captured on each bind, so each listener opens the child of the
                    // record it was created for; EXTRA_TYPE is always "1" from this row.
                    Intent intent = new Intent(context, AppFileCompleteActivity.class);
                    intent.putExtra("EXTRA_CHILDID", childId);
                    intent.putExtra("EXTRA_TYPE", "1");
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            SingleToast.show("加载adapter失败，原因为" + e.toString());
            childNameView.setText("");
            genderView.setText("");
            birthdayView.setText("");
            recordTimeView.setText("");
            serviceStatusView.setText("");
            this.setOnClickListener(null);
        }
    }
}

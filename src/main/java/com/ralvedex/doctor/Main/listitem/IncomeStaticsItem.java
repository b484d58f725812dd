/*
 * Shows one child's service income summary: name, service fee, paid amount, days served, agreement
 * period and avatar. setData reads every field with opt methods, so missing keys show as 0 or as
 * empty text rather than failing.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.widget.RadiusImage;

public class IncomeStaticsItem extends BaseItemView {

    public IncomeStaticsItem(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.income_statics_list2, this);
        this.avatarView = (RadiusImage) this.findViewById(R.id.income_item_img);
        this.nameView = (TextView) this.findViewById(R.id.income_childname);
        this.totalView = (TextView) this.findViewById(R.id.income_total);
        this.payView = (TextView) this.findViewById(R.id.income_pay);
        this.monthView = (TextView) this.findViewById(R.id.income_servicemonth);
        this.timeView = (TextView) this.findViewById(R.id.income_servicetime);
    }

    public IncomeStaticsData data;

    public void setData(Object data) {
        this.data = (IncomeStaticsData) data;

        this.nameView.setText(this.data.json.optString("childName"));
        // Both amounts are stored in cents and divided by 100.0f, so a serviceFeeAmount of 3000
        // appears as 30.0 inside the label and 1999 appears as 19.99.
        this.totalView.setText("服务费" + this.data.json.optInt("serviceFeeAmount") / 100.0f + "元");
        this.payView.setText("已付费" + this.data.json.optInt("paidAmount") / 100.0f + "元");
        // serviceTime and serviceStartAndEndedDate are shown exactly as the JSON holds them, with
        // no parsing.
        this.monthView.setText("目前已服务" + this.data.json.optString("serviceTime") + "天");
        this.timeView.setText("协议服务时间" + this.data.json.optString("serviceStartAndEndedDate"));

        String avatarUrl = this.data.json.optString("gravatar");

        new ImageLoadTask(context, avatarView, R.drawable.customer_head_img).execute(avatarUrl);
        // A sex value equal to the literal checked picks list_item_flag_draw as the name
        // background; any other value, empty included, picks the _girl variant.
        if ("男".equals(this.data.json.optString("sex"))) {
            this.nameView.setBackgroundResource(R.drawable.list_item_flag_draw);
        } else {
            this.nameView.setBackgroundResource(R.drawable.list_item_flag_draw_girl);
        }
    }

    @Override
    public byte getType() {
        return 2;
    }


    private Context context;
    private RadiusImage avatarView;
    private TextView nameView;
    private TextView totalView;
    private TextView payView;
    private TextView monthView;
    private TextView timeView;
}

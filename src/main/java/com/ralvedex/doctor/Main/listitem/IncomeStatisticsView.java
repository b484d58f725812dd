/*
 * Renders an income summary row. setData shows the item's total as is and turns the integer
 * amounts in the JSON, which are stored in hundredths, into decimal values for display.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;

public class IncomeStatisticsView extends BaseItemView {
    private TextView totalText;
    private TextView expectIncomeText;
    private TextView actualIncomeText;
    private TextView nextPayDayText;
    private TextView nextPayNumText;

    public IncomeStatisticsItem item;

    public IncomeStatisticsView(Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.income_statics_list1, this);
        totalText = (TextView) findViewById(R.id.total);
        expectIncomeText = (TextView) findViewById(R.id.total_income_expect);
        actualIncomeText = (TextView) findViewById(R.id.total_income_actual);
        nextPayDayText = (TextView) findViewById(R.id.nextpayday);
        nextPayNumText = (TextView) findViewById(R.id.nextpaynum);
    }

    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public void setData(Object data) {
        item = (IncomeStatisticsItem) data;
        totalText.setText(String.valueOf(item.total));
        // Dividing by 100f forces float division, so 12345 is shown as 123.45 instead of being cut
        // to 123. optInt returns 0 for a missing key, which is shown as 0.0.
        expectIncomeText.setText(""+item.json.optInt("totalExpectIncome")/100f);
        actualIncomeText.setText(""+item.json.optInt("totalActualIncome")/100f);
        // optString returns an empty string for a missing key, so only the label is shown.
        nextPayDayText.setText("下一结算日期：" + item.json.optString("nextDate"));
        nextPayNumText.setText("结算金额：" + item.json.optInt("nextAmount")/100f);
    }

}

/*
 * Lists one income record with its amount, remark, time and payment type, and opens
 * IncomeDetailActivity with the record's JSON as a string when tapped. The click listener set by
 * initViews reads data at tap time, so it depends on a prior setData.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.PersonCenter.IncomeDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;

public class IncomeItem extends BaseItemView {

	public IncomeItem(Context context) {
		super(context);
		this.context = context;
		RelativeLayout.inflate(context, R.layout.income_item_list, this);
		initViews(this);
	}

	public IncomeData data;
	public Context context;
	private TextView amountView;
	private TextView nameView;
	private TextView timeView;
	private TextView typesView;

	private void initViews(View view) {
		this.amountView = (TextView) this.findViewById(R.id.income_acount);
		this.nameView = (TextView) view.findViewById(R.id.income_name);
		this.timeView = (TextView) view.findViewById(R.id.income_time);
		this.typesView = (TextView) view.findViewById(R.id.income_types);

		this.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(context, IncomeDetailActivity.class);
				intent.putExtra("json", IncomeItem.this.data.json.toString());
				context.startActivity(intent);
			}
		});
	}

	public void setData(Object data) {
		// A null argument returns early and keeps the previous binding.
		if (data == null) {
			return;
		}
		this.data = (IncomeData) data;
		// amount is read in cents and divided by 100.0f, so 1250 shows as ¥12.5; a missing amount,
		// read as 0 by optInt, shows as ¥0.0.
		this.amountView.setText("¥" + this.data.json.optInt("amount") / 100.0f);
		this.nameView.setText(this.data.json.optString("remark"));
		this.timeView.setText(CommonUtils.formatDateTime(this.data.json.optLong("date")));

		String numberStr = this.data.json.optString("doctorBankcardNumber");
		String nameStrings = this.data.json.optString("payTypeName");

		String typeStr = nameStrings;
		// The card number is appended in parentheses unless the field reads as the literal "null",
		// giving a payTypeName followed by, e.g., (1234).
		if (numberStr != null && !"null".equals(numberStr)) {
			typeStr += ("(" + numberStr + ")");
		}

		this.typesView.setText(typeStr);

		String orderRecordName = this.data.json.optString("operatorName");
		String idString = this.data.json.optString("operatorId");

	}

	@Override
	public byte getType() {
		return 7;
	}

}

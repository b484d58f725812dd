/*
 * Turns the date-and-time picker into a date-only picker: after the parent's onCreate, it hides
 * the hour and minute pickers and their labels, so only year, month and day remain visible.
 */
package com.ralvedex.doctor.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvedex.doctor.Main.R;

public class DatePickerDialog2 extends DateTimePickerDialog {
	
	public DatePickerDialog2(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hidden hour and minute pickers still hold values, and the listener still receives
		// them.
		hourPicker.setVisibility(View.GONE);
		minutePicker.setVisibility(View.GONE);
		findViewById(R.id.tv_hour).setVisibility(View.GONE);
		findViewById(R.id.tv_menute).setVisibility(View.GONE);
	}
	
}

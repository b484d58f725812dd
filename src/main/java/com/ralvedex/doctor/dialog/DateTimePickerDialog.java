/*
 * Builds a dialog with year, month, day, hour and minute NumberPickers from a layout, and sets
 * their ranges and formatting in the constructor. The ok or cancel button reports the picker
 * values to an OnDateTimeSelectedListener. The day range depends on the chosen year and month
 * through getDaysInMonth, which the month listener, setYear and setMonth call again. The setters
 * return the dialog so calls can be chained after construction and before it is shown.
 */
package com.ralvedex.doctor.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框
 */
public class DateTimePickerDialog extends Dialog implements NumberPicker.Formatter {

	protected TextView titleView; // 标题
	protected Button cancelButton; // 取消按钮
	protected Button okButton; // 确认按钮
	protected NumberPicker hourPicker; // 小时选择
	protected NumberPicker minutePicker; // 分钟选择
	protected NumberPicker yearPicker; // 年选择
	protected NumberPicker monthPicker; // 月选择
	protected NumberPicker dayPicker; // 日选择

	/**
	 * Finds the last day of a month, with month counted from 1, by moving to day 1 of that month
	 * and rolling the day back by one. Rolling wraps inside the same month without changing the
	 * month, so a leap-year month 2 gives 29 and month 4 gives 30.
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at 0, so the 1-based picker month is shifted down by one.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);
		// roll, unlike add, keeps the month fixed, so day 1 minus one wraps to the month's last
		// day instead of the previous month.
		calendar.roll(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}

	/**
	 * 构造函数
	 * @param context 上下文环境
	 */
	public DateTimePickerDialog(Context context) {
		super(context, R.style.picture_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		// The layout must be set before the findViewById calls below, which look up views inside
		// it.
		setContentView(R.layout.dlg_hm); // 设置布局

		titleView = (TextView) findViewById(R.id.dlg_title);
		cancelButton = (Button) findViewById(R.id.dlg_btn_cancel);
		okButton = (Button) findViewById(R.id.dlg_btn_ok);
		hourPicker = (NumberPicker) findViewById(R.id.numberPicker1);
		minutePicker = (NumberPicker) findViewById(R.id.numberPicker2);
		yearPicker = (NumberPicker) findViewById(R.id.year);
		monthPicker = (NumberPicker) findViewById(R.id.month1);
		dayPicker = (NumberPicker) findViewById(R.id.day);

		this.setCanceledOnTouchOutside(false); // 点击窗口外不可取消

		@SuppressWarnings("deprecation")
		Date date = new Date(System.currentTimeMillis());
		// Date.getYear counts years from 1900, so adding 1900 gives the current calendar year as
		// the upper limit.
		yearPicker.setMaxValue(date.getYear() + 1900);
		// The lowest selectable year defaults to 1990; setMinYear can change it.
		yearPicker.setMinValue(1990);

		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setFormatter(this);
		// When the month changes, the day limit becomes that month's length. For example, day 31
		// with a move to month 4 (30 days) is reset to 1 rather than kept.
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				int oldDays = dayPicker.getValue();
				dayPicker.setMaxValue(getDaysInMonth(yearPicker.getValue(), picker.getValue()));
				// The check compares against newVal's month length, which is the same month
				// picker.getValue() returns after the change.
				if (oldDays > getDaysInMonth(yearPicker.getValue(), newVal)) {
					dayPicker.setValue(1);
				}
			}
		});

		dayPicker.setMinValue(1);
		dayPicker.setFormatter(this);
		// The first day limit is computed from the year and month the pickers hold at this point;
		// setYear and setMonth compute it again later.
		dayPicker.setMaxValue(getDaysInMonth(yearPicker.getValue(), monthPicker.getValue()));

		hourPicker.setFormatter(this);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);

		minutePicker.setFormatter(this);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);

		// 更改分隔线的颜色
		tintDivider(hourPicker, R.color.navi_text_focus);
		tintDivider(minutePicker, R.color.navi_text_focus);

		// Blocking descendant focus keeps each NumberPicker's inner text field from taking focus,
		// so values change by scrolling rather than by typing.
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	// 更改分隔线的颜色
	@SuppressLint("NewApi")
	private void tintDivider(NumberPicker numberPicker, int colorResId) {
		// Uses reflection to find NumberPicker's private selection-divider field and replace it
		// with a plain color drawable. A lookup or assignment error is printed and ignored, and if
		// no field has that name the divider stays as it was.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field field : pickerFields) {			
			if (field.getName().equals("mSelectionDivider")) {				
				field.setAccessible(true);
				try {					
					field.set(numberPicker, new ColorDrawable(getContext().getResources().getColor(colorResId)));		
				} catch (IllegalArgumentException e) {				
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Stops after the first matching field.
				break;
			}
		}
	}

	/**
	 * 设置小时
	 */
	public DateTimePickerDialog setHour(int hour) {
		hourPicker.setValue(hour);
		return this;
	}

	/**
	 * 设置分钟
	 * @param minute 分钟
	 */
	public DateTimePickerDialog setMinute(int minute) {
		minutePicker.setValue(minute);
		return this;
	}

	/**
	 * 设置标题
	 * @param title 标题
	 */
	public DateTimePickerDialog setTitleText(String title) {
		titleView.setText(title);
		return this;
	}

	/**
	 * 设置确认按钮
	 * @param text    确认按钮文字
	 * @param onClick 确认按钮点击回调接口
	 */
	public DateTimePickerDialog setOkButton(String text, final OnDateTimeSelectedListener onClick) {
		// Clicking ok dismisses the dialog first and then passes all five picker values. A null
		// listener only dismisses.
		okButton.setText(text);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClick != null) {
					onClick.onDateTimeSelected(yearPicker.getValue(), monthPicker.getValue(),
							dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
				}
			}
		});
		return this;
	}

	/**
	 * 设置取消按钮
	 * @param text    取消按钮文字
	 * @param onClick 取消按钮点击回调接口
	 */
	public DateTimePickerDialog setCancelButton(String text, final OnDateTimeSelectedListener onClick) {
		// Cancel reports the same five current values as ok, so a caller that uses one listener
		// for both cannot tell them apart from the arguments.
		cancelButton.setText(text);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClick != null) {
					onClick.onDateTimeSelected(yearPicker.getValue(), monthPicker.getValue(),
							dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
				}
			}
		});
		return this;
	}

	/**
	 * 设置确认按钮的背景
	 * @param resId 背景资源id
	 */
	public DateTimePickerDialog setOkBackground(int resId) {
		okButton.setBackgroundResource(resId);
		return this;
	}

	/**
	 * 设置取消按钮的背景
	 * @param resId 背景资源id
	 */
	public DateTimePickerDialog setCancelBackground(int resId) {
		cancelButton.setBackgroundResource(resId);
		return this;
	}

	/* 设置NumberPicker显示格式 */
	@Override
	public String format(int value) {
		// Pads values under 10 with a leading zero, for example 5 becomes "05" and 12 stays "12".
		// Month, day, hour and minute use it, but the year does not.
		String foramt = String.valueOf(value);
		return value < 10 ? "0" + foramt : foramt;
	}

	public DateTimePickerDialog setYear(int year) {
		yearPicker.setValue(year);
		// The day limit is recomputed because the year affects month 2's length.
		dayPicker.setMaxValue(getDaysInMonth(yearPicker.getValue(), monthPicker.getValue()));
		return this;
	}

	public DateTimePickerDialog setMonth(int month) {
		monthPicker.setValue(month);
		// Recomputes the day limit for the new month, for example month 4 allows up to 30.
		dayPicker.setMaxValue(getDaysInMonth(yearPicker.getValue(), monthPicker.getValue()));
		return this;
	}

	public DateTimePickerDialog setDay(int day) {
		// Call this after setYear and setMonth, because the allowed day range comes from them.
		dayPicker.setValue(day);
		return this;
	}
	
	public DateTimePickerDialog setMinYear(int minYear) {
		yearPicker.setMinValue(minYear);
		return this;
	}

	/* 确定按钮点击回调接口 */
	public interface OnDateTimeSelectedListener {
		/**
		 * Values come straight from the pickers: month 1 to 12, day from 1, hour 0 to 23, minute 0
		 * to 59.
		 */
		public void onDateTimeSelected(int year, int month, int day, int hour, int minute);
	}
}

/*
 * Shows a full-width form of statistics query conditions (start date, end date and child name) and
 * hands the chosen values to a ConditionSelectListener. The constructor inflates the layout,
 * configures the window and then wires every control through bindListeners. The date pickers write
 * into startDate and endDate, which stay null until the user picks a date. The submit button
 * checks their order only when both are set, then reports the values and closes the popup.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.util.Calendar;

/**
 * 统计与查询条件；
 */
public class StatisticsConditionPopup extends PopupWindow {
    private TextView startDateView;
    private TextView endDateView;
    private EditText childNameInput;
    private Button submitButton;

    /**
     * Formatted as year-month-day without zero padding: picking 5 January 2016 gives "2016-1-5".
     * Null means the date has not been chosen.
     */
    private String startDate;
    private String endDate;
    private Calendar calendar = null;
    private Activity activity;
    private View contentView;

    /**
     * Receives the submitted conditions from the submit button, so it must be set before the user
     * can press submit.
     */
    public ConditionSelectListener listener;

    public StatisticsConditionPopup(Activity activity, ConditionSelectListener conditionListener) {
        super(activity);

        this.activity = activity;
        this.listener = conditionListener;

        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.statics_select_condition, null);
        startDateView = (TextView) contentView.findViewById(R.id.startdate);
        endDateView = (TextView) contentView.findViewById(R.id.enddate);
        childNameInput = (EditText) contentView.findViewById(R.id.childname);
        submitButton = (Button) contentView.findViewById(R.id.submit);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the child name field can take keyboard input. ADJUST_RESIZE lets the window
        // shrink when the keyboard opens.
        setFocusable(true);
        // A semi-transparent black backdrop fills the window area around the form.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A released touch above the top edge of conditionll counts as a tap outside the form and
        // closes the popup. Returning true consumes every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = (int) contentView.findViewById(R.id.conditionll).getY();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    StatisticsConditionPopup.this.dismiss();
                }
                return true;
            }
        });
        bindListeners();
    }

    private void bindListeners() {
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on 1 January 2016, since month index 0 is January. monthOfYear
                // is zero-based, which is why 1 is added when formatting.
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        startDateView.setText(startDate);
                    }
                }, 2016, 0, 1).show();
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        endDateView.setText(endDate);
                    }
                }, 2016, 0, 1).show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // If either date is missing, the order check is skipped and null is passed on.
                // Equal dates pass the check. If the start is later than the end, a toast appears
                // and the popup stays open for correction.
                if (startDate != null && endDate != null) {
                    long startMillis = CommonUtils.parseDateToMillis(startDate);
                    long endMillis = CommonUtils.parseDateToMillis(endDate);
                    if (startMillis > endMillis) {
                        SingleToast.show("终止时间不能比起始时间更早！");
                        return;
                    }
                }
                // The child name may be an empty string. The listener runs before the popup is
                // dismissed.
                listener.onConditionSelected(startDate, endDate, childNameInput.getText().toString());
                StatisticsConditionPopup.this.dismiss();
            }
        });
    }

    public interface ConditionSelectListener {
        void onConditionSelected(String startDate, String endDate, String childName);
    }
}

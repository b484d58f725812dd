/*
 * Draws one month as a grid of seven columns and six rows and turns taps into day selections.
 * onDraw rebuilds the day grid from the selected year and month on every draw and paints days in
 * one of three modes: single selection with a filled cell, multiple selection where chosen dates
 * get an outline and an icon, or medical mode where days from supplied records get an outline and
 * an icon chosen by their sign. handleTap resolves taps against that grid, then selects one day or
 * toggles a date and notifies listeners.
 */
package com.ralvedex.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvedex.doctor.Bean.MedicalCalendarData;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CalendarUtils;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @描述：用来显示日历上的日期
 */
public class MultipleMonthDateView extends View {
    /**
     * Six rows cover any month: a 31-day month starting in the last column reaches index 36, which
     * is row 5.
     */
    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEK_ROWS = 6;
    //一个单元格的高宽
    private int mCellWidth;
    /**
     * Set by updateCellSize on each draw; handleTap uses the values from the last draw.
     */
    private int mCellHeight;
    // 当前年，只是做一个记录，真是的值不会改变
    private int mCurrYear;
    // 当前月，只是做一个记录，真是的值不会改变
    private int mCurrMonth;
    // 当前日，只是做一个记录，真是的值不会改变
    private int mCurrDay;
    // 所选年份
    private int mSelYear;
    // 所选月份
    private int mSelMonth;
    // 所选日期
    private int mSelDay;
    // 当前所属周
    private int mCurrWeek;
    // 每个所选取的日子
    private List<Long> mSelectedDates = new ArrayList<>();
    // 有事件的天
    private List<Integer> mDaysWithThings;
    // 是否可多选
    private boolean mMultipleMode = false;
    // 就诊卡数据
    private List<MedicalCalendarData> mMedicalData = new ArrayList<>();
    // 是否就诊卡模式
    private boolean mMedicalMode = false;
    // 是就诊卡正确时间
    private boolean mRight = true;
    // 二维数组
    private int[][] mDayGrid;

    // 提醒圆点半径
    private int mCircleRadius = 6;
    // 提醒圆点颜色
    private int mCircleColor;

    // 灰色
    private int mGrayColor = getResources().getColor(R.color.gray);
    // 默认天数颜色
    private int mDayColor = getResources().getColor(R.color.deep_color);
    // 天数字被选中的颜色
    private int mSelectDayColor = getResources().getColor(R.color.white);
    // 天背景被选中的颜色
    private int mSelectBGColor = getResources().getColor(R.color.green_ts);
    // 当天字体颜色
    private int mCurrentColor = getResources().getColor(R.color.navi_text_focus);
    // 画笔
    private Paint mPaint;
    // 天的字体大小
    private int mDaySize = 18;
    // 点击日期回调
    private OnDateClickListener mDateClickListener;
    /**
     * When set, taps toggle dates instead of selecting one day.
     */
    private OnMultipleListener mMultipleListener;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Touch-down position, compared with the lift position to tell a tap from a drag.
     */
    private int mDownX = 0;
    private int mDownY = 0;

    // 构造函数
    public MultipleMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mDisplayMetrics = this.getResources().getDisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        mCircleColor = getResources().getColor(R.color.red);
        // Starts with today selected, so the first draw shows the current month.
        setSelectedDate(mCurrYear, mCurrMonth, mCurrDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Cell size and day grid are recomputed on every draw, so handleTap always matches what was
     * last painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        /**  二维数组包含天数  */
        updateCellSize();
        mDayGrid = new int[WEEK_ROWS][DAYS_IN_WEEK];
        // mDaySize is multiplied by the scaled density, so 18 becomes 54 pixels at a scale of 3.
        mPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
        int days = CalendarUtils.getDaysInMonth(mSelYear, mSelMonth);
        // The first weekday value is used as 1-based: with a value of 3, day 1 sits at index 2,
        // and day 10 at index 11, which is column 4 of row 1.
        int weekday = CalendarUtils.getFirstDayOfWeek(mSelYear, mSelMonth);
        for (int day = 0; day < days; day++) {
            String date = (day + 1) + "";
            int index = day + weekday - 1;
            int x = index % 7;
            int y = index / 7;
            mDayGrid[y][x] = day + 1;
            //左边距
            float offsetX = (mCellWidth - mPaint.measureText(date)) / 2;
            //数字X轴
            float numX = (int) (mCellWidth * x + offsetX);
            //数字Y轴
            float offsetY = mCellHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            float numY = (int) (mCellHeight * y + offsetY) + 5;
            // 画背景
            if (date.equals(mSelDay + "") && !mMultipleMode && !mMedicalMode) {
                int left = mCellWidth * x + 0;
                int top = mCellHeight * y + 5;
                int right = mCellWidth * x + mCellWidth + 0;
                int bottom = mCellHeight * y + mCellHeight + 5;
                mPaint.setColor(mSelectBGColor);
                canvas.drawRect(left, top, right, bottom, mPaint);
                mCurrWeek = y + 1; //当前周为
            } else {
                if (mMultipleMode && !mMedicalMode) {
                    // 构建时间
                    int intDay = Integer.valueOf(date);
                    StringBuilder dateBuilder = new StringBuilder();
                    dateBuilder.append(mSelYear).append("-");
                    dateBuilder.append(mSelMonth + 1 > 9 ? (mSelMonth + 1) : "0" + (mSelMonth + 1)).append("-");
                    dateBuilder.append(intDay > 9 ? intDay : "0" + intDay);
                    long mills = CommonUtils.parseDateToMillis(dateBuilder.toString());
                    if (mSelectedDates.contains(mills)) {
                        int left = mCellWidth * x + 0;
                        int top = mCellHeight * y + 5;
                        int right = mCellWidth * x + mCellWidth + 0;
                        int bottom = mCellHeight * y + mCellHeight + 5;
                        mPaint.setColor(mGrayColor);
                        mPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(left, top, right, bottom, mPaint);
                        mPaint.setStyle(Paint.Style.FILL);
                        Bitmap src = BitmapFactory.decodeResource(getResources(), mRight ? R.drawable.icon_right_date :
                                R.drawable.icon_erro);
                        int w = src.getWidth();
                        int h = src.getHeight();
                        Matrix matrix = new Matrix();
                        // The icon gets half the width left beside a two-digit label and half the
                        // cell height. Example: a 100 by 100 cell with label width 20 gives an
                        // icon 40 wide and 50 tall, drawn from 60 to 100 across and over the lower
                        // half.
                        float scaleW = (right - left - mPaint.measureText("01")) / 2 / w;
                        float scaleH = (float) ((bottom - top) / 2) / h;
                        matrix.postScale(scaleW, scaleH);
                        Bitmap resize = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
                        canvas.drawBitmap(resize, (right + left + mPaint.measureText("01")) / 2, (bottom + top) / 2, mPaint);
                    }
                } else if (mMedicalMode) {
                    // Each day scans every record; a record whose day number matches gets the
                    // outline and the right icon when its sign is 1, the error icon otherwise.
                    for (MedicalCalendarData data : mMedicalData) {
                        if (data.getDay() == day + 1) {
                            int left = mCellWidth * x + 0;
                            int top = mCellHeight * y + 5;
                            int right = mCellWidth * x + mCellWidth + 0;
                            int bottom = mCellHeight * y + mCellHeight + 5;
                            mPaint.setColor(mGrayColor);
                            mPaint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(left, top, right, bottom, mPaint);
                            mPaint.setStyle(Paint.Style.FILL);
                            Bitmap src = BitmapFactory.decodeResource(getResources(), data.getSign() == 1 ? R.drawable.icon_right_date :
                                    R.drawable.icon_erro);
                            int w = src.getWidth();
                            int h = src.getHeight();
                            Matrix matrix = new Matrix();
                            float scaleW = (right - left - mPaint.measureText("01")) / 2 / w;
                            float scaleH = (float) ((bottom - top) / 2) / h;
                            matrix.postScale(scaleW, scaleH);
                            Bitmap resize = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
                            canvas.drawBitmap(resize, (right + left + mPaint.measureText("01")) / 2, (bottom + top) / 2, mPaint);
                        }
                    }

                }

            }
            // 画标记
            drawMarker(y, x, day + 1, canvas);
            // 设置字体颜色
            if (date.equals(mSelDay + "") && !mMultipleMode && !mMedicalMode) {
                // White text on the filled selected cell, again only in single-selection mode.
                mPaint.setColor(mSelectDayColor);
            } else if (date.equals(mCurrDay + "")) {
                // Today's number gets its own color only when it is not the selected day and the
                // shown month index equals today's month; otherwise it uses the normal color.
                if (mCurrDay != mSelDay && mCurrMonth == mSelMonth) {
                    mPaint.setColor(mCurrentColor);
                } else {
                    mPaint.setColor(mDayColor);
                }
            } else {
                mPaint.setColor(mDayColor);
            }
            canvas.drawText(date, numX, numY, mPaint);
        }
    }

    /**
     * Draws a dot for days listed in mDaysWithThings, centered 80% across and 20% down the cell;
     * with 100 by 100 cells, a day at row 1, column 2 gets its dot at 280, 120. A null or empty
     * list draws nothing.
     */
    private void drawMarker(int y, int x, int day, Canvas canvas) {
        if (mDaysWithThings == null || mDaysWithThings.size() <= 0) {
            return;
        }
        if (!mDaysWithThings.contains(day)) {
            return;
        }
        mPaint.setColor(mCircleColor);
        float centerX = (float) (mCellWidth * x + (mCellWidth * 0.8));
        float centerY = (float) (mCellHeight * y + (mCellHeight * 0.2));
        canvas.drawCircle(centerX, centerY, mCircleRadius, mPaint);
    }


    /**
     * 取消所有选择的日期
     */
    public void clearSelection() {
        // removeAll with the list itself empties it in place; the multiple listener was handed
        // this same list, so it sees it empty too.
        mSelectedDates.removeAll(mSelectedDates);
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 监听  当手指抬起的时候触发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the gesture after the down event. A lift
        // counts as a tap only when it is under 10 pixels from the down point on both axes, and
        // the midpoint of the two points is used as the tap position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //用户抬起的点 x y
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (Math.abs(x - mDownX) < 10 && Math.abs(y - mDownY) < 10) {
                    performClick();
                    handleTap((x + mDownX) / 2, (y + mDownY) / 2);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setHeight(int height) {
        // Needs layout parameters already set, as a view has once added to a parent.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = height;
        requestLayout();
        invalidate();
    }

    /**
     * 更新每个单元格的宽高
     */
    private void updateCellSize() {
        // Ten pixels of height are held back for the 5-pixel top shift used when drawing; 700 by
        // 610 gives 100 by 100 cells.
        mCellWidth = getWidth() / DAYS_IN_WEEK;
        mCellHeight = (getHeight() - 10) / WEEK_ROWS;
    }

    /**
     * 更新当前选择的日期
     */
    private void setSelectedDate(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }

    /**
     * 用来更新 选择的时间
     */
    public void setDate(int year, int month) {
        // Keeps the selected day number; month is 0-based like Calendar.MONTH.
        setSelectedDate(year, month, mSelDay);
        invalidate();
    }

    //x y 是点击的点
    private void handleTap(int x, int y) {

        // 点击位置超出行范围，不处理；
        if (y >= mCellHeight * WEEK_ROWS) {
            return;
        }
        // 点击位置超出列范围，不处理；
        if (x >= mCellWidth * DAYS_IN_WEEK) {
            return;
        }

        //哪一行
        int row = y / mCellHeight;
        //哪一列
        int col = x / mCellWidth;

        //点击的格子没有日期
        if (mDayGrid[row][col] == 0) {
            // Relies on the grid from the last onDraw, where cells outside the month hold 0.
            // Example: with 100-pixel cells, a tap at 250, 130 reads row 1, column 2.
            return;
        }

        // Medical mode only displays records; taps change nothing and call no listener.
        if (mMedicalMode) {
            return;
        }

        // The multiple listener's presence picks toggling over single selection; toggleDate takes
        // a 1-based month.
        if (mMultipleListener != null) {
            toggleDate(mSelYear, mSelMonth + 1, mDayGrid[row][col]);
        } else {
            setSelectedDate(mSelYear, mSelMonth, mDayGrid[row][col]);
        }
        invalidate();

        if (mDateClickListener != null) {
            mDateClickListener.onDateClicked();
        }
        if (mMultipleListener != null) {
            // Receives the view's own list, not a copy, so it reflects later toggles.
            mMultipleListener.onMultipleSelected(mSelectedDates);
        }
    }

    /**
     * 选择多个日期的选择
     * <p>
     * 需求：多个日期的选择，每天都可以选择 ，只能选择当前和之前的时间
     */
    private void toggleDate(int mSelYear, int monthOfYear, int dayOfMonth) {
        // Builds the same padded text as onDraw, so month 3 becomes 03 and day 7 becomes 07; the
        // year parameter shadows the field and receives its value from handleTap.
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(mSelYear).append("-");
        dateBuilder.append(monthOfYear > 9 ? monthOfYear : "0" + monthOfYear).append("-");
        dateBuilder.append(dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);

        long mills = CommonUtils.parseDateToMillis(dateBuilder.toString());
        long currMillis = System.currentTimeMillis();

        // Dates later than the current moment are refused with a toast and leave the list
        // unchanged; otherwise a second tap on a stored date removes it.
        if (mills > currMillis) {
            SingleToast.show("不能选择未来时间");
        } else {
            if (mSelectedDates.contains(mills)) {
                //如果存在，移除，可以点击两下后移除
                mSelectedDates.remove(mills);
            } else {
                mSelectedDates.add(mills);
            }
        }

    }

    /**
     * 右滑动，月份往前，日期还是原来的天，如原是12月30日，11月30日，
     */
    public void prevMonth() {
        int year = mSelYear;
        int month = mSelMonth;
        int date = mSelDay;
        // December and January both have 31 days, so crossing the year keeps the day number
        // unchanged.
        if (month == 0) {
            year = mSelYear - 1;
            month = 11;
        } else {
            int days = CalendarUtils.getDaysInMonth(year, month);
            // When the selected day equals this month's length it snaps to the last day of the
            // previous month; otherwise it is kept, but no later than that month's last day.
            if (days == date) {
                month--;
                date = CalendarUtils.getDaysInMonth(year, month);
            } else {
                month--;
                date = Math.min(date, CalendarUtils.getDaysInMonth(year, month));
            }
        }

        setSelectedDate(year, month, date);
        // In medical mode the state changes without a redraw here; setMedicalData invalidates when
        // records arrive.
        if (mMedicalMode) {
            return;
        }
        invalidate();
    }

    /**
     * 左滑动，月份往后，日期一样
     */
    public void nextMonth() {
        int year = mSelYear;
        int month = mSelMonth;
        int date = mSelDay;
        if (month == 11) {
            year = mSelYear + 1;
            month = 0;
        } else {
            int days = CalendarUtils.getDaysInMonth(year, month);
            // Same last-day rule as prevMonth: e.g. Jan 31 and Jan 30 become Feb 28 or 29.
            if (days == date) {
                month++;
                date = CalendarUtils.getDaysInMonth(year, month);
            } else {
                month++;
                date = Math.min(date, CalendarUtils.getDaysInMonth(year, month));
            }
        }
        setSelectedDate(year, month, date);
        if (mMedicalMode) {
            return;
        }
        invalidate();
    }

    /**
     * Row of the selected day counted from 1, as set during the last single-mode draw.
     */
    public int getmCurrWeek() {
        return mCurrWeek;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * Converts the stored 0-based month to 1 to 12.
     */
    public int getmSelMonth() {
        return mSelMonth + 1;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setmDayColor(int color) {
        mDayColor = color;
    }

    public void setmSelectDayColor(int color) {
        mSelectDayColor = color;
    }

    public void setmSelectBGColor(int color) {
        mSelectBGColor = color;
    }

    public void setmCurrentColor(int color) {
        mCurrentColor = color;
    }

    public void setmDaySize(int size) {
        mDaySize = size;
    }

    /**
     * Day numbers of the shown month to mark with a dot; no redraw is requested here.
     */
    public void setDaysHasThingList(List<Integer> list) {
        this.mDaysWithThings = list;
    }

    public void setmCircleRadius(int mCircleRadius) {
        this.mCircleRadius = mCircleRadius;
    }

    public void setmCircleColor(int mCircleColor) {
        this.mCircleColor = mCircleColor;
    }

    public void setDateClick(OnDateClickListener onDateClick) {
        this.mDateClickListener = onDateClick;
    }

    public void resetToToday() {
        setSelectedDate(mCurrYear, mCurrMonth, mCurrDay);
        invalidate();
    }

    /**
     * Picks the icon for every selected date in multiple mode, used on the next draw.
     */
    public void setRight(boolean right) {
        mRight = right;
    }

    public void setOnMultipleListener(@NonNull OnMultipleListener listener) {
        this.mMultipleListener = listener;
        this.mMultipleMode = true;
    }

    public void setMedicalData(boolean medicalMode, List<MedicalCalendarData> data) {
        this.mMedicalMode = medicalMode;
        this.mMedicalData = data;
        invalidate();
    }

    public interface OnDateClickListener {
        void onDateClicked();
    }

    public interface OnMultipleListener {
        void onMultipleSelected(List<Long> data);
    }
}

/*
 * Tests the medical calendar's month grid on a view laid out at 700x610, so each day cell is
 * 100x100. Taps only register once the grid is drawn, so tapDay draws the month before it sends a
 * down and up touch at the centre of the day's cell. The tests cover clamping the selected day
 * when the month moves and the paint styles of medical days. They also cover multi-select framing
 * and a height change applied at the next layout.
 */
package com.ralvedex.doctor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Bean.MedicalCalendarData;
import com.ralvedex.doctor.util.CalendarUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The month grid of the medical calendar: taps, month moves, drawing and height. */
public class MultipleMonthDateViewTest extends AppTestBase {

    @Test
    public void movingAMonthKeepsTheSelectedDayWithinTheNewMonth() {
        MultipleMonthDateView view = laidOut();
        view.setDate(2025, 0);
        tapDay(view, 2025, 0, 30);
        assertEquals(30, view.getmSelDay());
        // The next month is February 2025, which has 28 days, so the selected 30th is clamped to
        // 28.
        view.nextMonth();
        assertEquals(28, view.getmSelDay());

        view.setDate(2025, 2);
        tapDay(view, 2025, 2, 30);
        // Moving back from March also reaches February 2025, so the 30th is clamped to 28 in this
        // direction too.
        view.prevMonth();
        assertEquals(2, view.getmSelMonth());
        assertEquals(28, view.getmSelDay());
    }

    @Test
    public void daysAfterAFramedMedicalDayAreDrawnFilled() {
        MultipleMonthDateView view = laidOut();
        view.setDate(2025, 0);
        view.setMedicalData(true, Collections.singletonList(new MedicalCalendarData(10, 1)));
        final List<Paint.Style> styles = new ArrayList<>();
        // The anonymous Canvas records the Paint style of every drawText call, one per day number.
        view.draw(new Canvas(Bitmap.createBitmap(700, 610, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                styles.add(paint.getStyle());
            }
        });
        // January 2025 has 31 days, so each day number was drawn once.
        assertEquals(31, styles.size());
        assertFalse(styles.contains(Paint.Style.STROKE));
    }

    @Test
    public void multiSelectFramesAPastDayAndRefusesAFutureOne() {
        MultipleMonthDateView view = laidOut();
        final List<Long> selected = new ArrayList<>();
        view.setOnMultipleListener(new MultipleMonthDateView.OnMultipleListener() {
            @Override
            public void onMultipleSelected(List<Long> dates) {
                selected.clear();
                selected.addAll(dates);
            }
        });
        view.setDate(2025, 0);
        tapDay(view, 2025, 0, 10);
        // A day in 2099 is in the future, so the tap must not add to the selection that the
        // listener last replaced.
        view.setDate(2099, 0);
        tapDay(view, 2099, 0, 10);
        assertEquals(1, selected.size());
        view.setDate(2025, 0);
        final int[] frames = {0};
        // Only drawRect calls are counted, so the one framed past day gives exactly one rectangle.
        view.draw(new Canvas(Bitmap.createBitmap(700, 610, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                frames[0]++;
            }
        });
        assertEquals(1, frames[0]);
    }

    @Test
    public void setHeightResizesTheViewOnTheNextLayout() {
        // A real activity window is needed so the view goes through a layout pass from its parent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MultipleMonthDateView view = new MultipleMonthDateView(activity, null);
        parent.addView(view, new FrameLayout.LayoutParams(700, 610));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        // The new height shows up only after the looper runs the next layout.
        view.setHeight(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, view.getHeight());
    }

    /** A view 700x610, so each day's cell is 100x100. */
    private MultipleMonthDateView laidOut() {
        MultipleMonthDateView view = new MultipleMonthDateView(app, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(610, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 610);
        return view;
    }

    /**
     * Draws the shown month, which fills the grid of days that taps read, and taps the centre of
     * the day's cell; the grid is laid out from the month's first weekday.
     */
    private static void tapDay(MultipleMonthDateView view, int year, int month, int day) {
        view.draw(new Canvas(Bitmap.createBitmap(700, 610, Bitmap.Config.ARGB_8888)));
        // The index is the cell's position counted from the top-left in row order. If
        // getFirstDayOfWeek returns 4 for the month, day 30 gives 29 + 4 - 1 = 32. That is column
        // 32 % 7 = 4 and row 32 / 7 = 4, so the tap lands at x 450, y 455.
        int index = day - 1 + CalendarUtils.getFirstDayOfWeek(year, month) - 1;
        float x = index % 7 * 100 + 50;
        float y = index / 7 * 100 + 55;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x, y and meta state; the event is
        // recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}

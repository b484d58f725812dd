/*
 * Swipe-to-refresh container that records where each gesture starts. It declines to intercept once
 * the pointer has moved further horizontally than vertically, which leaves horizontal scrolling to
 * child views. Every other case falls back to the standard interception.
 */
package com.ralvedex.doctor.Main.Adapter.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ExSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float pendingDistance;
    float downX, downY;

    public ExSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ExSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    //重写onInterceptTouchEvent方法，横向滑动时不拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stored on each down so that every gesture is measured from its own start point.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();

                if (Math.abs(upX - downX) > Math.abs(upY - downY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Example: down at (0,0) and move to (30,10) gives 30 > 10, so the event stays
                // with the child. A move to (5,40) goes on to the superclass.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    return false;
                }
            // A mostly vertical move falls through to here and then on to the superclass check.
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

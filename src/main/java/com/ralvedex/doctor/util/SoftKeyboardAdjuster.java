/*
 * Resizes an Activity's content view as the soft keyboard opens and closes. attach registers a
 * global layout listener on the first child of android.R.id.content. On each layout pass,
 * adjustContentHeight compares the window's visible height with the last one seen and sets that
 * child's height to match.
 */
package com.ralvedex.doctor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 软键盘弹出时调整内容区域高度
public class SoftKeyboardAdjuster {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int visibleHeight;

    public static void attach(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }

    @SuppressWarnings("deprecation")
    private SoftKeyboardAdjuster(Activity activity) {
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        // Expects the content FrameLayout to have a child whose layout params are
        // FrameLayout.LayoutParams. Otherwise getChildAt returns null or the cast throws.
        contentView = layout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int newVisibleHeight = getVisibleHeight();
        // Runs only when the visible height changed. The layout pass that requestLayout triggers
        // therefore sees the same height and does not resize again.
        if (newVisibleHeight != visibleHeight) {
            int dis = contentView.getRootView().getHeight();
            int subHeight = dis - newVisibleHeight;
            // More than a quarter of the root hidden counts as the keyboard being open. Example:
            // with a root of 1920 and 1000 visible, 920 is hidden, which is over 480, so the
            // height becomes 1000. With 1800 visible, only 120 is hidden, so the height goes back
            // to 1920.
            if (subHeight > (dis / 4)) {
                contentParams.height = dis - subHeight;
            } else {
                contentParams.height = dis;
            }
            contentView.requestLayout();
            visibleHeight = newVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}

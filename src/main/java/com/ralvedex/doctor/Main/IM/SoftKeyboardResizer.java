/*
 * Shrinks an activity's content view to the visible window height while the soft keyboard is up
 * and restores full height when it goes away. assistActivity attaches a global-layout listener to
 * the first child of the content frame. On each layout pass the listener measures the visible
 * display frame. Only when that height differs from the last one seen does it set the child's
 * layout height and request a new layout.
 */
package com.ralvedex.doctor.Main.IM;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.util.CommonUtils;

/**
 * 这个类的主要功能就是给键盘弹起后的Layout留出的位置
 */

public class SoftKeyboardResizer {
    private View contentView;
    private int visibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The only interface name used by outside.
     *
     * @param activity The Activity which uses this helper
     */
    public static void assistActivity(Activity activity) {
        // The new instance is not stored anywhere; the registered listener holds the only
        // reference to it.
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity myActivity) {
        FrameLayout content = (FrameLayout) myActivity
                .findViewById(android.R.id.content);
        // The first child of the content frame is taken as the layout root, and its params must be
        // FrameLayout.LayoutParams for the cast below.
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onGlobalLayoutChanged();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * This method will be called by
     * {@link ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()} to resize the root
     * layout.
     */
    private void onGlobalLayoutChanged() {
        int currentVisibleHeight = getVisibleDisplayHeight();

        // visibleHeight starts at 0, so the first layout pass always applies a height.
        if (currentVisibleHeight != visibleHeight) {
            //get the origin full view size
            int fullVisibleHeight = contentView.getRootView().getHeight();
            // If more than a quarter of the root is hidden, the keyboard is taken to be open.
            // Example with a 1920 root: visible 1000 means 920 hidden, which is over 480, so the
            // height becomes 1000. Visible 1800 hides only 120, so the full 1920 is kept.
            int notVisibleHeight = fullVisibleHeight - currentVisibleHeight;

            if (notVisibleHeight > fullVisibleHeight / 4) {
                contentLayoutParams.height = fullVisibleHeight - notVisibleHeight;
            } else {
                contentLayoutParams.height = fullVisibleHeight;
            }

            contentView.requestLayout();
            visibleHeight = currentVisibleHeight;
        }
    }

    /**
     * @return 窗口可见区域的高度，API 19 及以上再加上状态栏高度
     */
    private int getVisibleDisplayHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        // On API 19 and later the status bar height is added. With the keyboard closed, the result
        // then comes close to the root height and stays under the quarter threshold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return rect.bottom - rect.top + CommonUtils.getStatusBarHeight(DocApplication.getInstance());
        }
        return rect.bottom - rect.top;
    }
}

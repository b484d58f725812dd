/*
 * Builds small coloured TextViews in code. createLabel gives a rounded-rectangle tag with 12sp
 * text. createBadge gives an oval of at least 12dp with centred 8sp white text. In both, the given
 * colour fills a GradientDrawable set as the background.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class LabelViewFactory {
    public static TextView createLabel(Context context, CharSequence tag, @ColorInt int color) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setTextColor(pickTextColor(color));
        textView.setText(tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Padding and corner radius are raw pixel values, not dp, so they look smaller on denser
        // screens.
        textView.setPadding(8, 4, 8, 4);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(8);
        textView.setBackgroundDrawable(drawable);
        return textView;
    }

    // 亮度比较结果未被使用，始终返回白色
    private static int pickTextColor(@ColorInt int bg) {
        // Weights red, green and blue by 0.299, 0.587 and 0.114 for perceived brightness; e.g.
        // pure white gives darkness 0.0 and pure black gives 1.0.
        double darkness = 1.0 - (Color.red(bg) * 0.299 + Color.green(bg) * 0.587 + Color.blue(bg) * 0.114) / 255.0;
        int contrast = darkness < 0.3 ? -1 : darkness == 0.3 ? 0 : 1;
        return Color.WHITE;
    }

    public static TextView createBadge(Context context, CharSequence tag, @ColorInt int color) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        textView.setGravity(Gravity.CENTER);
        // The minimum size and the oval size are both 12dp converted by CommonUtils.dpToPx, so one
        // short character sits in a circle. Longer text makes the view wider.
        textView.setMinHeight(CommonUtils.dpToPx(12));
        textView.setMinWidth(CommonUtils.dpToPx(12));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(CommonUtils.dpToPx(12), CommonUtils.dpToPx(12));
        drawable.setColor(color);
        textView.setBackgroundDrawable(drawable);
        return textView;
    }
}

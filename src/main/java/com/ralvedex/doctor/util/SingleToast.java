/*
 * Shows toasts through one static Toast built with the application context, so each call replaces
 * the stored reference. show cancels the previous toast before showing the new one.
 */
package com.ralvedex.doctor.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvedex.doctor.Application.DocApplication;

public class SingleToast {
    private static Toast toast;

    public static void show(CharSequence text) {
        // Null or empty text does nothing, and any toast on screen stays up.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(DocApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showRes(@StringRes int strRes) {
        // Resolves the string resource, then goes through show with its empty-text check and
        // cancel.
        show(DocApplication.getAppContext().getString(strRes));
    }

    public static void showLong(CharSequence text) {
        if (TextUtils.isEmpty(text) && toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(DocApplication.getAppContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showAt(CharSequence text, int gravity, int x, int y) {
        if (TextUtils.isEmpty(text) && toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(DocApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        // Gravity and the x/y pixel offsets must be set before show to take effect.
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    public static void showLongAt(CharSequence text, int gravity, int x, int y) {
        if (TextUtils.isEmpty(text) && toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(DocApplication.getAppContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

}

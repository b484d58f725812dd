/*
 * Static toast helpers. Each one creates and shows a new Toast with the caller's context, and all
 * are gated by the public static flag enabled. Setting enabled to false silences every method here
 * at once. The methods differ only in text versus resource id, duration, and centred gravity.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static boolean enabled = true;

    /**
     * The throwing private constructor keeps the class static-only, even when reached through
     * reflection.
     */
    private ToastUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Short Toast
     *
     * @param msg {@link String}
     */
    public static void showShort(Context context, CharSequence msg) {
        if (enabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    public static void showShortRes(Context context, int resId) {
        if (enabled) {
            // The resId overload looks up a string resource; an unknown id makes Resources throw
            // NotFoundException.
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Long Toast
     *
     * @param msg {@link String}
     */
    public static void showLong(Context context, CharSequence msg) {
        if (enabled) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * centered long Toast
     *
     * @param msg {@link String}
     */
    public static void showLongCentered(Context context, CharSequence msg) {
        if (enabled) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public static void showLongRes(Context context, int resId) {
        if (enabled) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Customize duration of Toast
     *
     * @param msg      {@link String}
     * @param duration {@link Toast#LENGTH_SHORT}<br/>
     *                 {@link Toast#LENGTH_LONG}
     */
    public static void show2(Context context, CharSequence msg, int duration) {
        // duration is passed through unchanged and is expected to be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        if (enabled) {
            Toast.makeText(context, msg, duration).show();
        }

    }

    public static void showRes(Context context, int res, int duration) {
        if (enabled) {
            Toast.makeText(context, res, duration).show();
        }

    }
}

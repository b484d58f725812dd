/*
 * Abstract Dialog subclass that passes each constructor straight to Dialog and keeps one callback
 * field, which subclasses can read once setCallback has stored it.
 */
package com.ralvedex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义样式的对话框基类
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Stays null until setCallback runs.
     */
    protected Task callback;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context, int defStyle) {
        super(context, defStyle);
    }

    public void setCallback(Task callback) {
        this.callback = callback;
    }

}

/*
 * Subclasses put their click work in onViewClick, and onClick is final, so overriding cannot
 * bypass the guard.
 */
package com.ralvedex.doctor.ui;

import android.view.View;

/**
 * 防止连续点击：一次点击后，到下一轮消息循环前不再响应
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private boolean enabled = true;

    private final Runnable enableAgain = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Re-enabling is posted to the view's message queue, so any click handled before that
            // runnable is dropped.
            v.post(enableAgain);
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}

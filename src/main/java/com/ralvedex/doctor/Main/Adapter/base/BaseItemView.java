/*
 * Base row view for the list adapter. Each subclass binds one ItemData through setData. The shared
 * click throttle lets a click through only when more than 500 ms have passed since the last click
 * attempt on any item view.
 */
package com.ralvedex.doctor.Main.Adapter.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralvedex.doctor.util.SingleToast;

import java.util.List;

/**
 * @Description ListView Item 基类
 */
public abstract class BaseItemView extends RelativeLayout implements ItemType {
    /**
     * Static, so every item view instance in the process shares one timestamp.
     */
    private static long lastClickTime = 0;
    public List<ItemData> items;
    public abstract void setData(Object data);

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context) {
        super(context);
    }

    protected boolean isClickAllowed() {
        boolean ret = false;
        // Every attempt, whether allowed or not, resets the timestamp. Taps 300 ms apart are all
        // rejected until a gap longer than 500 ms appears.
        if ( System.currentTimeMillis() - lastClickTime > 500 ) {
            ret = true;
            lastClickTime = System.currentTimeMillis();
        } else {
            lastClickTime = System.currentTimeMillis();
            SingleToast.show("操作太快！");
        }
        return ret;
    }
}

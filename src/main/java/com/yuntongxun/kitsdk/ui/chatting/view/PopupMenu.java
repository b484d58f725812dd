/*
 * Builds and controls a drop-down popup that holds a list of menu entries anchored to a view. The
 * constructor inflates the layout, attaches a PopupMenuAdapter to the list and creates a focusable
 * PopupWindow. Callers then fill it with setItems, attach an item click listener and show it with
 * showDefault or showWithOffset. Every dismissal, whether from a key, a touch or dismiss(), goes
 * through the popup's own dismiss listener. That listener resets the window alpha to 1 and then
 * forwards to the listener given to setDismissListener.
 */
package com.yuntongxun.kitsdk.ui.chatting.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.yuntongxun.kitsdk.utils.DensityUtil;
import com.yuntongxun.resource.R;

public class PopupMenu {
    private int whiteColor;
    private int disabledTextColor;
    private LinearLayout contentView;
    /**
     * Listener supplied by the caller through setDismissListener; it may stay null, and it runs
     * only after the window alpha has been restored.
     */
    PopupWindow.OnDismissListener dismissListener;
    private PopupMenuListView listView;
    private PopupMenuAdapter adapter;
    private PopupWindow popupWindow;
    private Context context;

    public PopupMenu(Context context) {
        this.context = context;

        // Both colours are resolved once here and only handed out through the getters below.
        this.whiteColor = this.context.getResources().getColor(R.color.white);
        this.disabledTextColor = this.context.getResources().getColor(R.color.text_disabled);
        contentView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.comm_popup_menu, null, true);
        listView = (PopupMenuListView) contentView.findViewById(R.id.comm_popup_list);
        adapter = new PopupMenuAdapter(this, context);
        listView.setAdapter(adapter);
        // The focusable window lets the list receive key events, which keyListener turns into a
        // dismissal.
        listView.setOnKeyListener(keyListener);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // This is a starting width only; setItems replaces it with the measured width of the list.
        popupWindow.setWidth(414);
        popupWindow.getContentView().setOnTouchListener(this.touchListener);
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // The alpha is restored before the caller's listener runs, so that listener
                // already sees a fully opaque window.
                setBackgroundAlpha(1f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        popupWindow.update();
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The context is cast to Activity, so a PopupMenu built from any other Context throws
     * ClassCastException here.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void showWithOffset(View anchor, float xoff, float yoff) {
        // Both offsets go through DensityUtil.dpToPx before the drop-down call.
        popupWindow.showAsDropDown(anchor, DensityUtil.dpToPx(xoff), DensityUtil.dpToPx(yoff));
    }

    public void showDefault(View anchor) {
        // Behaves like showWithOffset(anchor, -82, 11).
        popupWindow.showAsDropDown(anchor, DensityUtil.dpToPx(-82), DensityUtil.dpToPx(11));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    public int getWhiteColor() {
        return this.whiteColor;
    }

    public int getDisabledTextColor() {
        return this.disabledTextColor;
    }

    public void setItems(PopupMenuAdapter.MenuItem[] items) {
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
        // Each zero is a MeasureSpec of mode UNSPECIFIED, so the list reports its natural width,
        // and the popup is then resized to that width.
        this.listView.measure(0,0);
        int width = this.listView.getMeasuredWidth();
        popupWindow.setWidth(width);
        popupWindow.update();
    }


    public boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    public void dismiss() {
        // Calling this when the popup is already closed does nothing, so repeated dismissals do
        // not run the dismiss listener twice.
        if (!this.popupWindow.isShowing()) {
            return;
        }

        this.popupWindow.dismiss();
    }

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a MENU key event whose action is not ACTION_DOWN is left unhandled. Any other
            // key event closes the menu and is consumed: a MENU press dismisses, its release
            // returns false, and a BACK press dismisses.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            dismiss();
            return true;
        }
    };


    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // Any touch that reaches the content view closes the menu. Returning false leaves the
            // event unconsumed.
            dismiss();
            return false;
        }
    };
}

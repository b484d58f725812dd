// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit screens' base: a top bar (back
// button R.id.btn_left, title, action button R.id.btn_right) above the screen's layout.
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.kitsdk.utils.DensityUtil;
import com.yuntongxun.resource.R;

public abstract class ECSuperActivity extends Activity {
    private TopBar topBar;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new TopBar(this);
        root.addView(topBar, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(48));
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public void beforeFinish() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static class TopBar extends LinearLayout {
        private final ImageButton leftButton;
        private final TextView titleView;
        private final ImageButton rightButton;

        public TopBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            leftButton = new ImageButton(context);
            leftButton.setId(R.id.btn_left);
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            rightButton = new ImageButton(context);
            rightButton.setId(R.id.btn_right);
            addView(leftButton);
            addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(rightButton);
        }

        public void setup(int style, int leftIcon, int rightIcon, int title, View.OnClickListener listener) {
            setup(style, leftIcon, rightIcon, getContext().getString(title), listener);
        }

        /**
         * An icon of -1 hides that button.
         */
        public void setup(int style, int leftIcon, int rightIcon, String title, View.OnClickListener listener) {
            setButton(leftButton, leftIcon, listener);
            setButton(rightButton, rightIcon, listener);
            titleView.setText(title);
        }

        private static void setButton(ImageButton button, int icon, View.OnClickListener listener) {
            button.setVisibility(icon > 0 ? VISIBLE : INVISIBLE);
            if (icon > 0) {
                button.setImageResource(icon);
                button.setOnClickListener(listener);
            }
        }
    }
}

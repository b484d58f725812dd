/*
 * Shows a single-line text input under a title bar, with OK and cancel buttons, all built in code
 * rather than from XML. The constructor removes the window title and builds the view tree in
 * createLayout. It then wires both buttons to the DialogClickListener, so the title, input and
 * button fields are set before any setter can use them. Clicks only report to the listener, which
 * must close the dialog and read the text through getInputText itself. show() also asks for the
 * soft keyboard shortly after the dialog appears.
 */
package com.ralvedex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.callback.DialogClickListener;

public class InputDialog extends Dialog {

    protected View contentView;

    private TextView titleView;
    private EditText inputView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Set at the start of createLayout and read by dpToPx; before that it is 0, and dpToPx returns
     * 0 for any input.
     */
    private float density;// 屏幕密度

    public InputDialog(Context context, final DialogClickListener listener) {
        super(context, R.style.dialog);
        // Has to come before setContentView, which initView calls next. The title is drawn by
        // titleView instead, which is why setTitle is overridden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
        // Runs after initView because it attaches listeners to buttons that createLayout creates.
        bindListeners(context, listener);
        setCanceledOnTouchOutside(false);
    }

    private void initView(Context context) {
        contentView = createLayout(context);
        super.setContentView(contentView);
    }

    /**
     * listener is called without a null check, so clicks expect a non-null listener; neither
     * handler dismisses the dialog.
     */
    protected void bindListeners(final Context context, final DialogClickListener listener) {
        // 确定按钮事件处理
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOkClick(InputDialog.this);
            }
        });

        // 取消按钮
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelClick(InputDialog.this);
            }
        });
    }

    protected View createLayout(Context context) {
        // 85% of the screen width in pixels, truncated; for example, a 1080 px wide screen gives
        // 918. The title, underline, content area and input field are all sized from this value.
        int dialogW = (int) (getScreenMetrics(context).widthPixels * 0.85); // 对话框宽度

        // Assigned before the first dpToPx call below, and every dp size in this layout depends on
        // it.
        density = context.getResources().getDisplayMetrics().density;

        // 创建容器
        RelativeLayout dialogLayout = new RelativeLayout(context);
        dialogLayout.setBackgroundColor(Color.WHITE);
        dialogLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(dialogW, android.view.ViewGroup.LayoutParams.FILL_PARENT));

        // 创建标题
        titleView = new TextView(context);
        titleView.setId(R.id.fdlg_view1);
        titleView.setText("温馨提醒");
        titleView.setTextColor(getContext().getResources().getColor(R.color.main));
        titleView.setTextSize(18);
        titleView.setPadding(dpToPx(10), 0, dpToPx(5), 0);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(dialogW, dpToPx(40));
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        dialogLayout.addView(titleView, titleLp);


        // 标题下面的水平线
        View titleLayout = new View(context);
        titleLayout.setId(R.id.fdlg_view2);
        titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.main));
        RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(dialogW, dpToPx(3));
        // The views are stacked by BELOW rules on these ids: the underline sits below the title,
        // and the content area below the underline.
        tLp.addRule(RelativeLayout.BELOW, R.id.fdlg_view1);
        dialogLayout.addView(titleLayout, tLp);


        // 创建内容
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setId(R.id.fdlg_view3);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams(dialogW, ViewGroup.LayoutParams.WRAP_CONTENT);
        cLp.addRule(RelativeLayout.BELOW, R.id.fdlg_view2);
        dialogLayout.addView(contentLayout, cLp);

        int padding = dpToPx(5);
        int margin = dpToPx(10);
        inputView = new EditText(context);
        inputView.setTextColor(Color.DKGRAY);
        inputView.setTextSize(17);
        inputView.setSingleLine(true);
        inputView.setBackgroundResource(R.drawable.btn_pressed);
        inputView.setPadding(padding, padding, padding, padding);
        // dialogW minus 20 dp leaves room for the 10 dp margins set next on each side, so the
        // field fits within the dialog width.
        LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(dialogW - dpToPx(20), dpToPx(40));
        il.setMargins(margin, margin, margin, margin);
        contentLayout.addView(inputView, il);

        // 水平线
        View hl = new View(context);
        hl.setBackgroundColor(0xaaaaaaaa);
        LinearLayout.LayoutParams hlLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        hlLlp.setMargins(0, 0, 0, 0);
        contentLayout.addView(hl, hlLlp);

        // 创建按钮
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each button gets half the dialog width; for example, 918 px gives 459 px per button.
        int btnW = dialogW / 2;
        int btnH = dpToPx(40);

        // 确认按钮
        positiveButton = new Button(context);
        positiveButton.setText("确定");
        positiveButton.setTextSize(16);
        positiveButton.setPadding(0, 0, 0, 0);
        positiveButton.setTextColor(Color.DKGRAY);
        positiveButton.setBackgroundResource(R.drawable.btn_selected_bg);
        positiveButton.setGravity(Gravity.CENTER);

        negativeButton = new Button(context);
        negativeButton.setText("取消");
        negativeButton.setTextSize(16);
        negativeButton.setPadding(0, 0, 0, 0);
        negativeButton.setTextColor(Color.DKGRAY);
        negativeButton.setBackgroundResource(R.drawable.btn_selected_bg);
        negativeButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(btnW, btnH);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(btnW, btnH);

        // 分隔线
        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xaaaaaaaa);

        // Button order depends on the API level. Below API 14 the positive button is on the left;
        // from 14 on, the negative button is on the left and the positive one on the right.
        if (Build.VERSION.SDK_INT < 14) {
            buttonContainer.addView(positiveButton, l);
            buttonContainer.addView(buttonDivider, new android.view.ViewGroup.LayoutParams(1, btnH));
            buttonContainer.addView(negativeButton, l2);
        } else {
            buttonContainer.addView(negativeButton, l);
            buttonContainer.addView(buttonDivider, new android.view.ViewGroup.LayoutParams(1, btnH));
            buttonContainer.addView(positiveButton, l2);
        }

        return dialogLayout;
    }

    /**
     * 获取屏幕基本信息
     */
    public DisplayMetrics getScreenMetrics(Context context) {
        // Fills a new DisplayMetrics from the default display of the window service, so
        // widthPixels is the current screen width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().
                getMetrics(dm);
        return dm;
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5 px and 5 dp gives 7.5 + 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the custom title view, since the window's own title feature was removed.
        titleView.setText(title);
    }

    public InputDialog setInputText(String inputText) {
        // Null is treated as empty, so the cursor position set below is always valid.
        if (inputText == null)
            inputText = "";
        inputView.setText(inputText);
        // Moves the cursor to the end of the new text; for example, after "abc" it is at index 3.
        inputView.setSelection(inputText.length());
        return this;
    }

    public String getInputText() {
        Editable editable = inputView.getText();
        // Returns null only if the field has no Editable; otherwise it returns the current text,
        // which may be empty.
        return editable == null ? null : editable.toString();
    }

    public InputDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public InputDialog setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    InputMethodManager inputMethodManager;

    @Override
    public void show() {
        // The no-argument Handler binds to the calling thread's Looper, so show() must run on a
        // thread that has one, normally the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                inputMethodManager.showSoftInput(inputView, 0);
            }
        };
        // The message is queued before super.show() but handled only after show() returns and at
        // least 10 ms have passed. By then the dialog window is up and the input can receive the
        // keyboard.
        handler.sendEmptyMessageDelayed(0, 10);
        super.show();
    }
}

/*
 * Shows a titled, scrollable HTML message, all built in code. One mode has a single OK button that
 * closes the dialog; the other has cancel and OK buttons reported to a DialogClickListener. Each
 * constructor fixes buttonCount before initView, because createLayout reads it to decide whether
 * the negative button exists and how wide each button is. The setters return the dialog for
 * chaining and write into the views that createLayout made.
 */
package com.ralvedex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.callback.DialogClickListener;

/**
 * 温馨提醒窗口
 *
 */
public class ReminderDialog extends Dialog {
    protected View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Either 1 or 2. It is fixed before the layout is built and is also the divisor for button
     * width.
     */
    private int buttonCount = 2;

    /**
     * Set only by the two-button constructor; the click handlers check it for null before calling
     * it.
     */
    private DialogClickListener callback;

    /**
     * Zero until createLayout sets it, so dpToPx returns 0 for any input before then.
     */
    private float density;// 屏幕密度

    /**
     * 只有一个确定按钮，点击后关闭窗口
     */
    public ReminderDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lowered to 1 before initView, so createLayout makes no negative button, and
        // setNegativeText cannot be used with this constructor.
        buttonCount = 1;
        initView(context);
        bindDismissClick();
        setCanceledOnTouchOutside(false);
    }

    private void bindDismissClick() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single button's only action is to close the dialog.
                dismiss();
            }
        });
    }

    public ReminderDialog(Context context, DialogClickListener callback) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callback = callback;
        buttonCount = 2;
        initView(context);
        // In two-button mode the clicks only call the callback, which must close the dialog
        // itself.
        bindCallbacks(context);
        setCanceledOnTouchOutside(false);
    }

    private void initView(Context context) {
        contentView = createLayout(context);
        super.setContentView(contentView);
    }

    protected void bindCallbacks(Context context) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onOkClick(ReminderDialog.this);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onCancelClick(ReminderDialog.this);
            }
        });
    }

    protected View createLayout(Context context) {
        // 85% of the screen width, truncated; for example, 1080 px gives 918 px.
        int dialogW = (int) (getScreenMetrics(context).widthPixels * 0.85); // 对话框宽度

        // Set before the first dpToPx call, which comes with the title padding; every dp size here
        // depends on it.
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
        titleView.setPadding(dpToPx(20), 0, dpToPx(15), 0);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(dialogW, dpToPx(context, 40));
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        dialogLayout.addView(titleView, titleLp);

        // 标题下面的水平线
        View titleLayout = new View(context);
        titleLayout.setId(R.id.fdlg_view2);
        titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.main));
        RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(dialogW, dpToPx(context, 3));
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

        // 滚动容器
        ScrollView scrollView = new ScrollView(context);
        // Wrapping the message in a ScrollView lets text taller than the available space scroll.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(dialogW, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        contentLayout.addView(scrollView);

        // 创建消息
        messageView = new TextView(context);
        messageView.setTextColor(context.getResources().getColor(R.color.deep_color));
        messageView.setTextSize(17.0f);
        messageView.setLineSpacing(8.0f, 1.0f);
        // At least 100 dp tall, so a short message still gets a body of a fixed minimum height,
        // with the text centred vertically.
        messageView.setMinHeight(dpToPx(100));
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // These are FrameLayout params because ScrollView is a FrameLayout and lays out its child
        // with them.
        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        flParam.leftMargin = dpToPx(12);
        flParam.topMargin = dpToPx(10);
        flParam.bottomMargin = dpToPx(5);
        flParam.rightMargin = dpToPx(35);
        messageView.setLayoutParams(flParam);
        scrollView.addView(messageView);

        // 水平线
        View hl = new View(context);
        hl.setBackgroundColor(0xaaaaaaaa);
        LinearLayout.LayoutParams hlLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        hlLlp.setMargins(0, dpToPx(8), 0, 0);
        contentLayout.addView(hl, hlLlp);

        // 创建按钮
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each button gets the whole width divided by the count: 918 px gives 918 px for one
        // button and 459 px each for two.
        int btnW = dialogW / buttonCount;
        int btnH = dpToPx(context, 40);

        // Cancel is added first, then the divider, so in two-button mode cancel is on the left and
        // OK on the right.
        if (buttonCount == 2) {
            // 取消按钮
            negativeButton = new Button(context);
            negativeButton.setText("取消");
            negativeButton.setTextSize(16);
            negativeButton.setPadding(0, 0, 0, 0);
            negativeButton.setTextColor(context.getResources().getColor(R.color.gray_color));
            negativeButton.setBackgroundResource(R.drawable.btn_selected_bg);
            negativeButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(btnW, btnH);
            // Both buttons carry weight 1, so the row adjusts them equally around the 1 px
            // divider.
            l.weight = 1f;

            // 分隔线
            View buttonDivider = new View(context);
            buttonDivider.setBackgroundColor(0xaaaaaaaa);

            buttonContainer.addView(negativeButton, l);
            buttonContainer.addView(buttonDivider, new android.view.ViewGroup.LayoutParams(1, btnH));

        }
        // 确认按钮
        positiveButton = new Button(context);
        positiveButton.setText("确定");
        positiveButton.setTextSize(16);
        positiveButton.setPadding(0, 0, 0, 0);
        positiveButton.setTextColor(context.getResources().getColor(R.color.main));
        positiveButton.setBackgroundResource(R.drawable.btn_selected_bg);
        positiveButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(btnW, btnH);
        l.weight = 1f;

        buttonContainer.addView(positiveButton, l);

        return dialogLayout;
    }

    /**
     * 获取屏幕基本信息
     */
    public DisplayMetrics getScreenMetrics(Context context) {
        // Width in pixels of the default display, read fresh on each call.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().
                getMetrics(dm);
        return dm;
    }

    public int dpToPx(Context context, int dp) {
        // context is not read, so the result is the same as dpToPx(int); for example, 40 dp at
        // density 2.0 gives 80.5, truncated to 80 px.
        return (int) (dp * density + 0.5f);
    }

    public int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public ReminderDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public ReminderDialog setMessage(String message) {
        // The text is parsed as HTML, so tags such as <b> show as styling, and a character like <
        // must be escaped to appear literally.
        messageView.setText(Html.fromHtml(message));
        return this;
    }

    public ReminderDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public ReminderDialog setNegativeText(String text) {
        // negativeButton exists only in two-button mode.
        negativeButton.setText(text);
        return this;
    }
}

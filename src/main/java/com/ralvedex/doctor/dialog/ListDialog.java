/*
 * Shows a titled list of tappable rows, one per string, each optionally led by an icon, all built
 * in code. Both constructors store the context and build the layout through initDialog. The title
 * can be changed afterwards with setTitleText. Tapping a row cancels the dialog and then reports
 * the row's index and text to the ItemClickListener.
 */
package com.ralvedex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;

public class ListDialog extends Dialog {

    protected View contentView;

    private TextView titleView;

    private float density;// 屏幕密度

    /**
     * Stored by initDialog before createLayout runs, because createLayout reads this field rather
     * than a parameter.
     */
    private Context context;

    public ListDialog(Context context, String[] itemTexts, final ItemClickListener listener) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog(context, null, itemTexts, listener);
        setCanceledOnTouchOutside(false);
    }

    public ListDialog(Context context, Drawable[] image, String[] itemTexts, final ItemClickListener listener) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog(context, image, itemTexts, listener);
        setCanceledOnTouchOutside(false);
    }
    private void initDialog(Context context, Drawable[] image, String[] itemTexts, ItemClickListener listener) {
        this.context = context;
        contentView = createLayout(image, itemTexts, listener);
        super.setContentView(contentView);
    }

    /**
     * titleView exists only when createLayout built a layout, which happens only when itemTexts
     * had at least one entry.
     */
    public ListDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * 创建布局
     *
     * @param image     图片
     * @param itemTexts 文字内容
     */
    protected View createLayout(Drawable[] image, final String[] itemTexts, final ItemClickListener listener) {
        // With a null or empty itemTexts no layout is built, and null is returned; initDialog
        // passes that on as the content view.
        if (itemTexts == null || itemTexts.length <= 0)
            return null;

        // 80% of the screen width, truncated; for example, 1080 px gives 864 px. The title,
        // underline, content area and every row use this width.
        int dialogW = (int) (getScreenMetrics(context).widthPixels * 0.8); // 对话框宽度

        // Has to be set before the first dpToPx call, which comes with the title padding.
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
        titleView.setPadding(dpToPx(context, 10), 0, dpToPx(context, 8), 0);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A title too long for one line is shortened in the middle with an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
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

        for (int i = 0; i < itemTexts.length; i++) {
            // Copied into a final local so each click listener keeps its own row index, for
            // example 2 for the third row.
            final int position = i;
            String text = itemTexts[i];
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setBackgroundResource(R.drawable.btn_selected_bg);

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(text);
            textView.setPadding(dpToPx(context, 15), 0, 0, 0);
            textView.setTextSize(16);
            textView.setTextColor(context.getResources().getColor(R.color.deep_color));
            // image is matched to itemTexts by index. It may be null, or hold nulls for rows
            // without an icon, but when given it needs at least as many entries as itemTexts.
            if (image != null && image[i] != null) {
                ImageView iv = new ImageView(context);
                iv.setImageDrawable(image[i]);
                // The icon box is 35 dp wide and 40 dp tall and is added before the text, so it
                // sits on the left.
                itemLayout.addView(iv, dpToPx(context, 35), dpToPx(context, 40));
                int padding = dpToPx(context, 5);
                iv.setPadding(padding, padding, 0, padding);
            }
            itemLayout.addView(textView);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the callback, so a row tap always closes it,
                    // whatever the listener does.
                    cancel();
                    listener.onItemClick(position, itemTexts[position]);
                }
            });

            // Every row is 48 dp tall and as wide as the dialog.
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(dialogW, dpToPx(context, 48));
            itemLayout.setPadding(dpToPx(5), 0, dpToPx(5), 0);
            contentLayout.addView(itemLayout, l);

            // 分隔线
            if (i != itemTexts.length - 1) {
                // Dividers go only between rows: three items get dividers after rows 0 and 1, and
                // none after the last.
                View buttonDivider = new View(context);
                buttonDivider.setBackgroundColor(0xaaaaaaaa);
                contentLayout.addView(buttonDivider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
            }
        }

        return dialogLayout;
    }

    /**
     * 获取屏幕基本信息
     */
    public DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().
                getMetrics(dm);
        return dm;
    }

    /**
     * context is not read; the result equals dpToPx(int).
     */
    public int dpToPx(Context context, int dp) {
        return (int) (dp * density + 0.5f);
    }

    public int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Cancels the dialog when the view it is set on is clicked.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            cancel();
        }
    }

    /**
     * id is the zero-based row index, and name is that row's text from itemTexts.
     */
    public interface ItemClickListener {
        void onItemClick(int id, String name);
    }

}

/*
 * Renders one order entry from a JSON object as a heading line joining its id, name and content,
 * followed by a grid of option labels. Each option whose 1-based position appears in the "result"
 * array gets the checked icon and focus color; every other option gets the unchecked icon and gray
 * color. The constructor inflates the layout and looks up the name view and the grid, which
 * setData then uses.
 */
package com.ralvedex.doctor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailView extends RelativeLayout {

    /**
     * Static, so it is shared by every instance: a tap on one view within 500 ms of a tap on
     * another also counts as too fast.
     */
    private static long lastClickTime;
    /**
     * Applied on all four sides of each option cell and as the gap between its icon and text.
     */
    int padding = CommonUtils.dpToPx(10.0F);
    public TextView nameView;
    public GridLayout gridLayout;
    public Context context;
    public int itemWidth;

    public OrderDetailView(Context context) {
        this(context, null, 0);
    }

    public OrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Each option cell is a third of the screen width, so three cells fill a row; for example,
        // 1080 px gives 360 px cells.
        itemWidth = getResources().getDisplayMetrics().widthPixels / 3;
        inflate(context, R.layout.item_ashisdetail, this);
        nameView = (TextView) findViewById(R.id.item_name);
        gridLayout = (GridLayout) findViewById(R.id.item_grid);
    }

    public void setData(JSONObject data) {
        nameView.setText(
                data.optString("orderId") + "，" + data.optString("name") + "——" + data.optString("content"));
        // Stays null when "result" is absent, and containsValue then leaves every option
        // unchecked.
        int[] rights = null;
        JSONArray rightArray = data.optJSONArray("result");
        if (rightArray != null) {
            int rl = rightArray.length();
            rights = new int[rl];
            for (int i = 0; i < rl; i++) {
                rights[i] = rightArray.optInt(i);
            }
        }
        JSONArray itemsArr = data.optJSONArray("optionTitle");
        if (itemsArr != null) {
            // Cleared only when titles are present, so a later call without "optionTitle" leaves
            // the earlier options on screen.
            gridLayout.removeAllViews();
            Drawable drawableRight = getResources().getDrawable(R.drawable.icon_checked);
            // setCompoundDrawables needs explicit bounds to draw anything, and these two drawables
            // are shared by every cell built in this call.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            Drawable drawableWrong = getResources().getDrawable(R.drawable.icon_check_no);
            drawableWrong.setBounds(0, 0, drawableWrong.getMinimumWidth(), drawableWrong.getMinimumHeight());
            for (int i = 0, len = itemsArr.length(); i < len; i++) {
                TextView itemView = new TextView(context);
                itemView.setText(itemsArr.optString(i));
                itemView.setPadding(padding, padding, padding, padding);
                itemView.setCompoundDrawablePadding(padding);
                // option numbers in "result" are 1-based
                int index = i + 1;
                // For example, with three titles and result [2], only the second option is marked
                // checked.
                if (containsValue(rights, index)) {
                    itemView.setCompoundDrawables(drawableRight, null, null, null);
                    itemView.setTextColor(getResources().getColor(R.color.navi_text_focus));
                } else {
                    itemView.setCompoundDrawables(drawableWrong, null, null, null);
                    itemView.setTextColor(getResources().getColor(R.color.gray_color));
                }
                gridLayout.addView(itemView, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private boolean containsValue(int[] arr, int target) {
        if (arr == null) {
            return false;
        }
        for (int s : arr) {
            if (s == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the timestamp on every call, even a rejected one, so steady rapid taps keep being
     * refused.
     */
    protected boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD <= 500) {
            lastClickTime = System.currentTimeMillis();
            SingleToast.show("\u64cd\u4f5c\u592a\u5feb\uff01");
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }
}

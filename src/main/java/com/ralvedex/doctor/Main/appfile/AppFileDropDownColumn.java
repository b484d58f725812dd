/*
 * Implements a form row with a title, a required marker and a text box that opens a list popup of
 * the options carried by an AppFileInfo.Item. setData must run before the first tap, because the
 * popup is built once from the option labels on that tap and then reused. In multi mode a tap
 * appends to the selection, and an extra "cancel" entry clears it. In single mode a tap replaces
 * the selection and notifies the OptionSelectListener. The tap handler and setSelectedOptionList
 * keep the selection list and the text in the box in step.
 */
package com.ralvedex.doctor.Main.appfile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.AppFileInfo;
import com.ralvedex.doctor.Main.R;

import java.util.ArrayList;
import java.util.List;

public class AppFileDropDownColumn extends LinearLayout {

    TextView titleView;
    TextView asteriskView;
    EditText inputEdit;
    private LinearLayout columnLayout;
    /**
     * Built lazily on the first tap and reused afterwards, so later setData calls do not change
     * the list it shows.
     */
    private PopupWindow popupWindow;
    /**
     * The live selection: taps add to it or replace it, and setSelectedOptionList swaps in the
     * caller's list without copying it.
     */
    private List<AppFileInfo.OptionItem> selectedOptions;
    /**
     * Labels in the same order as the item's option list, so one list position indexes both.
     */
    private List<String> optionNames;
    private boolean multiSelect = true; // 是否多选；默认多选
    private boolean editable = true; // 是否可编辑
    private OptionSelectListener listener;
    private AppFileInfo.Item item;
    private AppFileInfo.OptionItem selectedOption;
    /**
     * Dismisses the popup on any key event except a Menu key event whose action is not
     * ACTION_DOWN, which is passed on unhandled; every other event is consumed.
     */
    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            return true;
        }
    };

    public AppFileDropDownColumn(Context context) {
        this(context, null);
    }

    public AppFileDropDownColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFileDropDownColumn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(context, R.layout.app_file_drop_dow, this);

        selectedOptions = new ArrayList<>(); // 已选选项

        columnLayout = (LinearLayout) findViewById(R.id.llayout_column);
        titleView = (TextView) findViewById(R.id.tv_title);
        asteriskView = (TextView) findViewById(R.id.tv_asterisk);
        inputEdit = (EditText) findViewById(R.id.et_asterisk);

        // Taps do nothing while editable is false; otherwise showPopup places the popup either
        // below the row or centered on screen.
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) {
                    return;
                }

                // The keyboard is hidden only on the first tap, when the popup is created;
                // optionNames must already have been filled by setData.
                if (popupWindow == null) {
                    hideKeyboard();
                    popupWindow = createPopupWindow(inputEdit, optionNames);
                }
                showPopup(columnLayout, popupWindow);
            }
        });
    }

    /**
     * 设置数据
     *
     * @param title      标题
     * @param hint       输入框hint
     * @param isRequired 是否必须输入
     * @param item       数据对象
     * @param multi      是否是多选
     */
    public void setData(String title, String hint, boolean isRequired, AppFileInfo.Item item, boolean multi) {
        this.item = item;
        titleView.setText(title);
        inputEdit.setHint(hint);
        asteriskView.setVisibility(isRequired ? View.VISIBLE : View.GONE);

        multiSelect = multi;
        // The "cancel" entry is appended to the item's own list, not to a copy, so the click
        // handler can look up the tapped position in that same list.
        List<AppFileInfo.OptionItem> optionList = item.getOptionList();
        if (multiSelect) {
            AppFileInfo.OptionItem id = new AppFileInfo.OptionItem();
            id.setName("清空");
            id.setId("cancel");
            optionList.add(id);
        }
        optionNames = new ArrayList<>();
        // Example: options A and B in multi mode give the labels of A, B and the cancel entry at
        // positions 0 to 2.
        for (AppFileInfo.OptionItem optionItem : optionList) {
            optionNames.add(optionItem.getName());
        }
    }

    private PopupWindow createPopupWindow(final EditText text, List<String> optionNames) {
        View layout = inflate(getContext(), R.layout.popwindow_app_file, null);
        ListView listView = (ListView) layout.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, optionNames);
        listView.setAdapter(adapter);
        listView.setOnKeyListener(keyListener);

        // The width is the column's width at the moment of the first tap; focusable true lets the
        // list receive the key events handled by keyListener.
        PopupWindow window = new PopupWindow(layout, columnLayout.getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        final PopupWindow popup = window;
        // A touch on the popup's root view dismisses it but returns false, so the touch is not
        // consumed.
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This lookup is valid because optionNames was built from this same list; in the
                // example above, position 2 is the cancel entry.
                AppFileInfo.OptionItem selected = item.getOptionList().get(position);
                if (multiSelect) {
                    // In multi mode the popup stays open and the listener is not called; the
                    // cancel entry swaps in a new empty list and blanks the box.
                    if ("cancel".equals(selected.getId())) {
                        setSelectedOptionList(new ArrayList<AppFileInfo.OptionItem>());
                    } else {
                        // An option already in the selection, as judged by List.contains, is
                        // ignored, so its name is not repeated in the text.
                        if (!selectedOptions.contains(selected)) {
                            selectedOptions.add(selected);
                            String inputStr = text.getText().toString();
                            // A comma is added only when the box already shows text: "A" plus B
                            // gives "A,B", while an empty box plus B gives "B".
                            if (inputStr.trim().length() != 0) {
                                text.setText(String.format("%s,%s", inputStr, selected.getName()));
                            } else {
                                text.setText(selected.getName());
                            }
                        }
                    }
                } else {
                    // Single mode closes the popup, makes the tapped option the only selection and
                    // then reports it.
                    popup.dismiss();
                    selectedOptions.clear();
                    selectedOptions.add(selected);
                    text.setText(selected.getName());
                    if (listener != null) {
                        listener.onOptionSelected(selected);
                    }
                }
            }
        });
        return window;
    }

    /**
     * 获取是当前选择的数据
     */
    public List<AppFileInfo.OptionItem> getmOptionItem() {
        // Returns the live list, so callers see later taps, and any change they make to it shows
        // up here.
        return selectedOptions;
    }

    private void showPopup(View v, PopupWindow popupWindow) {
        int[] loc = new int[2];
        int[] itemLocation = new int[2];
        v.getLocationOnScreen(itemLocation);
        int itemHeight = v.getHeight();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 获取屏幕宽高
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int higth = popupWindow.getContentView().getMeasuredHeight();
        int width = popupWindow.getContentView().getMeasuredWidth();

        // Room below the row is judged in raw pixels. For example, a 1920-pixel screen with the
        // row top at 1700 and a height of 100 leaves 120 pixels below; that is under 300, so the
        // popup is centered on screen.
        boolean isShowUp = (screenHeight - itemLocation[1] - itemHeight) < 300;

        loc[0] = itemLocation[0];

        if (isShowUp) {
            loc[1] = itemLocation[1] - higth;

            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        } else {
            loc[1] = itemLocation[1] + itemHeight;
            popupWindow.showAsDropDown(v);
        }
    }

    public void setOptionSelectListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 设置被选中的列表
     */
    public void setSelectedOptionList(@NonNull List<AppFileInfo.OptionItem> selectedOptions) {
        // The list is kept as given, so later multi-select taps add to the caller's own list.
        this.selectedOptions = selectedOptions;
        if (selectedOptions.size() == 0) {
            inputEdit.setText(null);
        } else {
            StringBuilder builder = new StringBuilder();
            for (AppFileInfo.OptionItem option : this.selectedOptions) {
                builder.append(option.getName());
                builder.append(',');
            }
            // Names are joined with trailing commas and the last comma is cut off: [A, B] builds
            // "A,B," and the box shows "A,B".
            inputEdit.setText(builder.toString().substring(0, builder.toString().length() - 1));
        }
    }

    /** 隐藏输入法键盘 */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called only from single-select taps; multi-select taps and setSelectedOptionList do not
     * notify it.
     */
    interface OptionSelectListener {

        void onOptionSelected(AppFileInfo.OptionItem item);
    }

    /**
     * 获取告警信息
     */
    public String getWarnInfo() {
        // Null until setData has stored an item.
        if (item != null) {
            return item.getWarningInformation();
        }
        return null;
    }
}

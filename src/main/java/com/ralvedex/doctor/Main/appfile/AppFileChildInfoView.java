/*
 * Shows and checks a form of a child's basic details, built from the item_file_basicinfo layout.
 * The constructor inflates that layout, binds its views with ButterKnife, then wires the
 * listeners. The phone and ID fields are length-checked when they lose focus. The gender field
 * opens a reused drop-down list, and the birthday field opens a date picker that writes a
 * zero-padded date. setActivity must run before the gender field or the next button is clicked,
 * since both use the activity. hasItems repeats the required and length checks by building each
 * field's resource id name.
 */
package com.ralvedex.doctor.Main.appfile;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvedex.doctor.Bean.AppFileInfo;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.dialog.DatePickerDialog2;
import com.ralvedex.doctor.dialog.DateTimePickerDialog;

import java.util.Date;
import java.util.List;

/**
 * A compound view that meets the AppFileListView contract and handles clicks on the gender and
 * birthday fields itself through onClick.
 */
public class AppFileChildInfoView extends LinearLayout implements View.OnClickListener, AppFileListView {

    @BindView(R.id.tv_next)
    Button mTvNext;
    /**
     * Kept from the constructor for inflating, resource lookups and dialogs.
     */
    private Context context;
    private String[] genderOptions;
    /**
     * Null until setActivity runs; the keyboard helpers and the next button depend on it.
     */
    private Activity activity;
    private List<AppFileInfo.Item> items;

    @BindView(R.id.lly_name)
    LinearLayout mLlyName;
    @BindView(R.id.lly_detailAddress)
    LinearLayout mLlyDetailAddress;
    @BindView(R.id.lly_gender)
    LinearLayout mLlyGender;
    @BindView(R.id.lly_birthday)
    LinearLayout mLlyBirthday;
    @BindView(R.id.lly_familyPhone)
    LinearLayout mLlyFamilyPhone;
    @BindView(R.id.lly_addressZone)
    LinearLayout mLlyAddressZone;
    @BindView(R.id.lly_addressCouncil)
    LinearLayout mLlyAddressCouncil;
    @BindView(R.id.lly_addressCommunity)
    LinearLayout mLlyAddressCommunity;
    @BindView(R.id.lly_idCardNo)
    LinearLayout mLlyIdCardNo;
    @BindView(R.id.lly_nation)
    LinearLayout mLlyEthnic;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_gender)
    EditText mEtGender;
    @BindView(R.id.et_birthday)
    EditText mEtBirthday;
    @BindView(R.id.et_familyPhone)
    EditText mEtFamilyPhone;
    @BindView(R.id.et_nation)
    EditText mEtEthnic;
    @BindView(R.id.et_addressZone)
    EditText mEtAddressZone;
    @BindView(R.id.et_addressCouncil)
    EditText mEtAddressCouncil;
    @BindView(R.id.et_addressCommunity)
    EditText mEtAddressCommunity;
    @BindView(R.id.et_detailAddress)
    EditText mEtDetailAddress;
    @BindView(R.id.et_idCardNo)
    EditText mEtIdCardNo;
    @BindView(R.id.lly_cardTypeCode)
    AppFileDropDownColumn mLlyCardTypeCode;
    private boolean editable;
    /**
     * Built on the first gender click and reused afterwards, so later clicks show the same list at
     * the same width.
     */
    private PopupWindow genderPopup;

    public AppFileChildInfoView(Context context) {
        this(context, null);
    }

    public AppFileChildInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The first option becomes the default gender text in setupViews, and the same array fills
        // the popup list.
        this.genderOptions = new String[]{"男", "女"};
        inflate(this.context, R.layout.item_file_basicinfo, this);
        // Binding must follow inflate, because the @BindView fields are found among the views just
        // added. setupViews then relies on those fields being non-null.
        ButterKnife.bind(this);

        setupViews();
    }

    public void setupViews() {

        mEtGender.setText(genderOptions[0]);
        // Gives the phone field focus at start, so its focus listener fires as soon as the user
        // moves elsewhere.
        mEtFamilyPhone.requestFocus();

        mEtGender.setOnClickListener(this);
        mEtBirthday.setOnClickListener(this);
        mEtFamilyPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus is lost, so typing itself is not checked.
                if (!hasFocus) {
                    String phoneStr = ((EditText) v).getText().toString().trim();
                    // Empty input passes. Non-empty text shorter than 11 characters, such as
                    // "1234" of length 4, shows the phone warning and puts focus and the cursor
                    // back in the field.
                    if (!"".equals(phoneStr) && phoneStr.length() < 11) {
                        SingleToast.show(getResources().getString(R.string.phone_error_info));
                        CommonUtils.focusAndMoveCursorToEnd(mEtFamilyPhone);
                    }
                }
            }
        });
        mEtIdCardNo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String idCardStr = ((EditText) v).getText().toString().trim();
                    // Same rule with a limit of 18 characters: a 15-character entry is rejected,
                    // while 18 or more passes this check.
                    if (!"".equals(idCardStr) && idCardStr.length() < 18) {
                        SingleToast.show(getResources().getString(R.string.idcard_error_info));
                        CommonUtils.focusAndMoveCursorToEnd(mEtIdCardNo);
                    }
                }
            }
        });

        // Moves the host to step "1". The activity must be an AppFileCompleteActivity, otherwise
        // the cast throws.
        mTvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppFileCompleteActivity) activity).showStep("1");
            }
        });

    }

    // Returns true when every item passes; otherwise shows the collected warnings.
    @Override
    public boolean hasItems(List<AppFileInfo.Item> items) {
        // Warnings are collected as a comma-terminated string; an empty string means nothing
        // failed.
        String errorInfo = "";
        for (AppFileInfo.Item item : items) {
            // Looks up the view named et_ plus the item id. When no view is found, only the card
            // type check below can add a warning.
            View view = findFieldView("et", item.getId());
            // The card type is a drop-down, so its required check reads the selected options
            // rather than any text.
            if ("cardTypeCode".equals(item.getId())) {
                List<AppFileInfo.OptionItem> optionItem = mLlyCardTypeCode.getmOptionItem();
                if ((optionItem == null || optionItem.size() == 0) && item.isRequired()) {
                    errorInfo += item.getWarningInformation() + ",";
                }
            }
            if (view != null) {
                String fieldStr = ((EditText) view).getText().toString().trim();
                if (item.isRequired() && CommonUtils.isEmpty(fieldStr)) {
                    errorInfo += item.getWarningInformation() + ",";
                }
                // The length rules of the focus listeners run again here, because a field that
                // never gained and lost focus was never checked.
                if ("familyPhone".equals(item.getId()) && !"".equals(fieldStr) && fieldStr.length() < 11) {
                    errorInfo += getResources().getString(R.string.phone_error_info) + ",";
                }
                if ("idCardNo".equals(item.getId()) && !"".equals(fieldStr) && fieldStr.length() < 18) {
                    errorInfo += getResources().getString(R.string.idcard_error_info) + ",";
                }
            }
        }

        if ("".equals(errorInfo)) {
            return true;
        }
        // Drops the final comma, so the warnings "A,B," are shown as "A,B".
        SingleToast.show(errorInfo.substring(0, errorInfo.length() - 1));
        return false;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showItems(List<AppFileInfo.Item> items, boolean editable) {
        this.items = items;
        this.editable = editable;
    }

    private View findFieldView(String typeStr, String fieldName) {
        // getIdentifier yields 0 when the package has no id of that name.
        int resId = getResources().getIdentifier(typeStr + "_" + fieldName, "id", context.getPackageName());
        return findViewById(resId);
    }


    // Any key other than a non-down menu key dismisses the shown popup.
    private final OnKeyListener popupKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false lets a menu key-up reach other handlers. Every other event,
            // including key-down, is consumed by returning true.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // currentPopup is set only when a popup is about to be shown, so it can still be null
            // here.
            if (currentPopup != null) {
                currentPopup.dismiss();
            }
            return true;
        }
    };

    private PopupWindow createGenderPopup(final EditText editText, String[] genders) {

        final View popupView = inflate(context, R.layout.popwindow_app_file, null);
        final ListView mPopupWindowListView = (ListView) popupView.findViewById(R.id.list);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, genders);
        mPopupWindowListView.setAdapter(adapter);
        mPopupWindowListView.setOnKeyListener(popupKeyListener);

        // The popup takes the gender row's width at creation time. The focusable flag lets the
        // list receive the key events that popupKeyListener handles.
        final PopupWindow popupWindow = new PopupWindow(popupView, mLlyGender.getWidth(), LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Any touch on the popup's root view dismisses it, and returning false leaves the touch
        // unconsumed.
        popupView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        mPopupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Reads the label from the row view, which is a TextView because the adapter uses
                // the platform simple_spinner_dropdown_item layout.
                String selectString = ((TextView) view).getText().toString();
                editText.setText(selectString);
            }

        });
        return popupWindow;
    }

    private PopupWindow currentPopup;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_gender:
                // With the keyboard up, the popup is delayed 200 ms so it appears after the
                // keyboard hides. Otherwise it is posted with no delay.
                int delayShow = 0;
                if (CommonUtils.isKeyboardShowing(activity)) {
                    delayShow = 200;
                }

                CommonUtils.hideKeyboard(activity);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.hideKeyboard(activity);
                        if (genderPopup == null) {
                            genderPopup = createGenderPopup(mEtGender, genderOptions);
                        }
                        // Records which popup popupKeyListener should dismiss.
                        currentPopup = genderPopup;
                        genderPopup.showAsDropDown(mLlyGender);
                    }
                }, delayShow);
                break;

            case R.id.et_birthday:
                // Date.getYear counts from 1900 and getMonth from 0, so both are shifted to give
                // the picker a calendar year and a month from 1 to 12.
                Date nowTime = new Date(System.currentTimeMillis());
                new DatePickerDialog2(context)
                        .setTitleText("请选择出生日期")
                        .setYear(nowTime.getYear() + 1900)
                        .setMonth(nowTime.getMonth() + 1)
                        .setDay(nowTime.getDate())
                        .setCancelButton("取消", null)
                        .setOkButton("确定", new DateTimePickerDialog.OnDateTimeSelectedListener() {
                            @Override
                            public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                                // Pads a month or day below 10 with a leading zero: month 3 and
                                // day 12 give "-03-12" after the year.
                                String dateValue = year + "-" + (month >= 10 ? month : ("0" + month))
                                        + "-" + (day >= 10 ? day : ("0" + day));
                                mEtBirthday.setText(dateValue);

                            }
                        })
                        .show();
                break;
        }
    }

    public String getChildName(){
        return mEtName.getText().toString().trim();
    }
    public String getChildGender(){
        return mEtGender.getText().toString().trim();
    }
    public String getChildBirth(){
        return mEtBirthday.getText().toString().trim();
    }
    public String getChildPhone(){
        return  mEtFamilyPhone.getText().toString().trim();
    }

    /**
     * Configures the drop-down with fixed label and hint texts and with the item's required flag;
     * the final false is passed as given.
     */
    public void setAppFileDropDownColumn(AppFileInfo.Item cardTypeCode){
        mLlyCardTypeCode.setData("会员类别","请选择",cardTypeCode.isRequired(), cardTypeCode,false);
    }
    public String getCardTypeCodeId(){
        List<AppFileInfo.OptionItem> optionItem = mLlyCardTypeCode.getmOptionItem();
        // Returns null when nothing is selected. Otherwise only the first selected option's id is
        // returned, even when several are selected.
        if((optionItem == null || optionItem.size() == 0)){
            return null;
        }else{
            return optionItem.get(0).getId();
        }
    }

    public void setCardTypeCodeEditable(boolean b) {
        mLlyCardTypeCode.setEditable(b);
    }

    public void setSelectedOptionList(@NonNull List<AppFileInfo.OptionItem> list) {
          mLlyCardTypeCode.setSelectedOptionList(list);
    }
}

/*
 * Builds the parents' step of a multi-step form: it inflates mother and father fields into itself,
 * binds them with Butter Knife, then wires validation, autofill and pickers onto them. Phone and
 * ID fields are checked for a minimum length when they lose focus, and again in hasItems, which
 * validates the whole step at once. An 18-character ID fills the matching birthday when that field
 * is still empty. Birthday and profession fields open a date dialog or a cached list popup through
 * onClick. setActivity must be called before any picker or step button is used, since those paths
 * cast or pass the stored activity.
 */
package com.ralvedex.doctor.Main.appfile;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.ralvedex.doctor.dialog.DatePickerDialog2;
import com.ralvedex.doctor.dialog.DateTimePickerDialog;
import com.ralvedex.doctor.util.CalendarUtil;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the click listener for the four picker fields and as one AppFileListView page of
 * the host's step sequence.
 */
public class AppFileParentsInfoView extends LinearLayout implements View.OnClickListener, AppFileListView {

    /**
     * Each et_ field holds an input and each lly_ field holds its surrounding row; the name row
     * supplies the popup width and the profession rows serve as popup anchors.
     */
    @BindView(R.id.et_motherName)
    EditText mEtMotherName;
    @BindView(R.id.lly_motherName)
    LinearLayout mLlyMotherName;
    @BindView(R.id.et_motherIdCardNo)
    EditText mEtMotherIdCardNo;
    @BindView(R.id.lly_motherIdCardNo)
    LinearLayout mLlyMotherIdCardNo;
    @BindView(R.id.et_motherBirthday)
    EditText mEtMotherBirthday;
    @BindView(R.id.lly_motherBirthday)
    LinearLayout mLlyMotherBirthday;
    @BindView(R.id.et_motherPhone)
    EditText mEtMotherPhone;
    @BindView(R.id.lly_motherPhone)
    LinearLayout mLlyMotherPhone;
    @BindView(R.id.et_motherProfession)
    EditText mEtMotherProfession;
    @BindView(R.id.lly_motherProfession)
    LinearLayout mLlyMotherProfession;
    @BindView(R.id.et_fatherName)
    EditText mEtFatherName;
    @BindView(R.id.lly_fatherName)
    LinearLayout mLlyFatherName;
    @BindView(R.id.et_fatherIdCardNo)
    EditText mEtFatherIdCardNo;
    @BindView(R.id.lly_fatherIdCardNo)
    LinearLayout mLlyFatherIdCardNo;
    @BindView(R.id.et_fatherBirthday)
    EditText mEtFatherBirthday;
    @BindView(R.id.lly_fatherBirthday)
    LinearLayout mLlyFatherBirthday;
    @BindView(R.id.et_fatherPhone)
    EditText mEtFatherPhone;
    @BindView(R.id.lly_fatherPhone)
    LinearLayout mLlyFatherPhone;
    @BindView(R.id.et_fatherProfession)
    EditText mEtFatherProfession;
    @BindView(R.id.lly_fatherProfession)
    LinearLayout mLlyFatherProfession;
    @BindView(R.id.btn_pre)
    Button mBtnPre;
    @BindView(R.id.btn_next)
    Button mBtnNext;

    /**
     * Built lazily on the first tap of the matching profession field and reused afterwards, so
     * each selection list is created at most once.
     */
    private PopupWindow motherPopup;
    private PopupWindow fatherPopup;
    /**
     * Whichever profession popup was shown last; the key listener dismisses this one.
     */
    private PopupWindow currentPopup;
    private List<AppFileInfo.Item> items;
    /**
     * Set only by the two-argument constructor; inflation, resource lookup, adapters and dialogs
     * all read it.
     */
    private Context context;
    private Activity activity;
    private boolean editable;
    /**
     * Eight choices shared by both profession popups; a picked entry is copied as plain text into
     * the field.
     */
    private String[] professions = {"\u7ba1\u7406\u4eba\u5458", "\u4e13\u4e1a\u6280\u672f", "\u529e\u4e8b\u4eba\u5458",
            "\u5546\u4e1a\u670d\u52a1", "\u519c\u6797\u7267\u6e14", "\u751f\u4ea7\u8fd0\u8f93", "\u519b\u4eba",
            "\u5176\u4ed6"};
    /**
     * Attached to each popup's list. A menu-key event other than key-down is passed on, while
     * every other key event dismisses the last shown popup and is consumed, so pressing a key such
     * as back closes the list.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            if (currentPopup != null) {
                currentPopup.dismiss();
            }

            return true;
        }

    };

    /**
     * Passes a null attribute set and skips inflation, binding and listener setup, so the bound
     * fields and context stay unset on this path.
     */
    public AppFileParentsInfoView(Context context) {
        super(context, null);
    }

    public AppFileParentsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this view itself, so the bound ids are found among its children. Binding
        // must follow inflation and precede setupListeners, which dereferences the bound fields.
        LinearLayout.inflate(this.context, R.layout.item_file_parentsinfo, this);
        ButterKnife.bind(this);
        setupListeners();

    }

    private void setupListeners() {
        mEtMotherBirthday.setOnClickListener(this);
        mEtMotherProfession.setOnClickListener(this);
        mEtFatherBirthday.setOnClickListener(this);
        mEtFatherProfession.setOnClickListener(this);

        // Starts with focus on the mother's name field.
        mEtMotherName.requestFocus();

        // When focus leaves, a non-empty trimmed value shorter than 11 characters shows a toast
        // and pulls focus back with the cursor at the end. Empty values pass, and only the length
        // is checked, so 10 characters fail and 11 pass.
        mEtMotherPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String value = ((EditText) v).getText().toString().trim();
                    if (!"".equals(value) && value.length() < 11) {
                        SingleToast.show(getResources().getString(R.string.mother_phone_error_info));
                        CommonUtils.focusAndMoveCursorToEnd(mEtMotherPhone);
                    }
                }
            }
        });
        // Same check with an 18-character minimum. A 17-character ID is rejected on blur, while an
        // empty one is left for the required-field check in hasItems.
        mEtMotherIdCardNo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String value = ((EditText) v).getText().toString().trim();
                    if (!"".equals(value) && value.length() < 18) {
                        SingleToast.show(getResources().getString(R.string.mother_idcard_error_info));
                        CommonUtils.focusAndMoveCursorToEnd(mEtMotherIdCardNo);
                    }
                }
            }
        });
        mEtMotherIdCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the birthday is filled the moment the 18th character
                // is typed.
                String value = s.toString().trim();
                if ("".equals(value)) return;
                // 如果身份证长度为18，且出生日期为空，则自动将出生日期填充为身份证中所带日期
                if (value.length() == 18 && CommonUtils.isEmpty(mEtMotherBirthday.getText().toString().trim())) {
                    // Reads characters 6–9 as the year, 10–11 as the month and 12–13 as the day.
                    // An ID whose seventh to fourteenth characters are 19850315 gives 1985-03-15.
                    value = value.substring(6, 10) + "-" + value.substring(10, 12) + "-" + value.substring(12, 14);
                    // Fills only a real calendar date on or after 1970-01-01. The date must also
                    // be strictly earlier than the current date, because isDateNotBefore against
                    // today has to return false.
                    if (isValidDate(value) && isDateNotBefore(value, "1970-01-01") && !isDateNotBefore(value, CalendarUtil.getCurrentDate())) {
                        mEtMotherBirthday.setText(value);
                    }
                }
            }
        });
        // Same autofill for the father. Because it only fills an empty birthday, later ID edits
        // never overwrite a date already present.
        mEtFatherIdCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                if ("".equals(value)) return;
                // 如果身份证长度为18，且出生日期为空，则自动将出生日期填充为身份证中所带日期
                if (value.length() == 18 && CommonUtils.isEmpty(mEtFatherBirthday.getText().toString().trim())) {
                    value = value.substring(6, 10) + "-" + value.substring(10, 12) + "-" + value.substring(12, 14);
                    if (isValidDate(value) && isDateNotBefore(value, "1970-01-01") && !isDateNotBefore(value, CalendarUtil.getCurrentDate())) {
                        mEtFatherBirthday.setText(value);
                    }
                }
            }
        });
        // Father's phone uses the same 11-character minimum and refocus as the mother's.
        mEtFatherPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String value = ((EditText) v).getText().toString().trim();
                    if (!"".equals(value) && value.length() < 11) {
                        SingleToast.show(getResources().getString(R.string.father_phone_error_info));
                        CommonUtils.focusAndMoveCursorToEnd(mEtFatherPhone);
                    }
                }
            }
        });
        // Father's ID uses the same 18-character minimum and refocus as the mother's.
        mEtFatherIdCardNo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String value = ((EditText) v).getText().toString().trim();
                    if (!"".equals(value) && value.length() < 18) {
                        SingleToast.show(getResources().getString(R.string.father_idcard_error_info));
                        CommonUtils.focusAndMoveCursorToEnd(mEtFatherIdCardNo);
                    }
                }
            }
        });
        // Both step buttons cast the stored activity to AppFileCompleteActivity, so setActivity
        // must already have supplied that type; this one shows step 3.
        mBtnPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppFileCompleteActivity) activity).showStep("3");
            }
        });
        // Shows step 2 through the same cast.
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppFileCompleteActivity) activity).showStep("2");
            }
        });
    }

    /**
     * Strict parse. With leniency off, an impossible date such as 2023-02-30 throws ParseException
     * and yields false instead of rolling over into March.
     */
    private boolean isValidDate(String input) {
        String formatString = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        boolean result = true;
        try {
            format.setLenient(false);
            format.parse(input);
        } catch (ParseException e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true when date1 is on or after date2, comparing millisecond times. Any parse failure
     * yields false, and parsing here is lenient, so callers run isValidDate first.
     */
    private boolean isDateNotBefore(String date1, String date2) {
        boolean result = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            if(d1.getTime() < d2.getTime()) {
                return false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    /**
     * Validates the list passed in. Each item's id is mapped to the view named et_ plus that id,
     * and items without such a view are skipped. Empty required fields and short phone or ID
     * values each add one message. A required but empty father name plus a 5-character mother
     * phone gives two messages, one toast and false; no messages gives true.
     */
    @Override
    public boolean hasItems(List<AppFileInfo.Item> items) {
        String msg = "";
        View v = null;
        for (AppFileInfo.Item item : items) {
            v = findItemView("et", item.getId());

            if (v != null) {
                String value = ((EditText) v).getText().toString().trim();
                if (item.isRequired() && CommonUtils.isEmpty(value)) {
                    // Every message ends with a comma, which the substring below strips from the
                    // last one.
                    msg += item.getWarningInformation() + ",";
                }
                // 对母亲手机号码判断
                if ("motherPhone".equals(item.getId())) {
                    if (!"".equals(value) && value.length() < 11) {
                        msg += getResources().getString(R.string.mother_phone_error_info) + ",";
                    }
                }
                if ("motherIdCardNo".equals(item.getId())) {
                    if (!"".equals(value) && value.length() < 18) {
                        msg += getResources().getString(R.string.mother_idcard_error_info) + ",";
                    }
                }
                if ("fatherPhone".equals(item.getId())) {
                    if (!"".equals(value) && value.length() < 11) {
                        msg += getResources().getString(R.string.father_phone_error_info) + ",";
                    }
                }
                if ("fatherIdCardNo".equals(item.getId())) {
                    if (!"".equals(value) && value.length() < 18) {
                        msg += getResources().getString(R.string.father_idcard_error_info) + ",";
                    }
                }
            }
        }
        if ("".equals(msg)) {
            return true;
        } else {
            SingleToast.show(msg.substring(0, msg.length() - 1));
            return false;
        }
    }

    /**
     * Resolves a view by resource name at run time: "et" and "motherPhone" look up the id named
     * et_motherPhone in the app's package.
     */
    private View findItemView(String tableName, String fieldName) {
        View v = findViewById(getResources().getIdentifier(tableName + "_" + fieldName, "id",
                context.getPackageName()));
        return v;
    }

    /**
     * Builds a focusable list popup. Picking an item writes its text into target and closes the
     * popup, and a touch that reaches the content view itself also dismisses it. Returning false
     * from that touch handler leaves the event unconsumed.
     */
    private PopupWindow createProfessionPopup(final EditText target, String[] professions) {
        View v = LinearLayout.inflate(this.context, R.layout.popwindow_app_file, null);
        ListView lv = (ListView) v.findViewById(R.id.list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,
                android.R.layout.simple_spinner_dropdown_item, professions);
        lv.setAdapter(adapter);
        lv.setOnKeyListener(keyListener);

        // Width comes from the mother-name row, which has a size only after layout; this is why
        // the popup is built on tap rather than in the constructor.
        final PopupWindow popup = new PopupWindow(v, mLlyMotherName.getWidth(),
                LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        v.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (popup != null) {
                    popup.dismiss();
                }
                String value = ((TextView) view).getText().toString();
                target.setText(value);
            }
        });

        return popup;
    }

    /**
     * Dispatches on the tapped view's id. The activity is read here as well, so setActivity must
     * come first.
     */
    @Override
    public void onClick(final View v) {
        // 如果输入法显示，则关闭输入法并延时弹出popwindow与datepicker
        boolean delay = CommonUtils.isKeyboardShowing((Activity) activity);
        CommonUtils.hideKeyboard(activity);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.et_motherBirthday:
                        new DatePickerDialog2(context)
                                .setMinYear(1970)
                                .setTitleText("\u8bf7\u9009\u62e9\u51fa\u751f\u65e5\u671f")
                                .setCancelButton("\u53d6\u6d88", null)
                                .setOkButton("\u786e\u5b9a", new DateTimePickerDialog.OnDateTimeSelectedListener() {
                                    @Override
                                    public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                                        // Month and day are zero-padded to two digits. Year 1985,
                                        // month 3 and day 5 give 1985-03-05, the same yyyy-MM-dd
                                        // form the ID autofill writes.
                                        String selectMonth = month >= 10 ? month + "" : "0" + month;
                                        String selectDay = day >= 10 ? day + "" : "0" + day;

                                        String value = year + "-" + selectMonth + "-" + selectDay;
                                        mEtMotherBirthday.setText(value);
                                    }
                                }).show();

                        break;
                    case R.id.et_fatherBirthday:
                        new DatePickerDialog2(context)
                                .setMinYear(1970)
                                .setTitleText("\u8bf7\u9009\u62e9\u51fa\u751f\u65e5\u671f")
                                .setCancelButton("\u53d6\u6d88", null)
                                .setOkButton("\u786e\u5b9a", new DateTimePickerDialog.OnDateTimeSelectedListener() {
                                    @Override
                                    public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                                        String selectMonth = month >= 10 ? month + "" : "0" + month;
                                        String selectDay = day >= 10 ? day + "" : "0" + day;
                                        String value = year + "-" + selectMonth + "-" + selectDay;
                                        mEtFatherBirthday.setText(value);
                                    }
                                }).show();

                        break;
                    case R.id.et_motherProfession:
                        CommonUtils.hideKeyboard(activity);
                        // currentPopup is set before showing, so the key listener can dismiss the
                        // popup that is actually open.
                        if (motherPopup == null) {
                            motherPopup = createProfessionPopup(mEtMotherProfession,
                                    professions);
                        }
                        currentPopup = motherPopup;
                        // The mother's list drops below its row, while the father's is centered in
                        // the window that holds its row.
                        motherPopup.showAsDropDown(mLlyMotherProfession);
                        break;
                    case R.id.et_fatherProfession:
                        CommonUtils.hideKeyboard(activity);
                        if (fatherPopup == null) {
                            fatherPopup = createProfessionPopup(mEtFatherProfession,
                                    professions);
                        }
                        currentPopup = fatherPopup;
                        fatherPopup.showAtLocation(mLlyFatherProfession, Gravity.CENTER, 0, 0);
                        break;
                    default:
                        break;
                }

            }
        }, delay ? 200 : 0);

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

    //设置母亲手机号码
    public void setMontherPhone(String phone) {
        // Sets the text directly. The 11-character check runs only when this field later loses
        // focus or during hasItems.
        mEtMotherPhone.setText(phone);
    }
}

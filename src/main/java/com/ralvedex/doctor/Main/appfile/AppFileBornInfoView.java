/*
 * Shows and checks the birth-information form of a patient file, where most text fields are filled
 * by picking from popup lists rather than by typing. A click on one of those fields goes through
 * onClick, which hides the keyboard, builds that field's PopupWindow with createOptionPopup on
 * first use, keeps it in currentPopup and places it with showPopup. A pick is written back into
 * the field, either replacing its text or adding to a comma-separated list for the fields in
 * multiSelectIds. hasItems checks the field text against the item rules and the nested high-risk
 * view, and pass-through methods move high-risk data to and from that view. setActivity must be
 * called before any click, because keyboard handling, screen sizing and the previous-step button
 * all read the stored activity.
 */
package com.ralvedex.doctor.Main.appfile;

import android.app.Activity;
import android.content.Context;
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

import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.Bean.AppFileInfo;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.ui.ShowScrollView;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every popup-backed field, and implements AppFileListView so
 * the host can push items into it and ask it to validate them.
 */
public class AppFileBornInfoView extends LinearLayout implements View.OnClickListener,AppFileListView {

    /**
     * Kept from the two-argument constructor and used for inflating, resource lookups and
     * adapters; the one-argument constructor leaves it unset.
     */
    private Context context;
    /**
     * Fields prefixed mEt are the inputs, and each mLly field is the row around one input. The
     * rows serve as popup anchors and show or hide whole fields.
     */
    @BindView(R.id.scrollview)
    ShowScrollView mScrollview;
    @BindView(R.id.et_pregnancyNum)
    EditText mEtPregnancyNum;
    @BindView(R.id.et_impregnateType)
    EditText mEtImpregnateType;
    @BindView(R.id.et_birthNum)
    EditText mEtBirthNum;
    @BindView(R.id.et_fetusCount)
    EditText mEtFetusCount;
    @BindView(R.id.et_apgar1Minute)
    EditText mEtApgar1Minute;
    @BindView(R.id.et_apgar5Minutes)
    EditText mEtApgar5Minutes;
    @BindView(R.id.et_apgar10Minutes)
    EditText mEtApgar10Minutes;
    @BindView(R.id.et_amnioticFluid)
    EditText mEtAmnioticFluid;
    @BindView(R.id.et_placentaStatus)
    EditText mEtPlacentaStatus;
    @BindView(R.id.et_bornHospital)
    EditText mEtBornHospital;
    @BindView(R.id.et_babyWeek)
    EditText mEtBabyWeek;
    @BindView(R.id.et_babyWeekDays)
    EditText mEtBabyWeekDays;
    @BindView(R.id.et_weight)
    EditText mEtWeight;
    @BindView(R.id.et_length)
    EditText mEtLength;
    @BindView(R.id.et_headCircumference)
    EditText mEtHeadCircumference;
    @BindView(R.id.et_bust)
    EditText mEtBust;
    @BindView(R.id.et_birthStatus)
    EditText mEtBirthStatus;
    @BindView(R.id.et_asphyxia)
    EditText mEtAsphyxia;
    @BindView(R.id.et_defect)
    EditText mEtDefect;
    @BindView(R.id.et_earlySymptoms)
    EditText mEtEarlySymptoms;
    @BindView(R.id.et_hearingScreening)
    EditText mEtHearingScreening;
    @BindView(R.id.et_neonateScreening)
    EditText mEtNeonateScreening;
    @BindView(R.id.et_diseaseScreening)
    EditText mEtDiseaseScreening;
    @BindView(R.id.et_motherDisease)
    EditText mEtMotherDisease;
    @BindView(R.id.et_familyHistoryOfGenetics)
    EditText mEtFamilyHistoryOfGenetics;
    @BindView(R.id.et_medicationsDuringPregnancy)
    EditText mEtMedicationsDuringPregnancy;
    @BindView(R.id.et_medicationsAfterPregnancy)
    EditText mEtMedicationsAfterPregnancy;
    @BindView(R.id.lly_placentaStatus)
    LinearLayout mLlyPlacentaStatus;
    @BindView(R.id.lly_bornHospital)
    LinearLayout mLlyBornHospital;
    @BindView(R.id.lly_babyWeek)
    LinearLayout mLlyBabyWeek;
    @BindView(R.id.lly_weight)
    LinearLayout mLlyWeight;
    @BindView(R.id.lly_length)
    LinearLayout mLlyLength;
    @BindView(R.id.lly_headCircumference)
    LinearLayout mLlyHeadCircumference;
    @BindView(R.id.lly_bust)
    LinearLayout mLlyBust;
    @BindView(R.id.lly_diseaseScreening)
    LinearLayout mLlyDiseaseScreening;
    @BindView(R.id.lly_motherDisease)
    LinearLayout mLlyMotherDisease;
    @BindView(R.id.lly_familyHistoryOfGenetics)
    LinearLayout mLlyFamilyHistoryOfGenetics;
    @BindView(R.id.lly_medicationsDuringPregnancy)
    LinearLayout mLlyMedicationsDuringPregnancy;
    @BindView(R.id.lly_medicationsAfterPregnancy)
    LinearLayout mLlyMedicationsAfterPregnancy;
    @BindView(R.id.lly_hearingScreening)
    LinearLayout mLlyHearingScreening;
    @BindView(R.id.lly_earlySymptoms)
    LinearLayout mLlyEarlySymptoms;
    @BindView(R.id.lly_defect)
    LinearLayout mLlyDefect;
    @BindView(R.id.lly_asphyxia)
    LinearLayout mLlyAsphyxia;
    @BindView(R.id.lly_birthStatus)
    LinearLayout mLlyBirthStatus;
    @BindView(R.id.lly_amnioticFluid)
    LinearLayout mLlyAmnioticFluid;
    @BindView(R.id.lly_impregnateType)
    LinearLayout mLlyImpregnateType;
    /**
     * Sends the host activity back to step "4"; wired up in setupListeners.
     */
    @BindView(R.id.tv_pre)
    Button mTvPre;
    @BindView(R.id.lly_pregnancyNum)
    LinearLayout mLlyPregnancyNum;
    @BindView(R.id.lly_apgar1Minute)
    LinearLayout mLlyApgar1Minute;
    @BindView(R.id.lly_apgar5Minutes)
    LinearLayout mLlyApgar5Minutes;
    @BindView(R.id.lly_apgar10Minutes)
    LinearLayout mLlyApgar10Minutes;
    @BindView(R.id.lly_neonateScreening)
    LinearLayout mLlyNeonateScreening;
    /**
     * Section label views bound from the layout; this class only binds them.
     */
    @BindView(R.id.tv_base_info21)
    TextView mTvBaseInfo21;
    @BindView(R.id.tv_base_info22)
    TextView mTvBaseInfo22;
    @BindView(R.id.tv_base_info23)
    TextView mTvBaseInfo23;
    @BindView(R.id.tv_base_info24)
    TextView mTvBaseInfo24;
    @BindView(R.id.tv_base_info25)
    TextView mTvBaseInfo25;
    @BindView(R.id.tv_base_info18)
    TextView mTvBaseInfo18;
    @BindView(R.id.tv_base_info19)
    TextView mTvBaseInfo19;
    @BindView(R.id.tv_base_info20)
    TextView mTvBaseInfo20;
    /**
     * Stored by showItems together with the editable flag. hasItems validates the list it is
     * given, not this field.
     */
    private List<AppFileInfo.Item> items;
    private boolean editable;
    private PopupWindow birthStatusPopup;
    /**
     * The popup shown most recently. popupKeyListener dismisses it, so it has to be set before
     * each showPopup call.
     */
    private PopupWindow currentPopup;
    /**
     * Each popup below is null until its field is first clicked, then reused on later clicks, so
     * every option list is inflated at most once.
     */
    private PopupWindow asphyxiaPopup;
    private PopupWindow hearingScreeningPopup;
    private PopupWindow neonateScreeningPopup;
    private PopupWindow impregnateTypePopup;
    private PopupWindow amnioticFluidPopup;
    private PopupWindow bornHospitalPopup;
    private PopupWindow defectPopup;
    private PopupWindow motherDiseasePopup;
    private PopupWindow familyHistoryOfGeneticsPopup;
    private PopupWindow earlySymptomsPopup;
    private PopupWindow diseaseScreeningPopup;
    /**
     * View ids of the fields whose popup stays open and builds a comma-separated list. Filled in
     * setupListeners.
     */
    private List<Integer> multiSelectIds;

    /**
     * Single-choice option arrays. The arrays whose last entry is "清空" belong to the multi-select
     * fields, where that entry clears the field instead of being stored.
     */
    private String[] birthStatusOptions = {"顺产", "剖宫", "胎头吸引", "产钳产", "臀位"};
    private String[] asphyxiaOptions = {"无", "轻", "中", "重"};
    private String[] hearingScreeningOptions = {"未检查", "通过", "双耳未通过", "左耳未通过", "右耳未通过"};
    private String[] neonateScreeningOptions = {"未做", "不详", "通过", "筛查阳性"};
    //筛查阳性值
    private final String positiveScreeningText = "筛查阳性";
    /**
     * Options for a multi-select field; this row is shown only when neonate screening is set to
     * the positive value.
     */
    private String[] diseaseScreeningOptions = {"甲低", "PKU", "CAH", "G-6-PD", "清空"};
    private String[] motherDiseaseOptions = {"糖尿病", "高血压", "贫血", "清空"};
    private String[] impregnateTypeOptions = {"自然受孕", "人工授精", "试管婴儿"};
    private String[] amnioticFluidOptions = {"正常", "过多", "过少", "浑浊", "污染"};
    private String[] defectOptions = {"无", "先心病", "多指(趾)", "唇裂", "腭裂", "脑积水", "神经管缺陷", "肢体短缩"};
    private String[] placentaStatusOptions = {"正常", "早剥", "前置胎盘", "钙化", "绒毛膜羊膜炎", "其他", "清空"};
    private String[] bornHospitalOptions = {"本院", "外院"};
    private String[] familyHistoryOptions = {"先天愚型", "多指", "色盲", "血友病", "性腺发育不良", "癫痫", "智力低下", "脑瘫", "清空"};
    private String[] earlySymptomsOptions = {"哺乳困难", "呛奶", "表情异常", "自发动作少", "肢体打挺", "痉挛发作", "清空"};


    public AppFileBornInfoView(Context context) {
        // This constructor does not inflate the layout or bind views, so the bound fields and
        // listeners exist only when the view is created with attributes, as from XML.
        super(context, null);

    }

    public AppFileBornInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated into this LinearLayout itself, and ButterKnife has to bind after
        // that so the @BindView ids resolve inside the inflated children.
        inflate(this.context, R.layout.item_file_borninfo, this);
        ButterKnife.bind(this);
        setupListeners();

    }

    /**
     * Registers the multi-select ids first, because createOptionPopup looks them up when a popup
     * is built. It then routes every popup-backed field's click to onClick.
     */
    private void setupListeners() {
        multiSelectIds = new ArrayList<>();
        multiSelectIds.add(R.id.et_diseaseScreening);
        multiSelectIds.add(R.id.et_motherDisease);
        multiSelectIds.add(R.id.et_placentaStatus);
        multiSelectIds.add(R.id.et_familyHistoryOfGenetics);
        multiSelectIds.add(R.id.et_earlySymptoms);
        mEtBirthStatus.setOnClickListener(this);
        mEtAsphyxia.setOnClickListener(this);
        mEtHearingScreening.setOnClickListener(this);
        mEtNeonateScreening.setOnClickListener(this);
        mEtDiseaseScreening.setOnClickListener(this);
        mEtMotherDisease.setOnClickListener(this);
        mEtImpregnateType.setOnClickListener(this);
        mEtAmnioticFluid.setOnClickListener(this);
        mEtPlacentaStatus.setOnClickListener(this);
        mEtBornHospital.setOnClickListener(this);
        mEtFamilyHistoryOfGenetics.setOnClickListener(this);
        mEtEarlySymptoms.setOnClickListener(this);
        mEtDefect.setOnClickListener(this);
        mTvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppFileCompleteActivity) activity).showStep("4");
            }
        });
    }
    @Override
    public boolean hasItems(List<AppFileInfo.Item> items) {

        String warnString = "";
        for (AppFileInfo.Item item : items) {

            String text = "";
            // Finds the input by the naming pattern "et_" plus the item id. Items with no matching
            // view skip the text checks, but they can still reach the highRiskFlag check below.
            View view = findViewByName("et", item.getId());
            if (view != null) {
                // The matched view is cast to EditText, so each "et_" id in the layout has to be
                // an EditText.
                text = ((EditText) view).getText().toString().trim();
                if (item.isRequired() && CommonUtils.isEmpty(text)) {
                    warnString = warnString + item.getWarningInformation() + ",";
                }
                // These range checks run whether or not the item is required. isValidValue rejects
                // only a lone ".", so an empty optional value passes.
                switch (item.getId()) {
                    case "weight":
                        if (!isValidValue(mEtWeight.getText().toString().trim())) {
                            warnString = warnString + "请输入正确的出生体重,";
                        }

                        break;
                    case "length":

                        if (!isValidValue(mEtLength.getText().toString().trim())) {
                            warnString = warnString + "请输入正确的出生身长,";
                        }
                        break;

                    case "headCircumference":
                        if (!isValidValue(mEtHeadCircumference.getText().toString().trim())) {
                            warnString = warnString + "请输入正确的出生头围,";
                        }
                        break;

                    case "bust":
                        if (!isValidValue(mEtBust.getText().toString().trim())) {
                            warnString = warnString + "请输入正确的出生胸围,";
                        }
                        break;

                    // Once screening is positive, the disease-screening list must not be empty.
                    // This mirrors the row that createOptionPopup shows when the positive option
                    // is picked.
                    case "neonateScreening":
                        //判断新生儿疾病筛查是否筛查阳性，如果筛查阳性就去判断新生儿疾病筛查项目是否有填写
                        if (positiveScreeningText.equals(text)) {
                            //如果新生儿疾病筛查项目没选，就需要提醒
                            if ("".equals(mEtDiseaseScreening.getText().toString().trim())) {
                                warnString = warnString + "请选择新生儿疾病筛查阳性项目,";
                            }
                        }
                        break;

                }


            }

            // The high-risk item has no "et_" input. Its message comes from the nested view and
            // already ends with a comma, so the same trailing cut still applies.
            if ("highRiskFlag".equals(item.getId())) {

                text = getAppFileHighInfo();
                if (!StringUtil2.isEmpty(text)) {
                    warnString = warnString + text;
                }

            }

        }

        if (!"".equals(warnString)) {
            // Safe because every message added above ends with a comma, so warnString holds at
            // least one character here.
            String finalResult = warnString.substring(0, warnString.length() - 1);
            SingleToast.show(finalResult);
            return false;
        }

        return true;
    }

    /**
     * Turns a name such as "et" plus "weight" into the resource id et_weight at runtime and looks
     * it up among this view's children.
     */
    private View findViewByName(String type, String objName) {
        int identifier = getResources().getIdentifier(type + "_" + objName, "id", context.getPackageName());
        return findViewById(identifier);
    }

    /**
     * 输入值不能只是一个小数点
     */
    private boolean isValidValue(String s) {

        if (".".equals(s)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 编辑框的选项弹窗
     */
    private PopupWindow createOptionPopup(final EditText editText, String[] options) {
        View contentView = inflate(context, R.layout.popwindow_app_file, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, options);
        listView.setAdapter(adapter);
        // Every popup shares one key listener, which closes whatever currentPopup points to.
        listView.setOnKeyListener(popupKeyListener);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                mLlyWeight.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Any touch on the list's container closes the popup. Returning false still lets the touch
        // go on to the list, so item clicks keep working.
        contentView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice fields close on every pick. Multi-select fields stay open so that
                // more options can be added.
                if (popupWindow != null && !multiSelectIds.contains(editText.getId())) {
                    popupWindow.dismiss();
                }
                if (multiSelectIds.contains(editText.getId())) {//需要多选的输入框
                    String curName = ((TextView) view).getText().toString();
                    String editValue = editText.getText().toString();
                    // The "清空" entry empties the field and closes the popup instead of being added
                    // as a value.
                    if ("清空".equals(curName)) {
                        editText.setText(null);
                        popupWindow.dismiss();
                        return;
                    }
                    // Adds the pick only if it is not already in the text. For example, with "甲低"
                    // already present, picking "PKU" gives "甲低,PKU", and picking "甲低" again leaves
                    // the text unchanged. The check is a plain substring search, not a comparison
                    // of whole items.
                    if ("".equals(editValue)) {
                        editText.setText(curName);
                    } else if (editValue.indexOf(curName) == -1) {
                        editValue = editValue + "," + curName;
                        editText.setText(editValue);
                    } else {
                        editText.setText(editValue);
                    }
                } else {
                    int id1 = editText.getId();
                    String curName = ((TextView) view).getText().toString();
                    editText.setText(curName);
                    // Only neonate screening has a side effect: picking the positive value reveals
                    // the disease-screening row, and any other pick hides it. The hidden field
                    // keeps its text.
                    switch (id1) {
                        //新生儿疾病筛查： 通过 不详 未做      筛查阳性：疾病筛查   无此栏
                        case R.id.et_neonateScreening:
                            if (positiveScreeningText.equals(curName)) {
                                mLlyDiseaseScreening.setVisibility(VISIBLE);
                            } else {
                                mLlyDiseaseScreening.setVisibility(GONE);
                            }

                            break;

                    }
                }
            }
        });
        return popupWindow;
    }



    @Override
    public void onClick(View v) {
        //键盘显示时先隐藏键盘，并延迟弹出列表框
        int delay = CommonUtils.isKeyboardShowing(activity) ? 300 : 0;
        CommonUtils.hideKeyboard(activity);//隐藏键盘
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each case builds the field's popup once, records it as currentPopup for the key
                // listener, then anchors it to the field's surrounding row rather than to the
                // EditText.
                switch (v.getId()) {
                    case R.id.et_birthStatus:
                        if (birthStatusPopup == null) {
                            birthStatusPopup = createOptionPopup(mEtBirthStatus, birthStatusOptions);
                        }
                        currentPopup = birthStatusPopup;
                        showPopup(mLlyBirthStatus, birthStatusPopup);
                        break;
                    case R.id.et_asphyxia:
                        if (asphyxiaPopup == null) {
                            asphyxiaPopup = createOptionPopup(mEtAsphyxia, asphyxiaOptions);
                        }
                        currentPopup = asphyxiaPopup;
                        showPopup(mLlyAsphyxia, asphyxiaPopup);
                        break;
                    case R.id.et_hearingScreening:
                        if (hearingScreeningPopup == null) {
                            hearingScreeningPopup = createOptionPopup(mEtHearingScreening, hearingScreeningOptions);
                        }
                        currentPopup = hearingScreeningPopup;
                        showPopup(mLlyHearingScreening, hearingScreeningPopup);
                        break;
                    case R.id.et_neonateScreening:
                        if (neonateScreeningPopup == null) {
                            neonateScreeningPopup = createOptionPopup(mEtNeonateScreening, neonateScreeningOptions);
                        }
                        currentPopup = neonateScreeningPopup;
                        showPopup(mLlyNeonateScreening, neonateScreeningPopup);
                        break;
                    case R.id.et_diseaseScreening:
                        if (diseaseScreeningPopup == null) {
                            diseaseScreeningPopup = createOptionPopup(mEtDiseaseScreening, diseaseScreeningOptions);
                        }
                        currentPopup = diseaseScreeningPopup;
                        showPopup(mLlyDiseaseScreening, diseaseScreeningPopup);
                        break;
                    case R.id.et_motherDisease:
                        if (motherDiseasePopup == null) {
                            motherDiseasePopup = createOptionPopup(mEtMotherDisease, motherDiseaseOptions);
                        }
                        currentPopup = motherDiseasePopup;
                        showPopup(mLlyMotherDisease, motherDiseasePopup);
                        break;
                    case R.id.et_amnioticFluid:
                        if (amnioticFluidPopup == null) {
                            amnioticFluidPopup = createOptionPopup(mEtAmnioticFluid, amnioticFluidOptions);
                        }
                        currentPopup = amnioticFluidPopup;
                        showPopup(mLlyAmnioticFluid, amnioticFluidPopup);
                        break;
                    case R.id.et_impregnateType:
                        if (impregnateTypePopup == null) {
                            impregnateTypePopup = createOptionPopup(mEtImpregnateType, impregnateTypeOptions);
                        }
                        currentPopup = impregnateTypePopup;
                        showPopup(mLlyImpregnateType, impregnateTypePopup);
                        break;
                    case R.id.et_bornHospital:
                        if (bornHospitalPopup == null) {
                            bornHospitalPopup = createOptionPopup(mEtBornHospital, bornHospitalOptions);
                        }
                        currentPopup = bornHospitalPopup;
                        showPopup(mLlyBornHospital, bornHospitalPopup);
                        break;

                    case R.id.et_defect://胎儿畸形史
                        if (defectPopup == null) {
                            defectPopup = createOptionPopup(mEtDefect, defectOptions);
                        }
                        currentPopup = defectPopup;
                        showPopup(mLlyDefect, defectPopup);
                        break;
                    case R.id.et_placentaStatus:
                        if (placentaStatusPopup == null) {
                            placentaStatusPopup = createOptionPopup(mEtPlacentaStatus, placentaStatusOptions);
                        }
                        currentPopup = placentaStatusPopup;
                        showPopup(mLlyPlacentaStatus, placentaStatusPopup);
                        break;
                    case R.id.et_familyHistoryOfGenetics://家庭遗传史
                        if (familyHistoryOfGeneticsPopup == null) {
                            familyHistoryOfGeneticsPopup = createOptionPopup(mEtFamilyHistoryOfGenetics, familyHistoryOptions);
                        }
                        currentPopup = familyHistoryOfGeneticsPopup;
                        showPopup(mLlyFamilyHistoryOfGenetics, familyHistoryOfGeneticsPopup);
                        break;
                    case R.id.et_earlySymptoms://早期症状
                        if (earlySymptomsPopup == null) {
                            earlySymptomsPopup = createOptionPopup(mEtEarlySymptoms, earlySymptomsOptions);
                        }
                        currentPopup = earlySymptomsPopup;
                        showPopup(mLlyEarlySymptoms, earlySymptomsPopup);
                        break;

                }
            }
        }, delay);

    }



    /**
     * Returns the trimmed comma-separated disease-screening picks, or an empty string when none
     * are chosen.
     */
    public String getDiseaseScreening(){
        return mEtDiseaseScreening.getText().toString().trim();
    }
    /**
     * Created on the first click on the placenta-status field, like the other popups.
     */
    private PopupWindow placentaStatusPopup;
    /**
     * Set through setActivity. It is needed by keyboard handling, screen-size lookups and the
     * previous-step button.
     */
    private Activity activity;
    /**
     * A menu-key event that is not a key-down is passed on. Every other key event, including menu
     * key-down, closes currentPopup and is consumed, so the list cannot be navigated by keys.
     */
    private final View.OnKeyListener popupKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (currentPopup != null) {
                currentPopup.dismiss();
            }
            return true;
        }
    };

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showItems(List<AppFileInfo.Item> items, boolean editable) {
        this.items = items;
        this.editable = editable;
    }


    /**
     * Drops the popup below the anchor row when at least 300 px of screen lie beneath it, and
     * otherwise centres it on screen. For example, with a screen height of 1920, an anchor top of
     * 1700 and a height of 100, only 120 px remain, so the popup is centred. The position array
     * does not affect where it is shown.
     */
    private void showPopup(View btn, PopupWindow popupWindow) {

        int height = btn.getHeight();
        int screenHeight = CommonUtils.getScreenHeight(activity);
        int screenWidth = CommonUtils.getScreenWidth(activity);
        int popWidth = 0;
        int popHeight = 0;
        // A measure spec of 0 means UNSPECIFIED with size 0, so the content measures to its
        // natural size.
        popupWindow.getContentView().measure(popWidth, popHeight);
        popHeight = popupWindow.getContentView().getMeasuredHeight();
        popWidth = popupWindow.getContentView().getMeasuredWidth();
        int[] branchLoc = new int[2];
        btn.getLocationOnScreen(branchLoc);
        int[] position = new int[2];
        boolean showTop = false;

        if (screenHeight - branchLoc[1] - height < 300) {
            //空间不足
            showTop = true;
        }
        position[0] = branchLoc[0];
        if (showTop) {
            position[1] = (branchLoc[1] - popHeight);
            popupWindow.showAtLocation(btn, Gravity.CENTER, 0, 0);
        } else {
            position[1] = (branchLoc[1] + height);
            popupWindow.showAsDropDown(btn);
        }

    }

    /**
     * Returns the on-screen x and y for content placed under the anchor, or above it when the
     * space below is smaller than the content's natural height. For example, with a screen height
     * of 1920, a top of 1500, a height of 100 and content 400 tall, 320 px remain, so y = 1500 -
     * 400 = 1100.
     */
    private int[] calculatePopupLocation(View btn, View content) {

        int height = btn.getHeight();
        int screenHeight = CommonUtils.getScreenHeight(activity);
        int screenWidth = CommonUtils.getScreenWidth(activity);
        int popHeight = 0;
        int popWidth = 0;
        content.measure(popWidth, popHeight);
        popHeight = content.getMeasuredHeight();
        popWidth = content.getMeasuredWidth();

        int[] branchLoc = new int[2];
        btn.getLocationOnScreen(branchLoc);
        int[] position = new int[2];
        boolean showTop = false;

        if (screenHeight - branchLoc[1] - height < popHeight) {
            //空间不足
            showTop = true;
        }
        position[0] = (branchLoc[0]);
        if (showTop) {
            position[1] = (branchLoc[1] - popHeight);
        } else {
            position[1] = (branchLoc[1] + height);
        }

        return position;
    }

    /**
     * The nested high-risk view. The setters and getters below forward to it unchanged, and
     * getAppFileHighInfo reads its state during validation.
     */
    @BindView(R.id.lly_highRiskFlag)
    AppFileHighView mLlyHighRiskFlag;

    public void setLlyHighRiskFlag(AppFileInfo.Item item){
        mLlyHighRiskFlag.setLlyHighRiskFlag(item);
    }

    public void setLlyInheritDiseases(AppFileInfo.Item item){
        mLlyHighRiskFlag.setLlyInheritDiseases(item);
    }

    public void setLlyMotherDiseases(AppFileInfo.Item item){
        mLlyHighRiskFlag.setLlyMotherDiseases(item);
    }

    public void setLlySeriousInfectDiseases(AppFileInfo.Item item){
        mLlyHighRiskFlag.setLlySeriousInfectDiseases(item);
    }
    public void setLlyHighRiskFactor(AppFileInfo.Item item){
        mLlyHighRiskFlag.setLlyHighRiskFactor(item);
    }



    /**
     * 高危因素的提示信息，无需提示时返回null
     */
    private String getAppFileHighInfo(){
        String emptyInfo = "";
        List<AppFileInfo.OptionItem> highRiskFlags = mLlyHighRiskFlag.getmAppfileHighRiskFlag().getmOptionItem();

        if(highRiskFlags != null && highRiskFlags.size() != 0){
            //判断有没选中，如果有选中才去判断是否其他选项为空
            if("true".equals(highRiskFlags.get(0).getId())) {
                if (mLlyHighRiskFlag.isOptionsEmpty()) {
                    return "高危因素至少一项不为空,";
                }
            }
        }else{
            //选项为空时直接提示
            emptyInfo = mLlyHighRiskFlag.getWarnInfo() + ",";

            return emptyInfo;
        }


        return null;
    }

    public String getHighRiskFlagId(){
        return mLlyHighRiskFlag.getHighRiskFlagId();
    }

    public String getInheritDiseasesId(){
        return mLlyHighRiskFlag.getInheritDiseasesId();
    }

    public String getMotherDiseasesId(){
        return mLlyHighRiskFlag.getMotherDiseasesId();
    }

    public String getHighRiskFactorId(){
        return mLlyHighRiskFlag.getHighRiskFactorId();
    }

    public String getSeriousInfectDiseasesId(){
        return mLlyHighRiskFlag.getSeriousInfectDiseasesId();
    }



    /**
     * 更改编辑状态
     */
    public void setAppFileHighInfoEditable(boolean editable){
        mLlyHighRiskFlag.setAppFileHighInfoEditable(editable);
    }
    /**
     * 高危标记
     */
    public void setAppfileHighRiskFlag(@android.support.annotation.NonNull List<AppFileInfo.OptionItem> appfileHighRiskFlag){
        // Passes the list straight through; the annotation marks that callers must not send null.
        mLlyHighRiskFlag.setAppfileHighRiskFlag(appfileHighRiskFlag);
    }

    /**
     * 遗传病
     */
    public void setAppfileInheritDiseases(@android.support.annotation.NonNull List<AppFileInfo.OptionItem> appfileInheritDiseases){
        mLlyHighRiskFlag.setAppfileInheritDiseases(appfileInheritDiseases);
    }

    /**
     * 母亲疾病
     */
    public void setAppfileMotherDiseases(@android.support.annotation.NonNull List<AppFileInfo.OptionItem> appfileMotherDiseases){
        mLlyHighRiskFlag.setAppfileMotherDiseases(appfileMotherDiseases);
    }

    /**
     * 危重感染疾病
     */
    public void setAppfileSeriousInfectDiseases(@android.support.annotation.NonNull List<AppFileInfo.OptionItem> appfileSeriousInfectDiseases){
        mLlyHighRiskFlag.setAppfileSeriousInfectDiseases(appfileSeriousInfectDiseases);
    }



    /**
     * 高危因素
     */
    public void setAppfileHighRiskFactor(@android.support.annotation.NonNull List<AppFileInfo.OptionItem> appfileHighRiskFactor){
        mLlyHighRiskFlag.setAppfileHighRiskFactor(appfileHighRiskFactor);
    }
}

/*
 * Shows a saved follow-up plan for a child as a read-only form. onCreate runs four steps in a
 * fixed order: handleIntent reads the launch extras, bindView looks up the views, setupEvent locks
 * the inputs and wires the medication toggle, and fetchingData requests the plan by id. The
 * network callback maps the JSON response onto FollowUpProgramDetailRespBody and passes it to
 * fillData, which writes each shown value into the views or hides the section when the value is
 * absent. setupEvent must finish before fillData runs, because fillData writes to the heading view
 * and spinner adapter that setupEvent sets up.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.FollowUpProgramDetailRespBody;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.LabelViewFactory;
import com.ralvedex.doctor.widget.ColoredSpinnerAdapter;
import com.ralvedex.doctor.widget.tag.TagFlowLayout;
import com.ralvedex.doctor.util.StringUtil2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 随访计划
 */
public class FollowUpProgramDetailActivity extends BaseActivity {
    /**
     * These child fields start from intent extras in handleIntent and are overwritten in fillData
     * with the values from the response body.
     */
    String mChildId;
    String mChildName;
    String mOrderId;
    String mChildType;

    TextView mTvChildName;

    TagFlowLayout mTagFlowLayoutTentativeDiagnosis;
    TagFlowLayout mTagFlowLayoutSomatotrophinType;

    LinearLayout mLlytRemindTips;

    LinearLayout mLlytSomatotrophinTitle;
    RadioGroup   mRgMedication;
    RadioGroup   mRgSomatotrophin;
    RadioButton  mRbtnPink;
    RadioButton  mRbtnWater;
    RadioButton  mRbtnWithoutMedication;
    RadioButton  mRbtnWithMedication;
    RadioButton  mRbtnLongTerm;
    LinearLayout mLlytSomatotrophinContent;
    EditText     mEtSomatotrophinDosagePink;
    EditText     mEtSomatotrophinDosageWater;
    EditText     mEtSomatotrophinDosageLongTerm;

    RadioGroup   mRgMedicine;
    RadioButton  mRbtnTriptorelin;
    RadioButton  mRbtnTriptorelinMicrospheres;
    RadioButton  mRbtnTriptorelinSustained;
    EditText     mEtTriptorelinDosage;
    EditText     mEtTriptorelinPeriod;
    EditText     mEtTriptorelinMicrospheresDosage;
    EditText     mEtTriptorelinMicrospheresPeriod;
    EditText     mEtTriptorelinSustainedDosage;
    EditText     mEtTriptorelinSustainedPeriod;
    EditText     mEtThyroidHormoneDosage;
    EditText     mEtLetrozoleDosage;

    EditText     mEtOtherTentativeDiagnosis;
    Spinner      mSpAdvice;
    EditText     mEtDes;
    EditText     mEtNextVisitContent;

    Button       mBtnSubmit;

    /**
     * Plan id sent as the only "id" parameter by fetchingData; it comes from the ID extra, which
     * getStartIntent fills with its childId argument.
     */
    String       mId;
    String       mTitle;

    ImageButton mIbtnNextVisitContentTemplate;

    /**
     * Set in fillData from the response's medication flag and combined there with the revisit
     * index to decide whether the next-visit section shows.
     */
    private boolean isMedcationUser;

    private TextView mTvBrand;
    private LinearLayout mBrandLL;

    /**
     * Only the ID and TITLE extras are set here, so for intents built by this method the CHILD_ID,
     * CHILD_NAME, ORDER_ID and CHILD_TYPE extras read in handleIntent come back null. The childId
     * argument ends up in mId and is the id the plan is fetched with. With isNewTask the activity
     * starts in a fresh task and clears whatever that task held.
     */
    public static Intent getStartIntent(@NonNull Context context,
                                        boolean isNewTask,
                                        @NonNull String title,
                                        @NonNull String childId) {
        Intent intent =
                new Intent(context, FollowUpProgramDetailActivity.class);
        intent.putExtra("com.ralvedex.doctor.ID", childId);
        intent.putExtra("com.ralvedex.doctor.TITLE", title);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }


    private EditText mOtherMedicalDosage;
    /**
     * fillData writes the other medicine's name into mEtOtherDosage and its dosage into
     * mOtherMedicalDosage; both get a touch listener in bindView.
     */
    private EditText mEtOtherDosage;
    /**
     * Row holding the tentative diagnoses; bindView sets it vertical, and fillData switches it to
     * horizontal when there is exactly one diagnosis.
     */
    private LinearLayout first_tentative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_program_detail);
        // handleIntent must come before fetchingData, which sends the mId read here.
        handleIntent();
        bindView();
        setupEvent();
        fetchingData();

    }

    /**
     * Heading view looked up from R.id.tv2 in setupEvent and written in fillData; it stays null
     * until setupEvent runs.
     */
    TextView tv;
    /**
     * Shows a progress message, then requests the plan with mId as its only parameter. On success
     * the whole JSON object is turned back into a string and mapped by Gson onto the response
     * bean, the views are filled, and only then is the progress hidden. On failure the base
     * handler's networkFail runs first, then showProgress is called again with an empty message
     * and false.
     */
    private void fetchingData() {
        showProgress("数据加载中,请稍后...");
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        RequestSender rs = RequestSender.getInstance();
        rs.get("/doctor/serviceChild/lowLength/followUpProgram/info/20160619.json",
                map,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject object) {
                        Gson gson = new Gson();
                        FollowUpProgramDetailRespBody
                                body = gson.fromJson(
                                object.toString(),
                                FollowUpProgramDetailRespBody.class);
                        fillData(body);
                        hiddenProgress();

                    }

                    @Override
                    public void networkFail(String code,
                                            String info) {
                        super.networkFail(code , info);
                        showProgress("", false);
                    }
                });

    }

    //记录复诊建议在列表中的索引
    private int revisit ;
    /**
     * Labels and inflated rows are appended without clearing earlier ones, so this runs once per
     * loaded plan. Each optional value is checked for null or emptiness before use, and its view
     * is either filled or hidden, so a sparse response still renders. The revisit field keeps its
     * default 0 when no advice matches.
     */
    private void fillData(FollowUpProgramDetailRespBody body) {

        // tv comes from setupEvent; if fillData ran first, this call would throw a
        // NullPointerException.
        tv.setText("的随访计划");
        Resources res = getResources();
        res.getStringArray(
                R.array.somatotrophin_type_entries_name);
        res.getStringArray(
                R.array.somatotrophin_type_entries);
        res.getStringArray(
                R.array.medicine_entries);
        // The same array feeds the spinner adapter in setupEvent, so an index found in it is also
        // a valid spinner position.
        String[] advices =
                res.getStringArray(
                        R.array.revisit_advice_entries);

        // 病历中病人信息的展示
        mChildName = body.getChildName();
        mChildId = body.getChildId();
        mOrderId = body.getOrderId();
        String des = body.getDes();
        String medicine = body.getMedicine();
        Double medicineDosage =
                body.getMedicineDosage();
        Double medicinePeriod =
                body.getMedicinePeriod();
        Double letrozoleDosage =
                body.getLetrozoleDosage();
        Double thyroidHormoneDosage =
                body.getThyroidHormoneDosage();
        body.getSomatotropinDosage();
        body.getSomatotropinType();
        String yourAdvice = body.getYourAdvice();

        String nextVisitContent =
                body.getNextVisitContent();
        Boolean useMedication =
                body.getUseMedicationFlag();
        ArrayList<String> tentativeDiagnoses =
                body.getTentativeDiagnosisResultList();


        // Exactly one diagnosis lays the row out horizontally; a null list, an empty list or two
        // or more entries keep it vertical, as bindView left it.
        if (tentativeDiagnoses != null && tentativeDiagnoses.size() == 1) {
            first_tentative.setOrientation(LinearLayout.HORIZONTAL);
        }else {
            first_tentative.setOrientation(LinearLayout.VERTICAL);
        }
        //临时诊断不为空才显示出来
        if (tentativeDiagnoses != null &&
                tentativeDiagnoses.size() != 0) {
            // Each diagnosis becomes a deep-orange label appended in list order; a repeated entry
            // shows as a repeated label.
            for (String tag : tentativeDiagnoses) {
                mTagFlowLayoutTentativeDiagnosis
                        .addView(
                                LabelViewFactory.createLabel(
                                        this,
                                        tag,
                                        ContextCompat.getColor(this,
                                                R.color.deep_orange)));
            }
        }

        // useMedication is a Boolean that may be missing from the response; a missing flag falls
        // to the else branch.
        if (Boolean.TRUE.equals(useMedication)) {
            // The listener registered on mRgMedication in setupEvent switches on these two button
            // ids, so changing the check here shows or hides the medicine content block.
            mRbtnWithMedication.setChecked(true);
            isMedcationUser = true;
        } else {
            mRbtnWithoutMedication.setChecked(true);
            isMedcationUser = false;
        }
        // At this point mChildName holds the name from the response, not the intent extra.
        mTvChildName.setText(mChildName);

        /**
         * 生长激素品牌,为空时隐藏
         */
        if (null != body.getSomatotropinBrand()
                && body.getSomatotropinBrand().toString().trim().length() != 0) {
            // The brand is shown only when it is non-null and not blank after trimming; otherwise
            // both the brand flow layout and its label are hidden.
            mTagFlowLayoutSomatotrophinType
                    .addView(
                            LabelViewFactory.createLabel(
                                    this,body.getSomatotropinBrand(),
                                    ContextCompat.getColor(this,
                                            R.color.deep_orange)));
        }else{
            mTagFlowLayoutSomatotrophinType.setVisibility(View.GONE);
            mTvBrand.setVisibility(View.GONE);
        }

        // A somatotropin with a name is shown as one inflated row; a missing entry or a missing
        // name hides the whole somatotrophin section instead.
        if (null != body.getSomatotropin() && null != body.getSomatotropin().getName()){
            final FollowUpProgramDetailRespBody.Somatotropin somatotropin = body.getSomatotropin();
            // Inflating with mBrandLL as parent but attachToRoot false gives the row that
            // container's layout params; the row is attached by the addView below.
            View view = LayoutInflater.from(this).inflate(R.layout.item_somatotrophin,mBrandLL,false);

            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            EditText etDosage = (EditText) view.findViewById(R.id.et_dosage);
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
            RadioButton rbChecked = (RadioButton) view.findViewById(R.id.rb_checked);

            tvType.setText(somatotropin.getName() + "\t\t\t");
            etDosage.setText(somatotropin.getDosage() + "");
            tvUnit.setText(somatotropin.getDosageUnit());
            // The row is display-only: its radio button is checked and disabled, and its dosage
            // box is disabled just after.
            rbChecked.setChecked(true);
            rbChecked.setEnabled(false);

            etDosage.setEnabled(false);

            mBrandLL.addView(view);

        }else{
            findViewById(R.id.rl_somatotrophin).setVisibility(View.GONE);
        }

        //来曲唑剂量
        if (letrozoleDosage != null) {
            //只精确至小数点后两位
            String dosage =
                    new DecimalFormat(
                            "0.##")
                            .format(
                                    letrozoleDosage.floatValue());
            mEtLetrozoleDosage.setText(dosage);
        }

        // 甲状腺激素
        if (thyroidHormoneDosage != null) {
            // "0.##" keeps at most two decimals and drops trailing zeros, so 2.0 shows as "2" and
            // 1.5 as "1.5"; the value is narrowed to float first.
            String dosage =
                    new DecimalFormat(
                            "0.##")
                            .format(
                                    thyroidHormoneDosage.floatValue());
            mEtThyroidHormoneDosage.setText(dosage);
        }
        //促性腺上一次用药
        if (!StringUtil2.isEmpty(medicine) &&
                medicineDosage != null &&
                medicinePeriod != null) {
            // Dosage and period are shown only when the name and both numbers are present; a name
            // with a missing dosage or period leaves every drug field empty.
            String dosage =
                    new DecimalFormat("0.##")
                            .format(
                                    medicineDosage.floatValue());
            // "#" prints no decimals and rounds half-even, so a period of 28.0 shows as "28" and
            // 27.6 also as "28".
            String period =
                    new DecimalFormat("#")
                            .format(
                                    medicinePeriod.floatValue());
            // The trimmed name must equal one of the three case labels exactly; any other name
            // matches no case, so nothing is set even though dosage and period were formatted.
            switch (medicine.trim()) {

                case "曲普瑞林":
                    mEtTriptorelinDosage.setText(
                            dosage);
                    mEtTriptorelinPeriod.setText(
                            period);
                    mRbtnTriptorelin.setChecked(
                            true);
                    break;
                case "亮丙瑞林微球":
                    mEtTriptorelinMicrospheresDosage.setText(
                            dosage);
                    mEtTriptorelinMicrospheresPeriod.setText(
                            period);
                    mRbtnTriptorelinMicrospheres.setChecked(true);
                    break;
                case "亮丙瑞林缓释微球":
                    mEtTriptorelinSustainedDosage.setText(
                            dosage);
                    mEtTriptorelinSustainedPeriod.setText(
                            period);
                    mRbtnTriptorelinSustained.setChecked(
                            true);
            }
        }

        //将其他药剂和剂量赋值上去

        if (body.getOtherMedicine() != null) {
            // The other medicine's dosage is written only when the medicine itself is present; a
            // dosage with a null medicine is not shown.
            mEtOtherDosage.setText(body.getOtherMedicine());

            if (body.getOtherMedicineDosage() != null) {
                mOtherMedicalDosage.setText(body.getOtherMedicineDosage());
            }
        }



        // 复诊
        if (!StringUtil2.isEmpty(
                yourAdvice)) {
            // Linear search for an exact match; the first match sets both the spinner position and
            // revisit. With no match the spinner keeps its default position and revisit stays 0.
            for (int i = 0;
                 i < advices.length;
                 i++) {
                if (advices[i]
                        .equals(
                                yourAdvice)) {
                    mSpAdvice
                            .setSelection(
                                    i);
                    revisit = i;
                    break;
                }
            }
        }

        // The next-visit section is hidden only when the advice is the last array entry and the
        // child is not on medication. Example: with four entries, a match at index 3 and a false
        // or missing flag hides it; a match at index 2, or a true flag, shows it. Because revisit
        // defaults to 0, a one-entry array would also hide it when nothing matched.
        if (revisit == (advices.length - 1) && !isMedcationUser) {
            findViewById(R.id.next_follwup_rl).setVisibility(View.GONE);
            mEtNextVisitContent.setVisibility(View.GONE);
        }else {
            findViewById(R.id.next_follwup_rl).setVisibility(View.VISIBLE);
            mEtNextVisitContent.setVisibility(View.VISIBLE);
        }


        // Empty content and an empty description are both replaced by a fixed placeholder, so the
        // disabled boxes are never left blank.
        if (!StringUtil2.isEmpty(nextVisitContent)) {
            mEtNextVisitContent.setText(
                    nextVisitContent);
        } else {
            mEtNextVisitContent.setText("无");
        }

        if (!StringUtil2.isEmpty(des)) {
            mEtDes.setText(des);
        } else {
            mEtDes.setText("无");
        }
    }

    /**
     * Prepares the form for viewing only, before any data arrives: it swaps the heading views,
     * hides the submit and template buttons, disables the inputs, attaches the advice adapter and
     * registers the medication toggle.
     */
    private void setupEvent() {

        // The first heading is hidden and tv2 becomes the heading that fillData writes.
        findViewById(R.id.tv).setVisibility(View.GONE);
        tv = (TextView) findViewById(R.id.tv2);

        mBtnSubmit.setVisibility(View.GONE);

        mRgMedicine.setEnabled(false);
        mRgSomatotrophin.setEnabled(false);
        mRbtnPink.setChecked(false);
        mRbtnWater.setEnabled(false);
        mRbtnLongTerm.setEnabled(false);
        mRbtnTriptorelin.setEnabled(false);
        mRbtnTriptorelinMicrospheres.setChecked(false);
        mRbtnTriptorelinSustained.setEnabled(false);
        mEtSomatotrophinDosagePink.setEnabled(false);
        mEtSomatotrophinDosageWater.setEnabled(false);
        mEtSomatotrophinDosageLongTerm.setEnabled(false);
        mSpAdvice.setEnabled(false);
        mEtTriptorelinDosage.setEnabled(false);
        mEtTriptorelinPeriod.setEnabled(false);

        mEtTriptorelinMicrospheresDosage.setEnabled(false);
        mEtTriptorelinMicrospheresPeriod.setEnabled(false);
        mEtTriptorelinSustainedDosage.setEnabled(false);
        mEtTriptorelinSustainedPeriod.setEnabled(false);

        mEtThyroidHormoneDosage.setEnabled(false);
        mEtLetrozoleDosage.setEnabled(false);
        mEtDes.setEnabled(false);
        mIbtnNextVisitContentTemplate.setVisibility(View.GONE);
        mEtOtherTentativeDiagnosis.setEnabled(false);
        mEtNextVisitContent.setEnabled(false);
        mTagFlowLayoutTentativeDiagnosis.setEnabled(false);




        mRbtnWithMedication.setEnabled(false);
        mRbtnWithoutMedication.setEnabled(false);
        mRgMedication.setEnabled(false);
        // fillData calls setSelection on this spinner, so the adapter has to be in place first; it
        // is built from the same advice array that fillData searches.
        mSpAdvice.setAdapter(
                new ColoredSpinnerAdapter(
                        this,
                        getResources()
                                .getStringArray(
                                        R.array.revisit_advice_entries)));
        // rbtn_medication shows the medicine content block, rbtn_without_medication hides it, and
        // other ids are ignored. It is registered here so the checks made in fillData drive it.
        mRgMedication.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            RadioGroup group,
                            @IdRes int id) {
                        switch (id) {
                            case R.id.rbtn_medication:
                                findViewById(R.id.llyt_medicine_content)
                                        .setVisibility(
                                                View.VISIBLE);
                                break;
                            case R.id.rbtn_without_medication:
                                findViewById(R.id.llyt_medicine_content)
                                        .setVisibility(
                                                View.GONE);
                                break;
                        }
                    }
                });
    }

    /**
     * Any extra the launching intent lacks comes back null, and a null TITLE is passed to setTitle
     * unchanged. The child fields read here are replaced by fillData once the plan loads.
     */
    private void handleIntent() {
        mChildId = getIntent().getStringExtra(
                "com.ralvedex.doctor.CHILD_ID");
        mChildName = getIntent().getStringExtra(
                "com.ralvedex.doctor.CHILD_NAME");
        mOrderId = getIntent().getStringExtra(
                "com.ralvedex.doctor.ORDER_ID");

        mChildType = getIntent().getStringExtra(
                "com.ralvedex.doctor.CHILD_TYPE");

        mId = getIntent().getStringExtra(
                "com.ralvedex.doctor.ID");

        mTitle = getIntent().getStringExtra(
                "com.ralvedex.doctor.TITLE");

        setTitle(mTitle);

    }

    /**
     * Looks up every view used later; each id must exist in activity_follow_up_program_detail,
     * since later calls assume non-null views of these types.
     */
    private void bindView() {
        mOtherMedicalDosage = (EditText) findViewById(R.id.et_other_medical_dosage);
        first_tentative = (LinearLayout) findViewById(R.id.first_tentative);
        first_tentative.setOrientation(LinearLayout.VERTICAL);

        mTvChildName = (TextView) findViewById(
                R.id.tv_child_name);

        mLlytRemindTips = (LinearLayout) findViewById(
                R.id.llyt_remind_tips);

        mLlytSomatotrophinTitle = (LinearLayout) findViewById(
                R.id.llyt_somatotrophin_title);

        mRbtnWater = (RadioButton) findViewById(
                R.id.rbtn_water);
        mRbtnPink = (RadioButton) findViewById(
                R.id.rbtn_pink);
        mRbtnLongTerm = (RadioButton) findViewById(
                R.id.rbtn_long_term);

        mRbtnWithMedication = (RadioButton) findViewById(
                R.id.rbtn_medication);
        mRbtnWithoutMedication = (RadioButton) findViewById(
                R.id.rbtn_without_medication);

        mRgSomatotrophin = (RadioGroup) findViewById(
                R.id.rg_somatotrophin);
        mRgMedication = (RadioGroup) findViewById(
                R.id.rg_medication);

        mEtSomatotrophinDosageWater = (EditText) findViewById(
                R.id.et_somatotrophin_dosage_water);
        mEtSomatotrophinDosagePink = (EditText) findViewById(
                R.id.et_somatotrophin_dosage_pink);
        mEtSomatotrophinDosageLongTerm = (EditText) findViewById(
                R.id.et_somatotrophin_dosage_long_term);

        mLlytSomatotrophinContent = (LinearLayout) findViewById(
                R.id.llyt_somatotrophin_content);

        mRbtnTriptorelin = (RadioButton) findViewById(
                R.id.rbtn_triptorelin);
        mRbtnTriptorelinMicrospheres = (RadioButton) findViewById(
                R.id.rbtn_triptorelin_microspheres);
        mRbtnTriptorelinSustained = (RadioButton) findViewById(
                R.id.rbtn_triptorelin_sustained);

        mRgMedicine = (RadioGroup) findViewById(
                R.id.rg_medicine);

        mEtTriptorelinDosage = (EditText) findViewById(
                R.id.et_triptorelin_dosage);
        mEtTriptorelinPeriod = (EditText) findViewById(
                R.id.et_triptorelin_period);


        mEtTriptorelinMicrospheresDosage = (EditText) findViewById(
                R.id.et_triptorelin_microspheres_dosage);
        mEtTriptorelinMicrospheresPeriod = (EditText) findViewById(
                R.id.et_triptorelin_microspheres_period);
        mEtTriptorelinSustainedDosage = (EditText) findViewById(
                R.id.et_triptorelin_sustained_dosage);
        mEtTriptorelinSustainedPeriod = (EditText) findViewById(
                R.id.et_triptorelin_sustained_period);

        mEtThyroidHormoneDosage = (EditText) findViewById(
                R.id.et_thyroid_hormone_dosage);
        mEtLetrozoleDosage = (EditText) findViewById(
                R.id.et_letrozole_dosage);

        mEtOtherTentativeDiagnosis = (EditText) findViewById(
                R.id.et_other_tentative_diagnosis);
        mSpAdvice = (Spinner) findViewById(
                R.id.sp_advice);
        mEtDes = (EditText) findViewById(
                R.id.et_des);

        mEtNextVisitContent = (EditText) findViewById(
                R.id.et_next_visit_content);
        mBtnSubmit = (Button) findViewById(
                R.id.btn_submit);
        mIbtnNextVisitContentTemplate = (ImageButton) findViewById(
                R.id.ibtn_next_visit_content_templates);

        mTagFlowLayoutTentativeDiagnosis = (TagFlowLayout) findViewById(
                R.id.tag_flow_layout_tentative_diagnosis);
        mTagFlowLayoutSomatotrophinType = (TagFlowLayout) findViewById(
                R.id.tag_flow_layout_somatotrophin_type);


        mTvBrand = (TextView) findViewById(R.id.brand);

        mBrandLL = (LinearLayout) findViewById(R.id.brand_ll);

        mEtOtherDosage = (EditText) findViewById(R.id.et_other_dosage);


        // Asking the parent chain not to intercept keeps later moves of this gesture with the box,
        // so ancestor ViewGroups do not take them; returning false leaves the normal EditText
        // handling in place.
        mEtOtherDosage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        // Same touch handling for the dosage box of the other medicine.
        mOtherMedicalDosage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

}

/*
 * Screen where a doctor fills in and submits a follow-up plan for one child and order. onCreate
 * reads the ids from the intent that getStartIntent builds, then wires the medication toggle,
 * advice spinner, template button and submit button. fetchingBaseInfo then loads the option lists
 * into two tag layouts, and their listeners keep the current picks in mSelectedDiagnoses and
 * mSelectedBrands. submit gathers those picks and the form fields into one parameter map and posts
 * it. On success the screen returns RESULT_OK with a RESULT flag and closes, and a picked template
 * fills the next-visit text.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.FormulateFollowUpBaseInfo;
import com.ralvedex.doctor.Bean.NextVisitContentTemplate;
import com.ralvedex.doctor.Bean.Somatotrophin;
import com.ralvedex.doctor.Bean.TentativeDiagnosis;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.widget.ColoredSpinnerAdapter;
import com.ralvedex.doctor.widget.tag.OnSubscribeListener;
import com.ralvedex.doctor.widget.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 制定随访计划：与随访计划详情同一张表单，可编辑并提交
 */
public class FormulateFollowUpProgramActivity extends BaseActivity {
    /**
     * Request code that onActivityResult uses to recognise a result from the template picker.
     */
    private static final int REQUEST_CODE_TEMPLATE = 0x01;
    // 生长激素类型按钮的顺序与 somatotrophin_type_entries 一致；药名取所选按钮的文字
    private static final int[] SOMATOTROPHIN_IDS = {R.id.rbtn_pink, R.id.rbtn_water, R.id.rbtn_long_term};
    /**
     * Dosage fields line up index by index with SOMATOTROPHIN_IDS. The index that checkedIndex
     * returns for the checked type therefore selects the matching dosage field.
     */
    private static final int[] SOMATOTROPHIN_DOSAGE_IDS = {R.id.et_somatotrophin_dosage_pink,
            R.id.et_somatotrophin_dosage_water, R.id.et_somatotrophin_dosage_long_term};
    /**
     * The three medicine buttons, whose labels are sent as the medicine name. MEDICINE_DOSAGE_IDS
     * and MEDICINE_PERIOD_IDS below must keep the same order. For example, index 1 selects the
     * microspheres dosage and period fields.
     */
    private static final int[] MEDICINE_IDS = {R.id.rbtn_triptorelin, R.id.rbtn_triptorelin_microspheres,
            R.id.rbtn_triptorelin_sustained};
    private static final int[] MEDICINE_DOSAGE_IDS = {R.id.et_triptorelin_dosage,
            R.id.et_triptorelin_microspheres_dosage, R.id.et_triptorelin_sustained_dosage};
    private static final int[] MEDICINE_PERIOD_IDS = {R.id.et_triptorelin_period,
            R.id.et_triptorelin_microspheres_period, R.id.et_triptorelin_sustained_period};

    private String mChildId;
    private String mChildName;
    private String mOrderId;
    /**
     * Stays null until fetchingBaseInfo succeeds. While it is null, or has no template list, taps
     * on the template button do nothing.
     */
    private FormulateFollowUpBaseInfo mBaseInfo;
    /**
     * The tag adapter's listener replaces this whole list with each new selection. It starts
     * empty, so submit sends an empty diagnosis string when nothing is picked.
     */
    private List<TentativeDiagnosis> mSelectedDiagnoses = new ArrayList<TentativeDiagnosis>();
    /**
     * Replaced by the brand adapter's listener in the same way. It starts empty, so no brand is
     * sent until one is picked.
     */
    private List<Somatotrophin> mSelectedBrands = new ArrayList<Somatotrophin>();

    private RadioGroup mRgMedication;
    private Spinner mSpAdvice;

    /**
     * childId, childName, childType and orderId go into extras under fixed keys that onCreate
     * reads back. When newTask is true, the activity starts in a new task and clears the existing
     * one.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean newTask,
                                        @NonNull String childId,
                                        @NonNull String childName,
                                        @NonNull String childType,
                                        @NonNull String orderId) {
        Intent intent = new Intent(context, FormulateFollowUpProgramActivity.class);
        intent.putExtra("com.ralvedex.doctor.ORDER_ID", orderId);
        intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
        intent.putExtra("com.ralvedex.doctor.CHILD_NAME", childName);
        intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", childType);
        if (newTask) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_program_detail);
        setTitle("制定随访计划");
        // These keys must match the ones getStartIntent writes; a missing extra is read back as
        // null.
        mOrderId = getIntent().getStringExtra("com.ralvedex.doctor.ORDER_ID");
        mChildId = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_ID");
        mChildName = getIntent().getStringExtra("com.ralvedex.doctor.CHILD_NAME");
        ((TextView) findViewById(R.id.tv_child_name)).setText(mChildName);

        mRgMedication = (RadioGroup) findViewById(R.id.rg_medication);
        mSpAdvice = (Spinner) findViewById(R.id.sp_advice);
        // submit looks up the advice text in the same revisit_advice_entries array by the selected
        // position, so both places must keep using this array.
        mSpAdvice.setAdapter(new ColoredSpinnerAdapter(this, getResources().getStringArray(R.array.revisit_advice_entries)));
        mRgMedication.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int id) {
                // The medicine section is shown only while the medication button is checked.
                // Hiding it does not clear its fields, but submit reads them only when medication
                // is checked.
                findViewById(R.id.llyt_medicine_content).setVisibility(id == R.id.rbtn_medication ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.ibtn_next_visit_content_templates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseInfo == null || mBaseInfo.getNextVisitContentTempletList() == null) return;
                // A new ArrayList built from the loaded templates is handed to the picker, and its
                // result returns under REQUEST_CODE_TEMPLATE.
                startActivityForResult(NextVisitContentTemplatesActivity.getStartIntent(FormulateFollowUpProgramActivity.this,
                        false, new ArrayList<NextVisitContentTemplate>(mBaseInfo.getNextVisitContentTempletList())),
                        REQUEST_CODE_TEMPLATE);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Option lists are fetched on every creation, so the tag layouts stay empty until this
        // request succeeds.
        fetchingBaseInfo();
    }

    /**
     * 读取初步诊断、生长激素品牌和随访内容模板等可选项
     */
    private void fetchingBaseInfo() {
        showProgress("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", mOrderId);
        params.put("childId", mChildId);
        RequestSender.getInstance().get(ApiPaths.FOLLOW_UP_PROGRAM_BASE_INFO, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                // The whole response is parsed into FormulateFollowUpBaseInfo. Each tag layout is
                // filled only when its list is present; otherwise it stays empty and its selection
                // list keeps its empty default.
                mBaseInfo = new Gson().fromJson(response.toString(), FormulateFollowUpBaseInfo.class);
                if (mBaseInfo.getTentativeDiagnosisItemList() != null) {
                    TentativeDiagnosisTagAdapter adapter = new TentativeDiagnosisTagAdapter(FormulateFollowUpProgramActivity.this,
                            mBaseInfo.getTentativeDiagnosisItemList());
                    adapter.setOnSubscribeListener(new OnSubscribeListener<TentativeDiagnosis>() {
                        @Override
                        public void onSubscribe(List<TentativeDiagnosis> selected) {
                            // The listener receives the full current selection each time, not a
                            // change, so assigning it is enough to keep the list in sync.
                            mSelectedDiagnoses = selected;
                        }
                    });
                    ((TagFlowLayout) findViewById(R.id.tag_flow_layout_tentative_diagnosis)).setAdapter(adapter);
                }
                if (mBaseInfo.getSomatotropinBrandList() != null) {
                    SomatotrophinTagAdapter adapter = new SomatotrophinTagAdapter(FormulateFollowUpProgramActivity.this,
                            mBaseInfo.getSomatotropinBrandList());
                    adapter.setOnSubscribeListener(new OnSubscribeListener<Somatotrophin>() {
                        @Override
                        public void onSubscribe(List<Somatotrophin> selected) {
                            mSelectedBrands = selected;
                        }
                    });
                    ((TagFlowLayout) findViewById(R.id.tag_flow_layout_somatotrophin_type)).setAdapter(adapter);
                }
            }

            @Override
            public void networkFail(String code, String message) {
                super.networkFail(code, message);
                // A 'nonetwork' code shows the no-network tips. Any other code takes the second
                // branch after the base handler has run.
                if ("nonetwork".equals(code)) {
                    showNoNetworkTips();
                } else {
                    showProgress("", false);
                }
            }
        });
    }

    /**
     * Returns the trimmed text of an EditText. The id must belong to an EditText, or the cast
     * fails.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /**
     * Maps the group's checked button to its position in buttonIds; for example, rbtn_water
     * checked against SOMATOTROPHIN_IDS gives 1. It returns -1 when nothing is checked
     * (getCheckedRadioButtonId gives -1) or when the checked id is not in the array.
     */
    private int checkedIndex(int groupId, int[] buttonIds) {
        int checked = ((RadioGroup) findViewById(groupId)).getCheckedRadioButtonId();
        for (int i = 0; i < buttonIds.length; i++) {
            if (buttonIds[i] == checked) return i;
        }
        return -1;
    }

    /**
     * 表单字段与随访计划详情接口返回的字段同名
     */
    private void submit() {
        // A yes/no medication choice is required; without one, nothing is built or sent.
        if (mRgMedication.getCheckedRadioButtonId() == -1) {
            SingleToast.show("请选择是否用药");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", mOrderId);
        params.put("childId", mChildId);
        // Joins the selected diagnosis ids with commas in selection order, so two picks give
        // "id1,id2" and no picks give an empty string.
        StringBuilder diagnoses = new StringBuilder();
        for (TentativeDiagnosis diagnosis : mSelectedDiagnoses) {
            if (diagnoses.length() > 0) diagnoses.append(",");
            diagnoses.append(diagnosis.getId());
        }
        params.put("tentativeDiagnosisResult", diagnoses.toString());
        params.put("tentativeDiagnosisOther", text(R.id.et_other_tentative_diagnosis));
        boolean useMedication = mRgMedication.getCheckedRadioButtonId() == R.id.rbtn_medication;
        // Sent as the text "true" or "false".
        params.put("useMedicationFlag", String.valueOf(useMedication));
        // Medication details are added only when medication is chosen. Otherwise their keys are
        // left out entirely rather than sent empty.
        if (useMedication) {
            if (!mSelectedBrands.isEmpty()) {
                // Only the first selected brand's id is sent, even if several are selected.
                params.put("somatotropinBrand", mSelectedBrands.get(0).getId());
            }
            // The type name is taken from somatotrophin_type_entries at the checked button's
            // index, which depends on the array and SOMATOTROPHIN_IDS having the same order. With
            // no type checked, neither the type nor the dosage is sent.
            int type = checkedIndex(R.id.rg_somatotrophin, SOMATOTROPHIN_IDS);
            if (type >= 0) {
                params.put("somatotropinType", getResources().getStringArray(R.array.somatotrophin_type_entries)[type]);
                params.put("somatotropinDosage", text(SOMATOTROPHIN_DOSAGE_IDS[type]));
            }
            int medicine = checkedIndex(R.id.rg_medicine, MEDICINE_IDS);
            if (medicine >= 0) {
                // Unlike the somatotrophin type, the medicine name is the checked button's own
                // label.
                params.put("medicine", ((RadioButton) findViewById(MEDICINE_IDS[medicine])).getText().toString());
                params.put("medicineDosage", text(MEDICINE_DOSAGE_IDS[medicine]));
                params.put("medicinePeriod", text(MEDICINE_PERIOD_IDS[medicine]));
            }
            // These four are sent whenever medication is chosen, even when they are empty.
            params.put("letrozoleDosage", text(R.id.et_letrozole_dosage));
            params.put("thyroidHormoneDosage", text(R.id.et_thyroid_hormone_dosage));
            params.put("otherMedicine", text(R.id.et_other_dosage));
            params.put("otherMedicineDosage", text(R.id.et_other_medical_dosage));
        }
        // The advice text comes from the same array the spinner adapter was built from, indexed by
        // the spinner's selected position.
        params.put("yourAdvice", getResources().getStringArray(R.array.revisit_advice_entries)[mSpAdvice.getSelectedItemPosition()]);
        params.put("des", text(R.id.et_des));
        params.put("nextVisitContent", text(R.id.et_next_visit_content));
        showProgress("正在提交，请稍等...");
        RequestSender.getInstance().post(ApiPaths.FORMULATE_FOLLOW_UP_PROGRAM, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                SingleToast.show("随访计划已提交");
                // 随访计划列表收到 RESULT=true 后刷新
                setResult(RESULT_OK, new Intent().putExtra("com.ralvedex.doctor.RESULT", true));
                finish();
            }

            @Override
            public void networkFail(String code, String message) {
                // Progress is hidden first; the form stays open with its input, so it can be
                // submitted again.
                hiddenProgress();
                super.networkFail(code, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful template pick that carries data fills the field; a cancelled pick
        // leaves the current text.
        if (requestCode == REQUEST_CODE_TEMPLATE && resultCode == RESULT_OK && data != null) {
            // The chosen template's name replaces the next-visit text rather than being appended
            // to it.
            NextVisitContentTemplate template = data.getParcelableExtra("com.ralvedex.doctor.RESULT");
            ((EditText) findViewById(R.id.et_next_visit_content)).setText(String.valueOf(template.getName()));
        }
    }
}

/*
 * Connects the views of an inflated layout to the fields of an AppFileBornInfoView, and later
 * disconnects them. The constructor looks up each listed view id inside a source view with
 * ButterKnife's Utils.findRequiredViewAsType. It writes each cast result straight into the
 * target's fields, so every id must exist in the layout with the stated type. unbind is the
 * matching teardown: it may run once, drops the reference to the target, and nulls each field the
 * constructor set. The two methods must stay in step, or a bound field stays assigned on the
 * target after unbind.
 */
package com.ralvedex.doctor.Main.appfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.ui.ShowScrollView;

public class AppFileBornInfoView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind uses a null value to tell that the
   * bindings were already cleared.
   */
  private AppFileBornInfoView target;

  /**
   * Uses the target itself as the search root, which compiles only because AppFileBornInfoView is
   * a View; this suits a view that has already inflated its own content.
   */
  @UiThread
  public AppFileBornInfoView_ViewBinding(AppFileBornInfoView target) {
    this(target, target);
  }

  /**
   * Must run on the UI thread once source holds every id below. The first missing id or mismatched
   * type throws an IllegalStateException from Utils and ends the constructor, and fields assigned
   * before that point stay set.
   */
  @UiThread
  public AppFileBornInfoView_ViewBinding(AppFileBornInfoView target, View source) {
    // Stored before any lookup so that unbind can reach the target later.
    this.target = target;

    // Each quoted string appears only in Utils' error message, to name the field that failed. The
    // fields are assigned directly from this class, so none of them may be private in
    // AppFileBornInfoView.
    target.mEtBabyWeek = Utils.findRequiredViewAsType(source, R.id.et_babyWeek, "field 'mEtBabyWeek'", EditText.class);
    target.mEtBabyWeekDays = Utils.findRequiredViewAsType(source, R.id.et_babyWeekDays, "field 'mEtBabyWeekDays'", EditText.class);
    target.mLlyBabyWeek = Utils.findRequiredViewAsType(source, R.id.lly_babyWeek, "field 'mLlyBabyWeek'", LinearLayout.class);
    // Three EditTexts are looked up before the next LinearLayout, where most later rows bind one
    // EditText and one LinearLayout.
    target.mEtPregnancyNum = Utils.findRequiredViewAsType(source, R.id.et_pregnancyNum, "field 'mEtPregnancyNum'", EditText.class);
    target.mEtBirthNum = Utils.findRequiredViewAsType(source, R.id.et_birthNum, "field 'mEtBirthNum'", EditText.class);
    target.mEtFetusCount = Utils.findRequiredViewAsType(source, R.id.et_fetusCount, "field 'mEtFetusCount'", EditText.class);
    target.mLlyPregnancyNum = Utils.findRequiredViewAsType(source, R.id.lly_pregnancyNum, "field 'mLlyPregnancyNum'", LinearLayout.class);
    target.mEtWeight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'mEtWeight'", EditText.class);
    target.mLlyWeight = Utils.findRequiredViewAsType(source, R.id.lly_weight, "field 'mLlyWeight'", LinearLayout.class);
    target.mEtLength = Utils.findRequiredViewAsType(source, R.id.et_length, "field 'mEtLength'", EditText.class);
    target.mLlyLength = Utils.findRequiredViewAsType(source, R.id.lly_length, "field 'mLlyLength'", LinearLayout.class);
    target.mEtHeadCircumference = Utils.findRequiredViewAsType(source, R.id.et_headCircumference, "field 'mEtHeadCircumference'", EditText.class);
    target.mLlyHeadCircumference = Utils.findRequiredViewAsType(source, R.id.lly_headCircumference, "field 'mLlyHeadCircumference'", LinearLayout.class);
    target.mEtBust = Utils.findRequiredViewAsType(source, R.id.et_bust, "field 'mEtBust'", EditText.class);
    target.mLlyBust = Utils.findRequiredViewAsType(source, R.id.lly_bust, "field 'mLlyBust'", LinearLayout.class);
    target.mEtBirthStatus = Utils.findRequiredViewAsType(source, R.id.et_birthStatus, "field 'mEtBirthStatus'", EditText.class);
    target.mLlyBirthStatus = Utils.findRequiredViewAsType(source, R.id.lly_birthStatus, "field 'mLlyBirthStatus'", LinearLayout.class);
    // The 1, 5 and 10 minute Apgar fields are three separate EditText and LinearLayout pairs.
    // Adding another needs a matching id in the layout and a matching null in unbind.
    target.mEtApgar1Minute = Utils.findRequiredViewAsType(source, R.id.et_apgar1Minute, "field 'mEtApgar1Minute'", EditText.class);
    target.mLlyApgar1Minute = Utils.findRequiredViewAsType(source, R.id.lly_apgar1Minute, "field 'mLlyApgar1Minute'", LinearLayout.class);
    target.mEtApgar5Minutes = Utils.findRequiredViewAsType(source, R.id.et_apgar5Minutes, "field 'mEtApgar5Minutes'", EditText.class);
    target.mLlyApgar5Minutes = Utils.findRequiredViewAsType(source, R.id.lly_apgar5Minutes, "field 'mLlyApgar5Minutes'", LinearLayout.class);
    target.mEtApgar10Minutes = Utils.findRequiredViewAsType(source, R.id.et_apgar10Minutes, "field 'mEtApgar10Minutes'", EditText.class);
    target.mLlyApgar10Minutes = Utils.findRequiredViewAsType(source, R.id.lly_apgar10Minutes, "field 'mLlyApgar10Minutes'", LinearLayout.class);
    target.mEtAsphyxia = Utils.findRequiredViewAsType(source, R.id.et_asphyxia, "field 'mEtAsphyxia'", EditText.class);
    target.mLlyAsphyxia = Utils.findRequiredViewAsType(source, R.id.lly_asphyxia, "field 'mLlyAsphyxia'", LinearLayout.class);
    target.mEtDefect = Utils.findRequiredViewAsType(source, R.id.et_defect, "field 'mEtDefect'", EditText.class);
    target.mLlyDefect = Utils.findRequiredViewAsType(source, R.id.lly_defect, "field 'mLlyDefect'", LinearLayout.class);
    target.mEtHearingScreening = Utils.findRequiredViewAsType(source, R.id.et_hearingScreening, "field 'mEtHearingScreening'", EditText.class);
    target.mLlyHearingScreening = Utils.findRequiredViewAsType(source, R.id.lly_hearingScreening, "field 'mLlyHearingScreening'", LinearLayout.class);
    target.mEtNeonateScreening = Utils.findRequiredViewAsType(source, R.id.et_neonateScreening, "field 'mEtNeonateScreening'", EditText.class);
    target.mLlyNeonateScreening = Utils.findRequiredViewAsType(source, R.id.lly_neonateScreening, "field 'mLlyNeonateScreening'", LinearLayout.class);
    // Some rows also bind a numbered TextView. It is bound like the other views and must be
    // cleared in unbind too.
    target.mTvBaseInfo18 = Utils.findRequiredViewAsType(source, R.id.tv_base_info18, "field 'mTvBaseInfo18'", TextView.class);
    target.mEtDiseaseScreening = Utils.findRequiredViewAsType(source, R.id.et_diseaseScreening, "field 'mEtDiseaseScreening'", EditText.class);
    target.mLlyDiseaseScreening = Utils.findRequiredViewAsType(source, R.id.lly_diseaseScreening, "field 'mLlyDiseaseScreening'", LinearLayout.class);
    target.mTvBaseInfo19 = Utils.findRequiredViewAsType(source, R.id.tv_base_info19, "field 'mTvBaseInfo19'", TextView.class);
    target.mEtMotherDisease = Utils.findRequiredViewAsType(source, R.id.et_motherDisease, "field 'mEtMotherDisease'", EditText.class);
    target.mLlyMotherDisease = Utils.findRequiredViewAsType(source, R.id.lly_motherDisease, "field 'mLlyMotherDisease'", LinearLayout.class);
    target.mEtMedicationsDuringPregnancy = Utils.findRequiredViewAsType(source, R.id.et_medicationsDuringPregnancy, "field 'mEtMedicationsDuringPregnancy'", EditText.class);
    target.mLlyMedicationsDuringPregnancy = Utils.findRequiredViewAsType(source, R.id.lly_medicationsDuringPregnancy, "field 'mLlyMedicationsDuringPregnancy'", LinearLayout.class);
    target.mEtMedicationsAfterPregnancy = Utils.findRequiredViewAsType(source, R.id.et_medicationsAfterPregnancy, "field 'mEtMedicationsAfterPregnancy'", EditText.class);
    target.mLlyMedicationsAfterPregnancy = Utils.findRequiredViewAsType(source, R.id.lly_medicationsAfterPregnancy, "field 'mLlyMedicationsAfterPregnancy'", LinearLayout.class);
    target.mTvBaseInfo20 = Utils.findRequiredViewAsType(source, R.id.tv_base_info20, "field 'mTvBaseInfo20'", TextView.class);
    target.mEtImpregnateType = Utils.findRequiredViewAsType(source, R.id.et_impregnateType, "field 'mEtImpregnateType'", EditText.class);
    target.mLlyImpregnateType = Utils.findRequiredViewAsType(source, R.id.lly_impregnateType, "field 'mLlyImpregnateType'", LinearLayout.class);
    target.mTvBaseInfo21 = Utils.findRequiredViewAsType(source, R.id.tv_base_info21, "field 'mTvBaseInfo21'", TextView.class);
    target.mEtAmnioticFluid = Utils.findRequiredViewAsType(source, R.id.et_amnioticFluid, "field 'mEtAmnioticFluid'", EditText.class);
    target.mLlyAmnioticFluid = Utils.findRequiredViewAsType(source, R.id.lly_amnioticFluid, "field 'mLlyAmnioticFluid'", LinearLayout.class);
    target.mTvBaseInfo22 = Utils.findRequiredViewAsType(source, R.id.tv_base_info22, "field 'mTvBaseInfo22'", TextView.class);
    target.mEtPlacentaStatus = Utils.findRequiredViewAsType(source, R.id.et_placentaStatus, "field 'mEtPlacentaStatus'", EditText.class);
    target.mLlyPlacentaStatus = Utils.findRequiredViewAsType(source, R.id.lly_placentaStatus, "field 'mLlyPlacentaStatus'", LinearLayout.class);
    target.mTvBaseInfo23 = Utils.findRequiredViewAsType(source, R.id.tv_base_info23, "field 'mTvBaseInfo23'", TextView.class);
    target.mEtBornHospital = Utils.findRequiredViewAsType(source, R.id.et_bornHospital, "field 'mEtBornHospital'", EditText.class);
    target.mLlyBornHospital = Utils.findRequiredViewAsType(source, R.id.lly_bornHospital, "field 'mLlyBornHospital'", LinearLayout.class);
    target.mTvBaseInfo24 = Utils.findRequiredViewAsType(source, R.id.tv_base_info24, "field 'mTvBaseInfo24'", TextView.class);
    target.mEtFamilyHistoryOfGenetics = Utils.findRequiredViewAsType(source, R.id.et_familyHistoryOfGenetics, "field 'mEtFamilyHistoryOfGenetics'", EditText.class);
    target.mLlyFamilyHistoryOfGenetics = Utils.findRequiredViewAsType(source, R.id.lly_familyHistoryOfGenetics, "field 'mLlyFamilyHistoryOfGenetics'", LinearLayout.class);
    target.mTvBaseInfo25 = Utils.findRequiredViewAsType(source, R.id.tv_base_info25, "field 'mTvBaseInfo25'", TextView.class);
    target.mEtEarlySymptoms = Utils.findRequiredViewAsType(source, R.id.et_earlySymptoms, "field 'mEtEarlySymptoms'", EditText.class);
    target.mLlyEarlySymptoms = Utils.findRequiredViewAsType(source, R.id.lly_earlySymptoms, "field 'mLlyEarlySymptoms'", LinearLayout.class);
    // The last three lookups use project-specific types. Utils checks the cast, so a changed tag
    // type in the layout fails here rather than at first use.
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ShowScrollView.class);
    // The class passed here is Button, and it must be assignable to the type declared for mTvPre
    // in AppFileBornInfoView.
    target.mTvPre = Utils.findRequiredViewAsType(source, R.id.tv_pre, "field 'mTvPre'", Button.class);
    // The view with the lly_highRiskFlag id must be an AppFileHighView in the layout, not a plain
    // LinearLayout.
    target.mLlyHighRiskFlag = Utils.findRequiredViewAsType(source, R.id.lly_highRiskFlag, "field 'mLlyHighRiskFlag'", AppFileHighView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still has a target to
    // work on.
    AppFileBornInfoView target = this.target;
    // A second unbind throws here, because the first one set the field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so this binding no longer holds the target.
    this.target = null;

    // Clears the same fields the constructor set, in the same order. After unbind the target must
    // not use these views, since its fields are null.
    target.mEtBabyWeek = null;
    target.mEtBabyWeekDays = null;
    target.mLlyBabyWeek = null;
    target.mEtPregnancyNum = null;
    target.mEtBirthNum = null;
    target.mEtFetusCount = null;
    target.mLlyPregnancyNum = null;
    target.mEtWeight = null;
    target.mLlyWeight = null;
    target.mEtLength = null;
    target.mLlyLength = null;
    target.mEtHeadCircumference = null;
    target.mLlyHeadCircumference = null;
    target.mEtBust = null;
    target.mLlyBust = null;
    target.mEtBirthStatus = null;
    target.mLlyBirthStatus = null;
    target.mEtApgar1Minute = null;
    target.mLlyApgar1Minute = null;
    target.mEtApgar5Minutes = null;
    target.mLlyApgar5Minutes = null;
    target.mEtApgar10Minutes = null;
    target.mLlyApgar10Minutes = null;
    target.mEtAsphyxia = null;
    target.mLlyAsphyxia = null;
    target.mEtDefect = null;
    target.mLlyDefect = null;
    target.mEtHearingScreening = null;
    target.mLlyHearingScreening = null;
    target.mEtNeonateScreening = null;
    target.mLlyNeonateScreening = null;
    // The numbered TextViews are cleared at the same points where they were bound.
    target.mTvBaseInfo18 = null;
    target.mEtDiseaseScreening = null;
    target.mLlyDiseaseScreening = null;
    target.mTvBaseInfo19 = null;
    target.mEtMotherDisease = null;
    target.mLlyMotherDisease = null;
    target.mEtMedicationsDuringPregnancy = null;
    target.mLlyMedicationsDuringPregnancy = null;
    target.mEtMedicationsAfterPregnancy = null;
    target.mLlyMedicationsAfterPregnancy = null;
    target.mTvBaseInfo20 = null;
    target.mEtImpregnateType = null;
    target.mLlyImpregnateType = null;
    target.mTvBaseInfo21 = null;
    target.mEtAmnioticFluid = null;
    target.mLlyAmnioticFluid = null;
    target.mTvBaseInfo22 = null;
    target.mEtPlacentaStatus = null;
    target.mLlyPlacentaStatus = null;
    target.mTvBaseInfo23 = null;
    target.mEtBornHospital = null;
    target.mLlyBornHospital = null;
    target.mTvBaseInfo24 = null;
    target.mEtFamilyHistoryOfGenetics = null;
    target.mLlyFamilyHistoryOfGenetics = null;
    target.mTvBaseInfo25 = null;
    target.mEtEarlySymptoms = null;
    target.mLlyEarlySymptoms = null;
    // The scroll view, the previous-step button and the high-risk view are cleared last, matching
    // the final three lookups in the constructor.
    target.mScrollview = null;
    target.mTvPre = null;
    target.mLlyHighRiskFlag = null;
  }
}

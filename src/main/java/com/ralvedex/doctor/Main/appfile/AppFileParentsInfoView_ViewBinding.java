/*
 * Connects each bound field of AppFileParentsInfoView to its view. The constructor looks up 22 ids
 * under a source view, checks that each is present and of the field's type, and stores it on the
 * target, and unbind later clears them all. ButterKnife.bind(this) in the view's constructor
 * reaches this class with the view as both target and source, so inflation must already have
 * happened.
 */
package com.ralvedex.doctor.Main.appfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvedex.doctor.Main.R;

public class AppFileParentsInfoView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; clearing it is how a second unbind is detected.
     */
    private AppFileParentsInfoView target;

    @UiThread
    public AppFileParentsInfoView_ViewBinding(AppFileParentsInfoView target) {
        // Searches the target itself as the root, which works because the view inflated its layout
        // into its own children.
        this(target, target);
    }

    @UiThread
    public AppFileParentsInfoView_ViewBinding(AppFileParentsInfoView target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field when the id is absent or the
        // view has another type. A layout missing any of these 22 views therefore fails at bind
        // time, not at first use.
        target.mEtMotherName = Utils.findRequiredViewAsType(source, R.id.et_motherName, "field 'mEtMotherName'", EditText.class);
        target.mLlyMotherName = Utils.findRequiredViewAsType(source, R.id.lly_motherName, "field 'mLlyMotherName'", LinearLayout.class);
        target.mEtMotherIdCardNo = Utils.findRequiredViewAsType(source, R.id.et_motherIdCardNo, "field 'mEtMotherIdCardNo'", EditText.class);
        target.mLlyMotherIdCardNo = Utils.findRequiredViewAsType(source, R.id.lly_motherIdCardNo, "field 'mLlyMotherIdCardNo'", LinearLayout.class);
        target.mEtMotherBirthday = Utils.findRequiredViewAsType(source, R.id.et_motherBirthday, "field 'mEtMotherBirthday'", EditText.class);
        target.mLlyMotherBirthday = Utils.findRequiredViewAsType(source, R.id.lly_motherBirthday, "field 'mLlyMotherBirthday'", LinearLayout.class);
        target.mEtMotherPhone = Utils.findRequiredViewAsType(source, R.id.et_motherPhone, "field 'mEtMotherPhone'", EditText.class);
        target.mLlyMotherPhone = Utils.findRequiredViewAsType(source, R.id.lly_motherPhone, "field 'mLlyMotherPhone'", LinearLayout.class);
        target.mEtMotherProfession = Utils.findRequiredViewAsType(source, R.id.et_motherProfession, "field 'mEtMotherProfession'", EditText.class);
        target.mLlyMotherProfession = Utils.findRequiredViewAsType(source, R.id.lly_motherProfession, "field 'mLlyMotherProfession'", LinearLayout.class);
        target.mEtFatherName = Utils.findRequiredViewAsType(source, R.id.et_fatherName, "field 'mEtFatherName'", EditText.class);
        target.mLlyFatherName = Utils.findRequiredViewAsType(source, R.id.lly_fatherName, "field 'mLlyFatherName'", LinearLayout.class);
        target.mEtFatherIdCardNo = Utils.findRequiredViewAsType(source, R.id.et_fatherIdCardNo, "field 'mEtFatherIdCardNo'", EditText.class);
        target.mLlyFatherIdCardNo = Utils.findRequiredViewAsType(source, R.id.lly_fatherIdCardNo, "field 'mLlyFatherIdCardNo'", LinearLayout.class);
        target.mEtFatherBirthday = Utils.findRequiredViewAsType(source, R.id.et_fatherBirthday, "field 'mEtFatherBirthday'", EditText.class);
        target.mLlyFatherBirthday = Utils.findRequiredViewAsType(source, R.id.lly_fatherBirthday, "field 'mLlyFatherBirthday'", LinearLayout.class);
        target.mEtFatherPhone = Utils.findRequiredViewAsType(source, R.id.et_fatherPhone, "field 'mEtFatherPhone'", EditText.class);
        target.mLlyFatherPhone = Utils.findRequiredViewAsType(source, R.id.lly_fatherPhone, "field 'mLlyFatherPhone'", LinearLayout.class);
        target.mEtFatherProfession = Utils.findRequiredViewAsType(source, R.id.et_fatherProfession, "field 'mEtFatherProfession'", EditText.class);
        target.mLlyFatherProfession = Utils.findRequiredViewAsType(source, R.id.lly_fatherProfession, "field 'mLlyFatherProfession'", LinearLayout.class);
        // Both navigation buttons are bound as Button; a different view type under these ids fails
        // the type check.
        target.mBtnPre = Utils.findRequiredViewAsType(source, R.id.btn_pre, "field 'mBtnPre'", Button.class);
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppFileParentsInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call throws immediately.
        this.target = null;

        target.mEtMotherName = null;
        target.mLlyMotherName = null;
        target.mEtMotherIdCardNo = null;
        target.mLlyMotherIdCardNo = null;
        target.mEtMotherBirthday = null;
        target.mLlyMotherBirthday = null;
        target.mEtMotherPhone = null;
        target.mLlyMotherPhone = null;
        target.mEtMotherProfession = null;
        target.mLlyMotherProfession = null;
        target.mEtFatherName = null;
        target.mLlyFatherName = null;
        target.mEtFatherIdCardNo = null;
        target.mLlyFatherIdCardNo = null;
        target.mEtFatherBirthday = null;
        target.mLlyFatherBirthday = null;
        target.mEtFatherPhone = null;
        target.mLlyFatherPhone = null;
        target.mEtFatherProfession = null;
        target.mLlyFatherProfession = null;
        target.mBtnPre = null;
        target.mBtnNext = null;
    }
}

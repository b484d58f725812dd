/*
 * Wires a child-info form view to its layout: the two-argument constructor looks up ten EditText
 * fields, each with a matching LinearLayout, plus the next button and a card-type drop-down
 * column, and stores them in the target's fields. unbind clears them again. The target reference
 * held here is the only state. unbind may run at most once per instance, because a second call
 * finds that reference null and throws. Lookups run in field order, so a failing lookup leaves the
 * earlier fields set and the later ones untouched.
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

/**
 * Binds every form field of the child info view to its layout view; a view with a missing id or
 * wrong type makes Utils.findRequiredViewAsType fail when the binding is built.
 */
public class AppFileChildInfoView_ViewBinding implements Unbinder {
    /**
     * The form view whose fields get filled in; unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private AppFileChildInfoView target;

    /**
     * Uses the target itself as the view tree to search, for when the form view is also its own
     * layout root.
     */
    @UiThread
    public AppFileChildInfoView_ViewBinding(AppFileChildInfoView target) {
        this(target, target);
    }

    @UiThread
    public AppFileChildInfoView_ViewBinding(AppFileChildInfoView target, View source) {
        // Stored before the lookups so that unbind can later reach the same instance.
        this.target = target;

        target.mEtName =  Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mLlyName =  Utils.findRequiredViewAsType(source, R.id.lly_name, "field 'mLlyName'", LinearLayout.class);
        target.mEtGender =  Utils.findRequiredViewAsType(source, R.id.et_gender, "field 'mEtGender'", EditText.class);
        target.mLlyGender =  Utils.findRequiredViewAsType(source, R.id.lly_gender, "field 'mLlyGender'", LinearLayout.class);
        target.mEtBirthday =  Utils.findRequiredViewAsType(source, R.id.et_birthday, "field 'mEtBirthday'", EditText.class);
        target.mLlyBirthday =  Utils.findRequiredViewAsType(source, R.id.lly_birthday, "field 'mLlyBirthday'", LinearLayout.class);
        // The ethnic fields are looked up under the nation ids, so renaming either the ids or the
        // fields means changing these two lines together.
        target.mEtEthnic =  Utils.findRequiredViewAsType(source, R.id.et_nation, "field 'mEtEthnic'", EditText.class);
        target.mLlyEthnic =  Utils.findRequiredViewAsType(source, R.id.lly_nation, "field 'mLlyEthnic'", LinearLayout.class);
        target.mEtFamilyPhone =  Utils.findRequiredViewAsType(source, R.id.et_familyPhone, "field 'mEtFamilyPhone'", EditText.class);
        target.mLlyFamilyPhone = Utils.findRequiredViewAsType(source, R.id.lly_familyPhone, "field 'mLlyFamilyPhone'", LinearLayout.class);
        target.mEtAddressZone =  Utils.findRequiredViewAsType(source, R.id.et_addressZone, "field 'mEtAddressZone'", EditText.class);
        target.mLlyAddressZone =  Utils.findRequiredViewAsType(source, R.id.lly_addressZone, "field 'mLlyAddressZone'", LinearLayout.class);
        target.mEtAddressCommunity =  Utils.findRequiredViewAsType(source, R.id.et_addressCommunity, "field 'mEtAddressCommunity'", EditText.class);
        target.mLlyAddressCommunity =  Utils.findRequiredViewAsType(source, R.id.lly_addressCommunity, "field 'mLlyAddressCommunity'", LinearLayout.class);
        target.mEtAddressCouncil =  Utils.findRequiredViewAsType(source, R.id.et_addressCouncil, "field 'mEtAddressCouncil'", EditText.class);
        target.mLlyAddressCouncil =  Utils.findRequiredViewAsType(source, R.id.lly_addressCouncil, "field 'mLlyAddressCouncil'", LinearLayout.class);
        target.mEtDetailAddress =  Utils.findRequiredViewAsType(source, R.id.et_detailAddress, "field 'mEtDetailAddress'", EditText.class);
        target.mLlyDetailAddress =  Utils.findRequiredViewAsType(source, R.id.lly_detailAddress, "field 'mLlyDetailAddress'", LinearLayout.class);
        target.mEtIdCardNo = Utils.findRequiredViewAsType(source, R.id.et_idCardNo, "field 'mEtIdCardNo'", EditText.class);
        target.mLlyIdCardNo =  Utils.findRequiredViewAsType(source, R.id.lly_idCardNo, "field 'mLlyIdCardNo'", LinearLayout.class);
        target.mTvNext =  Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", Button.class);
        // The card-type row is a custom drop-down column rather than a LinearLayout, so the layout
        // view with this id must be an AppFileDropDownColumn or the type check fails.
        target.mLlyCardTypeCode = Utils.findRequiredViewAsType(source, R.id.lly_cardTypeCode, "field 'mLlyCardTypeCode'", AppFileDropDownColumn.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before this.target is cleared, so the view fields below can still be
        // reset afterwards.
        AppFileChildInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call hits the null check above and
        // throws.
        this.target = null;

        // After these assignments the form view's fields are null, so code that touches them after
        // unbind gets a NullPointerException.
        target.mEtName = null;
        target.mLlyName = null;
        target.mEtGender = null;
        target.mLlyGender = null;
        target.mEtBirthday = null;
        target.mLlyBirthday = null;
        target.mEtEthnic = null;
        target.mLlyEthnic = null;
        target.mEtFamilyPhone = null;
        target.mLlyFamilyPhone = null;
        target.mEtAddressZone = null;
        target.mLlyAddressZone = null;
        target.mEtAddressCommunity = null;
        target.mLlyAddressCommunity = null;
        target.mEtAddressCouncil = null;
        target.mLlyAddressCouncil = null;
        target.mEtDetailAddress = null;
        target.mLlyDetailAddress = null;
        target.mEtIdCardNo = null;
        target.mLlyIdCardNo = null;
        target.mTvNext = null;
        target.mLlyCardTypeCode = null;
    }
}

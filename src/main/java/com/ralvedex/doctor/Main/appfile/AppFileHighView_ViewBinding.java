/*
 * Looks up the five drop-down columns and the row holding the four disease columns in the
 * high-risk view, and stores them in that view's fields. ButterKnife.bind(this) in that view's
 * constructor creates this binding, so the fields are set before the listener there is attached.
 * unbind nulls the fields again.
 */
package com.ralvedex.doctor.Main.appfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvedex.doctor.Main.R;

/**
 * Binds the flag column, the four disease columns and the row that holds them; a missing id or
 * wrong type makes Utils.findRequiredViewAsType fail here.
 */
public class AppFileHighView_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which throws if it is already null, so each binding can be released only
     * once.
     */
    private AppFileHighView target;

    /**
     * Searches the target view's own tree.
     */
    @UiThread
    public AppFileHighView_ViewBinding(AppFileHighView target) {
        this(target, target);
    }

    @UiThread
    public AppFileHighView_ViewBinding(AppFileHighView target, View source) {
        this.target = target;

        target.mAppfileHighRiskFlag = Utils.findRequiredViewAsType(source, R.id.appfile_high_risk_flag, "field 'mAppfileHighRiskFlag'", AppFileDropDownColumn.class);
        target.mAppfileInheritDiseases = Utils.findRequiredViewAsType(source, R.id.appfile_inherit_diseases, "field 'mAppfileInheritDiseases'", AppFileDropDownColumn.class);
        target.mAppfileMotherDiseases = Utils.findRequiredViewAsType(source, R.id.appfile_mother_diseases, "field 'mAppfileMotherDiseases'", AppFileDropDownColumn.class);
        target.mAppfileSeriousInfectDiseases = Utils.findRequiredViewAsType(source, R.id.appfile_serious_infect_diseases, "field 'mAppfileSeriousInfectDiseases'", AppFileDropDownColumn.class);
        target.mAppfileHighRiskFactor = Utils.findRequiredViewAsType(source, R.id.appfile_high_risk_factor, "field 'mAppfileHighRiskFactor'", AppFileDropDownColumn.class);
        // mLlyItem is the row whose visibility follows the high-risk flag.
        target.mLlyItem = Utils.findRequiredViewAsType(source, R.id.lly_item, "field 'mLlyItem'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppFileHighView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields so that a repeated unbind fails at the null check above.
        this.target = null;

        target.mAppfileHighRiskFlag = null;
        target.mAppfileInheritDiseases = null;
        target.mAppfileMotherDiseases = null;
        target.mAppfileSeriousInfectDiseases = null;
        target.mAppfileHighRiskFactor = null;
        target.mLlyItem = null;
    }
}

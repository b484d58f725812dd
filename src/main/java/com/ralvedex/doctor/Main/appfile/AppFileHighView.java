/*
 * Groups a high-risk flag column with four multi-select columns, which sit in a row shown only
 * while the flag holds its "true" option. Callers fill each column through its setLly* method and
 * can restore saved selections through the setAppfile* methods. The get*Id methods read results
 * back as comma-joined option ids. Reading the flag id has a side effect: when the flag is
 * "false", the four other columns are cleared, so reading the flag first makes the others return
 * blanks. The flag column runs in single-select mode, because only that mode triggers the listener
 * that toggles the row.
 */
package com.ralvedex.doctor.Main.appfile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvedex.doctor.Bean.AppFileInfo;
import com.ralvedex.doctor.Main.R;

import java.util.ArrayList;
import java.util.List;

public class AppFileHighView extends LinearLayout {
    @BindView(R.id.appfile_high_risk_flag)
    AppFileDropDownColumn mAppfileHighRiskFlag;
    @BindView(R.id.appfile_inherit_diseases)
    AppFileDropDownColumn mAppfileInheritDiseases;
    @BindView(R.id.appfile_mother_diseases)
    AppFileDropDownColumn mAppfileMotherDiseases;
    @BindView(R.id.appfile_serious_infect_diseases)
    AppFileDropDownColumn mAppfileSeriousInfectDiseases;
    @BindView(R.id.appfile_high_risk_factor)
    AppFileDropDownColumn mAppfileHighRiskFactor;
    @BindView(R.id.lly_item)
    LinearLayout mLlyItem;

    public AppFileHighView(Context context) {
        this(context, null);
    }

    public AppFileHighView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFileHighView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(context, R.layout.app_file_high,this);
        // Fills the @BindView fields; this must happen before the listener below is attached to
        // mAppfileHighRiskFlag.
        ButterKnife.bind(this);

        // Shows the disease row only when the picked flag option has the id "true"; any other
        // option hides it.
        mAppfileHighRiskFlag.setOptionSelectListener(new AppFileDropDownColumn.OptionSelectListener() {
            @Override
            public void onOptionSelected(AppFileInfo.OptionItem item) {
                if ("true".equals(item.getId())) {
                    mLlyItem.setVisibility(VISIBLE);
                } else {
                    mLlyItem.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 设置高危儿
     */
    public void setLlyHighRiskFlag(AppFileInfo.Item item) {
        // The two flag options are appended to the item's own list, after any options it already
        // carries.
        List<AppFileInfo.OptionItem> optionList = item.getOptionList();
        AppFileInfo.OptionItem optionItem = new AppFileInfo.OptionItem();
        optionItem.setId("false");
        optionItem.setName("非高危儿");
        AppFileInfo.OptionItem optionItem1 = new AppFileInfo.OptionItem();
        optionItem1.setId("true");
        optionItem1.setName("高危儿");
        optionList.add(optionItem);
        optionList.add(optionItem1);
        // Single-select mode is what lets a tap reach the listener set in the constructor.
        mAppfileHighRiskFlag.setData("高危信息","请输入",item.isRequired(),item,false);

        // Preselects the "false" option; this updates the selection and the text only, and does
        // not change the row's visibility.
        List<AppFileInfo.OptionItem> selected = new ArrayList<>();
        selected.add(optionItem);
        mAppfileHighRiskFlag.setSelectedOptionList(selected);
    }

    public void setLlyInheritDiseases(AppFileInfo.Item item) {
        // The title is the item name formatted into the indent_2 string resource; these four
        // columns are multi-select and so get a cancel entry.
        mAppfileInheritDiseases.setData(String.format(getContext().getString(R.string.indent_2), item.getName()),"可多选",item.isRequired(),item,true);
    }
    public void setLlyMotherDiseases(AppFileInfo.Item item) {
        mAppfileMotherDiseases.setData(String.format(getContext().getString(R.string.indent_2), item.getName()),"可多选",item.isRequired(),item,true);
    }
    public void setLlySeriousInfectDiseases(AppFileInfo.Item item) {
        mAppfileSeriousInfectDiseases.setData(String.format(getContext().getString(R.string.indent_2), item.getName()),"可多选",item.isRequired(),item,true);
    }
    public void setLlyHighRiskFactor(AppFileInfo.Item item) {
        // The factor column is never marked required, whatever item.isRequired() returns.
        mAppfileHighRiskFactor.setData(String.format(getContext().getString(R.string.indent_2), item.getName()),"可多选",false,item,true);
    }

    public AppFileDropDownColumn getmAppfileHighRiskFlag() {
        return mAppfileHighRiskFlag;
    }

    public AppFileDropDownColumn getmAppfileInheritDiseases() {
        return mAppfileInheritDiseases;
    }

    public AppFileDropDownColumn getmAppfileMotherDiseases() {
        return mAppfileMotherDiseases;
    }

    public AppFileDropDownColumn getmAppfileSeriousInfectDiseases() {
        return mAppfileSeriousInfectDiseases;
    }

    public AppFileDropDownColumn getmAppfileHighRiskFactor() {
        return mAppfileHighRiskFactor;
    }

    /**
     * True only when all four disease columns have an empty selection; the flag column is not
     * checked.
     */
    public boolean isOptionsEmpty() {
        List<AppFileInfo.OptionItem> mAppfileHighRiskFactor = this.mAppfileHighRiskFactor.getmOptionItem();
        List<AppFileInfo.OptionItem> mAppfileMotherDiseases = this.mAppfileMotherDiseases.getmOptionItem();
        List<AppFileInfo.OptionItem> mAppfileSeriousInfectDiseases = this.mAppfileSeriousInfectDiseases.getmOptionItem();
        List<AppFileInfo.OptionItem> mAppfileInheritDiseases = this.mAppfileInheritDiseases.getmOptionItem();
        return mAppfileHighRiskFactor.size() == 0 && mAppfileMotherDiseases.size() == 0
                && mAppfileSeriousInfectDiseases.size() == 0 && mAppfileInheritDiseases.size() == 0;
    }

    public String getHighRiskFlagId() {
        String optionIds = getOptionIds(mAppfileHighRiskFlag);
        // Example: a flag selection holding only the "false" option gives "false", so the four
        // columns are cleared before "false" is returned.
        if ("false".equals(optionIds)) {
            // 如果不是高危儿，将其他的信息清空
            this.mAppfileInheritDiseases.setSelectedOptionList(new ArrayList<AppFileInfo.OptionItem>());
            this.mAppfileMotherDiseases.setSelectedOptionList(new ArrayList<AppFileInfo.OptionItem>());
            this.mAppfileSeriousInfectDiseases.setSelectedOptionList(new ArrayList<AppFileInfo.OptionItem>());
            this.mAppfileHighRiskFactor.setSelectedOptionList(new ArrayList<AppFileInfo.OptionItem>());
        }
        return optionIds;
    }
    public String getInheritDiseasesId() {
        return getOptionIds(mAppfileInheritDiseases);
    }
    public String getMotherDiseasesId() {
        return getOptionIds(mAppfileMotherDiseases);
    }
    public String getHighRiskFactorId() {
        return getOptionIds(mAppfileHighRiskFactor);
    }
    public String getSeriousInfectDiseasesId() {
        return getOptionIds(mAppfileSeriousInfectDiseases);
    }


    /**
     * Joins the ids of the column's selection, so ids 3 and 7 give "3,7"; an empty or null
     * selection gives a single space, not an empty string.
     */
    private String getOptionIds(AppFileDropDownColumn mAppfileHighRiskFlag) {
        List<AppFileInfo.OptionItem> optionId = mAppfileHighRiskFlag.getmOptionItem();
        if (optionId == null || optionId.size() == 0) {
            return " ";
        }
        StringBuilder builder = new StringBuilder();
        for (AppFileInfo.OptionItem optionItem : optionId) {
            builder. append(optionItem.getId());
            builder.append(',');
        }
        return builder.toString().substring(0, builder.toString().length() - 1);
    }

    public void setAppFileHighInfoEditable(boolean editable) {
        mAppfileHighRiskFlag.setEditable(editable);
        mAppfileInheritDiseases.setEditable(editable);
        mAppfileMotherDiseases.setEditable(editable);
        mAppfileSeriousInfectDiseases.setEditable(editable);
        mAppfileHighRiskFactor.setEditable(editable);
    }

    /**
     * Only the first selected option decides the row's visibility; an empty list leaves the
     * visibility as it was.
     */
    public void setAppfileHighRiskFlag(@NonNull List<AppFileInfo.OptionItem> selectedHighRiskFlag) {
        mAppfileHighRiskFlag.setSelectedOptionList(selectedHighRiskFlag);
        if (selectedHighRiskFlag.size() != 0) {
            mLlyItem.setVisibility("true".equals(selectedHighRiskFlag.get(0).getId()) ? VISIBLE : GONE);
        }
    }

    public void setAppfileInheritDiseases(@NonNull List<AppFileInfo.OptionItem> selectedInheritDiseases) {
        mAppfileInheritDiseases.setSelectedOptionList(selectedInheritDiseases);
    }

    public void setAppfileMotherDiseases(@NonNull List<AppFileInfo.OptionItem> selectedMotherDiseases) {
        mAppfileMotherDiseases.setSelectedOptionList(selectedMotherDiseases);
    }

    public void setAppfileSeriousInfectDiseases(@NonNull List<AppFileInfo.OptionItem> selectedSeriousInfectDiseases) {
        mAppfileSeriousInfectDiseases.setSelectedOptionList(selectedSeriousInfectDiseases);
    }

    public void setAppfileHighRiskFactor(@NonNull List<AppFileInfo.OptionItem> selectedHighRiskFactor) {
        mAppfileHighRiskFactor.setSelectedOptionList(selectedHighRiskFactor);
    }

    /**
     * Returns the warning text of the flag column's item only.
     */
    public String getWarnInfo() {
        return mAppfileHighRiskFlag.getWarnInfo();
    }
}

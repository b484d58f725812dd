/*
 * Lets the user mark a child record with one of five user categories plus a supporting cause, then
 * posts the choice to the server. onCreate calls initViews, which builds a cause grid for
 * categories 0 and 1, a single-choice category list, and eight shared option views used as
 * high-risk or stop causes for categories 3 and 4. It finishes with restoreSelection, which
 * pre-checks everything from the intent extras "list", "stopCauseOther" and "sign". onClick and
 * the two item listeners keep userTypeIndex, riskCauseIndex, stopCauseIndex and each CauseBeam's
 * selected flag in step. btnRightClick validates that shared state and sends it to ADD_USER_FLAG.
 */
package com.ralvedex.doctor.Main.assistant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.CauseBeam;
import com.ralvedex.doctor.Bean.ChildInfo;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.SingleToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdentifyUserActivity extends BaseActivity  {


    //高危原因
    private TextView firstOption, secondOption, thirdOption, fourthOption, fifthOption, sixthOption, seventhOption, eighthOption;
    private EditText editOtherCause;
    private TextView reasonText;
    private EditText editOtherReason;
    private RelativeLayout dangerLayout=null;
    private ListView kindListView;
    /**
     * Display order matches userTypeFlags, so a list position indexes both arrays;
     * restoreSelection matches these names against the "list" extra.
     */
    private String[] userTypeNames = {"意向用药用户", "准用药用户", "用药用户", "高危用户", "停药用户"};
    /**
     * Holds category names and option texts together, taken from the "list" extra;
     * restoreSelection calls contains on it, so the extra must be present.
     */
    private ArrayList<String> selectedUserTypes;
    /**
     * Index into optionViews, or -1 for none; onClick only ever sets it to 0 through 6.
     */
    private int riskCauseIndex = -1;
    /**
     * Index into optionViews, or -1 for none; 7 means the free-text cause in editOtherCause.
     */
    private int stopCauseIndex = -1;
    //用户标识
    private int userTypeIndex = -1;
    /**
     * The order is fixed: onClick and clearOtherSelection treat position i as the i-th option
     * view.
     */
    private List<TextView> optionViews;
    /**
     * Sent as userFlag; position 3 is the high-risk flag and position 4 the stop flag that the
     * cause logic checks.
     */
    private String[] userTypeFlags = {"intentionalMedication", "quasiMedication", "medication", "highRisk", "stop"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_user);
        // Tapping this button runs btnRightClick, which validates and uploads.
        getBtnRight().setText("确定");
        setTitle("标识用户");
        initViews();
    }

    /**
     * Set only by restoreSelection; it decides whether restored option texts count as stop causes
     * (4) or risk causes.
     */
    private int selectedTypeIndex = -1;
    private int unusedIndex = -1;

    /**
     * Wires every view and listener, then runs restoreSelection last because it needs all views,
     * causeBeans and optionViews ready.
     */
    private void initViews() {
        causeLayout=(LinearLayout)findViewById(R.id.unmedicated_cause_layout);
        causeGridView=(GridView) findViewById(R.id.unmedicated_cause_gridview);
        // Beans get ids 0 to 5 from causeNames; the trailing "其它" bean has id -1, the value both
        // the grid listener and btnRightClick test for.
        for (int i = 0; i < causeNames.length; i++) {
            causeBeans.add(new CauseBeam(causeNames[i],i));
        }

        causeBeans.add(new CauseBeam("其它",-1));
        causeAdapter=new CauseAdapter(causeBeans);
        causeGridView.setAdapter(causeAdapter);
        causeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing "other" shows the free-text box. Any other cause hides it and closes
                // the keyboard when some view in the window has focus.
                if (causeBeans.get(position).getId()==-1){
                    editOtherReason.setVisibility(View.VISIBLE);
                }else {
                    editOtherReason.setVisibility(View.GONE);
                    View focused = IdentifyUserActivity.this.getCurrentFocus();
                    if (focused != null) {
                        ((InputMethodManager) IdentifyUserActivity.this.getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(focused.getWindowToken(),
                                        0);
                    }
                }
                // Single selection: every bean is cleared, then only the tapped one is marked;
                // setCauses is given the same list and just refreshes the grid.
                CauseBeam causeBeam=causeAdapter.getCauseAt(position);
                for (CauseBeam causeBean : causeBeans) {
                    causeBean.setSelected(false);
                }
                causeBeam.setSelected(true);
                causeAdapter.setCauses(causeBeans);
            }
        });
        editOtherReason=(EditText)findViewById(R.id.edit_other_reson);
        selectedUserTypes = getIntent().getStringArrayListExtra("list");
        dangerLayout=(RelativeLayout)findViewById(R.id.danger_rl);
        kindListView = (ListView) findViewById(R.id.kind_of_user_listview);
        // Each row uses a single-choice layout, and onClick later reads the checked row from this
        // list.
        kindListView.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice, userTypeNames));
        firstOption = (TextView) findViewById(R.id.first);
        secondOption = (TextView) findViewById(R.id.secend);
        thirdOption = (TextView) findViewById(R.id.third);
        fourthOption = (TextView) findViewById(R.id.forth);
        fifthOption = (TextView) findViewById(R.id.five);
        sixthOption = (TextView) findViewById(R.id.six);
        seventhOption = (TextView) findViewById(R.id.seven);
        eighthOption = (TextView) findViewById(R.id.eight_et);
        editOtherCause=(EditText)findViewById(R.id.edit_other);
        optionViews = new ArrayList<>();
        optionViews.clear();
        optionViews.add(firstOption);
        optionViews.add(secondOption);
        optionViews.add(thirdOption);
        optionViews.add(fourthOption);
        optionViews.add(fifthOption);
        optionViews.add(sixthOption);
        optionViews.add(seventhOption);
        optionViews.add(eighthOption);
        reasonText=(TextView)findViewById(R.id.reason_tv);
        // Swaps which cause panels are visible as the category changes, and resets option choices
        // that belonged to the previous category.
        kindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the category that is already current returns early, so the causes chosen
                // for it are kept.
                if (position==userTypeIndex){
                    return;
                }
                // Only categories 0 and 1 use the cause grid.
                if(position==0||position==1){
                    causeLayout.setVisibility(View.VISIBLE);
                    causeAdapter.notifyDataSetChanged();
                }else{
                    causeLayout.setVisibility(View.GONE);
                }
                if (position==4){
                    reasonText.setText("停药原因");
                }else{
                    reasonText.setText("高危原因");
                }
                // Categories 3 and 4 share the option panel; the eighth, free-text option appears
                // only for 4.
                if(position==3||position==4){
                    dangerLayout.setVisibility(View.VISIBLE);
                    eighthOption.setVisibility(position==4?View.VISIBLE:View.GONE);
                    if (position==3&&editOtherCause.getVisibility()==View.VISIBLE){
                        editOtherCause.setVisibility(View.GONE);
                    }
                    // The option views are shared, so a choice made under the other category is
                    // cleared here.
                    if (stopCauseIndex!=-1||riskCauseIndex!=-1){
                        clearOtherSelection();
                    }
                } else {
                   dangerLayout.setVisibility(View.GONE);
                    clearOtherSelection();

                }
                // Stored last so the early-return check above compares against this tap on the
                // next one.
                userTypeIndex = position;
            }
        });
        restoreSelection(selectedUserTypes);
    }

    /**
     * Both loops run from the last index down, so when several entries match, the lowest index
     * wins. Example: a list holding "用药用户" and "高危用户" applies i=3 first and then i=2, leaving
     * userTypeIndex at 2 with the danger panel hidden.
     */
    private void restoreSelection(ArrayList<String> selectedUserTypes) {
        for (int i = userTypeNames.length - 1; i >= 0; i--) {
            if (selectedUserTypes.contains(userTypeNames[i])) {
                selectedTypeIndex = i;
                kindListView.setSelection(i);
                kindListView.setItemChecked(i, true);
                userTypeIndex = i;
                if (i == 3 || i == 4) {
                    dangerLayout.setVisibility(View.VISIBLE);
                    if (i==4){
                        reasonText.setText("停药原因");
                        eighthOption.setVisibility(View.VISIBLE);
                    }else{
                        reasonText.setText("高危原因");
                        eighthOption.setVisibility(View.GONE);
                    }
                } else {
                    dangerLayout.setVisibility(View.GONE);
                }
            }
        }

        // Marks the option whose text appears in the list and files it as a stop or risk cause
        // according to the category restored above.
        for (int i = optionViews.size() - 1; i >= 0; i--) {
            if (selectedUserTypes.contains(optionViews.get(i).getText().toString())) {
                optionViews.get(i).setSelected(true);
                if (selectedTypeIndex == 4) {
                    stopCauseIndex = i;
                } else {
                    riskCauseIndex = i;
                }
            }
        }
        kindListView.getAdapter().getView(1, null, kindListView);
        // A stop user with no matching option text is taken to have the free-text cause, so option
        // 7 is selected and the box is filled from "stopCauseOther".
        if (selectedTypeIndex==4&&stopCauseIndex==-1){
            stopCauseOther = getIntent().getStringExtra("stopCauseOther");
            stopCauseIndex = 7;
            optionViews.get(7).setSelected(true);
            editOtherCause.setVisibility(View.VISIBLE);
            editOtherCause.setText(stopCauseOther);
        }
        // The "sign" extra is only iterated for categories 0 and 1, so it must be present for
        // those.
        @SuppressWarnings("unchecked") List<ChildInfo.ChildTag> causes= (List<ChildInfo.ChildTag>) getIntent().getSerializableExtra("sign");
        if (userTypeIndex==0||userTypeIndex==1){
            causeLayout.setVisibility(View.VISIBLE);
            // Stays true when no tag name equals any bean name; the last bean, "其它", is then
            // selected and the text box shown. Several beans can be marked here when several tags
            // match.
            boolean neither=true;
            for (CauseBeam causeBeam : causeBeans) {
                String name=causeBeam.getName();
                for (ChildInfo.ChildTag cause : causes) {
                    if (cause.getName().equals(name)){
                        causeBeam.setSelected(true);
                        neither=false;
                    }
                }
            }
            if (neither){
                causeBeans.get(causeBeans.size()-1).setSelected(true);
                editOtherReason.setVisibility(View.VISIBLE);
            }
            causeAdapter.notifyDataSetChanged();
        }
    }

    private String stopCauseOther;

    /**
     * Acts only when the list's checked row is 3 or 4. It clears the previous choice first, so
     * exactly one option stays selected. Options 0 to 6 set both indices, so whichever of the two
     * categories is active finds its index set.
     */
    public void onClick(View view) {
        userTypeIndex = kindListView.getCheckedItemPosition();
        if (-1 == userTypeIndex || !(userTypeIndex == 3 || userTypeIndex == 4)) {
            return;
        }
        clearOtherSelection();
        switch (view.getId()) {
            case R.id.first:
                optionViews.get(0).setSelected(true);
                riskCauseIndex=0;
                stopCauseIndex=0;
                editOtherCause.setVisibility(View.GONE);
                break;
            case R.id.secend:
                optionViews.get(1).setSelected(true);
                riskCauseIndex=1;
                stopCauseIndex=1;
                editOtherCause.setVisibility(View.GONE);
                break;
            case R.id.third:
                optionViews.get(2).setSelected(true);
                riskCauseIndex=2;
                stopCauseIndex=2;
                editOtherCause.setVisibility(View.GONE);
                break;
            case R.id.forth:
                optionViews.get(3).setSelected(true);
                riskCauseIndex=3;
                stopCauseIndex=3;
                editOtherCause.setVisibility(View.GONE);
                break;
            case R.id.five:
                optionViews.get(4).setSelected(true);
                riskCauseIndex=4;
                stopCauseIndex=4;
                editOtherCause.setVisibility(View.GONE);
                break;
            case R.id.six:
                optionViews.get(5).setSelected(true);
                riskCauseIndex=5;
                stopCauseIndex=5;
                editOtherCause.setVisibility(View.GONE);
                break;
            case R.id.seven:
                optionViews.get(6).setSelected(true);
                riskCauseIndex=6;
                stopCauseIndex=6;
                editOtherCause.setVisibility(View.GONE);
                break;
            // Only the stop index is set, so a high-risk user can never get the free-text cause.
            case R.id.eight_et:

                optionViews.get(7).setSelected(true);
                stopCauseIndex=7;
                editOtherCause.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Deselects whatever option either index points to, hides the free-text box when option 7 was
     * chosen, and resets both indices to -1.
     */
    private void clearOtherSelection() {
        if (riskCauseIndex!=-1||stopCauseIndex!=-1) {
            if (riskCauseIndex!=-1){
                optionViews.get(riskCauseIndex).setSelected(false);
                if (riskCauseIndex==7){
                    editOtherCause.setVisibility(View.GONE);
                }
                riskCauseIndex = -1;
            }
            if (stopCauseIndex!=-1&&stopCauseIndex!=7) {
                optionViews.get(stopCauseIndex).setSelected(false);
                stopCauseIndex = -1;
            }
            if (stopCauseIndex==7){
                optionViews.get(stopCauseIndex).setSelected(false);
                editOtherCause.setVisibility(View.GONE);
                stopCauseIndex=-1;
            }
            // Both indices are -1 by this point, so the free-text box is emptied whenever the
            // outer check passed.
            if ((editOtherCause.getText()!=null||editOtherCause.getText().length()!=0)&&stopCauseIndex!=7){
                editOtherCause.setText("");
            }
        }
    }

    /**
     * Checks run in order: a category, then a cause for 3 or 4, then a grid cause for 0 or 1. Any
     * failure shows a toast and returns before the upload.
     */
    @Override
    protected void btnRightClick() {
        super.btnRightClick();
        if (-1 == userTypeIndex) {
            SingleToast.show("请选择用户类别标识");
            return;
        }
        if (userTypeIndex == 3) {
            if (riskCauseIndex == -1) {
                SingleToast.show("请选择高危原因");
                return;
            }
        }
        if (userTypeIndex==4){
            if (stopCauseIndex == -1) {
                SingleToast.show("请选择停药原因");
                return;
            }
            // A free-text stop cause that is empty after trimming counts as no cause.
            if (stopCauseIndex==7&&(editOtherCause.getText()==null||editOtherCause.getText().toString().trim().length()==0)){
                SingleToast.show("请选择停药原因");
                return;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("childId", getIntent().getStringExtra("userId"));
        // userTypeIndex is a valid list position here, so it also indexes userTypeFlags.
        params.put("userFlag", userTypeFlags[userTypeIndex]);
        if (userTypeIndex == 3) {
            params.put("riskCause", optionViews.get(riskCauseIndex).getText().toString());
        }
        if (userTypeIndex==4){
            if (stopCauseIndex!=7){
                params.put("stopCause", optionViews.get(stopCauseIndex).getText().toString());
            }else {
                // Sends a fixed "其他" as the cause and the typed text separately.
                params.put("stopCause","其他");
                params.put("stopCauseOther",editOtherCause.getText().toString());
            }
        }
        // Each selected bean overwrites intentionalMedicationCause, so the last selected bean
        // wins. Text typed for "other" is put into the map but rejected before sending when it is
        // blank.
        if (userTypeIndex == 0||userTypeIndex==1) {
            boolean hasCause=false;
            for (CauseBeam causeBean : causeBeans) {
                if (causeBean.isSelected()){
                    params.put("intentionalMedicationCause", causeBean.getName());
                    if (causeBean.getId()==-1){
                        String t=editOtherReason.getText().toString();
                        params.put("intentionalMedicationCauseOther",t);
                        if (t==null||t.trim().length()==0){
                            SingleToast.show("请输入其它未用药原因");
                            return;
                        }

                    }
                    hasCause=true;
                }
            }

            if (!hasCause){
                SingleToast.show("请选中未用药原因");
                return;
            }
        }
        // On success the progress view is hidden and the local "EXTR_UPDATE_USER_FLAG_AS"
        // broadcast is sent. The activity then returns RESULT_OK and closes. On failure it only
        // hides the progress view and stays open so the user can retry.
        showProgress("正在上传数据，请稍等...");
        RequestSender.getInstance().post(ApiPaths.ADD_USER_FLAG, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject object) {
                hiddenProgress();
                Intent intent = new Intent();
                intent.setAction("EXTR_UPDATE_USER_FLAG_AS");
                LocalBroadcastManager.getInstance(DocApplication.getContext()).sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void networkFail(String s, String msg) {
                super.networkFail(s, msg);
                hiddenProgress();
            }


        });

    }

    private LinearLayout causeLayout;
    private GridView causeGridView ;
    private CauseAdapter causeAdapter;
    private List<CauseBeam> causeBeans=new ArrayList<>();
    /**
     * Positions here become the bean ids 0 to 5; the "other" bean is appended after them.
     */
    private String[] causeNames=new String[]{"安全原因","疗效原因","经济原因","不配合打针","家人意见不一致","晚长预期"};
    /**
     * Holds a reference to causeBeans itself, so changing a bean's selected flag and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private class CauseAdapter extends BaseAdapter {

        private List<CauseBeam> causes;

        public CauseAdapter(List<CauseBeam> causes) {
            this.causes = causes;
        }

        public void setCauses(List<CauseBeam> causes){
            this.causes=causes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return causes.size();
        }

        @Override
        public Object getItem(int position) {
            return getCauseAt(position);
        }

        public CauseBeam getCauseAt(int position){
            return causes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled views through the holder stored as their tag. Each bean's name, text
         * colour string (parsed with Color.parseColor) and selected flag are applied, and the flag
         * drives the label's selected drawable state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CauseViewHolder holder;
            if (convertView!=null){
                holder= (CauseViewHolder) convertView.getTag();
            }else{
                holder=new CauseViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.item_unmedicated_cause_gridview,null);
                holder.label=(TextView)convertView.findViewById(R.id.first);
                convertView.setTag(holder);
            }
            holder.label.setText(causes.get(position).getName());
            holder.label.setTextColor(Color.parseColor(causes.get(position).getTextColor()));
            holder.label.setSelected(causes.get(position).isSelected());
            return convertView;
        }
    }

    /**
     * Caches the label found once per inflated grid cell.
     */
    private class CauseViewHolder{
        private TextView label;
    }
}

/*
 * Lets a doctor tag a user with one type and, for types that have them, a cause and an optional
 * free-text reason, then posts that tag to the server. On create it fetches the user's current
 * types, each with its own cause list and selection flags. It fills a single-choice type list and
 * a cause grid, and restores the saved selection and other-reason text. The chosen type id and
 * cause name reach identifyUser as a side effect of the adapters drawing selected rows.
 * btnRightClick then checks that record for the chosen type before posting it.
 */
package com.ralvedex.doctor.Main.assistant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.IdentifyUserBeam;
import com.ralvedex.doctor.Bean.UserTypeBeam;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestIdentifyUserActivity extends BaseActivity {
    private ListView listView;                               //用户类型列表
    private TextView causeTv;                                 //原因类型
    private GridView causeGrid;                          //原因列表
    private EditText otherEdit;                             //其他原因
    private UserTypeAdapter userTypeAdapter;
    private CauseAdapter causeAdapter;
    private ScrollView scrollView;
    private LinearLayout causeLayout;
    /**
     * Replaced by the parsed server list on load, and the type adapter is then given the same
     * list, so selection flags changed here show up on the next redraw.
     */
    private List<UserTypeBeam> userTypes = new ArrayList<>();
    /**
     * Holds references to the selected type's own cause beans, not copies, so a cause's selectFlag
     * survives switching to another type and back.
     */
    private List<UserTypeBeam.CauseListBean> causeList = new ArrayList<>();
    /**
     * Collects the chosen type id and the cause for that type; in this class its fields are only
     * set, not cleared, so a cause picked under one type stays stored in that type's field.
     */
    private IdentifyUserBeam identifyUser = new IdentifyUserBeam();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_identify_user);
        getBtnRight().setText("确定");
        setTitle("标识用户");

        // Views must be looked up before setupListeners builds adapters on them, and the adapters
        // must exist before loadIdentifyData's callback calls setItems.
        findViews();
        setupListeners();
        loadIdentifyData();
    }

    /**
     * Fetches the user's sign types for this doctor. For the type that comes back with selectFlag
     * set and with causes, it shows the cause grid, picks the heading by type id and restores any
     * saved other-reason text.
     */
    private void loadIdentifyData() {
        Map<String, String> requestParam = new HashMap<>();
        // The user id arrives as the intent extra "userId" and is sent as childId.
        requestParam.put("childId", getIntent().getStringExtra("userId"));
        requestParam.put("doctorId", DocApplication.doctorId);
        showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.SIGN_INFO, requestParam, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonResult) {
                if (null == jsonResult) {
                    return;
                }
                JSONArray jsonArray = jsonResult.optJSONArray("signList");
                // Gson maps the signList array onto UserTypeBeam objects; the TypeToken keeps the
                // List element type that erasure would otherwise lose.
                userTypes = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<UserTypeBeam>>() {
                }.getType());
                if (null != userTypes && userTypes.size() != 0) {
                    userTypeAdapter.setItems(userTypes);
                    scrollView.setVisibility(View.VISIBLE);
                    // The loop does not stop at the first selected type, so if several came back
                    // flagged, the last one with causes decides the cause area.
                    for (UserTypeBeam beam : userTypes) {
                        if (beam.isSelectFlag()) {
                            if (beam.getCauseList().size() != 0) {
                                causeList.clear();
                                causeList.addAll(beam.getCauseList());
                                causeLayout.setVisibility(View.VISIBLE);
                                causeAdapter.setItems(causeList);
                                // highRisk and stop get their own headings; every other id gets
                                // the not-used-medication heading.
                                if (beam.getId().equals("highRisk")) {
                                    causeTv.setText(R.string.hight_risk_cause);
                                } else if (beam.getId().equals("stop")) {
                                    causeTv.setText(R.string.stop_casue);
                                } else {
                                    causeTv.setText(R.string.not_use_medical_cause);
                                }
                                if (null != beam.getOther()) {
                                    otherEdit.setVisibility(View.VISIBLE);
                                    // The hint is built by formatting titile_cause_hit with the
                                    // heading text just set on causeTv, so causeTv has to be set
                                    // before this line.
                                    otherEdit.setHint(String.format(getString(R.string.titile_cause_hit), causeTv.getText().toString()));
                                    otherEdit.setText(beam.getOther());
                                }
                            }
                        }
                    }
                }
                hiddenProgress();
            }

            @Override
            public void networkFail(String errorMsg, String jsonResult) {
                super.networkFail(errorMsg, jsonResult);
                hiddenProgress();
            }
        });
    }

    /**
     * 设置监听
     */
    private void setupListeners() {
        // Both adapters are built on the activity's own lists, so clearing and refilling causeList
        // in place changes what the grid adapter holds.
        userTypeAdapter = new UserTypeAdapter(userTypes);
        listView.setAdapter(userTypeAdapter);
        causeAdapter = new CauseAdapter(causeList);
        causeGrid.setAdapter(causeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                hideKeyboard(otherEdit);
                UserTypeBeam beam = userTypeAdapter.getBeam(position);
                // Before the selection moves, the previously selected type takes the text
                // currently in otherEdit, so each type keeps its own free-text reason.
                for (UserTypeBeam beam1 : userTypes) {
                    if (beam1.isSelectFlag()) {
                        saveOther(beam1);
                    }
                    // Clearing every flag and then setting one leaves exactly one type selected.
                    beam1.setSelectFlag(false);
                }
                beam.setSelectFlag(true);
                if (beam.getCauseList().size() == 0) {
                    causeLayout.setVisibility(View.GONE);
                } else {
                    causeLayout.setVisibility(View.VISIBLE);
                    // The highRisk branch leaves the hint as it was; the other two branches set
                    // their own hint.
                    if (beam.getId().equals("highRisk")) {                                //高风险
                        causeTv.setText(R.string.hight_risk_cause);
                    } else if (beam.getId().equals("stop")) {                              //停药
                        causeTv.setText(R.string.stop_casue);
                        otherEdit.setHint(R.string.stop_casue_hint);
                    } else {                                                               //未用药/疑似未用药/故意未用药
                        causeTv.setText(R.string.not_use_medical_cause);
                        otherEdit.setHint(R.string.misgivings_cause);
                    }
                }
                // Redrawing the list also makes the type adapter's getView write the new type id
                // into identifyUser.userFlag.
                userTypeAdapter.notifyDataSetChanged();
                // The grid is refilled from the new type's own cause beans, which still carry
                // whatever cause was picked for that type earlier.
                causeList.clear();
                causeList.addAll(beam.getCauseList());
                causeAdapter.setItems(causeList);
                // otherEdit is shown only when the type's currently selected cause is the one
                // named by R.string.other.
                boolean isOther = false;
                for (UserTypeBeam.CauseListBean causeListBean : causeList) {
                    if (causeListBean.isSelectFlag()) {
                        if (causeListBean.getName().equals(getString(R.string.other))) {
                            isOther = true;
                        }
                    }
                }
                if (!isOther) {
                    otherEdit.setVisibility(View.GONE);
                } else {
                    otherEdit.setVisibility(View.VISIBLE);
                }
                // Restores the text saved for this type. A null value empties the field and skips
                // moving the cursor; otherwise the cursor goes to the end of the text.
                otherEdit.setText(beam.getOther());
                if (null != beam.getOther()) {
                    otherEdit.setSelection(beam.getOther().toString().length());
                }
            }
        });
        causeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice again: all causes are cleared and the tapped one is flagged, then
                // saveCause stores its name in the field for the current type.
                UserTypeBeam.CauseListBean beam = causeAdapter.getBean(position);
                for (UserTypeBeam.CauseListBean causeListBean : causeList) {
                    causeListBean.setSelectFlag(false);
                }
                beam.setSelectFlag(true);
                saveCause(beam);
                // The free-text box appears only when the tapped cause is the last cell and is
                // named other; any other tap hides the box and discards its text.
                if (position == causeAdapter.getCount() - 1) {
                    if (beam.getName().equals(getString(R.string.other))) {
                        otherEdit.setVisibility(View.VISIBLE);
                        otherEdit.setHint(String.format(getString(R.string.titile_cause_hit), causeTv.getText().toString()));
                    } else {
                        otherEdit.setVisibility(View.GONE);
                        otherEdit.setText(null);
                        hideKeyboard(otherEdit);
                    }
                } else {
                    otherEdit.setVisibility(View.GONE);
                    otherEdit.setText(null);
                    hideKeyboard(otherEdit);
                }
                // Passing the same list back just redraws the grid so the new selected state
                // shows.
                causeAdapter.setItems(causeList);
            }
        });
        // Any touch on the scroll area hides the keyboard and drops focus; returning false lets
        // the scroll view still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(otherEdit);
                otherEdit.clearFocus();
                return false;
            }
        });
    }

    /**
     * 存储其他原因
     */
    private void saveOther(UserTypeBeam beam) {
        // Called for the outgoing type when the type changes, so the text is stored with the type
        // the user was editing.
        beam.setOther(otherEdit.getText().toString());
    }

    /**
     * 存储原因
     */
    private void saveCause(UserTypeBeam.CauseListBean beam) {
        // Writes the cause name into the field that matches the current userFlag. medication takes
        // no cause, and an unset flag or an id not listed writes nothing. Because userFlag comes
        // from the last selected type row that was drawn, that row has to be drawn first.
        if (null != identifyUser.getUserFlag()) {
            switch (identifyUser.getUserFlag()) {
                case "medication":
                    break;
                case "highRisk":
                    identifyUser.setRiskCause(beam.getName());
                    break;
                case "stop":
                    identifyUser.setStopCause(beam.getName());
                    break;
                case "quasiMedication":
                    identifyUser.setQuasiMedicationCause(beam.getName());
                    break;
                case "intentionalMedication":
                    identifyUser.setIntentionalMedicationCause(beam.getName());
                    break;
            }
        }
    }

    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.identify_sv);
        causeLayout = (LinearLayout) findViewById(R.id.cause_layout);
        listView = (ListView) findViewById(R.id.kind_of_user_listview);
        causeTv = (TextView) findViewById(R.id.cause_tv);
        causeGrid = (GridView) findViewById(R.id.unmedicated_cause_gridview);
        otherEdit = (EditText) findViewById(R.id.edit_other_reson);
    }

    @Override
    protected void btnRightClick() {
        // Builds the post body from the intent's userId, the chosen type and that type's cause.
        // Each missing piece shows a toast and returns without sending.
        Map<String, String> param = new HashMap<>();
        param.put("childId", getIntent().getStringExtra("userId"));
        if (null == identifyUser.getUserFlag()) {
            SingleToast.showRes(R.string.please_selecte_user_flag);
            return;
        }
        param.put("userFlag", identifyUser.getUserFlag());
        switch (identifyUser.getUserFlag()) {
            case "medication":
                break;
            case "highRisk":
                if (null == identifyUser.getRiskCause()) {
                    SingleToast.showRes(R.string.high_risk_cause);
                    return;
                }
                param.put("riskCause", identifyUser.getRiskCause());
                break;
            case "stop":
                if (null == identifyUser.getStopCause()) {
                    SingleToast.showRes(R.string.stop_cause);
                    return;
                }
                param.put("stopCause", identifyUser.getStopCause());
                // When the stop cause is the other entry, typed text is required. It is trimmed
                // and then stripped of CR and LF, so " a\nb " is sent as "ab".
                if (identifyUser.getStopCause().equals(getString(R.string.other))) {
                    if (null == otherEdit.getText().toString() || otherEdit.getText().toString().trim().length() == 0) {
                        SingleToast.showRes(R.string.other_stop_cause);
                        return;
                    }
                    param.put("stopCauseOther", otherEdit.getText().toString().trim().replaceAll("\r|\n", ""));
                }
                break;
            case "quasiMedication":
                if (null == identifyUser.getQuasiMedicationCause()) {
                    SingleToast.showRes(R.string.not_use_medical);
                    return;
                }
                param.put("quasiMedicationCause", identifyUser.getQuasiMedicationCause());
                // Same other-text rule as for stop, sent under the quasiMedication keys.
                if (identifyUser.getQuasiMedicationCause().equals(getString(R.string.other))) {
                    if (null == otherEdit.getText().toString() || otherEdit.getText().toString().trim().length() == 0) {
                        SingleToast.showRes(R.string.not_use_other_medical);
                        return;
                    }
                    param.put("quasiMedicationCauseOther", otherEdit.getText().toString().trim().replaceAll("\r|\n", ""));
                }
                break;
            case "intentionalMedication":
                if (null == identifyUser.getIntentionalMedicationCause()) {
                    SingleToast.showRes(R.string.not_use_medical);
                    return;
                }
                param.put("intentionalMedicationCause", identifyUser.getIntentionalMedicationCause());
                // Same other-text rule again, sent under the intentionalMedication keys.
                if (identifyUser.getIntentionalMedicationCause().equals(getString(R.string.other))) {
                    if (null == otherEdit.getText().toString() || otherEdit.getText().toString().trim().length() == 0) {
                        SingleToast.showRes(R.string.not_use_other_medical);
                        return;
                    }
                    param.put("intentionalMedicationCauseOther", otherEdit.getText().toString().trim().replaceAll("\r|\n", ""));
                }
                break;
        }
        showProgress("正在上传数据，请稍等...");
        RequestSender.getInstance().post(ApiPaths.ADD_USER_FLAG, param, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonResult) {
                // On success it sends a local broadcast with action EXTR_UPDATE_USER_FLAG_AS, then
                // finishes with RESULT_OK for the calling screen.
                hiddenProgress();
                Intent intent = new Intent();
                intent.setAction("EXTR_UPDATE_USER_FLAG_AS");
                LocalBroadcastManager.getInstance(DocApplication.getAppContext()).sendBroadcast(intent);
                LatestIdentifyUserActivity.this.setResult(RESULT_OK);
                LatestIdentifyUserActivity.this.finish();
            }

            @Override
            public void networkFail(String errorMsg, String jsonResult) {
                super.networkFail(errorMsg, jsonResult);
                hiddenProgress();
            }
        });
    }

    /**
     * 软键盘收起
     */
    private void hideKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Single-choice list of user types; drawing a row that is selected also records its id as
     * identifyUser.userFlag.
     */
    private class UserTypeAdapter extends BaseAdapter {
        private List<UserTypeBeam> items = new ArrayList<>();

        public UserTypeAdapter(List<UserTypeBeam> list) {
            items = list;
        }

        /**
         * Takes the given list by reference and redraws.
         */
        public void setItems(List<UserTypeBeam> list) {
            items = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return getBeam(position);
        }

        public UserTypeBeam getBeam(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag instead of looking up their
            // views again.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.simple_list_item_single_choice, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.checkView = (RadioButton) convertView.findViewById(R.id.check_stause);
                convertView.setTag(holder);
            }
            holder.nameView.setText(items.get(position).getName());
            holder.checkView.setChecked(items.get(position).isSelectFlag());
            if (items.get(position).isSelectFlag()) {
                // Side effect of drawing: userFlag follows whichever selected row was drawn, so it
                // changes only once the list redraws.
                identifyUser.setUserFlag(items.get(position).getId());
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView nameView;
            private RadioButton checkView;
        }
    }

    /**
     * Caches a grid cell's name view so recycled cells skip findViewById.
     */
    private class CauseViewHolder {
        private TextView nameView;
    }

    /**
     * Grid of causes for the selected type. Each cell is tinted with the color string sent by the
     * server, and drawing a selected cell stores that cause through saveCause.
     */
    private class CauseAdapter extends BaseAdapter {
        private List<UserTypeBeam.CauseListBean> items = new ArrayList<>();

        public CauseAdapter(List<UserTypeBeam.CauseListBean> list) {
            items = list;
        }

        public void setItems(List<UserTypeBeam.CauseListBean> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        public UserTypeBeam.CauseListBean getBean(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CauseViewHolder holder;
            if (convertView != null) {
                holder = (CauseViewHolder) convertView.getTag();
            } else {
                holder = new CauseViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_unmedicated_cause_gridview, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.first);
                convertView.setTag(holder);
            }
            holder.nameView.setText(items.get(position).getName());
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and named colors.
            holder.nameView.setTextColor(Color.parseColor(items.get(position).getColor()));
            holder.nameView.setSelected(items.get(position).isSelectFlag());
            // Drawing re-saves the selected cause, so a cause restored from the server reaches
            // identifyUser without a tap.
            if (items.get(position).isSelectFlag()) {
                saveCause(items.get(position));
            }
            return convertView;
        }
    }
}

/*
 * Shows the doctor's outpatient consulting dates as rows, each with a toggle, and saves each
 * toggle to the server. loadConsultingDates fetches the dates and parses them with Gson into a
 * paged body of OutpatientDate. renderDates inflates one row per date into contentLayout and gives
 * each row the date's id as its view id. A toggle click posts the new state through
 * updateDateEnable. That call finds the row again by id, sets the toggle to the sent state on
 * success, or sets it to the opposite on failure.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Bean.OutpatientDate;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OutpatientTimeSettingActivity extends BaseActivity {

    LinearLayout contentLayout;

    /**
     * With isBackChatList true, the intent starts a new task and clears the existing one, so this
     * screen becomes the task's root.
     */
    public static Intent newIntent(@NonNull Context context, boolean isBackChatList) {
        Intent intent = new Intent(context, OutpatientTimeSettingActivity.class);
        if (isBackChatList) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_time_setting);
        setTitle(R.string.title_outpatient_time_setting);
        contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
        loadConsultingDates();
    }

    private void loadConsultingDates() {
        showProgress("数据加载中，请稍等...");
        HashMap<String, String> params = new HashMap<>();
        // The request carries an empty parameter map.
        RequestSender.getInstance().get("/doctor/personalCenter/consultingDate/get.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject responseObj) {
                hiddenProgress();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds list
                // entries as OutpatientDate objects.
                Type dataType = new TypeToken<GeneralPagerListRespBody<OutpatientDate>>() {
                }.getType();
                GeneralPagerListRespBody<OutpatientDate> outpatientDateGeneralPagerList = new Gson().fromJson(responseObj.toString(),
                        dataType);
                // An empty list calls showProgress with an empty message and false and renders
                // nothing.
                if (outpatientDateGeneralPagerList.getList().isEmpty()) {
                    showProgress("", false);
                    return;
                }
                renderDates(outpatientDateGeneralPagerList.getList());
            }

            @Override
            public void networkFail(String errorCode, String errorMsg) {
                super.networkFail(errorCode, errorMsg);

                // A "nonetwork" failure shows the no-network tips; any other failure only hides
                // the progress.
                if ("nonetwork".equals(errorCode)) {
                    showNoNetworkTips();
                } else {
                    hiddenProgress();
                }
            }
        });
    }

    /**
     * id is both the server id sent in the request and the row's view id set in renderDates.
     * enable is sent as the text "true" or "false".
     */
    private void updateDateEnable(final int id, final Boolean enable) {
        showProgress("数据加载中，请稍等...");
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        param.put("enable", String.valueOf(enable));
        RequestSender.getInstance().post("/doctor/personalCenter/consultingDate/add.json", param, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject responseObj) {
                hiddenProgress();
                // The row is found by the id given to it in renderDates, and its toggle is set to
                // the value that was sent.
                ToggleButton toggleButton = (ToggleButton) findViewById(id).findViewById(R.id.item_select);
                toggleButton.setChecked(enable);
            }

            @Override
            public void networkFail(String errorCode, String errorMsg) {
                // On failure the toggle is set to the opposite of the requested state, undoing the
                // flip the click already made. For example, a click that turned a date on and
                // failed turns it off again.
                super.networkFail(errorCode, errorMsg);
                ((ToggleButton) findViewById(id).findViewById(R.id.item_select)).setChecked(!enable);

                if ("nonetwork".equals(errorCode)) {
                    showNoNetworkTips();
                } else {
                    hiddenProgress();
                }
            }
        });
    }

    private void renderDates(List<OutpatientDate> dates) {
        // Existing rows are cleared first, so rendering again does not duplicate dates.
        contentLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final OutpatientDate date : dates) {
            // Inflated without attaching, so the row can be filled in before addView places it in
            // contentLayout.
            final View itemView = inflater.inflate(R.layout.select_service_way, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.item_name)).setText(date.getName());
            ((ToggleButton) itemView.findViewById(R.id.item_select)).setChecked(date.isEnable());
            // the row view carries the date id so the toggle can be found again after the update
            itemView.setId(date.getId());
            itemView.findViewById(R.id.view_line).setVisibility(View.GONE);
            // The click listener reads the checked state after the toggle has already flipped, and
            // sends that new state for the date.
            itemView.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((ToggleButton) itemView.findViewById(R.id.item_select)).isChecked()) {
                        updateDateEnable(date.getId(), true);
                    } else {
                        updateDateEnable(date.getId(), false);
                    }

                }
            });
            contentLayout.addView(itemView);
        }
    }
}

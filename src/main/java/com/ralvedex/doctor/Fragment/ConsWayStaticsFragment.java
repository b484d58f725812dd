/*
 * Fetches consultation counts by type from the STATISTICS_BY_TYPE endpoint. It writes asked and
 * answered totals into six text views, one pair for each of the feemap, phonemap and freemap
 * sections of the response. The request made at view creation sends no dates and shows no dialog.
 * loadCounts sends a date range and opens a loading dialog, which the callback dismisses on both
 * success and failure.
 */
package com.ralvedex.doctor.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 方式统计
 *
 */
public class ConsWayStaticsFragment extends Fragment {
    private TextView picAskText;
    private TextView picAnswerText;
    private TextView phoneAskText;
    private TextView phoneAnswerText;
    private TextView freeAskText;
    private TextView freeAnswerText;
    /**
     * Holds the dialog of the latest request that asked for loading feedback.
     */
    LoadingDialog progressDialog;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cons_way_statics_frg, container, false);
        initViews(v);
        requestCounts(null, null, false);
        return v;
    }

    private void initViews(View v) {
        picAskText = (TextView) v.findViewById(R.id.pic_ask);
        picAnswerText = (TextView) v.findViewById(R.id.pic_answer);
        phoneAskText = (TextView) v.findViewById(R.id.phone_ask);
        phoneAnswerText = (TextView) v.findViewById(R.id.phone_answer);
        freeAskText = (TextView) v.findViewById(R.id.free_ask);
        freeAnswerText = (TextView) v.findViewById(R.id.free_answer);
    }

    public void showCounts(JSONObject rslt) {
        // Each section is optional, and a missing section leaves its two views with their previous
        // text. Example: {"feemap":{"allFeeCount":4}} shows "提问：4" and "答复：0", because optInt
        // returns 0 for an absent key.
        JSONObject feeMap = rslt.optJSONObject("feemap");
        if (feeMap != null) {
            picAskText.setText("提问：" + feeMap.optInt("allFeeCount"));
            picAnswerText.setText("答复：" + feeMap.optInt("answeredFeeCount"));
        }
        JSONObject phoneMap = rslt.optJSONObject("phonemap");
        if (phoneMap != null) {
            phoneAskText.setText("提问：" + phoneMap.optInt("phoneCount"));
            phoneAnswerText.setText("答复：" + phoneMap.optInt("answeredPhoneCount"));
        }
        JSONObject freeMap = rslt.optJSONObject("freemap");
        if (freeMap != null) {
            freeAskText.setText("提问：" + freeMap.optInt("askedFreeCount"));
            freeAnswerText.setText("答复：" + freeMap.optInt("answeredFreeCount"));
        }
    }

    public void loadCounts(String begin, String end) {
        requestCounts(begin, end, true);
    }

    /**
     * showLoading is final because the anonymous callback reads it after this method has returned.
     */
    private void requestCounts(String begin, String end, final boolean showLoading) {
        Map<String, String> apiParas = new HashMap<String, String>();
        apiParas.put("doctorId", DocApplication.doctorId);
        apiParas.put("secretKey", DocApplication.secretKey);
        if (begin != null)
            apiParas.put("startDate", begin);
        if (end != null)
            apiParas.put("endDate", end);
        if (showLoading) {
            progressDialog = new LoadingDialog(getActivity()).setMessage("数据加载中，请稍等...");
            progressDialog.hideProgress();
            progressDialog.show();
        }
        RequestSender.getInstance().get(ApiPaths.STATISTICS_BY_TYPE, apiParas, new ResultHandler() {
            @Override public void networkEnd(JSONObject rslt) {
                // Only a request that opened a dialog dismisses it, so the silent initial load
                // leaves a dialog from loadCounts alone.
                if (showLoading && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result leaves every count view unchanged.
                if (rslt != null)
                    showCounts(rslt);
            }

            @Override public void networkFail(String code, String msg) {
                if (showLoading && progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.networkFail(code, msg);
            }
        });
    }
}

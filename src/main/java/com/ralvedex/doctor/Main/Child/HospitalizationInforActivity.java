/*
 * Shows a child's hospitalization records as a paged list on ListBaseActivity. The overrides
 * getDatas, refresh and loadNextPage all go through getNetDatas, which requests MY_HOSPITAL_RECORD
 * and fills the inherited listDatas. Page 1 replaces the list; a later page first removes the
 * trailing progress row and then appends. A new progress row is added while the response's pager
 * reports another page.
 */
package com.ralvedex.doctor.Main.Child;

import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.HospitaliztionInfo;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.HospitalizationInfoData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationInforActivity extends ListBaseActivity {

    private Pager pagerObject;
    private String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("住院记录");
        childId = getIntent().getStringExtra("childId");
    }

    
    @Override
    public void refresh() {
        getNetDatas(1, false);
    }

    
    @Override
    public void loadNextPage() {
        // Uses the next page number recorded by the latest successful response.
        getNetDatas(pagerObject.getNextPageNo(), false);
    }

    
    @Override
    protected void getDatas() {
        getNetDatas(1, true);
    }

    /**
     * pageNo 1 rebuilds the list from scratch, a higher pageNo appends, and showLoading shows the
     * dialog only for the first load.
     */
    private void getNetDatas(final int pageNo, boolean showLoading) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("childId",getIntent().getStringExtra("childId"));
        map.put("doctorId", DocApplication.doctorId);

        if (showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.MY_HOSPITAL_RECORD, map,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject result) {
                        hiddenProgress();
                        pagerObject = new Pager();
                        // The pager filled from this response decides below whether a progress row
                        // is appended.
                        JsonUtil.fillFromJson(pagerObject,result.optJSONObject("pager"));// 填充页数据
                        JSONArray rs = result.optJSONArray("list");
                        if (pageNo == 1) {
                            listDatas.clear();
                            // An empty first page calls showProgress with empty text and false,
                            // refreshes the now-empty list and returns early, so no progress row
                            // is added.
                            if (rs == null || rs.length() == 0) {
                                showProgress("", false);
                                doRefresh();
                                return;
                            }
                        } else {
                            if (listDatas.size() > 0) {
                                // Removes the progress row left by the previous page before
                                // appending the new rows.
                                listDatas.remove(listDatas.size() - 1);
                            }
                        }
                        int leng = rs == null ? 0 : rs.length();
                        for (int i = 0; i < leng; i++) {
                            try {
                                HospitaliztionInfo hos = new HospitaliztionInfo();
                                // Each entry is filled into a HospitaliztionInfo and wrapped as a
                                // list item; a malformed entry is logged and skipped.
                                JsonUtil.fillNestedFromJson(hos,
                                        (JSONObject) rs.get(i));
                                listDatas.add(new HospitalizationInfoData(hos));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (pagerObject.isHaveNextPage()) {
                            // 添加进度条
                            listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                        }
                        doRefresh();
                    }

                    @Override
                    public void networkFail(String type, String errorStr) {
                        super.networkFail(type, errorStr);
                        doRefresh();
                        // Tips are shown only when nothing is loaded; otherwise the existing rows
                        // stay and the dialog is hidden.
                        if (listDatas.size() == 0) {
                            if ("nonetwork".equals(type)) {
                                showNoNetworkTips();
                            } else {
                                showProgress("", false);
                            }
                        }else{
                            hiddenProgress();
                        }
                    }
                });
    }
}

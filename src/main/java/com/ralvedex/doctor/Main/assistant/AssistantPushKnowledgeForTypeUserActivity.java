/*
 * Shows a paged list of reading-habit entries from the server for the habit type whose id and
 * title come in as intent extras. getDatas, refresh and loadPage's successors all end in loadPage,
 * which sends a GET with the page number and the doctor's credentials and then rebuilds or extends
 * listDatas in its callback. The pager field is replaced on each successful response and carries
 * the next page number between calls.
 */
package com.ralvedex.doctor.Main.assistant;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ReadingHabitsTypeDataBeam;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.ReadingHabitTypeData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据干预习惯类别推送给用户
 */
public class AssistantPushKnowledgeForTypeUserActivity extends ListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(String.format(getString(R.string.reading_habits_title),title));

    }

    @Override
    protected void getDatas() {
        loadPage(1, true);
    }

    @Override
    public void refresh() {
        // Reloads the first page like getDatas, but without showing the loading message first.
        loadPage(1, false);
    }

    @Override
    public void loadNextPage() {
        // The next page number comes from the server's pager object of the last successful
        // response, not from a local counter.
        loadPage(pager.getNextPageNo(), false);
    }

    private Pager pager;

    /**
     * A pageNo of 1 replaces the list and any other value appends to it. canShowProgress only
     * decides whether the loading message appears before the request.
     */
    private void loadPage(final int pageNo, boolean canShowProgress) {
        final Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("doctorId", DocApplication.doctorId);
        map.put("secretKey", DocApplication.secretKey);
        map.put("typeId", getIntent().getStringExtra("typeId"));
        if (canShowProgress){
            showProgress("数据加载中，请稍等...");
        }

        RequestSender.getInstance().get(ApiPaths.READING_HABIT_FOR_USER, map, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();

                pager = new Pager();
                JsonUtil.fillFromJson(pager, response.optJSONObject("pager"));

                JSONArray jsonArray = response.optJSONArray("list");
                if (pageNo == 1) {
                    listDatas.clear();
                    // An empty first page leaves listDatas empty and shows the progress view with
                    // no text. It returns before a placeholder row could be added.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        showProgress("", false);
                        doRefresh();
                        return;
                    }
                } else if (listDatas.size() > 0) {
                    // Drops the last row, which is the loading placeholder added when the previous
                    // page reported a next page, so new rows follow the real data.
                    listDatas.remove(listDatas.size() - 1);
                }
                // On a page after the first, a missing "list" array is treated as an empty page.
                for (int i = 0, len = jsonArray == null ? 0 : jsonArray.length(); i < len; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Gson gson = new Gson();
                    ReadingHabitsTypeDataBeam typeDataBeam = gson.fromJson(jsonObject.toString(),ReadingHabitsTypeDataBeam.class);
                    // i restarts at 0 for every page, so the index is the position within this
                    // response. For example, page 2's first item also gets 0. The typeId, title,
                    // userNumber and period extras are copied into each row.
                    listDatas.add(new ReadingHabitTypeData(typeDataBeam,i,getIntent().getStringExtra("typeId"),getIntent().getStringExtra("title"),getIntent().getStringExtra("userNumber"),getIntent().getStringExtra("period")));
                }
                // 如果有下一页，则添加加载中项
                if (pager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String errorKey, String errorMsg) {
                super.networkFail(errorKey,errorMsg);
                // The list is redrawn first. Then an empty list shows the no-network tip for the
                // "nonetwork" key, or otherwise a bare progress view. A list that already has rows
                // only hides the progress.
                doRefresh();
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(errorKey)) {
                        showNoNetworkTips();
                    } else {
                        showProgress("", false);
                    }
                } else {

                    hiddenProgress();
                }
            }
        });
    }
}

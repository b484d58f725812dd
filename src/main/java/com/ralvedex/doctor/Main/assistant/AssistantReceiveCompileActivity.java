/*
 * Lets the user pick receivers from a paged server list and returns the picks to the calling
 * activity. The int extra "type" chooses the source for every load. A value of 1, which is also
 * the default, uses loadChildPage with the childIds extra. Any other value uses loadOrderPage with
 * the orderIds extra. Both requests carry the doctor's credentials and share one pager field. Each
 * row gets a listener that adds to or removes from selectedReceivers and sets the row bean's
 * selected flag. The right button hands selectedReceivers back with RESULT_OK and closes the
 * screen.
 */
package com.ralvedex.doctor.Main.assistant;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ReadingHabitsTypeDataBeam;
import com.ralvedex.doctor.Bean.ReceiverBeam;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ChildSelectData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加/移除接收人
 */
public class AssistantReceiveCompileActivity extends ListBaseActivity {
    /**
     * Collects picks across all loaded pages. Nothing in this class clears it, so a reload of page
     * 1 rebuilds the rows but keeps the earlier picks.
     */
    private List<ReceiverBeam> selectedReceivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type =  getIntent().getIntExtra("type", 1);
        setTitle(String.format(getString(R.string.delete_add_receiver),type==1?"添加":"移除"));
        getBtnRight().setText("确定");
        // Pull-to-refresh is turned off here, so reloads come only through getDatas, refresh or
        // loadNextPage.
        mSwipeLayout.setEnabled(false);
    }

    @Override
    protected void getDatas() {
        int type =  getIntent().getIntExtra("type", 1);
        if (type == 1){
            loadChildPage(1, true);
        }else{
            loadOrderPage(1, true);
        }
    }


    /**
     * Loads the rows offered for removal. It differs from loadChildPage only in the orderIds
     * parameter, the endpoint and the operand order of the childId comparison in onDeselect.
     */
    private void loadOrderPage(final int pageNo, boolean canShowProgress) {
        final Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("doctorId", DocApplication.doctorId);
        map.put("secretKey", DocApplication.secretKey);
        map.put("orderIds", getIntent().getStringExtra("orderIds"));
        if (canShowProgress){
            showProgress("数据加载中，请稍等...");
        }

        RequestSender.getInstance().get(ApiPaths.READING_HABIT_PUSH_GROUP_SUB, map, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();

                // A fresh Pager per response keeps the paging state tied to the latest page,
                // including after a reload back to page 1.
                pager = new Pager();
                JsonUtil.fillFromJson(pager, response.optJSONObject("pager"));

                JSONArray jsonArray = response.optJSONArray("list");
                if (pageNo == 1) {
                    listDatas.clear();
                    // An empty first page shows the progress view with no text and returns, so no
                    // rows or placeholder are added.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        showProgress("", false);
                        doRefresh();
                        return;
                    }
                } else if (listDatas.size() > 0) {
                    // Removes the trailing loading placeholder left by the previous page before
                    // appending.
                    listDatas.remove(listDatas.size() - 1);
                }
                int length = jsonArray == null ? 0 : jsonArray.length();
                // size is read after the placeholder is gone, so i+size is each row's real
                // position in listDatas. For example, with 10 rows plus a placeholder after page
                // 1, page 2's rows get 10, 11 and so on. The listeners use this index to reach
                // their own row.
                int size = listDatas.size();
                for (int i = 0; i<length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Gson gson = new Gson();
                    ReadingHabitsTypeDataBeam receiverBeam = gson.fromJson(jsonObject.toString(),ReadingHabitsTypeDataBeam.class);

                    listDatas.add(new ChildSelectData(receiverBeam, i+size, new ChildSelectData.OnChildSelectListener() {
                        @Override
                        public void onSelect(ReadingHabitsTypeDataBeam beam, int index) {
                            // The receiver takes the row's order id, avatar, name and child id,
                            // with 0 and true as the last two arguments.
                            ReceiverBeam receiverBeam = new ReceiverBeam(beam.getOrderId(),beam.getGravatar(),beam.getName(),beam.getChildId(),0,true);
                            // The bean of the row at index is marked selected as well, so the row
                            // state and selectedReceivers change together.
                            selectedReceivers.add(receiverBeam);
                            ((ChildSelectData) listDatas.get(index)).beam.setSelected(true);
                        }

                        @Override
                        public void onDeselect(ReadingHabitsTypeDataBeam beam, int index) {
                            // Scans the stored receivers for ones whose child id equals the row's.
                            // It removes each match it meets and clears the row's selected flag.
                            // If nothing matches, the flag is left unchanged.
                            for (int i = 0; i<selectedReceivers.size();i++){
                                if (beam.getChildId().equals(selectedReceivers.get(i).getChildId())){
                                    selectedReceivers.remove(i);
                                    ((ChildSelectData) listDatas.get(index)).beam.setSelected(false);
                                }
                            }
                        }
                    }));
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
                // The list is redrawn first. Then an empty list shows the no-network tip or a bare
                // progress view, and a list that already has rows only hides the progress.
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


    @Override
    public void refresh() {
        // Reloads page 1 from the same source that getDatas chose, this time with the loading
        // message shown.
        int type =  getIntent().getIntExtra("type", 1);
        if (type == 1){
            loadChildPage(1, true);
        }else{
            loadOrderPage(1, true);
        }
    }

    @Override
    public void loadNextPage() {
        // type is read again on each call, so later pages come from the same loader as the first.
        // The page number comes from the shared pager.
        int type =  getIntent().getIntExtra("type", 1);
        if (type == 1){
            loadChildPage(pager.getNextPageNo(), false);
        }else{
            loadOrderPage(pager.getNextPageNo(), false);
        }
    }

    private Pager pager;

    /**
     * Loads the rows offered for adding when type is 1. The paging, placeholder and index handling
     * match loadOrderPage.
     */
    private void loadChildPage(final int pageNo, boolean canShowProgress) {
        final Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("doctorId", DocApplication.doctorId);
        map.put("secretKey", DocApplication.secretKey);
        map.put("childIds", getIntent().getStringExtra("childIds"));
        if (canShowProgress){
            showProgress("数据加载中，请稍等...");
        }

        RequestSender.getInstance().get(ApiPaths.READING_HABIT_PUSH_GROUP_ADD, map, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();

                pager = new Pager();
                JsonUtil.fillFromJson(pager, response.optJSONObject("pager"));

                JSONArray jsonArray = response.optJSONArray("list");
                if (pageNo == 1) {
                    listDatas.clear();
                    if (jsonArray == null || jsonArray.length() == 0) {
                        showProgress("", false);
                        doRefresh();
                        return;
                    }
                } else if (listDatas.size() > 0) {
                    listDatas.remove(listDatas.size() - 1);
                }
                int length = jsonArray == null ? 0 : jsonArray.length();
                // As in loadOrderPage, i+size gives the row's absolute position after the
                // placeholder removal.
                int size = listDatas.size();
                for (int i = 0; i<length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Gson gson = new Gson();
                    ReadingHabitsTypeDataBeam receiverBeam = gson.fromJson(jsonObject.toString(),ReadingHabitsTypeDataBeam.class);

                    listDatas.add(new ChildSelectData(receiverBeam, i+size, new ChildSelectData.OnChildSelectListener() {
                        @Override
                        public void onSelect(ReadingHabitsTypeDataBeam beam, int index) {
                            ReceiverBeam receiverBeam = new ReceiverBeam(beam.getOrderId(),beam.getGravatar(),beam.getName(),beam.getChildId(),0,true);
                            selectedReceivers.add(receiverBeam);
                            ((ChildSelectData) listDatas.get(index)).beam.setSelected(true);
                        }

                        @Override
                        public void onDeselect(ReadingHabitsTypeDataBeam beam, int index) {
                            for (int i = 0; i<selectedReceivers.size();i++){
                                // Same matching as in loadOrderPage, but equals is called on the
                                // stored receiver's child id.
                                if (selectedReceivers.get(i).getChildId().equals(beam.getChildId())){
                                    selectedReceivers.remove(i);
                                    ((ChildSelectData) listDatas.get(index)).beam.setSelected(false);
                                }
                            }
                        }
                    }));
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
                // Failure handling is the same as in loadOrderPage.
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

    @Override
    protected void btnRightClick() {
        Intent intent = new Intent();
        // The field holds an ArrayList, which is Serializable, so the cast succeeds. Its
        // ReceiverBeam elements must also be Serializable when the extra is written out.
        intent.putExtra("result", (Serializable) selectedReceivers);
        // The caller receives the picks under the "result" key in its activity result once finish
        // closes this screen.
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Shows one paged list of high-risk records for a single child, named by the EXTRAS_CHILD_ID extra
 * that start sets, on a ListBaseActivity that supplies listDatas, the progress dialog and the
 * refresh and next-page hooks. getDatas reads the extra and starts page 1. refresh reloads page 1,
 * and loadNextPage asks for the page after the last response's Pager. Each response rebuilds
 * listDatas, adding a trailing progress row while more pages exist, then calls doRefresh.
 */
package com.ralvedex.doctor.Main.Child.consult;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.PrematurePhoneRecordData;
import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.PrematureRecordItem;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

/**
 * 儿童咨询记录
 */
public class PrematureConsultRecordActivity extends ListBaseActivity {

    /**儿童ID*/
    public static final String EXTRAS_CHILD_ID = "extras_child_id";

    private Gson mGson;
    /**
     * Set from each response and null until the first one; loadNextPage reads getNextPageNo from
     * it.
     */
    private Pager mPager;
    private String mChildId;

    public static void start(Context context, String childId) {
        Intent intent = new Intent(context, PrematureConsultRecordActivity.class);
        intent.putExtra(EXTRAS_CHILD_ID, childId);
        context.startActivity(intent);
    }

    @Override
    protected void getDatas() {
        // mChildId and mGson must be set here before getNetDatas, whose parameters and callback
        // use them.
        mChildId = getIntent().getStringExtra(EXTRAS_CHILD_ID);
        mGson = new Gson();

        getNetDatas(1, true);
        setTitle("咨询记录");
    }

    @Override
    public void refresh() {
        getNetDatas(1, false);
    }

    @Override
    public void loadNextPage() {
        getNetDatas(mPager.getNextPageNo(), false);
    }

    /**
     * 从网络获取数据
     *
     * @param pageNo         页数
     * @param isShowProgress 是否显示进度条
     */
    private void getNetDatas(final int pageNo, boolean isShowProgress) {
        // Besides the page number, each request sends status 1 and isHighRisk 1. It also sends
        // doctorId and secretKey, read from DocApplication static fields at call time, and the
        // child id from the intent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("from", "android");
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("childId", mChildId);
        params.put("status", "1");
        params.put("isHighRisk", "1");


        if (isShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender sender = RequestSender.getInstance();
        sender.get(ApiPaths.CHILD_PHONE_RECORDS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                PrematurePhoneRecordData data = mGson.fromJson(jsonObject.toString(), PrematurePhoneRecordData.class);
                mPager = data.getPager();
                List<PrematurePhoneRecordData.DataListBean> list = data.getDataList();
                //首次加载，清除所有数据
                if (pageNo == 1) {
                    // Page 1 clears prior rows, and an empty page 1 calls showProgress with empty
                    // text and false.
                    listDatas.clear();
                    if (list == null || list.size() == 0)
                        showProgress("", false);
                } else {//不是首次请求，先将最后一个进度条删掉
                    // A later page first drops the progress row the previous response appended, so
                    // 10 records plus one progress row become 10 rows before the new records are
                    // added.
                    if (listDatas.size() > 0)
                        listDatas.remove(listDatas.size() - 1);
                }
                int length = list == null ? 0 : list.size();
                for (int i = 0; i < length; i++) {
                    listDatas.add(new PrematureRecordItem(list.get(i),1));
                }
                if (mPager.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                doRefresh();
            }

            @Override
            public void networkFail(String error, String message) {
                super.networkFail(error, message);
                doRefresh();
                // With no rows, "nonetwork" shows the no-network tips and any other error calls
                // showProgress with empty text and false. With rows already shown, the list stays
                // and the dialog is hidden.
                if (listDatas.size() == 0)
                    if ("nonetwork".equals(error))
                        showNoNetworkTips();
                    else
                        showProgress("", false);
                else {
                    hiddenProgress();
                }
            }
        });
    }

}

/*
 * Shows one feedback question and its pages of replies in a pull-to-refresh list. onCreate reads
 * the question JSON from the intent and requests page 1. Pulling down reloads page 1, and
 * scrolling to the end requests the next page named by the pager from the latest response. Each
 * response adds rows to the shared items list and hands the whole list to the adapter; page 1
 * first clears it and puts the question row on top. Success and failure both close the list's
 * refresh and load-more indicators.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.FeedbackData;
import com.ralvedex.doctor.Main.listitem.JsonItem;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReplyActivity extends BaseActivity {

    /**
     * Rows gathered across pages; only a page-1 response clears it, so later pages append to what
     * is already shown.
     */
    private List<ItemData> items = new ArrayList<ItemData>();
    private ItemAdapter adapter;
    private RefreshListView refreshListView;
    /**
     * Pager from the latest successful response; null until then, so load-more does nothing before
     * the first page arrives.
     */
    private JSONObject pager;
    /**
     * Question parsed from the "question" extra; its id is sent as feedbackId and it becomes the
     * top row on page 1.
     */
    private JSONObject question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("反馈回复");
        setContentView(R.layout.income_statics);

        // initViews must run before loadData, because loadData reads question and its callback
        // uses adapter and refreshListView.
        initViews();
        loadData(1, true);
    }

    private void initViews() {
        adapter = new ItemAdapter(this);
        refreshListView = (RefreshListView) findViewById(R.id.refreshlistview);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new RefreshLoadListener() {
            @Override
            public void onDownPullRefresh() {
                loadData(1, false);
            }

            @Override
            public void onLoadingMore() {
                // Requests nextPageNo only when the pager says another page exists, e.g.
                // {"haveNextPage":true,"nextPageNo":3} loads page 3; otherwise it just closes the
                // load-more footer.
                if (pager != null && pager.optBoolean("haveNextPage"))
                    loadData(pager.optInt("nextPageNo"), false);
                else refreshListView.onLoadMoreComplete();
            }
        });

        // A parse error is only printed, so question keeps its previous value.
        try {
            question = new JSONObject(getIntent().getStringExtra("question"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * pageNo starts at 1; loading is true only for the first load, where a progress message is
     * shown, while pull actions rely on the list's own indicators.
     */
    private void loadData(final int pageNo, boolean loading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("feedbackId", question.optString("id"));
        params.put("pageNo", String.valueOf(pageNo));
        if (loading) showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.FEEDBACK_REPLY_LIST, params, new ResultHandler() {
            @Override
            public void networkResult(JSONObject result) {
                hiddenProgress();
                // On a null result the progress is hidden and nothing else is updated.
                if (result == null) return;

                // pager and list come from the body object that AppHelper parses, while the
                // fallback question and the images are read from the raw result.
                JSONObject data = AppHelper.parseBodyObject(result.toString());
                pager = data.optJSONObject("pager");

                if (pageNo == 1) {
                    items.clear();
                    FeedbackData questionItem;
                    if (question != null) {
                        questionItem = new FeedbackData(question);
                    } else {
                        // With no question from the intent, the response's feedbackReply object is
                        // used for the top row.
                        JSONObject mquestion = result.optJSONObject("feedbackReply");
                        questionItem = new FeedbackData(mquestion);
                    }
                    // The question row cannot be clicked, and its images come from rtn.body2 of
                    // the raw result.
                    questionItem.clickable = false;
                    JSONArray jsonImages = result.optJSONObject("rtn").optJSONArray("body2");
                    questionItem.images = jsonImages;
                    items.add(questionItem);
                }

                JSONArray childs = data.optJSONArray("list");
                if (childs != null) {
                    int length = childs.length();
                    // An empty reply array adds one item built on an empty JSON object as a
                    // placeholder row; a missing array adds nothing.
                    if (length == 0) {
                        JsonItem emptyItem = new JsonItem(new JSONObject());
                        items.add(emptyItem);
                    } else
                        for (int i = 0; i < length; i++) {
                            // An element that is not an object is printed and skipped, and the
                            // rest are still added.
                            try {
                                JsonItem item = new JsonItem(childs.getJSONObject(i));
                                items.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                }
                adapter.setItems(items);
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void networkFail(String cdoe, String msg) {
                hiddenProgress();
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
                super.networkFail(cdoe, msg);
            }

            @Override
            public void networkEnd(JSONObject result) {
            }
        });
    }
}

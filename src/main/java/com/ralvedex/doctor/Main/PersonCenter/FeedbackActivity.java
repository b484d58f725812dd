/*
 * Lets the user send feedback and pages through earlier submissions in a pull-to-refresh list.
 * loadData is the single fetch path: page 1 replaces the rows, later pages append, and the pager
 * object from the last response decides whether load-more fetches again. A successful submit
 * clears both inputs and reloads page 1 so the new entry appears. The adapter is handed the whole
 * accumulated list after every fetch.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.FeedbackData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈：提交新反馈，并分页列出已提交的反馈（点击查看回复）
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Rows gathered across pages, cleared only when a page-1 response arrives.
     */
    private List<ItemData> items = new ArrayList<ItemData>();
    private ItemAdapter adapter;
    private RefreshListView refreshListView;
    /**
     * Holds the last "pager" object from the server, and stays null until the first list response,
     * so load-more then just closes its footer.
     */
    private JSONObject pager;
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        setContentView(R.layout.activity_feedback);

        titleEdit = (EditText) findViewById(R.id.et_feedback_title);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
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
                // Fetches the next page only when the last response set haveNextPage. For example,
                // after page 1 with nextPageNo 2 this requests page 2; otherwise the footer closes
                // without a request.
                if (pager != null && pager.optBoolean("haveNextPage"))
                    loadData(pager.optInt("nextPageNo"), false);
                else refreshListView.onLoadMoreComplete();
            }
        });
        // Only this first load shows the progress dialog, while refresh and paging rely on the
        // list's own indicators.
        loadData(1, true);
    }

    private void submit() {
        // The content is trimmed, so whitespace-only input is rejected, but the title may be
        // empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SingleToast.show("请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", titleEdit.getText().toString().trim());
        params.put("content", content);
        showProgress("正在提交，请稍等...");
        RequestSender.getInstance().post(ApiPaths.ADD_FEEDBACK, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject body) {
                hiddenProgress();
                SingleToast.show("提交成功，感谢您的反馈！");
                titleEdit.setText("");
                contentEdit.setText("");
                // Reloads page 1 without a dialog so the list is rebuilt with the new entry.
                loadData(1, false);
            }

            @Override
            public void networkFail(String value, String des) {
                hiddenProgress();
                super.networkFail(value, des);
            }
        });
    }

    /**
     * pageNo selects the page, and loading decides whether the progress dialog is shown.
     */
    private void loadData(final int pageNo, boolean loading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        if (loading) showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.FEEDBACK_LIST, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject data) {
                hiddenProgress();
                // Null data returns early, leaving pager and items unchanged.
                if (data == null) return;
                pager = data.optJSONObject("pager");
                // Clearing only for page 1 lets pull-down refresh replace the list while load-more
                // appends to it.
                if (pageNo == 1) items.clear();
                JSONArray list = data.optJSONArray("list");
                // A missing "list" adds nothing, and each element becomes one FeedbackData row.
                for (int i = 0; list != null && i < list.length(); i++) {
                    items.add(new FeedbackData(list.optJSONObject(i)));
                }
                adapter.setItems(items);
                // Both indicators are closed because one callback serves both refresh and
                // load-more.
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void networkFail(String code, String msg) {
                hiddenProgress();
                super.networkFail(code, msg);
                // Failures also close both indicators so the list can be pulled again.
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
            }
        });
    }
}

/*
 * Lists free consultation questions, either awaiting an answer or already answered depending on
 * the flag given at construction. It supports a first load, pull-to-refresh and load-more. Each
 * fetch runs a FetchQuestionsTask whose mode (0, 1 or 2) decides which loading indicator it shows
 * and closes, and whether the returned rows replace or extend the shared questions array. The
 * background step reads a status string from the response header. onPostExecute then acts on that
 * status: it parses rows, shows a failure message, or prompts a fresh login. total holds the
 * server's record count and controls load-more, and an index returned from another screen removes
 * one row locally.
 */
package com.ralvedex.doctor.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.FreeQuestionAdapter;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.HashMap;

import org.json.JSONArray;

public class FreeConsultingFragment extends Fragment implements OnClickListener, RefreshLoadListener {
    private RefreshListView listView;
    private FreeQuestionAdapter adapter;
    /**
     * Shared with the adapter through setItems. It is replaced with a new array rather than edited
     * in place.
     */
    private JSONArray questions = new JSONArray();
    /**
     * Record count reported by the server. Load-more only proceeds while fewer rows than this are
     * held.
     */
    private int total = 0;
    /**
     * Page number sent with the next request. First load, retry and pull-refresh reset it to 1,
     * and load-more increments it.
     */
    private int page;
    private boolean answered;
    private Context context;
    /**
     * Written by doInBackground and read in onPostExecute on the main thread. They hold the header
     * message and the full response text.
     */
    private String message, rawResponse;
    private LinearLayout noDataLayout, progressLayout;
    private RelativeLayout dataLayout;
    private TextView noDataText;

    /**
     * Used when the framework recreates the fragment. answered then keeps its default of false, so
     * the list shows unanswered questions.
     */
    public FreeConsultingFragment() {
        super();
    }

    public FreeConsultingFragment(boolean answered) {
        super();
        this.answered = answered;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.free_question_fragment, container, false);
        context = getActivity();
        noDataLayout = (LinearLayout) v.findViewById(R.id.no_data_ll);
        listView = (RefreshListView) v.findViewById(R.id.mylist);
        noDataText = (TextView) v.findViewById(R.id.no_data_tv);
        dataLayout = (RelativeLayout) v.findViewById(R.id.dataRl);
        progressLayout = (LinearLayout) v.findViewById(R.id.base_progress);

        adapter = new FreeQuestionAdapter(context, answered, "free", this);
        adapter.setItems(questions);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        noDataLayout.setOnClickListener(this);

        page = 1;
        FetchQuestionsTask fetchQuestionsTask = new FetchQuestionsTask(0);
        fetchQuestionsTask.execute();
        return v;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data_ll:
                // Tapping the no-data view retries a first load from page one.
                page = 1;
                noDataLayout.setVisibility(View.GONE);
                new FetchQuestionsTask(0).execute();
                break;
            default:
        }
    }

    @Override public void onDownPullRefresh() {
        page = 1;
        total = 0;
        // A fresh empty array is installed before the request. The adapter keeps its previous
        // array until parseQuestions supplies the new one.
        questions = null;
        questions = new JSONArray();
        FetchQuestionsTask fetchTask = new FetchQuestionsTask(1);
        fetchTask.execute();
    }

    @Override public void onLoadingMore() {
        // Example: with 10 rows held and total 25, page goes from 1 to 2 and the new rows are
        // merged in. At 25 of 25, the footer is simply closed.
        if (questions.length() < total) {
            page++;
            FetchQuestionsTask fetchTask = new FetchQuestionsTask(2);
            fetchTask.execute();
        } else
            listView.finishLoadMore();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x111:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra yields -1, which skips removal.
                    int index = data.getIntExtra("index", -1);
                    if (index >= 0) {
                        try {
                            removeQuestion(index);
                            // Keeps total in step with the removed row, so the load-more
                            // comparison still matches the rows held.
                            total--;
                            adapter.notifyDataSetChanged();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void removeQuestion(int index) {
        // Rebuilds the array without the row at index. For example, 5 rows with index 2 keep rows
        // 0, 1, 3 and 4.
        JSONArray copiedArray = new JSONArray();
        try {
            for (int i = 0; i < questions.length(); i++) {
                if (i == index)
                    continue;
                copiedArray.put(questions.get(i));
            }
            questions = copiedArray;
            adapter.setItems(copiedArray);
        } catch (Exception ignored) {
        }

    }

    class FetchQuestionsTask extends AsyncTask<Void, Void, String> {

        // 0: first load, 1: pull refresh, 2: load more
        private int mode;

        public FetchQuestionsTask(int mode) {
            this.mode = mode;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            if (mode == 0) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override protected String doInBackground(Void... params) {
            String result = "";
            try {
                HashMap<String, String> params1 = new HashMap<String, String>();
                if (DocApplication.secretKey == null) {
                    DocApplication.restoreLoginInfo(context);
                }
                params1.put("secretKey", DocApplication.secretKey);
                params1.put("doctorId", DocApplication.doctorId);
                // The request flag is the inverse of answered: the answered list sends activeFlag
                // "false", the pending list "true".
                params1.put("activeFlag", answered ? "false" : "true");
                params1.put("pageNo", "" + page);
                String responseString = DoctorApiRequests.queryQuestions(params1);
                // An empty response is reported through the "netError" branch in onPostExecute.
                if (responseString == null || responseString.length() == 0) {
                    return "netError";
                }
                // The header "value" field is the status that onPostExecute acts on. message holds
                // the "des" text shown on failure.
                result = AppHelper.getHeadString("value", responseString);
                message = AppHelper.getHeadString("des", responseString);
                rawResponse = responseString;
            } catch (Exception e) {
                Log.i("06Community_doctor", "获取免费咨询问题出现错误，原因为：" + e.toString());
                message = "获取免费咨询问题出现错误，原因为：" + e.getMessage();
                // Any exception becomes the "fail" status, carrying the exception message.
                result = "fail";
            }
            return result;
        }

        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A status other than the four handled here does nothing beyond the finally block.
                if (result.equals("success")) {
                    parseQuestions(rawResponse);
                } else if (result.equals("fail")) {
                    ToastUtil.show2(context, message, 0);
                    // For refresh and load-more, only the indicator that started the request is
                    // closed. A first load instead swaps the list for the no-data view with a
                    // retry hint.
                    if (mode == 1)
                        listView.finishRefresh();
                    else if (mode == 2)
                        listView.finishLoadMore();
                    else {
                        noDataText.setText("加载失败，请稍候重试！");
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else if (result.equals("netError")) {
                    ToastUtil.show2(context, "无法连接到网络，请稍候重试！", 0);
                    if (mode == 1)
                        listView.finishRefresh();
                    else if (mode == 2)
                        listView.finishLoadMore();
                    else {
                        noDataText.setText("网络错误，请确保网络畅通！");
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else if (result.equals("error")) {
                    OnClickListener onclick = new OnClickListener() {
                        @Override public void onClick(View v) {
                            if (v.isShown()) {
                                // Finishes this activity and opens LoginActivity with
                                // FLAG_ACTIVITY_CLEAR_TOP.
                                getActivity().finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog loginOut = new NoticeDialog(context, "登录失效，请重新登录！", 8, 2, onclick);
                    loginOut.show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                // The full-screen progress is hidden in finally, so it disappears for every
                // status, even if the handling above throws.
                if (mode == 0) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }

        private void parseQuestions(String res) {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            // total is refreshed from every successful response, so load-more follows the latest
            // count.
            total = AppHelper.getRecordCount(res);
            JSONArray questions_temp = AppHelper.getRtnBodyList(res);
            // First load and refresh replace the rows, while load-more appends the new page after
            // the existing rows. A null body leaves questions unchanged.
            if (mode == 1 || mode == 0) {
                if (questions_temp != null)
                    questions = questions_temp;
            } else {
                if (questions_temp != null)
                    questions = AppHelper.mergeJsonArrays(questions, questions_temp);
            }

            // An empty result shows a message that matches the list kind in place of the list.
            if (questions.length() == 0) {
                if (answered)
                    noDataText.setText("暂时没有已答复的免费咨询问题！");
                else
                    noDataText.setText("暂时没有待答复的免费咨询问题！");
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                adapter.setItems(questions);
                adapter.notifyDataSetChanged();
                if (mode == 1 || mode == 0)
                    listView.finishRefresh();
                if (mode == 2)
                    listView.finishLoadMore();
            }
        }
    }
}

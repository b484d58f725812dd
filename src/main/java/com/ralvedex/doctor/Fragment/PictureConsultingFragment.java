/*
 * Loads a paged list of questions for the current doctor from DoctorApiRequests.getQuestions and
 * shows them in a RefreshListView. The first view creation, a tap on the no-data panel, pull-down
 * refresh and load-more each set pageNo and start a QuestionLoadTask of type 0, 1 or 2. The task's
 * background step builds the request and returns the response's status string, and onPostExecute
 * branches on that status. On success, showQuestions replaces or appends to the shared questions
 * array. On failure it ends the list's indicator or shows the no-data panel, and on an expired
 * login it sends the user to LoginActivity.
 */
package com.ralvedex.doctor.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.PictureQuestionAdapter;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PictureConsultingFragment extends Fragment implements View.OnClickListener, RefreshLoadListener {

    private Context context;
    private RefreshListView listView;
    private RelativeLayout dataLayout;
    private LinearLayout noDataLayout, progressLayout;
    private TextView noDataText;
    private PictureQuestionAdapter adapter;
    /**
     * Holds every row loaded so far and is handed to the adapter; types 0 and 1 replace it and
     * type 2 appends to it.
     */
    private JSONArray questions = new JSONArray();
    private boolean answered;
    /**
     * pageNo is 1-based and sent to the server; totalCount comes from the response and limits
     * load-more; mode 0 filters by the answered flag, while any other mode asks for answered
     * questions of childId.
     */
    private int pageNo, totalCount = 0, mode = 0;
    /**
     * errorMessage and responseJson live on the fragment, not the task, so onPostExecute reads
     * whatever the background step last wrote.
     */
    private String errorMessage, responseJson, childId;

    public PictureConsultingFragment() {
    }

    /**
     * Mode 0: the query sends this answered flag unchanged.
     */
    public PictureConsultingFragment(boolean answered) {
        this.answered = answered;
        mode = 0;   // 普通模式
    }

    /**
     * 子频道中的图文咨询
     *
     * @param answered - 是否已答复
     * @param mode     - 模式  mode 非0：按子频道查询已答复的图文咨询
     * @param childId  - 子频道ID
     */
    public PictureConsultingFragment(boolean answered, int mode, String childId) {
        this.answered = answered;
        this.mode = mode;
        this.childId = childId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter shares the questions array, and the first load runs as type 0 from page 1,
        // so it shows the full-screen progress panel.
        View view = inflater.inflate(R.layout.picture_question_fragment, container, false);
        context = getActivity();
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        listView = (RefreshListView) view.findViewById(R.id.mylist);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        dataLayout = (RelativeLayout) view.findViewById(R.id.dataRl);
        progressLayout = (LinearLayout) view.findViewById(R.id.base_progress);

        adapter = new PictureQuestionAdapter(context, answered, "fee");
        adapter.setItems(questions);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        noDataLayout.setOnClickListener(this);

        pageNo = 1;
        new QuestionLoadTask(0).execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        // The no-data panel doubles as a retry button that restarts the first page as an initial
        // load.
        if (v.getId() == R.id.no_data_ll) {
            pageNo = 1;
            noDataLayout.setVisibility(View.GONE);
            new QuestionLoadTask(0).execute();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Resetting totalCount and emptying questions makes a load-more during the refresh end at
        // once, because 0 < 0 fails; the adapter keeps showing the old rows until showQuestions
        // hands it the new array.
        pageNo = 1;
        totalCount = 0;
        questions = null;
        questions = new JSONArray();
        new QuestionLoadTask(1).execute();
    }

    @Override
    public void onLoadingMore() {
        // For example, with totalCount 25 and 20 rows loaded, pageNo becomes 2 and the next page
        // is fetched; with 25 loaded, the footer is simply closed.
        if (questions.length() < totalCount) {
            pageNo++;
            new QuestionLoadTask(2).execute();
        } else {
            listView.finishLoadMore();
        }
    }

    /**
     * 加载问题列表
     *
     * @type  0：初始化加载；1：下拉刷新；2：上拉加载
     */
    class QuestionLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * 0 is the initial or retry load, 1 is pull-down refresh and 2 is load-more; this value
         * picks which indicator is closed and whether rows are replaced or appended.
         */
        private int loadType;

        public QuestionLoadTask(int type) {
            this.loadType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the initial load shows the full-screen progress panel; refresh and load-more
            // rely on the list's own header and footer.
            if (loadType == 0) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                Map<String, String> para = new HashMap<>();
                // Fills the cached credentials before use when they have not been loaded yet.
                if (DocApplication.secretKey == null) {
                    DocApplication.loadBaseInfo(context);
                }
                para.put("secretKey", DocApplication.secretKey);
                para.put("doctorId", DocApplication.doctorId);
                para.put("pageNo", pageNo + "");
                // A nonzero mode always asks for answered questions, whatever the answered field
                // holds.
                if (mode == 0) {
                    para.put("answered", answered ? "true" : "false");
                } else {
                    //根据childId查询子频道中已答复的问题
                    para.put("answered", "true");
                    para.put("childId", childId);
                }
                String response = DoctorApiRequests.getQuestions(para);
                // A null or empty body is reported as "netError" without parsing anything.
                if ((response == null) || (response.length() == 0)) {
                    return "netError";
                } else {
                    // The status comes from the response head's "value" field; onPostExecute acts
                    // on "success", "fail", "netError" and "error", and any other value changes
                    // nothing except hiding the type 0 progress panel.
                    result = AppHelper.getHeadString("value", response);
                    errorMessage = AppHelper.getHeadString("des", response);
                    responseJson = response;
                }
            } catch (Exception e) {
                // Any exception while building, sending or parsing becomes "fail", with its
                // message kept for the toast.
                result = "fail";
                Log.i("06Community_doctor", "获取图文咨询问题出现错误，原因为：" + e.toString());
                errorMessage = "获取图文咨询问题出现错误，原因为：" + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                if (res.equals("success")) {
                    showQuestions(responseJson);
                } else if (res.equals("fail")) {
                    ToastUtil.show2(context, errorMessage, 0);
                    // Refresh and load-more failures only close their indicator and keep the
                    // current rows; an initial load failure swaps the list for the retry panel.
                    if (loadType == 1) {
                        listView.finishRefresh();
                    } else if (loadType == 2) {
                        listView.finishLoadMore();
                    } else {
                        noDataText.setText("加载失败，请稍候重试！");
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else if (res.equals("netError")) {
                    ToastUtil.show2(context, "无法连接到网络，请稍候重试！", 0);
                    if (loadType == 1) {
                        listView.finishRefresh();
                    } else if (loadType == 2) {
                        listView.finishLoadMore();
                    } else {
                        noDataText.setText("网络错误，请确保网络畅通！");
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } else if (res.equals("error")) {
                    // Runs when the dialog is dismissed with this listener; it finishes the
                    // hosting activity and opens LoginActivity with CLEAR_TOP.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.isShown()) {
                                getActivity().finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    new NoticeDialog(context, "登录失效，请重新登录！", 8, 2, listener).show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                // Runs even if a branch above throws, so the initial progress panel never stays on
                // screen.
                if (loadType == 0) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }

        private void showQuestions(String response) {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            // totalCount is refreshed on every successful page, so a change on the server between
            // pages moves the load-more limit.
            totalCount = AppHelper.getRecordCount(response);
            JSONArray addQuestions = AppHelper.getBodyArray("questions", response);
            // A null array from the response leaves the current rows untouched in both branches.
            if ((this.loadType == 1) || (this.loadType == 0)) {
                if (addQuestions != null) {
                    questions = addQuestions;
                }
            } else {
                if (addQuestions != null) {
                    questions = AppHelper.mergeJsonArrays(questions, addQuestions);
                }
            }
            // An empty result swaps to the no-data panel, whose wording depends on the answered
            // flag; tapping that panel retries.
            if (questions.length() == 0) {
                if (answered) {
                    noDataText.setText("暂时没有已答复的图文咨询问题！");
                } else {
                    noDataText.setText("暂时没有待答复的图文咨询问题！");
                }
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                adapter.setItems(questions);
                adapter.notifyDataSetChanged();
                // Type 0 also calls finishRefresh, closing the header whichever way the list was
                // first filled.
                if ((this.loadType == 1) || (this.loadType == 0)) {
                    listView.finishRefresh();
                }
                if (this.loadType == 2) {
                    listView.finishLoadMore();
                }
            }
        }
    }
}

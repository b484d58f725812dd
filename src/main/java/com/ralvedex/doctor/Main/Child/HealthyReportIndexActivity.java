/*
 * Shows a child's header details and a paged list of that child's health reports. init reads
 * childId, childType and isKinsey from the launching intent, binds the views, and then
 * addHealthReportView wraps the shared listDatas in a ListBaseLayout and requests page 1. Each
 * response to getNetDatas fills the child header on page 1, then either replaces or extends the
 * report rows, and keeps a trailing progress row while the pager reports more pages. A second
 * path, getIndexInfoASY followed by loadHomeInfo, stores the raw response in returnString and
 * builds clickable rows in infoll, each opening a detail screen chosen by its type.
 */
package com.ralvedex.doctor.Main.Child;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.Adapter.base.ListBaseLayout;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.Summary.SummaryDetailActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.Main.listitem.HealthReportData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康报告索引，属于健康报告模块中的内容
 */
public class HealthyReportIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "isKinsey" intent extra in init; getNetDatas checks it before looking at
     * childType.
     */
    private boolean isKinsey = false;
    private TextView nodataTV;
    private ListBaseLayout textHRView;
    private SimpleDraweeView childImage;
    private LinearLayout infoll, no_data_ll;
    private TextView name, sex, age, hospital;
    private RelativeLayout cinfo;
    private View view2;
    /**
     * returnString holds the raw response saved by getIndexInfoASY for loadHomeInfo to parse,
     * errorInfo holds the text shown when that task fails, and childId and childType come from
     * intent extras.
     */
    private String returnString = "", errorInfo = "", childId, childType;
    private Handler handler;
    private Context context;

    /**
     * Shared between the ListBaseLayout and every response callback; after a page that has more to
     * come, its last element is the progress row, which the next page removes before appending.
     */
    private List<ItemData> listDatas = new ArrayList<>();

    /**
     * Replaced by a fresh Pager on each successful response; loadNextPage reads the next page
     * number from it.
     */
    private Pager pagerObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthy_report_index);
        // Kept so the inner listeners and generated rows can build views and start activities.
        context = HealthyReportIndexActivity.this;
        init();
    }

    /*
     * 初始化
     */
    private void init() {
        setTitle("健康报告索引");

        // The launching intent must carry extras; if it has none, getExtras returns null and the
        // next line throws.
        Bundle extras = getIntent().getExtras();
        childId = extras.getString("childId");
        childType = extras.getString("childType");
        isKinsey = extras.getBoolean("isKinsey");

        childImage = (SimpleDraweeView) findViewById(R.id.childImage);
        infoll = (LinearLayout) findViewById(R.id.index);
        name = (TextView) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        cinfo = (RelativeLayout) findViewById(R.id.cinfo);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        hospital = (TextView) findViewById(R.id.hospital);
        view2 = findViewById(R.id.view2);
        nodataTV = (TextView) findViewById(R.id.no_data_tv);
        // Runs after the view lookups because the list layout is added into infoll.
        addHealthReportView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void addHealthReportView() {
        // Empties the shared list so the new layout starts with no rows.
        listDatas.clear();
        textHRView = new ListBaseLayout(this, listDatas,
                new PagingListener() {
                    @Override
                    public void refresh() {
                        // Posts the page-1 reload through a new Handler on the calling thread's
                        // looper, so it runs on a later pass of the message loop rather than
                        // inside the refresh callback.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                getNetDatas(1, false);
                            }
                        }.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadNextPage() {
                        // Asks for the page after the last one loaded, as recorded in pagerObject
                        // by the latest response.
                        getNetDatas(pagerObject.getNextPageNo(), false);
                    }
                });
        // The layout must be attached to infoll before loadData and before any response updates
        // it.
        infoll.addView(textHRView);
        textHRView.loadData();
        // The first fetch shows the progress dialog, while refresh and paging pass false and rely
        // on the list's own indicator.
        getNetDatas(1, true);
    }

    /**
     * Fetches one page of reports: pageNo 1 replaces the list and refreshes the child header, and
     * a higher pageNo appends to the rows already shown.
     */
    private void getNetDatas(final int pageNo, final boolean showLoading) {
        Map<String, String> map = new HashMap<String, String>();
        // Sent as a string, so page 2 becomes "2".
        map.put("pageNo", "" + pageNo);
        map.put("childId", childId);
        if (!isKinsey) {
            switch (childType) {
                case "growingDevelopment":
                    break;
                case "prematureBaby":
                    break;
                case "normal":
                default:
                    break;
            }
        }
        // Whatever branch the childType switch takes, the request always carries appointmentType
        // "normal".
        map.put("appointmentType", "normal");
        if (showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.CHILD_APPOINTMENT_LIST, map,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject result) {
                        // The dialog is hidden on every response, even when showLoading was false
                        // and no dialog was shown.
                        hiddenProgress();
                        pagerObject = new Pager();
                        // One try covers both the pager and the header, so a missing key (for
                        // example no "child" object on page 1) stops the remaining header fields
                        // but still lets the list update below.
                        try {
                            JsonUtil.fillFromJson(pagerObject,
                                    result.getJSONObject("pager"));
                            // The header is filled only when the server's pager says page 1, which
                            // avoids rewriting it on every later page.
                            if (pagerObject.getPageNo() == 1) {
                                // 第一页加载儿童信息
                                JSONObject jsonObject = result
                                        .getJSONObject("child");
                                name.setText(jsonObject.getString("name"));
                                sex.setText(jsonObject.getString("sex"));
                                age.setText(jsonObject
                                        .getString("childAgeName"));
                                hospital.setText(jsonObject
                                        .getString("hospitalName"));
                                String gravatar = jsonObject
                                        .getString("gravatar");
                                // The gravatar string is parsed as a URI and passed to Fresco's
                                // SimpleDraweeView, which loads the image.
                                childImage.setImageURI(Uri.parse(gravatar));
                            }
                        } catch (Exception e1) {
                        }

                        // optJSONArray returns null when "list" is missing. The page-1 branch
                        // and the loop length below both check for that.
                        JSONArray rs = result.optJSONArray("list");
                        // This branch uses the requested pageNo, not the pager's value, to decide
                        // between replacing and appending.
                        if (pageNo == 1) {
                            listDatas.clear();
                            if (rs == null || rs.length() == 0) {
                                textHRView.showEmptyTip();
                            } else {
                                textHRView.hideEmptyTip();
                            }
                        } else {
                            if (listDatas.size() > 0) {
                                // Drops the trailing progress row from the previous page; for
                                // example, 10 reports plus the progress row (11 items) become 10
                                // before the new rows are added.
                                listDatas.remove(listDatas.size() - 1);
                            }
                        }
                        // A missing or empty "list" gives 0, so the loop adds nothing.
                        int leng = rs == null ? 0 : rs.length();
                        for (int i = 0; i < leng; i++) {
                            try {
                                // A malformed entry is logged and skipped, so the rest of the page
                                // still loads.
                                HealthReportData hos = new HealthReportData(
                                        rs.getJSONObject(i));
                                listDatas.add(hos);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // With 10 rows loaded and another page available, this makes 11 items, and
                        // the next page's response removes the last one again.
                        if (pagerObject.isHaveNextPage()) {
                            // 添加进度条
                            listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                        }
                        // Stops the refresh indicator, hands the updated list to the layout and
                        // marks it initialized.
                        textHRView.stopRefreshing();
                        textHRView.setDatas(listDatas);
                        textHRView.setInited(true);
                        // The header block is shown after any successful response, including an
                        // empty one.
                        cinfo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void networkFail(String type, String errorStr) {
                        super.networkFail(type, errorStr);
                        textHRView.stopRefreshing();
                        hiddenProgress();
                        // The no-network or empty tip appears only when nothing is loaded; rows
                        // already shown stay on a failed refresh or page load.
                        if (listDatas.size() == 0) {
                            if ("nonetwork".equals(type)) {
                                textHRView.showNoNetworkTip();
                            } else {
                                textHRView.showEmptyTip();
                            }
                        }
                    }
                });
    }

    /*
     * 加载健康档案首页信息
     */
    private void loadHomeInfo() throws Exception {
        // Parses returnString, which must already hold a response from getIndexInfoASY; any
        // missing key throws to the caller, which shows the no-data state.
        final JSONObject bodyObject = AppHelper.getBodyObject("child",
                returnString);
        name.setText(bodyObject.getString("name"));
        sex.setText(bodyObject.getString("sex"));
        age.setText(bodyObject.getString("childAgeName"));
        hospital.setText(bodyObject.getString("hospitalName"));

        final String gravatar = bodyObject.getString("gravatar");

        // Loads the avatar bitmap off the UI thread and, on success, sends it to handler as a
        // message with what code 38183.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    Bitmap bitmap = DocApplication.loadBitmap(gravatar);
                    msg.what = 38183;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 38184;
                }
            }
        };
        thread.start();

        // Each element of examineResultList becomes one clickable row.
        JSONArray array = AppHelper.getBodyArray("examineResultList", returnString);
        if (array.length() > 0) {
            // Clears infoll, which also removes the ListBaseLayout that addHealthReportView placed
            // there, before adding the rows.
            infoll.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                infoll.addView(generateRelativeLayout(object.getString("id"),
                        object.getString("examineDes"),
                        object.getString("type")));
                // Adds a divider only between rows, so 3 rows get 2 dividers.
                if (i != array.length() - 1)
                    infoll.addView(generateView());
            }
            no_data_ll.setVisibility(View.GONE);
            cinfo.setVisibility(View.VISIBLE);
            infoll.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else {
            // With no entries, the no-data panel replaces the rows, and the header stays visible.
            no_data_ll.setVisibility(View.VISIBLE);
            cinfo.setVisibility(View.VISIBLE);
            infoll.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row showing name with a right arrow, whose click opens the screen chosen by type
     * and passes along id.
     */
    private RelativeLayout generateRelativeLayout(final String id,final String name, final String type) {
        final RelativeLayout relativeLayout = new RelativeLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the padding values below are in pixels.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_btn_bg));
        relativeLayout.setPadding(60, 40, 60, 40);

        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        textView.setText(name);
        textView.setTextColor(getResources().getColor(R.color.textlight));
        // setTextSize runs after setTextAppearance so that the 16sp size overrides any size set by
        // the style.
        textView.setTextAppearance(context, R.style.person_deep);
        textView.setTextSize(16);
        textView.setLayoutParams(params);
        relativeLayout.addView(textView);

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.right_arrow);
        RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams(-2, -2);
        // Pins the arrow to the right edge of the row.
        arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(imageView,arrowParam);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps type to a route code: 0 opens HealthReportActivity, 1 opens
                // CustomHealthyReportDetailsAC and also covers unknown types, 3 opens the
                // discharge summary, 4 opens NewDiseaseDetailActivity, and 5 opens a web page.
                int i = 0;
                switch (type) {
                    case "normal"://健康评估
                        i = 0;
                        break;
                    case "highRisk"://高危筛查的报告
                        i = 0;
                        break;
                    case "bodyWeak"://体弱儿的报告
                        i = 0;
                        break;
                    case "customAppointment":
                        i = 1;
                        break;
                    case "userMedicalRecord":
                        i = 1;
                        break;
                    case "userPhysicalReport":
                        i = 1;
                        break;
                    case "lowBirthWeightChildAppointment"://低出生体重儿评估 跳转到网页上
                        i = 5;
                        break;
                    case "doctorUpload":
                        i = 1;
                        break;
                    case "userPrematureMedicalRecord":
                        i = 4;
                        break;
                    case "userDischargeSummary"://出院小结
                        i = 3;
                        break;
                    default:
                        i = 1;
                        break;
                }

                switch (i) {
                    case 0:
                        // Passes id, type and the row's display name to the report screen.
                        Intent intent = new Intent(context, HealthReportActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("type", type);
                        bundle.putString("name", name);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, CustomHealthyReportDetailsAC.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("id", id);
                        bundle1.putString("type", type);
                        intent1.putExtras(bundle1);
                        context.startActivity(intent1);
                        break;
                    case 2:
                        break;
                    case 3:
                        // Opens the summary screen with the literal 1 and the row's id.
                        SummaryDetailActivity.runIn(context, 1, id);
                        break;
                    case 4:
                        // Starts the detail screen and then shows a short toast.
                        NewDiseaseDetailActivity.runIn(context, id, name);
                        SingleToast.show("未实现");
                        break;
                    case 5:
                        String premature = ApiPaths.PREMATURE_INTERVIEW_RESULT_DETAIL;
                        // Builds the page address from DocApplication.serverUrl and the detail
                        // path, then appends from, username (the doctor id), secretKey and id as
                        // query parameters with no encoding; an id of "42", for example, ends the
                        // address with "&id=42".
                        String url = DocApplication.serverUrl + premature + "?from=android&username=" + DocApplication.doctorId + "&secretKey=" + DocApplication.secretKey + "&id=" + id;
                        WebActivity.runIn(context, name, url);
                        break;
                }
            }
        });
        return relativeLayout;
    }

    /**
     * Creates a full-width divider 1 pixel tall with 60-pixel side margins, placed between rows.
     */
    private View generateView() {
        View view = new View(context);
        view.setBackgroundResource(R.color.gray);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        params.setMargins(60, 0, 60, 0);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Fetches the index in the background and returns a status string; onPostExecute turns
     * "success", "fail", "netError" or "error" into screen updates.
     */
    class getIndexInfoASY extends AsyncTask<Void, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the no-data panel while the request is running.
            no_data_ll.setVisibility(View.GONE);
            showProgress("数据加载中，请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("secretKey", DocApplication.secretKey);
                requestParams.put("doctorId", DocApplication.doctorId);
                requestParams.put("childId", childId);
                String res = DoctorApiRequests.getChildAppointmentList(requestParams);
                // A null or empty body is reported as "netError" rather than parsed.
                if (res == null || res.length() == 0) {
                    return "netError";
                }
                // The status comes from the response's "value" header and the message from "des";
                // the whole body is kept in returnString for loadHomeInfo.
                result = AppHelper.getHeadString("value", res);
                errorInfo = AppHelper.getHeadString("des", res);
                returnString = res;
            } catch (Exception e) {
                // Any exception is reported as "fail", and its message is appended to the text
                // shown to the user.
                result = "fail";
                errorInfo = "获取信息出现错误，原因为：" + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any status other than the four handled here changes nothing on screen except
                // hiding the progress dialog.
                if (result.equals("success")) {
                    loadHomeInfo();
                } else if (result.equals("fail")) {
                    ToastUtil.showShort(context, errorInfo);
                    no_data_ll.setVisibility(View.VISIBLE);
                    infoll.setVisibility(View.GONE);
                } else if (result.equals("netError")) { // 网络发生问题
                    ToastUtil.showShort(context, "无法连接到网络，请稍候重试！");
                    no_data_ll.setVisibility(View.VISIBLE);
                    infoll.setVisibility(View.GONE);
                } else if (result.equals("error")) {
                    View.OnClickListener onOkClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only if the clicked view is still on screen, then closes this
                            // screen and opens login.
                            if (v.isShown()) {
                                finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                // CLEAR_TOP brings an existing LoginActivity to the front and
                                // closes the activities above it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    new NoticeDialog(context, "登录失效，请重新登录！", 5, 2, onOkClickListener).show();
                }
            } catch (Exception e) {
                // Failures from loadHomeInfo land here; they are logged, shown in a toast, and the
                // no-data panel is displayed.
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                ToastUtil.showShort(context, "加载失败，原因：" + e.getMessage());
                no_data_ll.setVisibility(View.VISIBLE);
                infoll.setVisibility(View.GONE);
            } finally {
                // Hides the dialog on every path, including after an exception.
                hiddenProgress();
            }
        }
    }
}

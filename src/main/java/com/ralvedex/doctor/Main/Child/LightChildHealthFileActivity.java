/*
 * Web page showing a child's health record, with a radio group that switches between an outline
 * page and a detail page. Each URL joins the server address, the page path and query parameters
 * naming the child, the doctor and the secret key. loadData falls back to the outline page when it
 * gets no URL, and the radio group appears only after a page finishes loading.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.StringUtils;

/** 此类用于加载H5页面
 *  用JSP方式展现小儿健康档案
 */

public class LightChildHealthFileActivity extends WebActivity {

    public static final String EXTRAS_TITLE = "title";
    public static final String EXTRAS_CHILD_ID = "child_id";

    private RadioGroup mRgOutlineDetail;

    private String mUrl;

    /**
     * Launches the screen; createUrl later reads child_id back from this intent on every load.
     */
    public static void start(Context context, String title, String child_id) {
        Intent intent = new Intent(context, LightChildHealthFileActivity.class);
        intent.putExtra(EXTRAS_TITLE, title);
        intent.putExtra(EXTRAS_CHILD_ID, child_id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRgOutlineDetail = (RadioGroup) findViewById(R.id.rg_outline_detail);
        mRgOutlineDetail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id leaves mUrl unchanged, so loadData reloads the previously chosen
                // page, or the outline if none was chosen yet.
                switch (checkedId) {
                    case R.id.rb_outline:
                        mUrl = createUrl("/doctor/healthRecords/outline/jsp.xhtml");
                        break;
                    case R.id.rb_detail:
                        mUrl = createUrl("/doctor/healthRecords/detail/jsp.xhtml");
                        break;
                }
                loadData(mUrl);
            }
        });
    }

    /**
     * 拼接请求URL
     *
     * @param path 具体路径
     * @return URL
     */
    private String createUrl(String path) {
        Map params = new HashMap<String, String>();
        params.put("childId", getIntent().getStringExtra(EXTRAS_CHILD_ID));
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        // The string from buildQueryString is appended directly after the from=android pair.
        return DocApplication.serverUrl + path + "?from=android" + RequestSender.buildQueryString(params);
    }

    @Override
    protected void loadData(String url) {
        super.loadData(StringUtils.isNull(url) ? createUrl("/doctor/healthRecords/outline/jsp.xhtml") : url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light_child_health_file;
    }

    @Override
    protected void onPageLoadFinished() {
        super.onPageLoadFinished();
        mRgOutlineDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly rather than calling the superclass handler.
        finish();
    }
}

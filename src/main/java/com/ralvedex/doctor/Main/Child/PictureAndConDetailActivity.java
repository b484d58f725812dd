/*
 * Shows one daily-illness record. The id extra keys a GET request whose JSON Gson maps into
 * DailyDiseaseDetail, and setData then fills the date, summary, notes, medication and up to four
 * fixed thumbnail slots. The all_ll container is made visible only on success. Tapping a slot
 * opens PhotoDialog, starting at that slot's index, with URL and drawable lists that setData
 * builds once and all slots share.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.DailyDiseaseDetail;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.dialog.PhotoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PictureAndConDetailActivity extends BaseActivity {
    private TextView date, text1, text2, examineMedicine;
    private View llyt_images;
    private SimpleDraweeView first;
    private SimpleDraweeView secend;
    private SimpleDraweeView third;
    private SimpleDraweeView forth;
    private String id;
    private View rl_2, rl_3;
    /**
     * Set in initViews and used as the context for PhotoDialog.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_con_detail);
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        // A missing title extra falls back to the default heading.
        if (title != null) {
            setTitle(title);
        } else {
            setTitle("日常患病");
        }
        // initViews must run before the request, because setData writes into the views it looks
        // up.
        initViews();
        getNetData();
    }

    private void initViews() {
        date = (TextView) findViewById(R.id.date);
        text1 = (TextView) findViewById(R.id.text2_2);
        text2 = (TextView) findViewById(R.id.text_3_2);
        first = (SimpleDraweeView) findViewById(R.id.iv_first);
        secend = (SimpleDraweeView) findViewById(R.id.iv_second);
        third = (SimpleDraweeView) findViewById(R.id.iv_third);
        forth = (SimpleDraweeView) findViewById(R.id.iv_fourth);
        rl_2 = findViewById(R.id.rl_2);
        rl_3 = findViewById(R.id.rl_3);
        llyt_images = findViewById(R.id.llyt_images);

        mContext = this;
        examineMedicine = (TextView) findViewById(R.id.examineMedicine);
    }

    private void getNetData() {
        showProgress("数据加载中，请稍等...");
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        RequestSender.getInstance().get(ApiPaths.PREMATURE_MEDICAL_DETAIL, data, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject res) {
                hiddenProgress();
                // Reveals the content only after a successful response.
                findViewById(R.id.all_ll).setVisibility(View.VISIBLE);
                // The JSON is round-tripped through its text so Gson can bind it to the
                // DailyDiseaseDetail fields.
                DailyDiseaseDetail detail = new Gson().fromJson(res.toString(), DailyDiseaseDetail.class);
                setData(detail);
            }

            @Override
            public void networkFail(String errorCode, String msg) {
                // The default failure handling in super runs first, and then the progress
                // indicator is hidden. A "nonetwork" code shows the offline tips; any other code
                // calls showProgress with an empty message and false.
                super.networkFail(errorCode, msg);
                hiddenProgress();
                if ("nonetwork".equals(errorCode)) {
                    showNoNetworkTips();
                } else {
                    showProgress("", false);
                }
            }
        });
    }

    /**
     * Formats in the device's default time zone, so a timestamp of 0 shows 1970-01-01 in UTC, and
     * the shown date for the same value can differ by zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private void setData(DailyDiseaseDetail detail) {
        // getExamineDate is read as epoch milliseconds by the Date constructor.
        Date date1 = new Date(detail.getExamineDate());
        String date = simpleDateFormat.format(date1);
        this.date.setText(date);
        // Each text field shows 无 when its value is null, blank after trimming, or the literal
        // text null; e.g. "  " and "null" both show 无.
        if (detail.getExamineSummary() != null && detail.getExamineSummary().trim().length() != 0 && !"null".equals(detail.getExamineSummary())) {
            text1.setText(detail.getExamineSummary());
        } else {
            text1.setText("无");
        }
        if (detail.getExamineDes() != null && detail.getExamineDes().trim().length() != 0 && !"null".equals(detail.getExamineDes())) {
            text2.setText(detail.getExamineDes());
        } else {
            text2.setText("无");
        }
        if (detail.getExamineMedicine() != null && detail.getExamineMedicine().trim().length() != 0 && !"null".equals(detail.getExamineMedicine())) {
            examineMedicine.setText(detail.getExamineMedicine());
        } else {
            examineMedicine.setText("无");
        }
        // The image row is shown only when getPics has at least one entry.
        if (detail.getPics().size() > 0) {
            final List<DailyDiseaseDetail.PicsBean> pics = detail.getPics();
            llyt_images.setVisibility(View.VISIBLE);
            // These lists are captured by all four listeners, so every slot opens the dialog over
            // the same URLs and drawables.
            final List<String> picUrls = new ArrayList<>();
            final List<Drawable> defaultDrawable = new ArrayList<>();
            for (int i = 0; i < detail.getPics().size(); i++) {
                // The small URL goes to the thumbnail, while orginal is what the dialog receives.
                String small = pics.get(i).getSmall();
                picUrls.add(pics.get(i).getOrginal());
                // Only indexes 0 to 3 have slots. A fifth or later picture adds its URL to picUrls
                // but no thumbnail or drawable, so five pictures give 5 URLs and 4 drawables.
                switch (i) {
                    case 0:
                        first.setImageURI(Uri.parse(small));
                        first.setVisibility(View.VISIBLE);
                        // The drawable is taken right after setImageURI, once per picture, not at
                        // tap time as a list rebuilt on each tap would be.
                        defaultDrawable.add(first.getDrawable());
                        break;
                    case 1:
                        secend.setImageURI(Uri.parse(small));
                        secend.setVisibility(View.VISIBLE);
                        defaultDrawable.add(secend.getDrawable());
                        break;
                    case 2:
                        third.setImageURI(Uri.parse(small));
                        third.setVisibility(View.VISIBLE);
                        defaultDrawable.add(third.getDrawable());
                        break;
                    case 3:
                        forth.setImageURI(Uri.parse(small));
                        forth.setVisibility(View.VISIBLE);
                        defaultDrawable.add(forth.getDrawable());
                        break;
                }
            }
            // Each listener passes its slot's fixed index, which matches position i in the loop
            // above.
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoDialog dialog = new PhotoDialog(mContext, defaultDrawable, picUrls, 0);
                    dialog.show();
                }
            });
            secend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoDialog dialog = new PhotoDialog(mContext, defaultDrawable, picUrls, 1);
                    dialog.show();

                }
            });
            third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoDialog dialog = new PhotoDialog(mContext, defaultDrawable, picUrls, 2);
                    dialog.show();

                }
            });
            forth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoDialog dialog = new PhotoDialog(mContext, defaultDrawable, picUrls, 3);
                    dialog.show();
                }
            });
        } else {
            // With no pictures the whole image row is removed from the layout.
            llyt_images.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows one discharge summary: its examination date, two text fields and a row of picture
 * thumbnails, and opens a photo dialog when a thumbnail is tapped. onCreate continues only when
 * the "type" extra is 1 and an id is present; otherwise no layout is set and nothing loads. It
 * then sets the layout, looks up the views and requests the detail. The response resets the
 * thumbnail row and picture lists, stores the three strings, and parses pics into PictureSize
 * objects and original URLs. addPic then builds the thumbnails and setSummary fills the texts.
 * pictureSizes, picUrls, viewList and defDrawables line up by picture position.
 */
package com.ralvedex.doctor.Main.Child.Summary;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.dialog.PhotoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明 出院小结详情
 */

public class SummaryDetailActivity extends BaseActivity {

    private TextView dateTv, desTv, summaryTv;
    private LinearLayout imagGl;
    private String id;

    private String examineDate, examineDes, examineSummary;

    private ArrayList<PictureSize> pictureSizes = new ArrayList<PictureSize>();

    private List<String> picUrls = new ArrayList<String>();
    private List<Drawable> defDrawables = new ArrayList<Drawable>();
    private List<SimpleDraweeView> viewList = new ArrayList<SimpleDraweeView>();
    private Context context;
    // 出院小结类型
    private int type;

    public static void runIn(Context context, int type, String id, String title) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.setClass(context, SummaryDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument version without a title, so onCreate falls back to the default
     * title.
     */
    public static void runIn(Context context, int type, String id) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.setClass(context, SummaryDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Defaults to -1 when the extra is missing, which fails the type check below.
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            id = getIntent().getStringExtra("id");
            String title = getIntent().getStringExtra("title");
            if (title != null) {
                setTitle(title);
            } else {
                setTitle("出院小结");
            }
            if (id != null) {
                setContentView(R.layout.medical_junior_detail);
                findViewById(R.id.rl_diagnosis).setVisibility(View.VISIBLE);
                initSummaryViews();
                getSummaryData();
            }
        }
    }

    private void getSummaryData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get("/doctor/serviceChild/dischargeAbstract/detail.json", params,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject jsonObject) {
                        // The detail container is only made visible once a response has arrived.
                        findViewById(R.id.medical_junior_detail).setVisibility(View.VISIBLE);
                        // Views and lists are cleared before refilling, so a repeated response
                        // does not add duplicate thumbnails.
                        imagGl.removeAllViews();
                        pictureSizes.clear();
                        hiddenProgress();
                        // setSummary parses examineDate as epoch milliseconds, so the response
                        // must carry it as a numeric string.
                        examineDate = jsonObject.optString("examineDate");
                        examineDes = jsonObject.optString("examineDes");
                        examineSummary = jsonObject.optString("examineSummary");
                        JSONArray listJsonArray = jsonObject.optJSONArray("pics");
                        int picSize = listJsonArray == null ? 0 : listJsonArray.length();
                        picUrls.clear();
                        if (listJsonArray != null && picSize != 0) {
                            for (int i = 0; i < picSize; i++) {
                                PictureSize picture = new PictureSize();
                                JsonUtil.fillNestedFromJson(picture, listJsonArray.optJSONObject(i));
                                // picUrls keeps the original URL for the dialog, while thumbnails
                                // are loaded from the small URL kept in pictureSizes.
                                picUrls.add(picture.orginal);
                                pictureSizes.add(picture);
                            }
                            // Thumbnails are built only when at least one picture was returned.
                            addPic();
                        }
                        setSummary();
                    }
                });
    }

    private void setSummary() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(examineDate));
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // The date is formatted in Asia/Shanghai whatever the device zone; for example, 0 ms gives
        // 1970年01月01日, because that moment is 08:00 in UTC+8.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String resDate = sdf.format(new Date(Long.parseLong(examineDate)));
        dateTv.setText(resDate);
        // Blank, whitespace-only or literal "null" text shows as 无; optString turns a JSON null
        // into the string "null".
        desTv.setText((examineSummary == null || examineSummary.trim().length() == 0 || "null".equals
                (examineSummary)) ? "无" : examineSummary);
        summaryTv.setText((examineDes == null || examineDes.trim().length() == 0 || "null".equals(examineDes)) ? "无"
                : examineDes);
    }

    private void addPic() {
        int picSize = pictureSizes.size();
        viewList.clear();
        if (picSize != 0) {
            // Each thumbnail gets 5dp padding, a width of a quarter of sWidth and a height of
            // 100dp.
            for (int i = 0; i < pictureSizes.size(); i++) {
                SimpleDraweeView picture = new SimpleDraweeView(this);
                picture.setPadding(CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(5.0F), CommonUtils
                        .dpToPx(5.0F));

                picture.setImageURI(Uri.parse(pictureSizes.get(i).small));

                imagGl.addView(picture, sWidth / 4, CommonUtils.dpToPx(100.0F));
                viewList.add(picture);
                // Final copy of the index, so the listener opens the dialog at the tapped picture.
                final int position = i;
                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilt on each tap from the thumbnails' current drawables, in the same
                        // order as picUrls; mutate keeps the dialog's copies from sharing state
                        // with the thumbnails.
                        defDrawables.clear();
                        for (SimpleDraweeView view : viewList) {
                            Drawable drawable = view.getDrawable();
                            defDrawables.add(drawable.mutate());
                        }
                        new PhotoDialog(context, defDrawables, picUrls, position).show();
                    }
                });
            }
        }
    }

    private void initSummaryViews() {
        // Must run after setContentView, since these ids live in the detail layout.
        dateTv = (TextView) findViewById(R.id.time);
        desTv = (TextView) findViewById(R.id.des);
        imagGl = (LinearLayout) findViewById(R.id.image_data);
        summaryTv = (TextView) findViewById(R.id.diagnosis);

    }
}

/*
 * Shows one follow-up visit record. The screen reads the id and title extras, then one GET request
 * keyed by id fills the date, conclusion, medication, notes and a row of picture thumbnails. The
 * examine container stays hidden until the response arrives. Each thumbnail opens PhotoDialog at
 * its own position. The response handler and the tap handlers share the picUrls, viewList and
 * defDrawables lists, which are kept in the order the server lists the pictures.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.Summary.PictureSize;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.dialog.PhotoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 复诊详情
 */
public class NewDiseaseDetailActivity extends BaseActivity {
    private TextView examineMedicine, examineDate, examineDes, examineResult;

    private String id, title;
    private Context mContext;

    private LinearLayout imageData;
    private LinearLayout examine;

    /**
     * Original-size picture URLs in server order; entry i belongs to thumbnail i in viewList.
     */
    private List<String> picUrls = new ArrayList<>();
    /**
     * Rebuilt on each thumbnail tap from the current viewList drawables, so it lines up with
     * picUrls index by index.
     */
    private List<Drawable> defDrawables = new ArrayList<>();
    private List<SimpleDraweeView> viewList = new ArrayList<>();

    /**
     * 外部调用
     */
    public static void runIn(Context context, String id, String title) {
        // The extra keys must match the ones onCreate reads back.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.setClass(context, NewDiseaseDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_diseasedetail);
        mContext = this;
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        setTitle(title);
        initViews();
        // initViews must run first, because the response handler writes into the views it looks
        // up.
        getNetDatas();
    }

    private void initViews() {
        examineMedicine = (TextView) findViewById(R.id.examineMedicine);
        examineDate = (TextView) findViewById(R.id.examineDate);
        examineDes = (TextView) findViewById(R.id.examineDes);
        examineResult = (TextView) findViewById(R.id.examineResult);
        imageData = (LinearLayout) findViewById(R.id.image_data);
        examine = (LinearLayout) findViewById(R.id.examine);
        // Hidden here and shown only in networkEnd, so the details area stays hidden when the
        // request fails.
        examine.setVisibility(View.GONE);
    }

    private void getNetDatas() {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        showProgress("数据加载中，请稍等...");
        // networkEnd and networkFail each hide the progress indicator shown above.
        RequestSender.getInstance().get(ApiPaths.PREMATURE_MEDICAL_INFO, data, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject object) {
                hiddenProgress();
                examine.setVisibility(View.VISIBLE);
                JSONObject appointmentCustom = object.optJSONObject("appointmentCustom");
                //复诊时间
                long dateStr = appointmentCustom.optLong("examineDate");
                // optLong yields 0 for a missing date, which formats as 1970-01-01. The fixed
                // Asia/Shanghai zone makes the shown date the same whatever zone the device uses.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String result = formatter.format(new Date(dateStr));
                examineDate.setText(result);
                //复诊结论
                String conclusion = appointmentCustom.optString("examineSummary");
                // optString gives an empty string for a missing key, so the conclusion then shows
                // only the two-tab indent.
                examineResult.setText("\t\t" + conclusion);
                //复诊用药
                String medicine = appointmentCustom.optString("examineMedicine");
                // optString returns the text "null" for a JSON null, hence the literal check.
                // Blank or null medication leaves rl_examineMedicine as the layout set it.
                if (medicine != null && medicine.trim().length() != 0 && !"null".equals(medicine)) {
                    findViewById(R.id.rl_examineMedicine).setVisibility(View.VISIBLE);
                    examineMedicine.setText("\t\t" + medicine);
                }
                //复诊说明
                String examineDesString = appointmentCustom.optString("examineDes");
                // Only the literal "null" hides the notes; an empty string still shows the view
                // with just the indent.
                if (examineDesString != null && !"null".equals(examineDesString)) {
                    examineDes.setVisibility(View.VISIBLE);
                    examineDes.setText("\t\t" + examineDesString);
                } else {
                    examineDes.setVisibility(View.GONE);
                }
                //相关图片
                JSONArray array = appointmentCustom.optJSONArray("pics");
                // optJSONArray returns null when "pics" is absent or not an array. A null array
                // is treated as no pictures.
                int length = array == null ? 0 : array.length();
                // Both lists are reset before the loop, so indexes restart at 0 for this response
                // and stay aligned with i.
                picUrls.clear();
                viewList.clear();

                for (int i = 0; i < length; i++) {
                    SimpleDraweeView view = new SimpleDraweeView(mContext);
                    JSONObject picObj = array.optJSONObject(i);
                    PictureSize size = new PictureSize();
                    // PictureSize is filled from each array entry: orginal is what the dialog
                    // receives, and large is what the thumbnail shows.
                    JsonUtil.fillNestedFromJson(size, picObj);
                    picUrls.add(size.orginal);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    view.setImageURI(Uri.parse(size.large));
                    viewList.add(view);
                    // Each thumbnail is a square sWidth / 4 on a side, e.g. 1080 gives 270 px. It
                    // has 5 dp padding on top, right and bottom and none on the left.
                    view.setPadding(0, CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(5.0F));
                    imageData.addView(view, sWidth / 4, sWidth / 4);
                    // The copy of i lets the listener open the dialog at this thumbnail's
                    // position.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drawables are gathered at tap time, so the dialog gets what each
                            // thumbnail shows at that moment. mutate gives each one its own state,
                            // so changes made in the dialog do not spread to other users of the
                            // same drawable.
                            defDrawables.clear();
                            for (SimpleDraweeView view : viewList) {
                                defDrawables.add(view.getDrawable().mutate());
                            }
                            PhotoDialog dialog = new PhotoDialog(mContext, defDrawables, picUrls, finalI);
                            dialog.show();
                        }
                    });
                }

            }

            @Override
            public void networkFail(String code, String message) {
                hiddenProgress();
                // With no network the handler shows the offline tips and returns before the
                // default handling in super. Every other failure goes to super.
                if (!CommonUtils.isNetworkAvailable()) {
                    showNoNetworkTips();
                    return;
                }
                super.networkFail(code, message);
            }
        });
    }

}

/*
 * Shows one feedback question in a list row: title, content, reply state, time and a grid of image
 * thumbnails, each fetched by its own ImageLoadTask2. The constructor sizes thumbnails from the
 * screen width and installs one click listener. That listener reads whichever FeedbackData setData
 * last stored and, when it is clickable, opens FeedbackReplyActivity with the question JSON passed
 * as a string extra.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.PersonCenter.FeedbackReplyActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.ImageLoadTask2;

import org.json.JSONException;

public class FeedbackItemView extends BaseItemView {
    private int screenWidth = 0;
    private int imageSize = 0;

    public FeedbackData feedbackData;
    private TextView titleView;
    private TextView contentView;
    private TextView replyView;
    private TextView timeView;
    private GridLayout imageLayout;
    public Context context;

    public FeedbackItemView(Context context) {
        super(context);
        this.context = context;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Two thumbnails fit per row after 30 dp of margins: on a 1080-px-wide screen where
        // dpToPx(30) returns 90, each is (1080 - 90) / 2 = 495 px square.
        imageSize = (screenWidth - CommonUtils.dpToPx(30.0F)) / 2;

        RelativeLayout.inflate(context, R.layout.feedback_item, this);
        titleView = (TextView) findViewById(R.id.question_title);
        contentView = (TextView) findViewById(R.id.question_content);
        replyView = (TextView) findViewById(R.id.question_replay);
        timeView = (TextView) findViewById(R.id.question_time);
        imageLayout = (GridLayout) findViewById(R.id.img_layout);

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(feedbackData.clickable) {
                    openReplyActivity();
                }
            }
        });
    }

    private void openReplyActivity() {
        Intent intent = new Intent(context, FeedbackReplyActivity.class);
        intent.putExtra("question", feedbackData.json.toString());
         context.startActivity(intent);
    }

    @Override
    public void setData(Object dataObj) {
        if (dataObj == null) {
            return;
        }
        feedbackData = (FeedbackData) dataObj;
        // A missing title or content shows the literal text "null".
        titleView.setText(feedbackData.json.optString("title", "null"));
        contentView.setText(feedbackData.json.optString("content", "null"));
        // A missing reply flag counts as not replied.
        replyView.setText(feedbackData.json.optBoolean("reply", false) ? "已回复" : "未回复");
        // A missing date shows the current time.
        timeView.setText(CommonUtils.formatDateTime(
                feedbackData.json.optLong("date", System.currentTimeMillis())));

        // images is not read from the JSON. When none are set, the grid is hidden and the method
        // returns before clearing it, so old thumbnails stay inside the hidden grid.
        if (feedbackData.images == null || feedbackData.images.length() == 0) {
            imageLayout.setVisibility(View.GONE);
            return;
        }else{
            imageLayout .setVisibility(View.VISIBLE);
        }
        // Clearing before adding keeps a recycled row from showing the previous item's images.
        imageLayout.removeAllViews();
        int count = feedbackData.images.length();
        for (int i=0; i<count; i++) {
            try {
                // An entry that getString rejects is logged and skipped, and the remaining images
                // still load.
                addImage(feedbackData.images.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addImage(String url) {
        // Each thumbnail is an imageSize square with 5 dp of padding, showing a placeholder
        // drawable until ImageLoadTask2 replaces it.
        final int size = imageSize;
        final int padding = CommonUtils.dpToPx(5.0F);
        ImageView imgView = new ImageView(context);
        imgView.setBackgroundResource(R.drawable.navi_btn_bg);
        imgView.setImageResource(R.drawable.de);
        imgView.setPadding(padding, padding, padding, padding);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLayout.addView(imgView, size, size);
        ImageLoadTask2 imageLoadTask  = new ImageLoadTask2(imgView, url, null);
        imageLoadTask.execute();
    }

    @Override
    public byte getType() {
        return 3;
    }
}

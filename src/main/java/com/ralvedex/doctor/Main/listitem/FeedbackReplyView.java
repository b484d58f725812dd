/*
 * Shows one reply to a feedback question from a JsonItem's JSON. A fallback message appears when
 * the content is missing, and the time is shown only when the content is non-empty.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.StringUtil2;

public class FeedbackReplyView extends BaseItemView {

    public JsonItem replyData;
    private TextView contentView;
    private TextView timeView;
    public Context context;

    public FeedbackReplyView(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.feedback_reply_item, this);
        contentView = (TextView) findViewById(R.id.question_content);
        timeView = (TextView) findViewById(R.id.question_time);
    }

    @Override
    public void setData(Object dataObj) {
        if (dataObj == null) {
            return;
        }

        replyData = (JsonItem) dataObj;
        // The fallback text applies only when the key is absent; an empty string is shown as it
        // is.
        contentView.setText(replyData.json.optString("content", "暂无回复！"));
        // Without a fallback, a missing key yields an empty string here, so the time row is hidden
        // both for absent content and for empty content.
        if(!StringUtil2.isEmpty(replyData.json.optString("content"))) {
            timeView.setVisibility(VISIBLE);
            timeView.setText(CommonUtils.formatDateTime(
                    replyData.json.optLong("date", System.currentTimeMillis())));
        }else{
            timeView.setVisibility(GONE);
        }
    }

    @Override
    public byte getType() {
        return 6;
    }
}

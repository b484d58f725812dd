/*
 * Binds one system message to a list row and uses the message's "type" field to choose the icon
 * and where a tap leads. setData reads the SystemMessageData's JSON with opt getters, so missing
 * keys fall back to defaults instead of throwing. The click listener starts the activity for the
 * type, or opens the message's web page for "normal" and unknown types. It then calls setRead,
 * which marks the shared JSON as read, so a later bind of the same data shows it as read.
 * Follow-up plan messages are never marked read here.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpProgramActivity;
import com.ralvedex.doctor.Main.Child.Followup.FormulateFollowUpProgramActivity;
import com.ralvedex.doctor.Main.Child.HealthyReportIndexActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.ApiPaths;

import org.json.JSONException;

public class SystemMessageItemView extends BaseItemView {
    public Context context;
    public SystemMessageData message;

    private TextView questionTitleView;
    private TextView questionContentView;
    private TextView replyView;
    private TextView questionTimeView;
    private ImageView iconView;


    public SystemMessageItemView(Context context) {
        super(context);
        this.context = context;
        RelativeLayout.inflate(context, R.layout.system_msg_item, this);
        questionTitleView = (TextView) findViewById(R.id.question_title);
        questionContentView = (TextView) findViewById(R.id.question_content);
        replyView = (TextView) findViewById(R.id.question_replay);
        questionTimeView = (TextView) findViewById(R.id.question_time);
        iconView = (ImageView) findViewById(R.id.c_i_q_list_item_img);
    }


    @Override
    public void setData(Object data) {
        // A null item returns early and leaves the row showing its previous message.
        if (data == null)
            return;
        message = (SystemMessageData) data;
        // optString returns the literal text "null" when title or content is absent; a missing
        // sendDate shows the current time.
        questionTitleView.setText(message.json.optString("title", "null"));
        questionContentView.setText(message.json.optString("content", "null"));
        replyView.setText(message.json.optBoolean("readed", false) ? "已读" : "未读");
        questionTimeView.setText(CommonUtils.formatDateTime(message
                .json.optLong("sendDate", System.currentTimeMillis())));

        // optString returns "" for a missing type, which matches no case and takes the default
        // branch: the normal icon on display and openWeb on a tap.
        final String type = message.json.optString("type");
        final String childId = message.json.optString("childId");
        final String orderId = message.json.optString("orderId");
        final String childName = message.json.optString("childName");
        switch (type) {
            case "healthReportException":
                iconView.setBackgroundResource(R.drawable.kefu);
                break;
            case "formulateFollowUpProgram":
                iconView.setBackgroundResource(R.drawable.plan);
                // For follow-up plan messages the same read flag is relabelled as handled ("已处理")
                // or not handled ("未处理").
                replyView.setText(message.json.optBoolean("readed", false) ? "已处理" : "未处理");
                break;
            case "normal":
                iconView.setBackgroundResource(R.drawable.normal);
                break;
            default:
                iconView.setBackgroundResource(R.drawable.normal);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // type, childId, orderId and childName were captured at bind time, while readed,
                // childType and serviceEndFlag are read from the JSON at click time.
                switch (type) {
                    case "healthReportException":
                        intent = new Intent(context, HealthyReportIndexActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("childId", childId);
                        bundle.putString("childType", message.json.optString("childType"));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case "formulateFollowUpProgram":
                        // 服务已到期
                        if (message.json.optBoolean("serviceEndFlag")) {
                            SingleToast.show(getResources().getString(R.string.service_end_des));
                            // With the service ended, only the toast shows and no activity starts;
                            // setRead below still runs but does nothing for this type.
                            break;
                        }
                        // 已读跳转到随访计划页
                        intent = message.json.optBoolean("readed") ?
                                FollowUpProgramActivity.getStartIntent(context, false, childId, childName,
                                        "growingDevelopment", orderId) :
                                FormulateFollowUpProgramActivity.getStartIntent(context, false, childId, childName,
                                        "growingDevelopment", orderId);
                        // An unread message opens FormulateFollowUpProgramActivity instead; both
                        // activities receive the captured child and order ids and
                        // "growingDevelopment".
                        context.startActivity(intent);
                        break;
                    case "normal":
                    default:
                        openWeb();
                }
                // 设已读
                SystemMessageItemView.this.setRead(type);
            }
        });
    }

    //设置消息已读，消息类型type为formulateFollowUpProgram时，不设置已读
    private void setRead(String type) {
        try {
            // Skipping this type leaves its handled label tied only to the readed value the
            // message carried.
            if (!"formulateFollowUpProgram".equals(type)) {
                // The flag is written into the JSONObject held by the SystemMessageData, so the
                // change outlives this view and shows on the next bind of the same item.
                message.json.put("readed", true);
                replyView.setText("已读");
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the label stays unchanged.
            e.printStackTrace();
        }
    }

    private void openWeb() {
        // The page is addressed by the message's "id" field together with the doctor id and key
        // held in DocApplication.
        String url = DocApplication.domain + ApiPaths.SYS_INFO_BY_ID +
                "?from=android&doctorId=" + DocApplication.doctorId +
                "&secretKey=" + DocApplication.secretKey +
                "&sysinfoId=" + message.json.optString("id");
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", message.json.optString("title"));
        context.startActivity(intent);
    }
    @Override
    public byte getType() {
        // Type code 4, matching SystemMessageData.
        return 4;
    }
}

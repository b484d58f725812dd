package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Bean.DoctorTeamIMData;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.R;

/**
 * Row for a team group chat: icon, name, latest message and unread badge. A click opens the group
 * chat.
 */
public class TeamImItem extends BaseItemView {

    private Context context; //上下文
    private SimpleDraweeView icon; //图标
    private TextView nameView; //名称
    private TextView latestMessageView; //最新消息
    private TextView unreadView; //未读消息
    private TeamImData data; //当前条目对象数据
    /**
     * Cached in setData so the click handler needs only the group id.
     */
    private String groupId;


    public TeamImItem(final Context context) {
        super(context);
        this.context = context;

        LinearLayout.inflate(context, R.layout.item_doctor_team_im, this);

        this.icon = (SimpleDraweeView) findViewById(R.id.team_icon);
        this.nameView = (TextView) findViewById(R.id.team_name);
        this.latestMessageView = (TextView) findViewById(R.id.latest_ms);
        this.unreadView = (TextView) findViewById(R.id.figure);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupIMDetailActivity.class);
                Bundle bundle = new Bundle();
                // Sends source 1, and enableAt true turns on the group @ feature.
                bundle.putString("groupId", groupId);
                bundle.putInt("source", 1);
                bundle.putBoolean("enableAt",true);//是否打开群@模块
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void setData(Object data) {
        if (data == null) {
            return;
        }

        this.data = (TeamImData) data;

        DoctorTeamIMData imData = this.data.getImData();
        groupId = imData.getId();
        // Null fields leave the earlier text or image, so a reused row can keep values from a
        // previous item.
        if (imData.getGravatar() != null) {
            icon.setImageURI(Uri.parse(imData.getGravatar()));
        }
        if (imData.getContent() != null) {
            latestMessageView.setText(imData.getContent());
        }

        if (imData.getName() != null) {
            nameView.setText(imData.getName());
        }
        // The badge is shown only for positive counts; for example, 3 is shown as "3", and 0 or
        // less hides it.
        if (imData.getUnReadCount() > 0) {
            unreadView.setText(imData.getUnReadCount() + "");
            unreadView.setVisibility(VISIBLE);
        } else {
            unreadView.setVisibility(GONE);
        }
    }

    /**
     * 返回当前条目对象类型
     */
    @Override
    public byte getType() {
        return 28;
    }
}

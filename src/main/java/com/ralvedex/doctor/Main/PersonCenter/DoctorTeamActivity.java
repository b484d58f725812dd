/*
 * Shows one team, picked by the "id" extra, through two independent GET requests that fill the
 * header and the member grid in whichever order they return. The parsed detail response is kept in
 * team, which the announcement click handler reads, so clicks do nothing until it arrives. Tapping
 * the announcement opens a screen with its text and a flag telling whether the user is the
 * attending doctor.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralvedex.doctor.Bean.DoctorTeamInfo;
import com.ralvedex.doctor.Main.Adapter.GroupMemberAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的团队详情：团队信息、团队公告和成员
 */
public class DoctorTeamActivity extends BaseActivity {

    /**
     * Taken from the intent's "id" extra and sent as the id parameter of both requests.
     */
    private String teamId;
    private DoctorTeamInfo team;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView countView;
    private TextView announceView;
    private GridView memberGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的团队");
        setContentView(R.layout.activity_doctor_team);
        teamId = getIntent().getStringExtra("id");

        avatarView = (SimpleDraweeView) findViewById(R.id.team_avatar);
        nameView = (TextView) findViewById(R.id.team_name);
        countView = (TextView) findViewById(R.id.team_count);
        announceView = (TextView) findViewById(R.id.team_announce);
        memberGrid = (GridView) findViewById(R.id.gridview);
        // 点击公告查看全文，主治医生可编辑
        announceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail request succeeds, team is null and the click is ignored.
                if (team == null) return;
                Intent intent = new Intent(DoctorTeamActivity.this, TeamAnnouncementActivity.class);
                intent.putExtra("content", team.getDes());
                intent.putExtra("attendingDoctor", team.isAttendingDoctor());
                startActivity(intent);
            }
        });
        // Both requests start at once, but only loadDetail calls showProgress, so the member grid
        // may fill while that progress is still showing.
        loadDetail();
        loadMembers();
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", teamId);
        showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_DETAIL, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject body) {
                hiddenProgress();
                // A null body leaves team null, so the announcement click stays inactive.
                if (body == null) return;
                // The whole body maps onto DoctorTeamInfo through Gson, and the screen title
                // changes from the default to the team name.
                team = new Gson().fromJson(body.toString(), DoctorTeamInfo.class);
                setTitle(team.getName());
                nameView.setText(team.getName());
                // The count gets the 人 suffix, so 12 is shown as "12人".
                countView.setText(team.getCount() + "人");
                announceView.setText(team.getDes());
                // Without an avatar URL the view keeps whatever the layout gives it.
                if (team.getGravatar() != null) {
                    avatarView.setImageURI(Uri.parse(team.getGravatar()));
                }
            }

            @Override
            public void networkFail(String code, String msg) {
                super.networkFail(code, msg);
                // The "nonetwork" code shows the no-network tip, and any other failure code calls
                // showProgress with an empty message and false.
                if ("nonetwork".equals(code)) {
                    showNoNetworkTips();
                } else {
                    showProgress("", false);
                }
            }
        });
    }

    private void loadMembers() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", teamId);
        RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_MEMBERS_BY_ID, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject body) {
                // Members come from the "list" array, and a missing body or array leaves the grid
                // without an adapter.
                JSONArray members = body == null ? null : body.optJSONArray("list");
                if (members != null) {
                    memberGrid.setAdapter(new GroupMemberAdapter(DoctorTeamActivity.this, members));
                }
            }
        });
    }
}

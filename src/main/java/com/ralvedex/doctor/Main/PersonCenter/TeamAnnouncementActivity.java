/*
 * Shows a team announcement passed in through the launching Intent's content extra. When the
 * attendingDoctor extra is true, the right title button is labeled for editing.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;

/**
 * 团队公告查看
 */
public class TeamAnnouncementActivity extends BaseActivity {

    private TextView teamAnnounceText;// 公告;
    private String detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("查看团队公告");
        setContentView(R.layout.activity_team_announcement);

        teamAnnounceText = (TextView) findViewById(R.id.announce_tv);

        loadContent();
    }

    /**
     * 加载界面数据
     */
    private void loadContent() {
        Intent intent = getIntent();
        // A missing extra leaves detail null, so the text view keeps whatever the layout gives it.
        detail = getIntent().getStringExtra("content");
        // 主治医生可以编辑
        if (intent.getBooleanExtra("attendingDoctor", false)) {
            // Only the label changes here, and no click handler is attached in this class.
            getBtnRight().setText("编辑");
        }

        if (detail != null) {
            teamAnnounceText.setText(detail);
        }
    }

}

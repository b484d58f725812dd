/*
 * Loads one doctor team's QR code screen. onCreate inflates the layout, binds the views, then
 * requests the team's data using the team id from the intent's "id" extra. On success the QR
 * container is made visible, and the avatar, team name and QR image are filled from the response's
 * "gravatar", "name" and "qrcode" fields. On failure the progress is hidden and the views keep
 * their layout state.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class MyQrCodeActivity extends BaseActivity {
    private SimpleDraweeView qrCodeView;
    private SimpleDraweeView avatarView;
    private LinearLayout qrCodeLayout;
    private String teamName;
    /**
     * Both fields are set only in networkEnd, from the latest response.
     */
    private String qrCodeUrl;

    private TextView teamNameView;
    private TextView teamDescView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrcode);
        setTitle("医生团队二维码");
        bindViews();
        loadQrCode();
    }

    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout.
     */
    private void bindViews() {
        teamNameView = (TextView) findViewById(R.id.team_name);
        teamDescView = (TextView) findViewById(R.id.team_des);
        qrCodeView = (SimpleDraweeView) findViewById(R.id.code);
        avatarView = (SimpleDraweeView) findViewById(R.id.head);
        qrCodeLayout = (LinearLayout) findViewById(R.id.my_qr_code);
    }

    private void loadQrCode() {
        HashMap<String, String> param = new HashMap<>();
        // The team id arrives as the "id" string extra; a launch without that extra sends null as
        // the value.
        param.put("doctorTeamId", getIntent().getStringExtra("id"));
        showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get("/doctor/personalCenter/getDoctorTeamQRCodeMapByTeamId.json", param,
                new ResultHandler() {
                    @Override
                    public void networkEnd(JSONObject responseObj) {
                        hiddenProgress();
                        // The container holding the code and team details is made visible only
                        // once data has arrived.
                        qrCodeLayout.setVisibility(View.VISIBLE);
                        qrCodeUrl = responseObj.optString("qrcode");
                        teamName = responseObj.optString("name");

                        String headUrl = responseObj.optString("gravatar");
                        // Image views load by URI, so each URL string is parsed into a Uri before
                        // being set.
                        avatarView.setImageURI(Uri.parse(headUrl));

                        teamNameView.setText(teamName);
                        qrCodeView.setImageURI(Uri.parse(qrCodeUrl));
                    }

                    @Override
                    public void networkFail(String errorCode, String errorMsg) {
                        // The base handler runs first for the failure, then the progress message
                        // is hidden.
                        super.networkFail(errorCode, errorMsg);
                        hiddenProgress();
                    }
                });
    }
}

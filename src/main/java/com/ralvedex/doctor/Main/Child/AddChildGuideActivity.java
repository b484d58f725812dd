/*
 * Lets a doctor write a text-only personalised guidance note for one child's service order and
 * post it to the server. childId and orderId come from the launching Intent and are reused in two
 * places: the request, and the action-bar button that opens ChildGuideListActivity. Submitting
 * trims the text and rejects empty input with a toast. Otherwise it shows a progress dialog and
 * posts the note, and on success it clears the input field.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.SingleToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddChildGuideActivity extends BaseActivity {

    private TextView txtContent;
    private Button btnSubmit;
    private String orderId;
    private String childId;
    private String guideContent;
    /**
     * Holds this activity so the anonymous listener and onClickAction can build Intents without
     * qualifying the outer class.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_guide);
        context=this;

        setTitle("添加个性化指导");
        setActionImage(R.drawable.icon_list);
        setActionVisibility(View.VISIBLE);

        txtContent = (TextView) findViewById(R.id.content);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // Either extra may be null if the launcher omitted it; the value is passed unchanged to
        // both the list screen and the request map.
        childId = getIntent().getStringExtra("childId");
        orderId = getIntent().getStringExtra("orderId");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGuide();
            }
        });
    }

    @Override
    protected void onClickAction() {
        Intent intent = new Intent(context, ChildGuideListActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("childId",childId);
        startActivity(intent);
    }

    private void requestGuide(){
        // Trimming before the emptiness check means whitespace-only input counts as empty and
        // never reaches the server.
        guideContent = txtContent.getText().toString().trim();
        if(TextUtils.isEmpty(guideContent)){
            SingleToast.show("请填写个性化指导意见！");
            return;
        }

        Map<String,String> param = new HashMap<>();
        param.put("childId",childId);
        param.put("orderId",orderId);
        param.put("des",guideContent);
        // The dialog is hidden in both callbacks below, so every finished request dismisses it.
        showProgress("数据上传中，请稍等...");
        RequestSender.getInstance().post("/doctor/serviceChild/individuationGuidance/add.json", param, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject json) {
                hiddenProgress();
                SingleToast.show("发送成功！");
                txtContent.setText("");
            }

            @Override
            public void networkFail(String code, String msg) {
                // Lets the base handler process the failure first, then dismisses the dialog; the
                // typed text is kept so the doctor can resend it.
                super.networkFail(code, msg);
                hiddenProgress();
            }
        });
    }
}

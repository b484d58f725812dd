/*
 * Lets the user write a reply template, either a new one or an edit of an existing one, and posts
 * it to the server. launch packs the template ID, text and mode into the intent and starts this
 * screen for a result. onCreate binds the views before initData reads those extras, because
 * initData writes into the input box. Both the submit button and the header's right button go
 * through submit, which returns RESULT_OK to the caller on success and closes the screen.
 */
package com.ralvedex.doctor.Main.IM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.SingleToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddReplyTemplateActivity extends BaseActivity {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_ADD = 2;

    private EditText contentInput;
    private Button submitButton;
    private int type;
    private String content;
    private String templateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reply_template);
        initViews();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no "type" extra the mode is -1, which matches neither branch. No title is set, both
        // buttons read "添加", and submit would post to the add endpoint.
        type = getIntent().getIntExtra("type",-1);
        if(type == TYPE_EDIT){
            setTitle("修改回复模板");
            content = getIntent().getStringExtra("content");
            templateId = getIntent().getStringExtra("templateId");
            contentInput.setText(content);
        }else if(type == TYPE_ADD){
            setTitle("添加回复模板");
        }
        getBtnRight().setText(type == TYPE_EDIT?"确定":"添加");
        submitButton.setText(type == TYPE_EDIT?"确定":"添加");
    }

    /**
     * 启动此Activity
     * @param templateId 编辑时回复模板的ID
     * @param content 编辑是是回复模板的内容
     * @param type 1代表是编辑 2代表添加
     */
    public static void launch(Activity context,String templateId,String content,int type) {
        Intent intent = new Intent();
        intent.putExtra("templateId",templateId);
        intent.putExtra("content",content);
        intent.putExtra("type",type);
        intent.setClass(context, AddReplyTemplateActivity.class);
        // The caller gets request code 1001 in onActivityResult. This screen sets RESULT_OK only
        // after a successful save.
        context.startActivityForResult(intent, 1001);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        contentInput = (EditText)findViewById(R.id.content);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * 添加/修改回复模板
     */
    private void submit() {
        String content = contentInput.getText().toString();
        // Whitespace-only text counts as empty, so "   " is rejected with a toast and nothing is
        // sent.
        if(content == null || content.trim().length() == 0){
            SingleToast.show("请输入回复模板内容...");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        showProgress("正在上传数据，请稍等...");
        Map<String,String> params = new HashMap<>();
        String url = type == TYPE_EDIT?ApiPaths.REPLAY_TEMPLATE_EDIT:ApiPaths.REPLAY_TEMPLATE_ADD;
        // Only an edit sends templateId. An add sends the content alone.
        if(type == TYPE_EDIT){
            params.put("templateId",templateId);
        }
        params.put("content",content);
        RequestSender.getInstance().post(url,params,new ResultHandler(){
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                SingleToast.show(type == TYPE_EDIT?"回复模板修改成功啦":"回复模板添加成功啦");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void networkFail(String resultCode, String message) {
                super.networkFail(resultCode, message);
                // The parent handler runs first, then the progress is hidden. The screen stays
                // open with the text intact, so the user can submit again.
                hiddenProgress();
            }
        });
    }


    @Override
    protected void btnRightClick() {
        super.btnRightClick();
        submit();
    }
}

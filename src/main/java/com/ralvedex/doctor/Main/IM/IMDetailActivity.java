/*
 * Chat screen for one consultation question. It loads every answer with AnswerListTask, shows them
 * through ImMessageAdapter, and lets the doctor send text, picture or voice messages, which
 * addMessage appends to the adapter. The static currentQuestionId and answerIds are shared with
 * the push side: onCreate claims them, MsgReceiver adds pushed answers only while this question is
 * current, and onDestroy releases them only if they still belong to this question. For a free
 * question already answered here, sending text while canEditAnswer is true edits that answer
 * through UpdateAnswerTask instead. Voice input is a press-and-hold VoiceRecorder session, and
 * onPause stops playback and releases the recorder.
 */
package com.ralvedex.doctor.Main.IM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Bean.ImageMessage;
import com.ralvedex.doctor.Bean.VoiceMessage;
import com.ralvedex.doctor.Bean.VoiceResult;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单聊详情：一个问题（咨询）的问答消息，医生在此回复
 */
public class IMDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_REFRESH = 100; // DialogActivity 重发
    public static final int REQUEST_PICTURE = 24;
    public static final int REQUEST_REPLY_PLATE = 1001; // FragmentActivity 只接受16位请求码

    // 当前打开的问题，推送接收器据此决定是否广播到本页面
    public static String currentQuestionId;
    // 本页面已显示的答复id
    public static List<String> answerIds;
    /**
     * Reset to false each time the screen opens; this class never sets it to true.
     */
    public static boolean canEditAnswer = false;
    public static IMMessage currentMessage;
    /**
     * Index handed to notifyResend when a REQUEST_REFRESH result comes back OK; this class never
     * assigns it.
     */
    public static int pendingIndex;

    // 正在播放的语音消息id（VoicePlayer 读写）
    public String status;

    private String questionId;
    /**
     * Defaults to "fee". Only the value "free" turns on the free-question rules: text only,
     * editable answer and the returned row index.
     */
    private String isFree;
    private boolean isAnswer;
    /**
     * When true, back navigation starts MainActivity in a fresh task, and no row index is
     * returned.
     */
    private boolean isReceive;
    /**
     * The list row this question came from, or -1. It is returned as "index" after a free question
     * is answered.
     */
    private int freePosition;
    /**
     * Set only by onAnswerSent; it decides between editing and adding on send, and whether back
     * returns the row index.
     */
    private boolean isAnswered = false;
    private String answerId;

    private ListView messageListView;
    private ImMessageAdapter messageAdapter;
    private EditText inputEditText;
    private LinearLayout bottomLayout;
    private LinearLayout moreLayout;
    private Button voiceModeButton;
    private Button keyboardModeButton;
    private Button pressToSpeakButton;
    private TextView recordingHint;
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private MsgReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_detail);
        // The answer requests below send secretKey and doctorId, so user info is reloaded first
        // when the key is missing.
        if (DocApplication.secretKey == null) {
            DocApplication.initUserInfo(this);
        }
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, and questionId identifies the question for every
        // request and for push matching.
        questionId = bundle.getString("questionId");
        isFree = bundle.getString("isFree", "fee");
        isAnswer = bundle.getBoolean("isAnswer");
        isReceive = bundle.getBoolean("isReceive", false);
        freePosition = bundle.getInt("freeposition", -1);
        String title = bundle.getString("title");
        setTitle(TextUtils.isEmpty(title) ? "咨询详情" : title);
        // Claims the shared static state for this question. A fresh answerIds list drops ids left
        // by any earlier screen.
        currentQuestionId = questionId;
        answerIds = new ArrayList<String>();
        canEditAnswer = false;

        messageListView = (ListView) findViewById(R.id.list_msg);
        inputEditText = (EditText) findViewById(R.id.et_sendmessage);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        moreLayout = (LinearLayout) findViewById(R.id.more);
        voiceModeButton = (Button) findViewById(R.id.btn_set_mode_voice);
        keyboardModeButton = (Button) findViewById(R.id.btn_set_mode_keyboard);
        pressToSpeakButton = (Button) findViewById(R.id.btn_press_to_speak);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        voiceModeButton.setOnClickListener(this);
        keyboardModeButton.setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_picture).setOnClickListener(this);
        findViewById(R.id.btn_reply_template).setOnClickListener(this);
        pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());
        // 已关闭的问题不能再回复；免费咨询只能回复文字
        bottomLayout.setVisibility(isAnswer ? View.GONE : View.VISIBLE);
        if ("free".equals(isFree)) {
            voiceModeButton.setVisibility(View.GONE);
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        messageAdapter = new ImMessageAdapter(this, DocApplication.doctorId, questionId, isFree,
                bundle.getString("childId"), "singleTalk");
        messageListView.setAdapter(messageAdapter);

        // The receiver is registered before the answer list loads and stays registered until
        // onDestroy.
        msgReceiver = new MsgReceiver();
        // targetSdk 34 起动态注册须声明是否导出；广播由本应用的推送接收器发出
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(msgReceiver, new IntentFilter(DocApplication.CHAT_ACTION), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgReceiver, new IntentFilter(DocApplication.CHAT_ACTION));
        }
        new AnswerListTask().execute();
    }

    /**
     * Posting waits until the ListView has handled the newly added rows, so getCount() - 1 is the
     * real last row.
     */
    public void scrollToBottom() {
        messageListView.post(new Runnable() {
            @Override
            public void run() {
                messageListView.setSelection(messageListView.getCount() - 1);
            }
        });
    }

    /**
     * 免费咨询的文字回复发送成功后由 ImMessageAdapter 回调，body 为答复id
     */
    public void onAnswerSent(String body) {
        answerId = body;
        isAnswered = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The blank check uses the trimmed text, but the untrimmed text is what gets sent
                // or edited.
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    SingleToast.show("不能发送空白信息");
                } else if ("free".equals(isFree) && isAnswered && canEditAnswer) {
                    new UpdateAnswerTask().execute(inputEditText.getText().toString());
                } else {
                    // addMessage reads the input text, so the field must be cleared only after
                    // this call.
                    addMessage(0, null, 0);
                    inputEditText.setText("");
                }
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_more:
                moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_picture:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_reply_template:
                startActivityForResult(new Intent(this, ReplyPlateActivity.class), REQUEST_REPLY_PLATE);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_set_mode_voice:
                switchToVoiceMode();
                break;
            case R.id.btn_set_mode_keyboard:
                keyboardModeButton.setVisibility(View.GONE);
                pressToSpeakButton.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Switches only when CommonUtils.requiresMicphone returns true. Otherwise the keyboard layout
     * stays, and onPermissionsGranted retries for request code 106.
     */
    private void switchToVoiceMode() {
        if (CommonUtils.requiresMicphone(this)) {
            CommonUtils.hideKeyboard(this);
            moreLayout.setVisibility(View.GONE);
            voiceModeButton.setVisibility(View.GONE);
            inputEditText.setVisibility(View.GONE);
            keyboardModeButton.setVisibility(View.VISIBLE);
            pressToSpeakButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 106) {
            switchToVoiceMode();
        }
    }

    /**
     * @param contentType 0 文本，1 图片，2 语音；新消息由 ImMessageAdapter 在显示时上传
     */
    private void addMessage(int contentType, String filePath, int voiceTime) {
        IMMessage message = new IMMessage();
        message.type = IMMessage.TYPE_SENT;
        message.fromUser = DocApplication.doctorName;
        message.contentType = contentType;
        // Local messages use msgType 0, and answers loaded from the server use 1.
        message.msgType = 0;
        message.utime = new Date().getTime();
        if (contentType == 1) {
            // Image and voice messages wrap the base message. content is set after wrapping so
            // that it ends up on the object that is returned.
            message = new ImageMessage(message, filePath);
            message.content = "图片";
        } else if (contentType == 2) {
            message = new VoiceMessage(message, "", filePath, voiceTime);
            message.content = "语音";
        } else {
            message.content = inputEditText.getText().toString();
        }
        message.answerDoctorId = DocApplication.doctorId;
        // The status stays unknown until the adapter reports the send result.
        message.sentFlag = IMMessage.SENT_STATUS_UNKOWN;
        messageAdapter.add(message);
        messageAdapter.indexImageMessage(message);
        scrollToBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_REFRESH) {
            messageAdapter.notifyResend(pendingIndex);
        } else if (requestCode == REQUEST_PICTURE && data != null) {
            String path = null;
            // Resolves the picked content URI to a file path through the MediaStore DATA column.
            // The first row's value is used, and a non-null cursor is always closed.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            if (TextUtils.isEmpty(path)) {
                SingleToast.show("无法获取图片路径");
            } else {
                addMessage(1, path, 0);
            }
        } else if (requestCode == REQUEST_REPLY_PLATE && data != null) {
            // The template text is appended after what is already typed, and the cursor moves to
            // the end.
            inputEditText.setText(inputEditText.getText().toString() + data.getStringExtra("sendContent"));
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }

    @Override
    public void onBackPressed() {
        // 答复过的免费问题交回列表位置，列表据此移除该行
        if (!isReceive && "free".equals(isFree) && !isAnswer && isAnswered) {
            setResult(RESULT_OK, new Intent().putExtra("index", freePosition));
        }
        // Starts MainActivity in a new task that clears the current one, then finishes this
        // screen.
        if (isReceive) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops whatever voice message is playing through the shared VoicePlayer, and discards any
        // recording in progress.
        if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
            VoicePlayer.currentPlayer.stopPlaying();
        }
        voiceRecorder.release();
        recordingHint.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        // Clears the shared state only while it still belongs to this question, so a newer screen
        // for another question keeps its state.
        if (questionId != null && questionId.equals(currentQuestionId)) {
            currentQuestionId = null;
            answerIds = null;
        }
        super.onDestroy();
    }

    /**
     * 服务器答复转为消息；当前医生发出的为发送消息，其余为接收消息
     */
    private IMMessage parseAnswer(JSONObject answer) throws Exception {
        IMMessage message = new IMMessage();
        String msgType = answer.getString("msgType");
        message.roleType = answer.getString("roleType");
        // A doctor answer counts as sent only when its userId matches this doctor's id; answers
        // from other doctors show as received.
        if ("doctor".equals(message.roleType) && DocApplication.doctorId.equals(answer.optString("userId"))) {
            message.type = IMMessage.TYPE_SENT;
            message.answerDoctorId = DocApplication.doctorId;
        } else {
            message.type = IMMessage.TYPE_RECEIVED;
        }
        // Required keys are read with getString, getLong or getInt, which throw when a key is
        // missing and abort the whole list parse. userId and gravatar use optString and default to
        // empty.
        message.fromUser = answer.getString("name");
        message.fromUserIconUrl = answer.optString("gravatar");
        message.msgType = 1;
        message.utime = answer.getLong("date");
        if ("pic".equals(msgType)) {
            message.contentType = 1;
            // The local file path joins imageDir, a slash and the original attachment name. The
            // server URLs are stored for display.
            ImageMessage imageMessage = new ImageMessage(message, DocApplication.imageDir + "/" + answer.getString("originalAttachmentName"));
            imageMessage.smallImageUrl = answer.getString("attachmentUrl");
            imageMessage.thumbnailUrl = answer.getString("thumbnailUrl");
            message = imageMessage;
            message.content = "图片";
        } else if ("voice".equals(msgType)) {
            message.contentType = 2;
            message = new VoiceMessage(message, answer.getString("attachmentUrl"),
                    DocApplication.voiceDir + answer.getString("originalAttachmentName"), answer.getInt("time"));
            message.content = "语音";
        } else {
            message.contentType = 0;
            message.content = answer.getString("content");
        }
        message.answerId = answer.getString("id");
        // Answers loaded from the server are marked as already sent.
        message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
        return message;
    }

    /**
     * 读取问题的全部答复
     */
    class AnswerListTask extends AsyncTask<Void, Void, String> {
        /**
         * The raw response is kept so onPostExecute can read the server's "des" message on
         * failure.
         */
        private String response;

        @Override
        protected void onPreExecute() {
            showProgress("数据加载中，请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("secretKey", DocApplication.secretKey);
            paramMap.put("doctorId", DocApplication.doctorId);
            paramMap.put("questionId", questionId);
            response = DoctorApiRequests.getAnswerListByQuestionId(paramMap);
            // A null or empty response is reported as "netError". Otherwise the header's "value"
            // is returned, and onPostExecute accepts only "success".
            if (response == null || response.length() == 0) {
                return "netError";
            }
            return AppHelper.optHeadString("value", response);
        }

        @Override
        protected void onPostExecute(String result) {
            hiddenProgress();
            if (!"success".equals(result)) {
                SingleToast.show("netError".equals(result) ? "无法连接到网络，请稍候重试！" : AppHelper.optHeadString("des", response));
                return;
            }
            try {
                JSONArray answers = AppHelper.getBody(response).optJSONArray("answers");
                List<IMMessage> messages = new ArrayList<IMMessage>();
                // answerIds is rebuilt in server order and ends up holding exactly the ids of the
                // loaded answers.
                answerIds.clear();
                for (int i = 0; answers != null && i < answers.length(); i++) {
                    IMMessage message = parseAnswer(answers.getJSONObject(i));
                    answerIds.add(message.answerId);
                    messages.add(message);
                }
                // Clearing first makes a reload replace the list instead of adding to it.
                messageAdapter.clear();
                messageAdapter.loadMessages(messages);
                scrollToBottom();
            } catch (Exception e) {
                SingleToast.show("数据解析错误！");
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改已答复的免费咨询
     */
    class UpdateAnswerTask extends AsyncTask<String, Void, String> {
        private String content;
        private String response;

        @Override
        protected String doInBackground(String... params) {
            // The content is kept in a field so onPostExecute can apply the same text locally.
            content = params[0];
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("secretKey", DocApplication.secretKey);
            paramMap.put("doctorId", DocApplication.doctorId);
            // answerId comes from onAnswerSent.
            paramMap.put("answerId", answerId);
            paramMap.put("content", content);
            response = DoctorApiRequests.updateAnswer(paramMap);
            if (response == null || response.length() == 0) {
                return "netError";
            }
            return AppHelper.optHeadString("value", response);
        }

        @Override
        protected void onPostExecute(String result) {
            if ("success".equals(result)) {
                // Scans from the newest message down and updates only the latest sent text
                // message. For example, with 5 messages it checks index 4 first and stops at the
                // first TYPE_SENT text.
                for (int i = messageAdapter.getCount() - 1; i >= 0; i--) {
                    IMMessage message = messageAdapter.getItem(i);
                    if (message.type == IMMessage.TYPE_SENT && message.contentType == 0) {
                        message.content = content;
                        break;
                    }
                }
                messageAdapter.notifyDataSetChanged();
                // The input is cleared only on success, so text that failed to save stays in the
                // field.
                inputEditText.setText("");
                SingleToast.show("修改回复成功！");
            } else {
                SingleToast.show("修改回复失败！" + ("netError".equals(result) ? "请确保网络畅通！" : AppHelper.optHeadString("des", response)));
            }
        }
    }

    /**
     * 推送到达的本问题新答复
     */
    private class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pushed IMMessage is added only while this screen's question is the current one,
            // and its id goes into answerIds.
            Serializable extra = intent.getSerializableExtra("im_message");
            if (extra instanceof IMMessage && TextUtils.equals(questionId, currentQuestionId)) {
                IMMessage message = (IMMessage) extra;
                answerIds.add(message.answerId);
                messageAdapter.add(message);
                messageAdapter.indexImageMessage(message);
                scrollToBottom();
            }
        }
    }

    /**
     * 按住说话，上滑取消，松开发送
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Playback is stopped before recording starts. If starting fails, the recorder is
                // released and the hint hidden.
                case MotionEvent.ACTION_DOWN:
                    if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
                        VoicePlayer.currentPlayer.stopPlaying();
                    }
                    recordingHint.setText("手指上滑，取消发送");
                    recordingHint.setVisibility(View.VISIBLE);
                    try {
                        voiceRecorder.start(IMDetailActivity.this, new Handler());
                    } catch (Exception e) {
                        voiceRecorder.release();
                        recordingHint.setVisibility(View.GONE);
                        SingleToast.show("录音失败，请重试！");
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A negative getY means the finger is above the button's top edge, which shows
                    // the release-to-cancel hint.
                    recordingHint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                    return true;
                case MotionEvent.ACTION_UP:
                    recordingHint.setVisibility(View.GONE);
                    // Releasing above the button discards the recording without sending.
                    if (event.getY() < 0) {
                        voiceRecorder.release();
                        return true;
                    }
                    try {
                        VoiceResult voiceResult = voiceRecorder.stop();
                        // A time length of -1 is treated as missing recording permission, and
                        // anything below 1, such as 0, as too short. Only recordings of 1 or more
                        // are added as voice messages.
                        if (voiceResult.timeLen == -1) {
                            SingleToast.show("请打开录音权限！");
                        } else if (voiceResult.timeLen < 1) {
                            SingleToast.show("时间太短，请重试！");
                        } else {
                            addMessage(2, voiceResult.fileAbsolutePath, voiceResult.timeLen);
                        }
                    } catch (Exception e) {
                        voiceRecorder.release();
                        SingleToast.show("录音失败，请重试！");
                    }
                    return true;
                // Any other action, such as a cancel, hides the hint and discards the recording.
                default:
                    recordingHint.setVisibility(View.GONE);
                    voiceRecorder.release();
                    return false;
            }
        }
    }
}

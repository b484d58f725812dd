/*
 * Runs a group chat screen that loads one group's messages from the server, shows them in a
 * ListView through GroupMessageAdapter, and lets the doctor send text, images and recorded voice.
 * onCreate reads the launch extras, builds the views and starts GroupInfoTask; only a successful
 * load creates the adapter. Scrolling to the top then pages older messages in through
 * HistoryLoadTask, which uses the date of the earliest loaded entry as its cursor. Outgoing
 * messages from addMessage and incoming ones from MsgReceiver are appended both to the messages
 * list and to the adapter. The source extra chooses between two server endpoints and JSON keys
 * throughout, and isFree limits which input modes work.
 */
package com.ralvedex.doctor.Main.IM.Group;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Bean.ImageMessage;
import com.ralvedex.doctor.Bean.VoiceMessage;
import com.ralvedex.doctor.Bean.VoiceResult;
import com.ralvedex.doctor.Main.Adapter.PopupListAdapter;
import com.ralvedex.doctor.Main.IM.ReplyPlateActivity;
import com.ralvedex.doctor.Main.IM.VoicePlayer;
import com.ralvedex.doctor.Main.IM.VoiceRecorder;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.BitmapCache;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.FileUtil;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.NotificationHelper;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.dialog.CustomDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.yuntongxun.kitsdk.h.k;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GroupIMDetailActivity extends Activity implements OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Sender id stamped on outgoing messages by addMessage. It stays empty until loadChildInfo
     * copies the child id into it, and that only happens for source 0.
     */
    private String fromUserId = "";

    private boolean isAnswered = false;
    private String cameraImagePath = "";
    private ImageView rightButton;
    private RelativeLayout titleLayout;
    private Context context;
    static IMMessage pendingMessage;

    /**
     * Static row index that refreshMessages redraws when a REQUEST_REFRESH result comes back.
     * Being static, it is shared by every instance of this activity.
     */
    static int pendingPosition;
    private MsgReceiver msgReceiver;
    private EditText inputEditText;
    private View recordingContainer;
    private ListView messageListView;
    private GroupMessageAdapter messageAdapter;
    private LinearLayout progressLayout;
    public int screenWidth;
    public int screenHeight;
    public static final int REQUEST_REFRESH = 100; // 刷新请求
    /**
     * Request code for ReplyPlateActivity; onActivityResult appends the returned sendContent to
     * the input and switches back to keyboard mode.
     */
    public static final int REQUEST_REPLY_PLATE = 1001001;
    private String resultDesc;
    /**
     * Last raw server response and its des text. Background tasks write them and main-thread code
     * reads them afterwards; resultJson is also handed to the member screens and the @ picker, and
     * is null before the first response arrives.
     */
    private String resultJson;
    private String questionId = "";
    private String childGravatar = "";
    private String childName = "";
    private String childId = "";
    private TextView titleText;
    private LinearLayout noDataLayout;
    private RelativeLayout dataLayout;
    private boolean isAnswer = false;
    private boolean isReceive = false;
    /**
     * Set from the isFree extra, defaulting to "fee". "free" blocks the more panel and voice mode
     * and, once isAnswered is set, makes send edit the last answer. Any other value makes the send
     * button only close the more panel.
     */
    private String isFree = "";
    private TextView recordingHint;
    private LinearLayout moreLayout;
    // 更多
    private Button moreButton;
    private ImageView pictureButton, takePictureButton;
    private ImageView micImage;
    private Button sendButton;
    private Button voiceModeButton;
    private Button keyboardModeButton;
    private LinearLayout bottomLayout;
    private RelativeLayout inputLayout;
    private LinearLayout pressToSpeakLayout;
    private ProgressDialog progressDialog;
    /**
     * Id of the answer that SubmitEditTask edits. parseMessageList sets it when the last entry in
     * a loaded array is from this doctor, and setAnswerId can set it directly.
     */
    private String answerId;
    private NoticeDialog replyDialog;
    /**
     * Date of the first entry of the most recently parsed array, held as the decimal string of the
     * number. HistoryLoadTask sends it as the lastDate parameter of the next history request.
     */
    private String lastDate;
    private VoiceRecorder voiceRecorder;
    private int pageIndex = 1;
    /**
     * Record count the server reports for this conversation. History loads stop being started once
     * messages holds this many entries.
     */
    private int totalCount = 0;
    private int freePosition;
    /**
     * 0 reads the "answers" array by orderId; any other value reads "doctorTeamMultis" by
     * doctorTeamId. The choice also decides whether the child menu or the group menu is offered.
     */
    private int source;
    private String groupId;
    /**
     * Seven microphone level images; micHandler picks one by the message's what value.
     */
    private Drawable[] micDrawables;
    private PowerManager.WakeLock wakeLock;
    private String freeVoiceTip = "只有家庭医生才可以发送语音！";
    private String freeImageTip = "只有家庭医生才可以发送图片！";
    private Dialog guideDialog;
    private Button guideHelpButton;
    private RelativeLayout guideLayout;
    private LinearLayout infoTipsLayout;
    private TextView infoText;
    private String pendingTag;
    private String pendingQuery;
    public String pendingText;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Runs on the main thread and sets the mic image to micDrawables[msg.what]. Any what outside 0
     * to 6 would throw ArrayIndexOutOfBoundsException, so the recorder's level messages must stay
     * in that range.
     */
    private Handler micHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            micImage.setImageDrawable(micDrawables[msg.what]);
        }
    };
    /**
     * True while a HistoryLoadTask is running, so the scroll listener starts no second load.
     */
    private boolean loadingHistory = false;
    private View headerView;
    /**
     * Measured height of the list header. Top padding of -headerHeight hides the header and
     * +headerHeight shows it while history loads.
     */
    private int headerHeight;
    private boolean isSelf = false;
    /**
     * Static, so it holds the groupId of the most recently created instance. MsgReceiver compares
     * its own groupId with it, so only that instance handles broadcasts.
     */
    public static String currentGroupId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_group);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        context = this;
        // Every request below sends DocApplication.secretKey, so the shared user fields are
        // reloaded when it is null.
        if (DocApplication.secretKey == null) {
            DocApplication.initUserInfo(context);
        }
        voiceRecorder = new VoiceRecorder();

        // Assumes the launching intent carries extras; without a bundle the next line throws.
        Bundle bundle = this.getIntent().getExtras();

        questionId = bundle.getString("questionId");

        isReceive = bundle.getBoolean("isReceive", false);
        isAnswer = bundle.getBoolean("isAnswer");
        isFree = bundle.getString("isFree", "fee");
        freePosition = bundle.getInt("freeposition");
        source = bundle.getInt("source", 0);// 0：医圈单患者群；1.医圈多医生群
        isSelf = bundle.getBoolean("isSelf", false);
        groupId = bundle.getString("groupId", "");
        enableAt = bundle.getBoolean("enableAt", false);
        // Marks this group as the one whose broadcasts MsgReceiver should act on.
        currentGroupId = groupId;
        // initViews registers the receiver and looks up most views. It must run before
        // bindBackspaceKey and the rightButton check below, which use views it sets.
        initViews();

        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        dataLayout = (RelativeLayout) findViewById(R.id.dataRL);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);

        infoTipsLayout = (LinearLayout) findViewById(R.id.info_tips);
        infoText = (TextView) findViewById(R.id.info_text);


        // The full-screen guide is shown while the "user" preference isShowSearch is "true". A tap
        // on its button or its background dismisses it and stores "false", so it appears until it
        // has been tapped once.
        SharedPreferences defaultSettings = getSharedPreferences("user", 0);
        String isShowSearch = defaultSettings.getString("isShowSearch", "true");
        if (isShowSearch.equals("true")) {

            guideDialog = new Dialog(GroupIMDetailActivity.this,
                    R.style.Dialog_Fullscreen);
            guideDialog.setContentView(R.layout.show_view);
            guideLayout = (RelativeLayout) guideDialog
                    .findViewById(R.id.noticeDialogRl);
            guideHelpButton = (Button) guideDialog
                    .findViewById(R.id.help_btn);
            guideHelpButton
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideDialog.dismiss();
                            SharedPreferences defaultSettings = getSharedPreferences("user", 0);
                            SharedPreferences.Editor editor = defaultSettings.edit();
                            editor.putString("isShowSearch", "false");
                            editor.commit();
                        }

                    });
            guideLayout
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideDialog.dismiss();
                            SharedPreferences defaultSettings = getSharedPreferences("user", 0);
                            SharedPreferences.Editor editor = defaultSettings.edit();
                            editor.putString("isShowSearch", "false");
                            editor.commit();
                        }

                    });
            guideDialog.show();

        }
        // Hides the input bar when the screen opens for an answered item. For source 0,
        // GroupInfoTask later sets the bar's visibility again from serviceEnded.
        if (isAnswer) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The empty-state view doubles as a retry button: it resets paging and repeats the first
        // load.
        noDataLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pageIndex = 1;
                totalCount = 0;
                new GroupInfoTask().execute();
            }
        });

        popupAdapter = new PopupListAdapter(context);

        // Empties the application-wide chat caches each time this screen is created.
        DocApplication.chatCache.clear();
        DocApplication.chatTempCache.clear();
        bindBackspaceKey();
        // The menu button is shown only for source 0.
        if (source == 0) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        new GroupInfoTask().execute();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs RESULT_OK, so a cancelled picker, camera or template screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            // Code 24 comes from the gallery pick started in onClick. Both paths turn the returned
            // content Uri into a file path by reading the MediaStore DATA column.
            if (requestCode == 24) { // 发送本地图片
                if (Build.VERSION.SDK_INT >= 19) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Uri uri = data.getData();
                    CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                    // Calling loadInBackground directly runs the query on the current thread,
                    // which here is the main thread.
                    Cursor cursor = loader.loadInBackground();
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        cursor.close();
                        // An empty or null path shows the path_fail toast instead of sending.
                        if (picturePath != null && picturePath.length() > 0) {
                            sendImage(picturePath);
                        } else {
                            NotificationHelper.showToast(getString(R.string.path_fail), getApplicationContext());
                        }
                    }
                } else {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor c = managedQuery(selectedImage, filePathColumn, null, null, null);
                    if (c != null) {
                        int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        c.moveToFirst();
                        String picturePath = c.getString(column_index);
                        // Closes the managed cursor itself only when SDK is below 14; a failure
                        // while checking the version is ignored.
                        try {
                            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                                c.close();
                            }
                        } catch (Exception e) {
                        }
                        if (picturePath != null && !TextUtils.isEmpty(picturePath)) {
                            sendImage(picturePath);
                        } else {
                            NotificationHelper.showToast(getString(R.string.path_fail), getApplicationContext());
                        }
                    }
                }
                // Toggles the more panel after a pick, so a panel that was open when the gallery
                // opened is closed on return.
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 25) { // 发送拍照
                // cameraImagePath was set by takePicture before the camera was started, and the
                // camera writes to that file.
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    sendImage(cameraImagePath);
                }
            } else if (requestCode == REQUEST_REFRESH) {
                this.refreshMessages();
            } else if (requestCode == 273) {
                // Shows the keyboard 100 ms after returning from the member picker, on a new
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showKeyboard();
                    }
                }, 100);

                // The chosen name is appended followed by a space and a tab. The tab marks the end
                // of a mention for bindBackspaceKey; for example, "hi @" plus "Li" becomes "hi @Li
                // \t".
                String selectmembername = data.getStringExtra("selectmembername");
                inputEditText.setText(inputEditText.getText() + selectmembername + " \t");
                inputEditText.setSelection(inputEditText.getText().toString().length());


            } else if (requestCode == REQUEST_REPLY_PLATE && data != null) {
                inputEditText.requestFocus();
                String sendContent = data.getStringExtra("sendContent");
                inputEditText.setText(inputEditText.getText().toString() + sendContent);
                inputEditText.setSelection(inputEditText.getText().toString().length());
                showKeyboardDelayed();
                moreLayout.setVisibility(View.GONE);
                keyboardModeButton.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                pressToSpeakLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set from the enableAt extra. When false, typing @ does not open the member picker.
     */
    private boolean enableAt;//是否激活@功能

    /**
     * 初始化控件
     */
    private void initViews() {

        /**
         * 注册广播接收器
         */
        msgReceiver = new MsgReceiver();
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DocApplication.imMessageAction);
        registerReceiver(msgReceiver, filter);


        messageListView = (ListView) findViewById(R.id.list_msg);
        // Adds the loading header before any adapter is set on the list.
        initHeader();
        titleText = (TextView) findViewById(R.id.name);
        ImageView backImg = (ImageView) findViewById(R.id.img);

        rightButton = (ImageView) findViewById(R.id.img_right);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        inputLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
        inputEditText = (EditText) findViewById(R.id.et_sendmessage);
        sendButton = (Button) findViewById(R.id.btn_send);
        pictureButton = (ImageView) findViewById(R.id.btn_picture);
        takePictureButton = (ImageView) findViewById(R.id.btn_take_picture);
        moreLayout = (LinearLayout) findViewById(R.id.more);
        moreButton = (Button) findViewById(R.id.btn_more);
        voiceModeButton = (Button) findViewById(R.id.btn_set_mode_voice);
        keyboardModeButton = (Button) findViewById(R.id.btn_set_mode_keyboard);
        pressToSpeakLayout = (LinearLayout) findViewById(R.id.btn_press_to_speak);
        recordingContainer = findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);
        progressLayout = (LinearLayout) findViewById(R.id.base_progress);
        voiceModeButton.setOnClickListener(this);
        keyboardModeButton.setOnClickListener(this);
        pressToSpeakLayout.setOnTouchListener(new VoiceTouchListener());
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        replyTemplateButton = (ImageView) findViewById(R.id.btn_reply_template);
        addReplyTemplateButton = (ImageView) findViewById(R.id.add_reply_template);
        replyTemplateButton.setOnClickListener(this);
        addReplyTemplateButton.setOnClickListener(this);

        // Exactly seven entries; their order is the order of levels expected by micHandler.
        micDrawables = new Drawable[]{
                getResources().getDrawable(R.drawable.amp1), getResources().getDrawable(R.drawable.amp2), getResources().getDrawable(R.drawable.amp3),
                getResources().getDrawable(R.drawable.amp4), getResources().getDrawable(R.drawable.amp5), getResources().getDrawable(R.drawable.amp6),
                getResources().getDrawable(R.drawable.amp7),};

        // Opens the member picker when the text from the edit start to the end is exactly "@".
        // Typing @ at the end of "hello" gives start 5 and substring "@", which matches; typing it
        // mid-text leaves trailing characters, so it does not.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String key = s.toString().substring(start);
                    if ("@".equals(key) && enableAt) {
                        Intent intent = new Intent(context, SelectGroupMembenActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the last server response so the picker can list members; this is
                        // null if no response has arrived yet.
                        bundle.putString("result", resultJson);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 273);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The title bar back image applies the same exit rule as handleBack.
        backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (!isReceive) {
                    if ("free".equals(isFree)
                            && isAnswer == false
                            && (bottomLayout.getVisibility() == View.GONE || isAnswered)) {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("index", freePosition);
                        setResult(RESULT_OK, backIntent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        // Touching the input scrolls the list to the end and closes the more panel. Returning
        // false lets the EditText still handle the touch itself.
        OnTouchListener edittextListtener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                moreLayout.setVisibility(View.GONE);
                return false;
            }
        };
        inputEditText.setOnTouchListener(edittextListtener);
        // Touching the message list hides the keyboard and the more panel without consuming the
        // touch, so scrolling still works.
        messageListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideKeyboard();
                moreLayout.setVisibility(View.GONE);
                return false;
            }
        });

        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getFirstVisiblePosition() == 0) { // load history message
                    // More history is requested only when the list is scrolled to the very top and
                    // idle, messages exist, fewer messages are held than the server's total, and no
                    // load is running.
                    if (messages != null && messages.size() < totalCount && !loadingHistory) { // 还有更多数据,需要去跟新
                        new HistoryLoadTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-dim wake lock, acquired when a voice recording starts and released when it ends,
        // when it fails, and in onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    /**
     * Posts the scroll 10 ms later on the list's queue instead of running it at once.
     */
    public void scrollToBottom() {
        if (messageListView != null) {
            messageListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int lastVisiblePosition = messageListView.getLastVisiblePosition();
                    int bottom = messageListView.getCount() - 1;
                    k.a("ECSDK_KitChattingFooterEventImpl", "last visible/adapter="
                            + lastVisiblePosition + "/" + bottom);
                    // With one row or none, the last position is selected directly. Otherwise the
                    // second-to-last position is placed at the top: with 10 rows, bottom is 9 and
                    // position 8 goes to the top with offset 0.
                    if (messageListView.getCount() <= 1) {
                        scrollListToPosition(messageListView, bottom, true);
                        return;
                    }
                    scrollListToTop(messageListView, bottom - 1, 0, true);
                }
            }, 10);
        }
    }

    /**
     * Marks the row as checked and puts it at the given pixel offset from the top. Both branches
     * make the same call, so the list jumps whatever isSmooth holds.
     */
    public void scrollListToTop(ListView listView, int position, int offset, boolean isSmooth) {
        if (listView == null) {
            return;
        }
        listView.setItemChecked(position, true);
        if (isSmooth) {
            listView.setSelectionFromTop(position, offset);
        } else {
            listView.setSelectionFromTop(position, offset);
        }
    }

    /**
     * Marks the row as checked and selects it. Both branches make the same setSelection call.
     */
    public void scrollListToPosition(ListView listView, int position, boolean isSmooth) {
        if (listView == null) {
            return;
        }
        listView.setItemChecked(position, true);
        if (isSmooth) {
            listView.setSelection(position);
        } else {
            listView.setSelection(position);
        }
    }

    /**
     * Shared exit rule: on a "free" item that is not an answer view, where the input bar is hidden
     * or isAnswered is set, the item's list position goes back as "index" with RESULT_OK. Every
     * other case simply finishes.
     */
    protected void handleBack() {
        hideKeyboard();
        if (!isReceive) {
            if ("free".equals(isFree)
                    && isAnswer == false
                    && (bottomLayout.getVisibility() == View.GONE || isAnswered)) {

                Intent backIntent = new Intent();
                backIntent.putExtra("index", freePosition);
                setResult(RESULT_OK, backIntent);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 发送图片
     *
     * @param imagePath 图片路径
     */
    private void sendImage(String imagePath) {
        addMessage(1, imagePath, -1);
    }

    /**
     * 发送文本
     */
    private void sendText() {
        // Text that is empty after trimming is rejected with a toast. Otherwise addMessage reads
        // the input before it is cleared, so these two calls must stay in this order.
        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            SingleToast.show("不能发送空白信息");
        } else {
            addMessage(0, "", -1);
            inputEditText.setText("");
        }
    }

    /**
     * Conversation in display order, oldest first. The adapter gets the same list, and it is null
     * until the first load finds entries or the first message is added.
     */
    private List<IMMessage> messages;

    /**
     * @param messageType 消息类型(0: 文本; 1: 图片; 2: 语音)
     * @param filePath    消息内容为文件(音频, 图片)路径
     * @param voiceTime   语音时长
     * @Description 添加消息到列表中
     */
    private void addMessage(int messageType, String filePath, int voiceTime) {

        IMMessage message = new IMMessage();
        // type 1 means sent by this doctor; parsed server entries from the current doctor use the
        // same value, so both render on the same side.
        message.type = 1;
        message.fromUser = fromUserId;
        message.answerDoctorId = DocApplication.doctorId;

        if (messageType == 0) {
            message.contentType = 0;
            message.content = inputEditText.getText().toString();
            message.msgType = 0;
            message.sentFlag = IMMessage.SENT_STATUS_UNKOWN;
        } else if (messageType == 1) { // 发送图片
            message.contentType = 1;
            // The wrapper replaces the message, which is why content, sentFlag and msgType are set
            // again after wrapping.
            message = new ImageMessage(message, filePath);
            message.content = "图片";
            message.sentFlag = IMMessage.SENT_STATUS_UNKOWN;
            message.msgType = 0;
        } else if (messageType == 2) { // 发送语音
            message.contentType = 2;
            message = new VoiceMessage(message, "", filePath, voiceTime);
            message.content = "语音";
            message.msgType = 0;
            message.sentFlag = IMMessage.SENT_STATUS_UNKOWN;
        }
        // Uses the client clock, so the time shown for a sent message can differ from the server
        // date given to loaded entries.
        message.utime = new Date().getTime();//发送的时候加上客户端时间

        if (messages == null) {
            messages = new ArrayList<IMMessage>();
        }
        // Adding at index size() appends, keeping the list oldest-first.
        messages.add(messages.size(), message);

        // 以新建message的形式插入到列表(不重新加载)
        messageAdapter.add(message);

        // 未上传的图片需要上传
        if (messageType == 1) {
            // Images are also passed to addMessage on the adapter, since the file still needs
            // uploading.
            this.messageAdapter.addMessage(message);
        }

        // Aims the selection one past the adapter count so the list ends at the newest row.
        messageListView.setSelection(messageAdapter.getCount() + 1);
    }

    /**
     * 录音完成后将语音消息添加到对话中
     *
     * @param voiceResult VoiceResult 封装了录音的时间长度和文件路径
     */
    private void sendVoice(VoiceResult voiceResult) {
        // Does nothing if the recorded file is missing, so no message appears and no toast is
        // shown.
        String fileAbsolutePath = voiceResult.fileAbsolutePath;
        // 判断文件是否存在
        if (!(new File(fileAbsolutePath)).exists()) {
            return;
        } else {
            addMessage(2, fileAbsolutePath,
                    voiceResult.timeLen);
        }
    }

    /**
     * Redraws the adapter row at the static pendingPosition.
     */
    private void refreshMessages() {
        // 刷新
        messageAdapter.postItemUpdate(pendingPosition);
    }

    public ListView getMessageListView() {
        return messageListView;
    }

    /**
     * Releases the wake lock, stops any voice playback and releases the recorder, so leaving the
     * screen ends a recording. Failures while releasing are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
            VoicePlayer.currentPlayer.stopPlaying();
        }
        try {
            voiceRecorder.release();
            recordingContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initViews, then clears the shared BitmapCache instance.
        unregisterReceiver(msgReceiver);
        BitmapCache.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Click dispatch for the input bar buttons, the picture buttons and the title menu; ids
     * without a case, including the reply template image, fall to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                // On "free" items the more panel (pictures and camera) is blocked with the image
                // tip.
                if (isFree.equals("free")) {
                    ToastUtil.showShort(context, freeImageTip);
                    return;
                }
                scrollToBottom();
                hideKeyboard();
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                }
                // Moves focus onto the title text so the input loses it after the keyboard is
                // hidden.
                titleText.setFocusable(true);
                titleText.setFocusableInTouchMode(true);
                titleText.requestFocus();
                titleText.requestFocusFromTouch();
                break;
            case R.id.btn_set_mode_keyboard:
                showKeyboard();
                moreLayout.setVisibility(View.GONE);
                keyboardModeButton.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                pressToSpeakLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputEditText.getText().length();
                break;
            case R.id.btn_set_mode_voice:
                switchToVoiceMode();
                break;
            case R.id.btn_send:
                // For "free" items that are already answered, send edits the last answer on the
                // server instead of adding a message.
                if ("fee".equals(isFree)) {
                    // 发送文本信息
                    sendText();
                } else if ("free".equals(isFree)) {
                    if (isAnswered) {
                        hideKeyboard();
                        new SubmitEditTask().execute();
                    } else {
                        sendText();
                    }
                }
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_picture:
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentPhoto, 24);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 24);
                }

                break;
            case R.id.btn_take_picture:
                takePicture();
                break;
            case R.id.img_right:
                // A second tap on the menu button closes an open popup instead of reopening it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupMenu();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int x = DocApplication.getScreenWidth(context);
                    int y = 0;
                    // Places the popup's left edge 20 px plus the 400 px popup width in from the
                    // right screen edge: on a 1080 px wide screen the x offset is 1080 - 20 - 400
                    // = 660.
                    int xoffset = x - 20 - 400;

                    popupWindow.showAsDropDown(titleLayout, xoffset, y);
                }
                break;
            case R.id.add_reply_template:
                // Opens the reply template list; its result is handled under REQUEST_REPLY_PLATE.
                startActivityForResult(new Intent(context, ReplyPlateActivity.class), REQUEST_REPLY_PLATE);
                moreLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard hides no matter which view holds
        // focus; exceptions are printed and swallowed.
        try {
            Activity activity = (Activity) (context);
            if (activity == null) {
                return;
            }
            View currentFocusView = activity.getWindow().peekDecorView();
            if (currentFocusView != null
                    && currentFocusView.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the input focusable and focused before asking for the keyboard, since showSoftInput
     * acts on a view that has focus. SHOW_FORCED keeps it open until hidden explicitly.
     */
    public void showKeyboard() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        inputEditText.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    private ImageView replyTemplateButton, addReplyTemplateButton;

    /**
     * Waits 200 ms on the input's message queue before asking the input method to show, and does
     * not request focus itself.
     */
    private void showKeyboardDelayed() {
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    /**
     * Inserts one page of older entries at the front of messages. It relies on messageIds and
     * messages already existing; history loads only start while messages is non-null, and
     * parseMessageList created both then.
     */
    private void prependHistory(String resultJson) throws Exception {
        JSONArray groupArray = null;
        if (source == 0) {
            groupArray = AppHelper.getBodyArray("answers", resultJson);
        } else {
            groupArray = AppHelper.getBodyArray("doctorTeamMultis", resultJson);
        }

        if (groupArray != null && groupArray.length() != 0) {
            // Walks the array backwards and inserts each entry at index 0, so server order is
            // kept. For [A, B, C], C goes in first, then B, then A, giving A, B, C followed by the
            // already loaded rows.
            for (int i = groupArray.length() - 1; i > -1; i--) {
                JSONObject group = (JSONObject) groupArray.get(i);
                String msgType = group.getString("msgType");
                String id = group.getString("id");
                // Records each id once, but the message itself is added even when its id was
                // already known.
                if (!messageIds.contains(id)) {
                    messageIds.add(id);
                }
                // The first array entry becomes the cursor for the next history request.
                if (i == 0) {
                    lastDate = group.getLong("date") + "";
                }


                IMMessage message = new IMMessage();

                // Only a doctor entry whose id equals the logged-in doctor counts as sent (type
                // 1); the id comes from userId for source 0 and doctorId otherwise. Everything
                // else is received (type 0).
                if ("doctor".equals(group.getString("roleType"))) {
                    String userId;
                    if (source == 0) {
                        userId = group.getString("userId");
                    } else {
                        userId = group.getString("doctorId");
                    }
                    // 当前对话医生
                    if (userId.equals(DocApplication.doctorId)) {
                        message.type = 1; // 发送出去的消息

                        message.answerDoctorId = userId;
                    } else {
                        message.type = 0; // 接收到的消息
                    }
                } else {
                    message.type = 0; // 接收到的消息
                }
                message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
                message.fromUser = group.getString("name");
                message.msgType = 1;
                message.utime = group.getLong("date");
                message.roleType = group.getString("roleType");
                message.fromUserIconUrl = group.getString("gravatar");
                if (msgType.equals("text")) {
                    message.contentType = 0;
                    message.content = group.getString("content");
                } else if (msgType.equals("pic")) {
                    message.contentType = 1;
                    message = new ImageMessage(message, "");
                    message.content = "图片";
                    ImageMessage imageMessage = (ImageMessage) message;
                    // The local image path is built from imageDir and the attachment's original
                    // name, while the remote urls come straight from the entry.
                    imageMessage.localImageUrl = DocApplication.imageDir + "/" + group.getString("originalAttachmentName");
                    imageMessage.smallImageUrl = group.getString("attachmentUrl");
                    imageMessage.thumbnailUrl = group.getString("thumbnailUrl");
                } else if (msgType.equals("voice")) {
                    message.contentType = 2;
                    message = new VoiceMessage(message, "", "", 0);
                    VoiceMessage voiceMessage = (VoiceMessage) message;
                    voiceMessage.remoteVoicePath = group.getString("attachmentUrl");
                    voiceMessage.voiceTime = group.getInt("time");
                    // voiceDir is joined with the file name without a separator, unlike imageDir
                    // above.
                    voiceMessage.localVoicePath = DocApplication.voiceDir + group.getString("originalAttachmentName");
                    message.content = "语音";
                }
                messages.add(0, message);
            }
        }
    }

    /**
     * Turns the first response into a fresh message list in server order, returning null when the
     * array is missing or empty. It also resets messageIds, sets lastDate, and may set answerId
     * and answered.
     */
    private List<IMMessage> parseMessageList(String resultJson) throws Exception {

        // Only for answer views, reads rtn.body.answered; a missing field throws and fails the
        // whole load.
        if (isAnswer) {
            JSONObject resultsJsonObject = new JSONObject(resultJson);
            JSONObject rtnJasonObject = resultsJsonObject.getJSONObject("rtn");
            JSONObject body = rtnJasonObject.getJSONObject("body");
            answered = body.getBoolean("answered");
        }

        List<IMMessage> messages = new ArrayList<IMMessage>();
        JSONArray groupArray = null;
        if (source == 0) {
            groupArray = AppHelper.getBodyArray("answers", resultJson);
        } else {
            groupArray = AppHelper.getBodyArray("doctorTeamMultis", resultJson);
        }

        if (groupArray != null && groupArray.length() != 0) {
            // messageIds is rebuilt only when entries exist; an empty response leaves the previous
            // static list in place.
            messageIds = new ArrayList<String>();
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject group = (JSONObject) groupArray.get(i);
                String id = group.getString("id");
                if (!messageIds.contains(id)) {
                    messageIds.add(id);
                }
                String msgType = group.getString("msgType");
                if (i == 0) {
                    lastDate = group.getLong("date") + "";
                }


                IMMessage message = new IMMessage();

                if ("doctor".equals(group.getString("roleType"))) {
                    String userId;
                    if (source == 0) {
                        userId = group.getString("userId");
                    } else {
                        userId = group.getString("doctorId");
                    }
                    // 当前对话医生
                    if (userId.equals(DocApplication.doctorId)) {
                        message.type = 1; // 发送出去的消息
                        message.answerDoctorId = userId;
                        // answerId is set only when the last entry is this doctor's own, so it
                        // names the doctor's latest reply.
                        if (i == groupArray.length() - 1) {
                            answerId = id;
                        }
                    } else {
                        message.type = 0; // 接收到的消息
                    }
                } else {
                    message.type = 0; // 接收到的消息
                }


                message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
                message.fromUser = group.getString("name");
                message.msgType = 1;
                message.utime = group.getLong("date");
                message.roleType = group.getString("roleType");
                message.fromUserIconUrl = group.getString("gravatar");
                if (msgType.equals("text")) {
                    message.contentType = 0;
                    message.content = group.getString("content");
                } else if (msgType.equals("pic")) {
                    message.contentType = 1;
                    message = new ImageMessage(message, "");
                    message.content = "图片";
                    ImageMessage imageMessage = (ImageMessage) message;
                    imageMessage.localImageUrl = DocApplication.imageDir + "/" + group.getString("originalAttachmentName");
                    imageMessage.smallImageUrl = group.getString("attachmentUrl");
                    imageMessage.thumbnailUrl = group.getString("thumbnailUrl");
                } else if (msgType.equals("voice")) {
                    message.contentType = 2;
                    message = new VoiceMessage(message, "", "", 0);
                    VoiceMessage voiceMessage = (VoiceMessage) message;
                    voiceMessage.remoteVoicePath = group.getString("attachmentUrl");
                    voiceMessage.voiceTime = group.getInt("time");
                    voiceMessage.localVoicePath = DocApplication.voiceDir + group.getString("originalAttachmentName");
                    message.content = "语音";
                }
                messages.add(message);


            }
        } else {
            // null rather than an empty list, so callers must check it; the scroll listener then
            // never starts history loading.
            messages = null;
        }
        return messages;
    }

    /**
     * Reads id, gravatar and name from the "child" body object; a missing field throws before
     * fromUserId is set.
     */
    private void loadChildInfo() throws Exception {
        JSONObject childObject = AppHelper.getBodyObject("child", resultJson);
        childId = childObject.getString("id");
        childGravatar = childObject.getString("gravatar");
        childName = childObject.getString("name");
        fromUserId = childId;
    }

    /**
     * call server to get more message
     */
    class HistoryLoadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {
            return fetchHistory(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onHistoryLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the header at full height as the loading row.
            headerView.setVisibility(View.VISIBLE);
            headerView.setPadding(0, headerHeight, 0, 0);
            loadingHistory = true;
        }

        protected String fetchHistory(Void... params) {
            String result = "";
            try {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("secretKey", DocApplication.secretKey);
                paramMap.put("doctorId", DocApplication.doctorId);
                // Sends lastDate; the other parameters match the first load in GroupInfoTask.
                paramMap.put("lastDate", lastDate);
                String response;
                if (source == 0) {
                    paramMap.put("orderId", groupId);
                    response = DoctorApiRequests.getAnswerListByOrderId(paramMap);
                } else {
                    paramMap.put("doctorTeamId", groupId);
                    response = DoctorApiRequests.getDoctorTeamMsgList(paramMap);
                }
                // An empty response gives "netError". An exception leaves "" as the result, and
                // onHistoryLoaded then does nothing beyond hiding the header.
                if (response == null || response.length() == 0) {
                    return "netError";
                } else {
                    result = AppHelper.getHeadString("value", response);
                    resultDesc = AppHelper.getHeadString("des", response);
                    resultJson = response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onHistoryLoaded(String result) {
            // Hides the header again whatever the result is.
            super.onPostExecute(result);
            headerView.setVisibility(View.GONE);
            headerView.setPadding(0, -headerHeight, 0, 0);
            // loadingHistory is reset here for every result. The scroll listener checks this flag
            // and will not start another history load while it is true.
            loadingHistory = false;
            // Only "success" changes the list; "netError", "fail" and "" are dropped without a
            // message.
            if (result.equals("success")) {
                totalCount = AppHelper.getRecordCount(resultJson);
                try {
                    // The page is merged into messages first, then the adapter is cleared and
                    // given the whole list again.
                    prependHistory(resultJson);
                    messageAdapter.clear();
                    messageAdapter.setMessages(messages);
                    JSONArray groupArray = null;
                    if (source == 0) {
                        groupArray = AppHelper.getBodyArray("answers", resultJson);
                    } else {
                        groupArray = AppHelper.getBodyArray("doctorTeamMultis", resultJson);
                    }

                    // With the header at position 0, position n is the last of the n newly
                    // prepended rows. It lands at the top, with older rows above it to scroll back
                    // to.
                    messageListView.setSelection(groupArray.length());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingHistory = false;
                }
            }
        }
    }

    /**
     * First load for the screen. It fetches the message list, parses it on the background thread,
     * then builds the adapter and fills the title on the main thread.
     */
    class GroupInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return fetchGroupInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onGroupInfoLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        protected String fetchGroupInfo(Void... params) {
            String result = "";
            try {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("secretKey", DocApplication.secretKey);
                paramMap.put("doctorId", DocApplication.doctorId);
                String response;
                if (source == 0) {
                    paramMap.put("orderId", groupId);
                    response = DoctorApiRequests.getAnswerListByOrderId(paramMap);
                } else {
                    paramMap.put("doctorTeamId", groupId);
                    response = DoctorApiRequests.getDoctorTeamMsgList(paramMap);
                }
                if (response == null || response.length() == 0) {
                    return "netError";
                } else {
                    result = AppHelper.getHeadString("value", response);
                    resultDesc = AppHelper.getHeadString("des", response);
                    resultJson = response;
                    if (result.equals("success")) {
                        // totalCount and messages are replaced only on "success", so a failed
                        // retry keeps the previous values.
                        totalCount = AppHelper.getRecordCount(resultJson);
                        messages = parseMessageList(response);

                    }
                }
            } catch (Exception e) {
                // Any exception, including JSON parsing, turns into "fail" with the exception
                // message as the text to show.
                result = "fail";
                resultDesc = e.getMessage();
                e.printStackTrace();
            }
            return result;
        }

        protected void onGroupInfoLoaded(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("success")) {
                    if (source == 0) {
                        loadChildInfo();
                        // 判断是否闭环
                        if(AppHelper.getBodyBoolean("serviceEnded", resultJson)){
                            bottomLayout.setVisibility(View.GONE);
                        }else{
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The title comes from doctorTeamName in the response body for both sources.
                    String groupName = AppHelper.getBodyString("doctorTeamName", resultJson);

                    titleText.setText(groupName);
                    // The adapter is created only after a successful load. Until then
                    // messageAdapter is null, MsgReceiver skips broadcasts, and addMessage and
                    // refreshMessages dereference it.
                    messageAdapter = new GroupMessageAdapter(context,
                            fromUserId, groupId, isFree, childGravatar, source);
                    messageListView.setAdapter(messageAdapter);
                    // When the load found no entries, the adapter stays empty and messages stays
                    // null until a message is sent or received.
                    if (messages != null) {
                        messageAdapter.setMessages(messages);
                        messageListView.setSelection(messages.size());
                    }

                    noDataLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                } else if (result.equals("fail")) {
                    ToastUtil.show2(context, resultDesc, 0);
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                } else if (result.equals("netError")) {
                    ToastUtil.show2(context, "无法连接到网络，请稍候重试！", 0);
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                } else if (result.equals("error")) {
                    OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.isShown()) {
                                finish();
                                Intent intent = new Intent(context,
                                        LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    new NoticeDialog(context, "登录失效，请重新登录！",
                            8,
                            2, listener).show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor",
                        "发生错误，原因为：" + e.getMessage(), e);

                e.printStackTrace();
            } finally {
                // The spinner is hidden for every result, including exceptions thrown while
                // building the screen.
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * measure(0, 0) measures with unspecified size to get the header's natural height. The header
     * then starts hidden by a negative top padding of the same size.
     */
    private void initHeader() {
        headerView = View.inflate(context, R.layout.header_im, null);
        messageListView.addHeaderView(headerView);
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setVisibility(View.GONE);
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * The back key first closes an open more panel. Otherwise it applies the handleBack rule,
     * except that an item opened from a received notification restarts MainActivity as a fresh
     * task.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moreLayout.getVisibility() == View.VISIBLE) {
                // Returns before super.onKeyDown, so this press only closes the panel.
                moreLayout.setVisibility(View.GONE);
                return false;
            }
            hideKeyboard();
            if (!isReceive) {
                if ("free".equals(isFree)
                        && isAnswer == false
                        && (bottomLayout.getVisibility() == View.GONE || isAnswered)) {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("index", freePosition);
                    setResult(RESULT_OK, backIntent);
                } else {
                    finish();
                }
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        // Every path that does not return early passes the key to super.onKeyDown.
        return super.onKeyDown(keyCode, event);
    }

    private PopupWindow popupWindow;
    private ListView popupListView;
    private PopupListAdapter popupAdapter;
    private String[] popupItems;

    /**
     * Called with an answer id from elsewhere; it hides the keyboard and the input bar and stores
     * the id that SubmitEditTask sends.
     */
    public void setAnswerId(String answerId) {
        hideKeyboard();
        bottomLayout.setVisibility(View.GONE);
        this.answerId = answerId;
    }

    private boolean answered;

    /**
     * Inflates a new list view for the menu each time, while the PopupWindow itself is created on
     * the first call only.
     */
    private void showPopupMenu() {
        initPopupItems();
        View popupView = getLayoutInflater().inflate(R.layout.popwindow, null, false);
        popupListView = (ListView) popupView.findViewById(R.id.list);
        popupAdapter.setItems(popupItems);
        popupListView.setAdapter(popupAdapter);
        popupListView.setOnKeyListener(popupKeyListener);

        if (popupWindow == null) {
            // The width of 400 px must match the 400 used for the x offset in onClick.
            popupWindow = new PopupWindow(popupView, 400, LayoutParams.WRAP_CONTENT, true);
        }
        // Any touch on the popup content dismisses it, and the touch is not consumed.
        popupView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View itemView,
                                    int position, long arg3) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                TextView mTextView = (TextView) itemView
                        .findViewById(R.id.hospitalname);
                String msg = mTextView.getText().toString();
                // The tapped row is identified by comparing its text with the string resources, so
                // the menu labels must stay equal to them.
                if (getString(R.string.query_child_info).equals(
                        msg)) {
                    new ChildInfoTask().execute();
                } else if (getString(R.string.group_info).equals(
                        msg)) {
                    Intent intent = new Intent(context,
                            GroupMembenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", resultJson);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Built once per activity: one item, child info for source 0 or group info otherwise.
     */
    void initPopupItems() {
        if (popupItems == null) {
            if (source == 0) {
                popupItems = new String[]{getString(R.string.query_child_info)};
            } else {
                popupItems = new String[]{getString(R.string.group_info)};
            }
        }
    }

    /**
     * 删除键：文本以制表符结尾时，整段删除最后一个@成员
     */
    public void bindBackspaceKey() {
        inputEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = inputEditText.getText().toString();
                    if (text != null && text.length() != 0) {
                        if (text.substring(text.length() - 1, text.length()).equals("\t")) {
                            int lastIndexOf = text.lastIndexOf("@");
                            if (lastIndexOf == -1) {
                                return false;
                            }
                            inputEditText.setText(text.substring(0, lastIndexOf));
                            inputEditText.setSelection(inputEditText.getText().toString().length());
                            // Returning true consumes the delete, so no further character is
                            // removed after the mention is cut.
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * A menu key event that is not ACTION_DOWN passes through. Every other key dismisses the popup
     * and is consumed.
     */
    private final OnKeyListener popupKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            return true;
        }
    };
    /**
     * Kept in a field so a second login-expired dialog is not stacked over one already showing.
     */
    NoticeDialog childDialog = null;

    /**
     * Queries the current child's profile by childId, which loadChildInfo set, and shows it in a
     * dialog.
     */
    class ChildInfoTask extends AsyncTask<Void, Void, String> {
        String result = null;
        String desc = null;
        JSONObject child = null;

        @Override
        protected String doInBackground(Void... params) {
            return fetchChildInfo(params);
        }


        @Override
        protected void onPostExecute(String result) {
            showChildInfo(result);
        }

        protected String fetchChildInfo(Void... params) {
            try {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("secretKey", DocApplication.secretKey);
                paramMap.put("doctorId", DocApplication.doctorId);
                paramMap.put("childId", childId);
                String resultJson = DoctorApiRequests.queryChildInfo(paramMap);
                if (resultJson == null || resultJson.length() == 0) {
                    result = "netError";
                } else {
                    result = AppHelper.getHeadString("value", resultJson);
                    desc = AppHelper.getHeadString("des", resultJson);
                    child = AppHelper.getBody(resultJson);
                }
            } catch (Exception e) {
                // An exception leaves result null, which showChildInfo reports with the generic
                // failure dialog.
                Log.i("sampledev", "获取儿童信息线程出现错误，原因为：" + e.toString());
            }
            return result;
        }

        /**
         * Compares with "success".equals(result), so a null result falls through to the last
         * branch.
         */
        protected void showChildInfo(String result) {
            super.onPostExecute(result);
            if ("success".equals(result)) {
                StringBuffer sb = new StringBuffer();
                try {
                    String childId1 = child.getString("childId");
                    String name = child.getString("name");
                    String gender = child.getString("gender");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    String birthdayL = child.getString("birthday");
                    // birthday is expected to be epoch milliseconds in a string. A non-numeric
                    // value throws NumberFormatException, which is caught below like a missing
                    // field.
                    birthdayL = format.format(new Date(Long.parseLong(birthdayL)));
                    String currentAge = child.getString("currentAgeName");
                    String familyPhone = AppHelper.optStringSafe(child, "familyPhone");
                    String fatherPhone = AppHelper.optStringSafe(child, "fatherPhone");
                    AppHelper.optStringSafe(child, "motherPhone");

                    if ((familyPhone == null || familyPhone.trim().length() == 0)
                            && fatherPhone != null) {
                        fatherPhone.trim().length();
                    }

                    // All fields are read before anything is appended, so if any read fails the
                    // dialog opens with an empty message.
                    sb.append("编号：" + childId1 + "\n");
                    sb.append("姓名：" + name + "\t\t");
                    sb.append("性别：" + gender + "\n");
                    sb.append("出生日期：" + birthdayL + "\n");
                    sb.append("月龄：" + currentAge);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                        context);
                customBuilder.setTitle("儿童信息");
                customBuilder.setMessage(sb.toString());
                customBuilder.setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                Dialog builder = customBuilder.create();
                builder.show();
            } else if ("netError".equals(result)) {
                new NoticeDialog(context, "获取儿童信息失败！  请确保网络畅通！",
                        1,
                        2, null).show();
            } else if ("error".equals(result)) {
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.isShown()) {
                            childDialog.dismiss();
                            Intent intent = new Intent(context,
                                    LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                };
                // A new login-expired dialog is shown only if none is showing already.
                if (childDialog == null || childDialog != null && !childDialog.isShowing()) {
                    childDialog = new NoticeDialog(context, "登录失效，请重新登录！",
                            1,
                            2, listener);
                    childDialog.show();
                }
            } else {
                new NoticeDialog(
                        context,
                        "获取儿童信息失败！",
                        1,
                        2, null).show();
            }
        }
    }

    /**
     * Replaces the text of the doctor's last answer on the server with the current input, showing
     * a spinner while the request runs.
     */
    class SubmitEditTask extends AsyncTask<Void, Void, String> {
        String result;
        String desc;
        /**
         * Captured when the task object is built on the main thread, before doInBackground runs.
         */
        String content = inputEditText.getText().toString();

        @Override
        protected String doInBackground(Void... params) {
            return submitEdit(params);
        }


        @Override
        protected void onPostExecute(String result) {
            onEditResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's progressDialog field, which onEditResult dismisses.
            progressDialog = new ProgressDialog(context);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在上传信息，请稍候... ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        protected String submitEdit(Void... params) {
            try {
                Message msg = new Message();
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("secretKey", DocApplication.secretKey);
                paramMap.put("doctorId", DocApplication.doctorId);
                // Sends the answerId from parseMessageList or setAnswerId.
                paramMap.put("answerId", answerId);
                paramMap.put("content", content);
                String resultJson = DoctorApiRequests.updateAnswer(paramMap);
                if (resultJson == null || resultJson.length() == 0) {
                    result = "netError";
                } else {
                    result = AppHelper.getHeadString("value", resultJson);
                    desc = AppHelper.getHeadString("des", resultJson);
                }
            } catch (Exception e) {
                // Exceptions become "fail", which falls to the last branch and shows desc
                // (possibly null) as the reason.
                result = "fail";
                Log.i("sampledev", "修改回复线程出现错误，原因为：" + e.toString());
            }
            return result;
        }

        protected void onEditResult(String result) {
            super.onPostExecute(result);
            // The spinner is dismissed before any result is examined.
            progressDialog.dismiss();
            if (result.equals("success")) {
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyDialog.dismiss();
                    }
                };
                // The local update runs only when no reply dialog is showing, so a second success
                // while one is open changes nothing locally.
                if (replyDialog == null || (replyDialog != null && !replyDialog.isShowing())) {
                    // Overwrites the last entry of messages with the current input text and marks
                    // it sent; messages must hold at least one entry here.
                    IMMessage message = messages.get(messages.size() - 1);
                    message.content = inputEditText.getText().toString();
                    message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;

                    messageAdapter.notifyDataSetChanged();
                    bottomLayout.setVisibility(View.GONE);
                    inputEditText.setText("");

                    replyDialog = new NoticeDialog(context, "修改回复成功！",
                            1,
                            2, listener);
                    replyDialog.show();
                }
            } else if (result.equals("netError")) {
                new NoticeDialog(context, "修改回复失败！  请确保网络畅通！",
                        1,
                        2, null).show();
            } else if (result.equals("error")) {
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.isShown()) {
                            replyDialog.dismiss();
                            Intent intent = new Intent(context,
                                    LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                };
                if (replyDialog == null || (replyDialog != null && !replyDialog.isShowing())) {
                    replyDialog = new NoticeDialog(context, "登录失效，请重新登录！",
                            1,
                            2, listener);
                    replyDialog.show();
                }
            } else {
                new NoticeDialog(context, "修改回复失败！原因为:" + desc,
                        1,
                        2,
                        null).show();
            }
        }
    }

    /**
     * Ids of loaded server entries, shared statically across instances and rebuilt by
     * parseMessageList when it finds entries.
     */
    public static List<String> messageIds;

    /**
     * Handles DocApplication.imMessageAction broadcasts carrying an IMMessage under "im_message".
     * The message is appended only when this instance's group is the current group.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable extrasObject = intent.getSerializableExtra("im_message");
            // Any other extra type, or a broadcast reaching an instance that is not the current
            // group, is ignored.
            if (extrasObject instanceof IMMessage && TextUtils.equals(groupId, currentGroupId)) {
                IMMessage message = (IMMessage) extrasObject;
                String fromUser = message.fromUser;
                int msgType = message.msgType;
                String toUser = message.toUser;

                // msgType 0 and 1 go through the same steps; other values are ignored.
                switch (msgType) {
                    case 0:
                        // A broadcast message without a sender, or one arriving before the adapter
                        // exists, is dropped.
                        if (fromUser == null || messageAdapter == null) {
                            break;
                        }

                        // Inserting at getCount() appends to the adapter; messages gets the same
                        // message at its end.
                        messageAdapter.insert(message, messageAdapter.getCount());
                        if (messages == null) {
                            messages = new ArrayList<IMMessage>();
                        }
                        messages.add(messages.size(), message);
                        messageAdapter.addMessage(message);
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        break;
                    case 1:
                        if (fromUser == null || messageAdapter == null) {
                            break;
                        }
                        IMMessage imAnswerMessage = message;

                        messageAdapter.insert(imAnswerMessage, messageAdapter.getCount());
                        if (messages == null) {
                            messages = new ArrayList<IMMessage>();
                        }
                        messages.add(messages.size(), message);
                        messageAdapter.addMessage(message);
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        break;
                }
            }
        }
    }


    /**
     * Press-and-hold recording: down starts, moving above the button switches the hint to cancel,
     * and lifting either discards or sends.
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollToBottom();
                    // Without an SD card the touch is not consumed and nothing is recorded.
                    if (!NotificationHelper.isSdcardAvailable()) {
                        NotificationHelper.showToast(getResources().getString(R.string.Send_voice_need_sdcard_support), getApplicationContext());
                        return false;
                    } else {
                        try {
                            v.setPressed(true);
                            // The wake lock is held for the whole recording and released on every
                            // exit path below.
                            wakeLock.acquire();
                            // Stops any voice that is playing before recording starts.
                            if (VoicePlayer.isPlaying) {
                                VoicePlayer.currentPlayer.stopPlaying();
                            }
                            recordingContainer.setVisibility(View.VISIBLE);
                            recordingHint.setText(getString(R.string.move_up_to_cancel));
                            recordingHint.setBackgroundColor(Color.TRANSPARENT);
                            // micHandler receives the level updates while recording.
                            voiceRecorder.start(context, micHandler);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            v.setPressed(false);
                            if (wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                            voiceRecorder.release();
                            recordingContainer.setVisibility(View.INVISIBLE);
                            NotificationHelper.showToast(getString(R.string.recoding_fail), getApplicationContext());
                            return false;
                        }
                    }

                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the top edge of the button, which
                    // switches the hint to release-to-cancel.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Lifting above the button drops the recording; lifting on it stops and checks
                    // the result.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.release();
                    } else {
                        // stop recording and send voice file
                        String[] detected = {
                                getResources().getString(R.string.The_recording_time_is_too_short),
                                getResources().getString(
                                        R.string.send_failure_please),};
                        try {
                            VoiceResult voiceResult = voiceRecorder.stop();
                            // Checked in order: a null result is a failure, a length of -1 is
                            // shown as a missing record permission, and a length under 1 is too
                            // short. Each of these releases the recorder.
                            if (voiceResult == null) {
                                voiceRecorder.release();
                                NotificationHelper.showToast("录音失败，请重试！", getApplicationContext());
                                return false;
                            } else if (voiceResult.timeLen == -1) {
                                voiceRecorder.release();
                                NotificationHelper.showToast("请打开录音权限！", getApplicationContext());
                                return false;
                            } else {
                                String fileAbsolutePath = voiceResult.fileAbsolutePath;
                                if (voiceResult.timeLen < 1) {
                                    voiceRecorder.release();
                                    NotificationHelper.showToast("时间太短，请重试！", getApplicationContext());
                                    return false;
                                } else if (fileAbsolutePath == null
                                        || TextUtils.isEmpty(fileAbsolutePath)) {
                                    // A valid length with an empty path shows the first text in
                                    // detected, the too-short message, and sends nothing.
                                    NotificationHelper.showToast(detected[0], getApplicationContext());
                                } else {
                                    sendVoice(voiceResult);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                // Any other action, such as a cancel, hides the overlay and releases the recorder
                // without sending; the wake lock is not released here.
                default:
                    recordingContainer.setVisibility(View.INVISIBLE);
                    voiceRecorder.release();
                    return false;
            }
        }
    }

    /**
     * When the camera check fails, nothing happens now. If permission is granted later under
     * request code 100001, onPermissionsGranted calls this method again.
     */
    private void takePicture() {

        if (!CommonUtils.requiresCamera(this)) {
            return;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The file name uses the current millisecond time, for example
            // imageDir/12345_camera.jpg. It is stored before the camera starts so the result
            // handler for code 25 can send it.
            cameraImagePath = DocApplication.imageDir + "/" + System.currentTimeMillis() + "_camera.jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, new File(cameraImagePath)));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 25);
        }
    }

    /**
     * "free" items cannot use voice. For others, a failed microphone check returns, and a grant
     * under request code 106 calls this method again.
     */
    private void switchToVoiceMode() {
        if (isFree.equals("free")) {
            ToastUtil.showShort(context, freeVoiceTip);
            return;
        }
        if (!CommonUtils.requiresMicphone(this)) {
            return;
        } else {
            hideKeyboard();
            moreLayout.setVisibility(View.GONE);
            voiceModeButton.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            keyboardModeButton.setVisibility(View.VISIBLE);
            pressToSpeakLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Forwards permission results to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request codes 100001 and 106 retry the camera and voice mode actions once permission is
        // granted.
        if (requestCode == 100001) {
            takePicture();
        }
        if (requestCode == 106) {
            switchToVoiceMode();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Offers the system settings screen only when some permission was permanently denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * On focus gain it closes the more panel, and on focus loss it hides the keyboard.
     */
    private class InputFocusListener implements OnFocusChangeListener {
        /**
         * 输入文本框焦点改变事件处理函数
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                moreLayout.setVisibility(View.GONE);
            } else {
                hideKeyboard();
            }
        }
    }

}

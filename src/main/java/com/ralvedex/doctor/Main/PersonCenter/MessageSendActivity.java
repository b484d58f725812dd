/*
 * Lets a doctor compose a broadcast message. It fetches the recipient groups and message
 * categories from the server, shows each set as a tap-to-open dropdown, and posts the chosen ids
 * together with a title and content. loadTypeOptions fills four static lists, with each name list
 * and id list kept in step by index, and preselects the first entry of each set. The popups are
 * built on first tap, and their adapters read those same name lists, so a pick at position p maps
 * to the id at position p. sendMessage will not post until both selections are set and the content
 * is non-blank; on success it returns RESULT_OK after a short delay.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.ui.ViewClickListener;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendActivity extends BaseActivity {

    //接收对象
    private TextView childTypeView;
    /**
     * Static, so every instance of this activity shares these lists, and loadTypeOptions clears
     * them before each refill. The name at index i pairs with the id at the same index in
     * childTypeIds.
     */
    private static List<String> childTypeNames = new ArrayList<String>();
    private static List<String> childTypeIds = new ArrayList<String>();
    /**
     * Created on the first tap on the recipient field and reused after that; its adapter wraps
     * childTypeNames directly.
     */
    private PopupWindow childTypePopup;

    //消息类别
    private TextView msgTypeView;
    /**
     * Static like the recipient lists, and paired the same way: msgTypeNames.get(i) labels
     * msgTypeIds.get(i).
     */
    private static List<String> msgTypeNames = new ArrayList<String>();
    private static List<String> msgTypeIds = new ArrayList<String>();
    private PopupWindow msgTypePopup;

    private EditText titleInput;
    private EditText contentInput;

    private Button submitButton;

    private Context context;

    /**
     * Id of the chosen recipient group; an empty value means nothing is chosen and blocks
     * sendMessage. It is set from the first loaded entry or from a popup pick.
     */
    private String selectedUserType = "";

    /**
     * Id of the chosen message category, with the same empty-means-unset rule as selectedUserType.
     */
    private String selectedInfoType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        context = this;
        setTitle("消息群发推送");
        // The title-bar right button is a second send trigger; btnRightClick routes it to the same
        // sendMessage as the submit button.
        getBtnRight().setText("发送");
        childTypeView = (TextView) findViewById(R.id.child_type);
        msgTypeView = (TextView) findViewById(R.id.msg_type);
        titleInput = (EditText) findViewById(R.id.title);
        contentInput = (EditText) findViewById(R.id.content);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                sendMessage();
            }
        });
        childTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time of a tap the field has been laid out, so createChildTypePopup can
                // size the popup to its measured width.
                if (childTypePopup == null) {
                	childTypePopup = createChildTypePopup();
                }
                childTypePopup.showAsDropDown(childTypeView);
            }
        });
        msgTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (msgTypePopup == null) {
                	msgTypePopup = createMsgTypePopup();
                }
                msgTypePopup.showAsDropDown(msgTypeView);
            }
        });
        // Giving focus to the recipient field means neither EditText holds focus when the screen
        // opens.
        childTypeView.setFocusable(true);
        childTypeView.setFocusableInTouchMode(true);
        childTypeView.requestFocus();
        childTypeView.requestFocusFromTouch();
        loadTypeOptions();
    }

    /**
     * Fetches both option lists for the current doctor behind a progress dialog, which is hidden
     * on both success and failure.
     */
    private void loadTypeOptions() {
        Map<String, String> pamars = new HashMap<String, String>();
        pamars.put("doctorId", DocApplication.doctorId);
        showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get("/doctor/sendMessageToUserBaseInfo.json", pamars, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {
                hiddenProgress();
                // Clearing all four lists first keeps names and ids aligned and drops the entries
                // of an earlier load, since the static lists outlive any one instance.
                childTypeNames.clear();
                childTypeIds.clear();
                msgTypeNames.clear();
                msgTypeIds.clear();
                try {
                    // optJSONArray returns null when the key is absent; an absent list is treated
                    // as empty.
                    JSONArray list = result.optJSONArray("userTypeList");
                    if (list == null) {
                        list = new JSONArray();
                    }
                    // getString throws JSONException if an entry lacks name or id. The catch below
                    // then ends parsing, and any later entries and the whole category list stay
                    // unread.
                    for (int i = 0; i < list.length(); i++) {
                        MessageSendActivity.childTypeNames.add(((JSONObject)list.get(i)).getString("name"));
                        MessageSendActivity.childTypeIds.add(((JSONObject)list.get(i)).getString("id"));
                    };
                    // Preselects the first entry. For example, userTypeList
                    // [{"id":"3","name":"All"}] sets selectedUserType to "3" and shows "All"; an
                    // empty list leaves the previous selection, which is "" on a first load.
                    if(list.length()!=0) {
                        selectedUserType = childTypeIds.get(0);
                        childTypeView.setText(childTypeNames.get(0));
                    }
                    list = result.optJSONArray("infoType");
                    if (list == null) {
                        list = new JSONArray();
                    }
                    for (int i = 0; i < list.length(); i++) {
                        MessageSendActivity.msgTypeNames.add(((JSONObject)list.get(i)).getString("name"));
                        MessageSendActivity.msgTypeIds.add(((JSONObject)list.get(i)).getString("id"));
                    };
                    if(list.length()!=0) {
                        selectedInfoType = msgTypeIds.get(0);
                        msgTypeView.setText(msgTypeNames.get(0));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFail(String errcode, String errmsg) {
                super.networkFail(errcode, errmsg);
                hiddenProgress();
            }
        });
    }

    /**
     * Checks the recipient, then the category, then the content, showing a toast and stopping at
     * the first one missing; the title may be empty. Both texts are trimmed, so whitespace-only
     * content counts as empty.
     */
    private void sendMessage() {
        if ("".equals(selectedUserType)) {
            SingleToast.show("请选择接受对象！");
            return;
        }
        if ("".equals(selectedInfoType)) {
            SingleToast.show("请选择消息类别！");
            return;
        }
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SingleToast.show("请填写推送消息內容！");
            return;
        }

        Map<String, String> pamars = new HashMap<String, String>();
        pamars.put("doctorId", DocApplication.doctorId);
        pamars.put("title", title);
        pamars.put("content", content);
        pamars.put("usertype", selectedUserType);
        pamars.put("infoType", selectedInfoType);
        showProgress("消息发送中，请稍等...");
        RequestSender.getInstance().post("/doctor/sendMessageToUsers/20170802.json", pamars, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {
                // Disabling the submit button during the 500 ms before finish keeps a second tap
                // from posting the same message again.
                submitButton.setClickable(false);
                hiddenProgress();
                SingleToast.show("发送成功！");
                // The delay lets the success toast show before the activity closes, and a caller
                // waiting on a result receives RESULT_OK.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                },500);
            }

            @Override
            public void networkFail(String errcode, String errmsg) {
                super.networkFail(errcode, errmsg);
                hiddenProgress();
            }
        });
    }

    /**
     * Shared by both popups' lists. A menu-key event that is not ACTION_DOWN is passed on
     * unhandled; every other key event, including menu-key down, dismisses whichever popups exist
     * and is consumed.
     */
    private final View.OnKeyListener dismissKeyListener = new View.OnKeyListener () {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_DOWN) {
                // 如果是menu键，不起作用
                return false;
            } else {
				if (childTypePopup != null) {
					childTypePopup.dismiss();
				}
                if (msgTypePopup != null) {
                    msgTypePopup.dismiss();
                }
                return true;
            }
        }
    };

    /**
     * Builds the recipient dropdown. It assigns childTypePopup itself as well as returning it, so
     * the listeners below can dismiss it through the field.
     */
    private PopupWindow createChildTypePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popwindow_reserve_time, null, false);
        ListView listView = (ListView) popupView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, childTypeNames);
        listView.setAdapter(adapter);
        listView.setOnKeyListener(dismissKeyListener);

        // The width matches the recipient field and the height wraps the list. The final true
        // makes the window focusable, so its list receives the key events handled by
        // dismissKeyListener.
        childTypePopup = new PopupWindow(popupView, childTypeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        childTypePopup.setFocusable(true);
        childTypePopup.setTouchable(true);
        childTypePopup.setOutsideTouchable(true);

        // 点击弹框任意空白部分，弹框会消失
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (childTypePopup != null && childTypePopup.isShowing()) {
                	childTypePopup.dismiss();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(null != childTypePopup) {
                	childTypePopup.dismiss();
                }
                // position indexes the adapter over childTypeNames, so the id at the same index in
                // childTypeIds is the matching one.
                selectedUserType = childTypeIds.get(position);
                childTypeView.setText(childTypeNames.get(position));
            }
        });
        return childTypePopup;
    }

    /**
     * Same construction as createChildTypePopup, but bound to the message category field, the
     * msgType lists and selectedInfoType.
     */
    private PopupWindow createMsgTypePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popwindow_reserve_time, null, false);
        ListView listView = (ListView) popupView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, msgTypeNames);
        listView.setAdapter(adapter);
        listView.setOnKeyListener(dismissKeyListener);
        
        msgTypePopup = new PopupWindow(popupView, msgTypeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        msgTypePopup.setFocusable(true);
        msgTypePopup.setTouchable(true);
        msgTypePopup.setOutsideTouchable(true);

        // 点击弹框任意空白部分，弹框会消失
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (msgTypePopup != null && msgTypePopup.isShowing()) {
                    msgTypePopup.dismiss();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(null != msgTypePopup) {
                    msgTypePopup.dismiss();
                }
                // Maps the picked row back to its category id through the shared index.
                selectedInfoType = msgTypeIds.get(position);
                msgTypeView.setText(msgTypeNames.get(position));
            }
        });
        return msgTypePopup;
    }

    /**
     * Title-bar send button; it runs the same checks and request as the submit button.
     */
    @Override
    protected void btnRightClick() {
        sendMessage();
    }
}

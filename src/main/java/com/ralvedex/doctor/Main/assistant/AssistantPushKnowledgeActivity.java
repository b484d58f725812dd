/*
 * Collects the receivers of a knowledge push and hands them on to ArticleSelectActivity. The
 * receiver list starts from the serialized list in the launching intent. Unless the single flag is
 * set, it is extended with groups fetched from the server. The grid shows the list, and tapping a
 * type 1 or type 2 entry opens AssistantReceiveCompileActivity to add or remove receivers. The
 * right button passes the comma-joined child ids on, and when the article screen returns RESULT_OK
 * this screen finishes too.
 */
package com.ralvedex.doctor.Main.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ReceiveChildBeam;
import com.ralvedex.doctor.Bean.ReceiverBeam;
import com.ralvedex.doctor.Main.Adapter.AssistantGridAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.util.SingleToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送知识
 */
public class AssistantPushKnowledgeActivity extends BaseActivity {
    /**
     * 选择用户组跳转请求码
     */
    public static final int REQUEST_RECEIVER = 1001;
    /**
     * 选择用餐点组跳转请求码
     */
    public static final int REQUEST_ORDER = 1002;
    /**
     * 选择接收人 数据key
     */
    public static final String EXTRA_SELECTED_LIST = "SELECTED_LIST";
    /**
     * 判断点击的类型是不是单人
     */
    public static final String EXTRA_IS_SINGLE = "IS_SINGLE";

    /**
     * 分类id
     */
    public static final String EXTRA_TYPE_ID = "TYPE_ID";

    /**
     * 处理跳入文章列表后页面关闭的请求码
     */
    public static final int REQUEST_FINISH = 10010;
    private GridView gridView;
    /**
     * Shared by the grid adapter, the id builders and onActivityResult; initViews sets it to the
     * list the caller put in the intent.
     */
    private List<ReceiverBeam> selectedReceivers;
    private List<ReceiveChildBeam> receiveChildren = new ArrayList<>();
    private AssistantGridAdapter adapter;
    public ImageView emptyImage;
    private ScrollView scrollView;


    private String typeId;
    public static void start(Context context, List<ReceiverBeam> beams, boolean isSingle) {
        // Plain start passes a null typeId, so later requests carry no type.
        startWithType(context, null, beams, isSingle);
    }

    public static void startWithType(Context context, String typeId, List<ReceiverBeam> beams, boolean isSingle) {
        Intent intent = new Intent();
        // The list is cast to Serializable, so callers must pass a List implementation that is
        // serializable, such as ArrayList.
        intent.putExtra(EXTRA_SELECTED_LIST, (Serializable) beams);
        intent.putExtra(EXTRA_IS_SINGLE, isSingle);
        // Stored under "typeId" rather than EXTRA_TYPE_ID; loadRecipients reads that same key.
        intent.putExtra("typeId", typeId);
        intent.setClass(context, AssistantPushKnowledgeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.string_pust_knowledge));
        setContentView(R.layout.actvity_assistant_push_knowledge);

        initViews();
        getBtnRight().setText("下一步");

        loadRecipients();

    }

    /**
     * 加载被选中的接收人
     */
    private void loadRecipients() {
        showProgress("数据加载中，请稍等...");

        typeId = getIntent().getStringExtra("typeId");
        // In single mode the server fetch is skipped, and the grid shows only the receivers that
        // were passed in.
        if (getIntent().getBooleanExtra(EXTRA_IS_SINGLE, false)) {
            scrollView.setVisibility(View.VISIBLE);
            hiddenProgress();
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        params.put("typeId", typeId);

        RequestSender.getInstance().get(ApiPaths.READING_HABIT_FOR_PUSH_GROUP, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                scrollView.setVisibility(View.VISIBLE);
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the generic List<ReceiverBeam> type, so the
                    // elements come back as ReceiverBeam objects.
                    List<ReceiverBeam> beams = gson.fromJson(jsonArray.toString(), new TypeToken<List<ReceiverBeam>>() {

                    }.getType());
                    // Fetched groups are appended after the passed-in receivers rather than
                    // replacing them.
                    selectedReceivers.addAll(beams);
                    adapter.setBeans(selectedReceivers);
                }
            }

            @Override
            public void networkFail(String code, String message) {
                super.networkFail(code, message);
                hiddenProgress();
                // On failure the whole receiver area is hidden.
                scrollView.setVisibility(View.GONE);
            }
        });


    }

    /**
     * 初始化控件，设置监听器
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_layout);
        gridView = (GridView) findViewById(R.id.gridview);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);
        gridView.setEmptyView(emptyImage);
        selectedReceivers = (List<ReceiverBeam>) getIntent().getSerializableExtra(EXTRA_SELECTED_LIST);

        adapter = new AssistantGridAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setBeans(selectedReceivers);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = adapter.getBeanAt(position).getType();
                // Type 1 entries open the child picker for REQUEST_RECEIVER and type 2 entries
                // open the order picker for REQUEST_ORDER; other types do nothing.
                if (type == 1) {
                    //不传递已选只传递childIds
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putExtra("childIds", getChildIds());
                    intent.setClass(AssistantPushKnowledgeActivity.this, AssistantReceiveCompileActivity.class);
                    AssistantPushKnowledgeActivity.this.startActivityForResult(intent, REQUEST_RECEIVER);
                } else if (type == 2) {
                    //不传递已选只传递orderIds
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("orderIds", getOrderIds());
                    intent.setClass(AssistantPushKnowledgeActivity.this, AssistantReceiveCompileActivity.class);
                    AssistantPushKnowledgeActivity.this.startActivityForResult(intent, REQUEST_ORDER);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //当返回的是请求码是关闭时，就关闭这个页面
            if (requestCode == REQUEST_FINISH) {
                finish();
                return;
            }

            // The compile screen returns its list under "result". REQUEST_RECEIVER adds those
            // entries; any other request code removes matching ones, with matching decided by
            // ReceiverBeam.equals.
            List<ReceiverBeam> beams = (List<ReceiverBeam>) data.getSerializableExtra("result");
            if (requestCode == REQUEST_RECEIVER) {
                selectedReceivers.addAll(beams);
            } else {
                selectedReceivers.removeAll(beams);
            }
            adapter.setBeans(selectedReceivers);
        }
    }

    @Override
    protected void btnRightClick() {
        // At least one receiver is required; a null or empty list shows a toast instead.
        if (selectedReceivers != null && selectedReceivers.size() != 0) {
            Intent intent = new Intent(this, ArticleSelectActivity.class);
            intent.putExtra("typeId", typeId);
            // Only the type and the child ids are forwarded; the article screen posts them with
            // the chosen article.
            intent.putExtra("childIds", getChildIds());
            startActivityForResult(intent, REQUEST_FINISH);
        } else {
            SingleToast.show("请添加推送接收人");
        }
    }

    /**
     * Joins the order ids with commas and cuts the trailing comma, e.g. orders 5 and 9 give "5,9,"
     * then "5,9". It returns null when nothing is selected.
     */
    private String getOrderIds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (selectedReceivers == null || selectedReceivers.size() <= 0) {
            return null;
        }
        for (ReceiverBeam receiverBeam : selectedReceivers) {
            stringBuilder.append(receiverBeam.getOrderId()).append(",");
        }
        String s = stringBuilder.toString();
        return s.substring(0, s.length() - 1);
    }

    /**
     * Same joining for child ids, e.g. children 3, 7 and 8 give "3,7,8"; an empty or null list
     * gives null.
     */
    private String getChildIds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (selectedReceivers == null || selectedReceivers.size() <= 0) {
            return null;
        }
        for (ReceiverBeam receiverBeam : selectedReceivers) {
            stringBuilder.append(receiverBeam.getChildId()).append(",");
        }
        String s = stringBuilder.toString();
        return s.substring(0, s.length() - 1);
    }
}

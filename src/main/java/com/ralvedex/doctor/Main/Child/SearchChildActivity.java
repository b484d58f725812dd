/*
 * Shows a doctor's searchable list of managed children, filtered by name and by a user-flag
 * category. onCreate fetches the available flag categories and runs an empty-name search for page
 * 1. The search button, pull-to-refresh and popup flag choice all restart at page 1, while
 * scrolling to the end requests the next page from the last Pager. Each response is converted into
 * ChildManageInfo rows in the shared mData list behind the adapter. hiddenProgress resets the
 * refresh spinner, load-more footer and search button after every response or failure.
 */
package com.ralvedex.doctor.Main.Child;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Bean.ManagedChildRespBody;
import com.ralvedex.doctor.Main.Adapter.ChildManageAdapter2;
import com.ralvedex.doctor.Main.Adapter.base.ExSwipeRefreshLayout;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.widget.LoadMoreSwipeListView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

/**
 * 搜索孩子列表
 */
public class SearchChildActivity extends BaseActivity {

    private LoadMoreSwipeListView mListView;
    private ImageView mIvEmpty;
    /*
     * 下拉刷新控件
     */
    private ExSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the launch intent in bindView, before the adapter is built, and passed to the
     * adapter so rows can render differently.
     */
    private boolean isKinsey;
    private Button mBtnSearch;
    private EditText mEtInputContent;
    /**
     * Backing list shared with mAdapter: cleared when a page-1 response arrives and appended to
     * for later pages, so the adapter must be notified after each change.
     */
    private List<ChildManageInfo> mData;
    private ChildManageAdapter2 mAdapter;
    /*
     * 分页类
     */
    private Pager mPager;
    /**
     * 键盘要搜索的内容
     */
    private String mInputContent;
    private TextView mTvUserFlag;
    private ArrayAdapter adpter;
    private PopupWindow window;
    /**
     * Index into keyList chosen in the flag popup; the default 0 selects the first flag the server
     * returned.
     */
    private int flagPostion;
    /**
     * keyList and valueList are filled in step at the same indexes, so popup position N in
     * valueList maps to query key keyList[N].
     */
    private ArrayList<String> keyList = new ArrayList<>();
    private ArrayList<String> valueList = new ArrayList<>();
    /**
     * Candidate flag keys in display order; only those present in the flag response are offered.
     */
    private String[] keyString = {"all", "intentionalMedication", "quasiMedication", "medication", "highRisk", "stop"};
    private String[] userFlagArray;

    /**
     * The clearTop option sets NEW_TASK together with CLEAR_TASK, so the new screen replaces the
     * whole existing task rather than just clearing activities above it.
     */
    public static Intent getStartIntent(@NonNull Context context, boolean clearTop, boolean isKinsey) {
        Intent intent = new Intent(context, SearchChildActivity.class);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("isKinsey", isKinsey);
        return intent;
    }

    /**
     * bindView must run before any listener setup because it assigns the view fields; getUserFlag
     * only starts an asynchronous request, so its callback runs after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_child);
        setTitle(R.string.search);
        getUserFlag();
        bindView();

        // Captures the trimmed input only on click, so later typing has no effect until the next
        // search; the search always restarts at page 1.
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeInputKeyboard();
                mInputContent = mEtInputContent.getText().toString().trim();
                performSearch(1);
                mEtInputContent.clearFocus();
            }
        });

        // 设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Refresh reuses the last captured mInputContent and flag, reloading page 1 rather than
        // reading the edit box again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                closeInputKeyboard();
                performSearch(1);
            }
        });

        // Paging is driven by the list footer; loadMoreData decides whether another page exists.
        mListView.setOnLoadMoreListener(new LoadMoreSwipeListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        // The list and adapter must exist before the first search, because the response callback
        // writes into mData and notifies mAdapter.
        mData = new ArrayList<ChildManageInfo>();
        mAdapter = new ChildManageAdapter2(this, mData, isKinsey);
        mListView.setAdapter(mAdapter);

        // An empty name searches across all children under the current flag.
        mInputContent = "";
        performSearch(1);

    }

    /**
     * Asks the server for the flag categories this doctor can filter by; on failure only the base
     * handling runs, so the lists stay empty and searches fall back to "all".
     */
    private void getUserFlag() {
        Map<String, String> requestParams = new HashMap<String, String>();
        RequestSender.getInstance().get("/doctor/getUserFlagListByDoctor.json", requestParams, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject object) {
                setKeyAndValue(object);
            }

            @Override
            public void networkFail(String errcode, String des) {
                super.networkFail(errcode, des);
            }
        });
    }

    /**
     * Keeps keyString order and skips absent keys. For example, a response holding only "all" and
     * "highRisk" gives keyList [all, highRisk] and valueList with their two labels. The flag row
     * is hidden when no key matched.
     */
    private void setKeyAndValue(JSONObject object) {
        for (int i = 0; i < keyString.length; i++) {
            if (object.has(keyString[i])) {
                keyList.add(keyString[i]);
                valueList.add(object.optString(keyString[i]));
            }
        }
        if (keyList.size() > 0) {
            findViewById(R.id.user_flag_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.user_flag_ll).setVisibility(View.GONE);
        }
    }


    private void bindView() {
        isKinsey = getIntent().getBooleanExtra("isKinsey", false);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mIvEmpty = (ImageView) findViewById(R.id.iv_empty);
        mEtInputContent = (EditText) findViewById(R.id.et_input_content);
        mListView = (LoadMoreSwipeListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (ExSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mTvUserFlag = (TextView) findViewById(R.id.sp_user_flag);
        // The popup is rebuilt on each click from the current valueList, so labels that arrive
        // after the view is bound still appear.
        mTvUserFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window = makePopupWindow(mTvUserFlag, valueList);
                window.showAsDropDown(mTvUserFlag);
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Before the first response mPager is null and nothing happens. On the last page the
        // footer is simply marked complete.
        if (mPager != null) {
            if (mPager.isHaveNextPage()) {
                performSearch(mPager.getNextPageNo());
            } else {
                mListView.onLoadComplete();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sends one page request with the name and flag. A page-1 response replaces the list and any
     * later page is appended.
     */
    @SuppressLint("HandlerLeak")
    private void performSearch(int pageNo) {
        String keyUserFlag;
        // Uses the selected flag only when flags were loaded; otherwise every search is sent with
        // "all".
        if (keyList.size() > 0) {
            keyUserFlag = keyList.get(flagPostion);
        } else {
            keyUserFlag = "all";
        }
        showProgress("数据加载中，请稍等...");

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pageNo", String.valueOf(pageNo));
        try {
            // The name is URL-encoded as UTF-8 here, before it is handed to RequestSender.
            requestParams.put("searchChildName", URLEncoder.encode(mInputContent, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.put("userFlag", keyUserFlag);

        RequestSender.getInstance().get("doctor/serviceChild/search.json", requestParams, new ResultHandler() {
            @SuppressWarnings("rawtypes")
            @Override
            public void networkEnd(JSONObject object) {
                hiddenProgress();

                Type objectType = new TypeToken<GeneralPagerListRespBody<ManagedChildRespBody.Normal>>() {
                }.getType();
                // Parses the whole response with Gson into a generic pager-list body, so the
                // TypeToken keeps the Normal element type.
                GeneralPagerListRespBody<ManagedChildRespBody.Normal> response = new Gson().fromJson(object.toString(), objectType);
                mPager = response.getPager();

                // The page number comes from the server's pager, not from the requested pageNo,
                // and page 1 means a fresh result set.
                if (mPager.getPageNo() == 1) {
                    mData.clear();
                }

                for (int i = 0; i < response.getList().size(); i++) {
                    ManagedChildRespBody.Normal resDataItem = response.getList().get(i);

                    ChildManageInfo tempDataItem;
                    // "normal" children use the constructor with phone and question counts; any
                    // other type uses the one carrying content text instead.
                    if ("normal".equals(resDataItem.getChildType())) {
                        tempDataItem = new ChildManageInfo(resDataItem.getPhoneTimes(), resDataItem.getChildType(), resDataItem.getGravatar(), resDataItem.getQuestionTimes(), resDataItem.getSex(), resDataItem.getName(), resDataItem.getChildId(), resDataItem.getServiceTime(), resDataItem.getAge(), resDataItem.getOrderId(), resDataItem.getServiceStatus(), resDataItem.getSign(),resDataItem.getHighRiskFlag(),resDataItem.getHighRiskColor(),resDataItem.questionSource);
                    } else {
                        tempDataItem = new ChildManageInfo(resDataItem.getChildType(), resDataItem.getGravatar(), resDataItem.getSex(), resDataItem.getName(), resDataItem.getChildId(), resDataItem.getServiceTime(), resDataItem.getAge(), resDataItem.getOrderId(), resDataItem.getServiceStatus(), resDataItem.getSign(),resDataItem.getHighRiskFlag(),resDataItem.getHighRiskColor(),resDataItem.getContent(),resDataItem.questionSource);
                    }
                    mData.add(tempDataItem);
                }

                // The empty image reflects the accumulated list, so an empty later page leaves
                // earlier rows visible.
                mIvEmpty.setVisibility(mData.size() != 0 ? View.GONE : View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkFail(String errcode, String des) {
                super.networkFail(errcode, des);
                hiddenProgress();

                // The no-network tip appears only when nothing is displayed, so results already on
                // screen are kept after a failed refresh or page load.
                if ("nonetwork".equals(errcode) && mData.size() == 0) {
                    showNoNetworkTips();
                }
            }
        });
    }

    /*
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        closeInputKeyboard();

        super.onBackPressed();
    }

    /*
     * 隐藏加载状态
     */
    @Override
    public void hiddenProgress() {
        // Besides the base progress dialog, ends the pull-to-refresh spinner and the load-more
        // footer and re-enables the search button, so every response path leaves the list ready
        // for the next request.
        super.hiddenProgress();

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mListView.onLoadComplete();
        mBtnSearch.setEnabled(true);
    }

    /*
     * 关闭软键盘
     */
    public void closeInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because the keyboard is hidden through the focused
        // view's window token.
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Attached to the popup list. A menu-key event that is not a key-down passes through; any
     * other key event closes the popup and is consumed.
     */
    private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (window != null) {
                window.dismiss();
            }
            return true;
        }
    };

    /**
     * Builds a focusable dropdown listing the flag labels. Picking an item writes the label into
     * txt, stores its position as flagPostion and restarts the search at page 1.
     */
    @SuppressWarnings("deprecation")
    private PopupWindow makePopupWindow(final TextView txt, final ArrayList list) {
        PopupWindow window;
        LayoutInflater li = getLayoutInflater();
        View v = li.inflate(R.layout.popwindow_reserve_time, null, false);
        ListView list1 = (ListView) v.findViewById(R.id.list);
        adpter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list);
        list1.setAdapter(adpter);
        list1.setOnKeyListener(mOnKeyListener);
        // Width is a fixed 100 dp converted to pixels; height wraps the list.
        window = new PopupWindow(v, CommonUtils.dpToPx(100.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(true);
        window.setTouchable(true);
        //点击空白处关闭弹出窗
        window.setOutsideTouchable(true);
        // Any touch on the popup's root view closes it, and returning false lets the touch
        // continue to the children.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != window && window.isShowing()) {
                    window.dismiss();
                }
                return false;
            }
        });
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (null != window) {
                    window.dismiss();
                }
                String value1 = ((TextView) v).getText().toString();
                txt.setText(value1);
                // The position indexes keyList in performSearch, which relies on valueList and
                // keyList sharing order.
                flagPostion = position;
                performSearch(1);
            }
        });
        return window;
    }
}

/*
 * Shows a child's consultation records in two swipeable tabs. The first tab holds questions from
 * ApiPaths.QUESTIONS and the second holds phone records from ApiPaths.CHILD_PHONE_RECORDS. Each
 * tab is a ListBaseLayout kept in viewList and shown through CPagerAdapter. Each has its own
 * request method, which keeps the items gathered so far, the latest Pager and a has-data flag that
 * onPageSelected reads when the tab is shown again. The extras are read in onCreate before any
 * view or request is set up, because every request sends type and childId. The tab titles and
 * focus line follow the swipe, and an UPDATE_TEL_SERVICE local broadcast reloads the first page of
 * phone records.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.GeneralPagerDataListRespBody;
import com.ralvedex.doctor.Bean.TelConsResp;
import com.ralvedex.doctor.Main.Adapter.base.BaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.ListBaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ClosableItemData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.TelConsData;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.JsonUtil;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildConsRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Pager positions of the question tab (0) and the phone tab (1), compared with currPosition;
     * they match the order in which initViewPager adds the two layouts to viewList.
     */
    private final static int NAME_NAVI1 = 0, NAME_NAVI2 = 1;
    private TextView textCons, dialCons;
    private View focusLine;
    private ViewPager viewPager;
    private ListBaseLayout picConsListView;
    private ListBaseLayout telConsListView;
    /**
     * Index 0 is the question list and index 1 the phone list; CPagerAdapter and onPageSelected
     * both look pages up here by position.
     */
    private List<BaseLayout> viewList = new ArrayList<>();
    private CPagerAdapter adapter;
    /**
     * Selected page, written by onClick and onPageSelected and read by onClick and
     * onPageScrollStateChanged.
     */
    private int currPosition;
    private String type, childId, answered;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Items gathered across all loaded pages for each tab; a page-1 response clears them, and a
     * trailing ProgressItemData marks that another page exists.
     */
    private List<ItemData> listDatas = new ArrayList<>();
    private List<ItemData> listDatas2 = new ArrayList<>();
    private MyUpdateReciever myUpdateReciever;
    /**
     * Whether each tab last had items. getNetDatas sets isHavePic only on page 1, while
     * getNetDatas2 sets isHaveTel on every response; onPageSelected uses them to pick which tip to
     * show.
     */
    private boolean isHavePic = false;
    private boolean isHaveTel = false;
    /**
     * Replaced by each successful response; both stay null until the first response arrives, and
     * each loadNextPage reads the next page number from them.
     */
    private Pager pagerObject;
    private Pager pagerObject2;
    /**
     * Copied into the index of every question item built in getNetDatas; Bundle.getInt gives 0
     * when the extra is absent.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_cons_record);
        setTitle("咨询记录");
        Bundle b = getIntent().getExtras();
        // An absent answered extra becomes "", and getNetDatas then leaves the answered parameter
        // out of the request.
        type = b.getString("type", "normal");
        childId = b.getString("childId", "");
        answered = b.getString("answered", "");
        from = b.getInt("from");
        // Without a child id the screen closes here, so no views are set up, no requests are sent
        // and no receiver is registered.
        if ((StringUtils.isNull(childId))) {
            SingleToast.show("儿童ID不能为空！");
            finish();
            return;
        }
        initContentView();
        initViewPager();
        setUpdateReciever();
    }

    private void setUpdateReciever() {
        // The receiver is registered only with the in-process LocalBroadcastManager, so it hears
        // broadcasts sent through that same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);//获取实例
        myUpdateReciever = new MyUpdateReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_TEL_SERVICE");
        //注册本地广播监听器
        localBroadcastManager.registerReceiver(myUpdateReciever, intentFilter);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // This call order puts the question list at page 0 and the phone list at page 1, and each
        // call starts its own page-1 request with the progress dialog before the adapter is
        // attached.
        addTeamServiceContent();
        addTeamMessageContent();
        adapter = new CPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);//滑动

    }

    private void addTeamServiceContent() {
        // This local list shadows the field and only seeds the layout; responses later pass the
        // field listDatas through setDatas.
        List<ItemData> listDatas = new ArrayList<>();
        picConsListView = new ListBaseLayout(this, listDatas, new PagingListener() {

            @Override
            public void refresh() {
                // The no-argument Handler binds to the calling thread's looper, so the page-1
                // reload runs as a later message rather than inside the refresh callback.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getNetDatas(1, false);
                    }
                }.sendEmptyMessage(0);
            }

            @Override
            public void loadNextPage() {
                // Asks for the page after the last one received, e.g. page 3 once page 2 has
                // arrived.
                getNetDatas(pagerObject.getNextPageNo(), false);
            }
        });
        viewList.add(picConsListView);
        picConsListView.loadData();
        getNetDatas(1, true);
    }

    //从网络获取图文信息内容的方法
    private void getNetDatas(int pageNo, boolean showLoading) {
        // Parameters are sent as strings, so page 2 is sent as "2"; answered is added only when it
        // is not empty.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("childId", childId);
        params.put("pageNo", pageNo + "");
        if (!StringUtils.isNull(answered))
            params.put("answered", answered);
        //显示进度对话框
        if (showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.QUESTIONS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                // A fresh Pager is made for each response; if reading "pager" throws, the
                // exception is dropped and this Pager is used as it stands.
                pagerObject = new Pager();
                try {
                    JsonUtil.fillFromJson(pagerObject, jsonObject.getJSONObject("pager"));
                } catch (Exception e) {
                }
                JSONArray list = jsonObject.optJSONArray("questions");
                // The page decision uses the page number that was requested, and only a page-1
                // response changes the empty tip and isHavePic.
                if (pageNo == 1) {
                    listDatas.clear();
                    if (list == null || list.length() == 0) {
                        picConsListView.showEmptyTip();
                        isHavePic = false;
                    } else {
                        isHavePic = true;
                        picConsListView.hideEmptyTip();
                    }
                } else {
                    //移除进度的条目
                    if (listDatas.size() > 0) {
                        // Drops the ProgressItemData that the previous page appended. For example,
                        // ten items plus the marker make 11 entries, and page 2 removes entry 10
                        // before appending its own items.
                        listDatas.remove(listDatas.size() - 1);
                    }
                }
                // A null list gives zero passes, and an entry that fails to parse is logged and
                // skipped while the rest are still added.
                for (int i = 0, s = list == null ? 0 : list.length(); i < s; i++) {
                    try {
                        ClosableItemData closableItemData = new ClosableItemData(list.getJSONObject(i));
                        closableItemData.index = from;
                        listDatas.add(closableItemData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (pagerObject.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                picConsListView.setDatas(listDatas);
                //通知更新UI
                picConsListView.stopRefreshing();
                picConsListView.setInited(true);
            }

            @Override
            public void networkFail(String failType, String failContent) {
                super.networkFail(failType, failContent);
                //通知更新UI
                picConsListView.stopRefreshing();
                hiddenProgress();
                // The tips appear only when nothing has been loaded yet; otherwise the items
                // already shown stay as they are after a failed request.
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(failType)) {
                        picConsListView.showNoNetworkTip();
                    } else {
                        picConsListView.showEmptyTip();
                    }
                }
            }
        });
    }

    private void addTeamMessageContent() {

        List<ItemData> listDatas = new ArrayList<>();
        // Mirrors addTeamServiceContent for the phone list, with getNetDatas2, pagerObject2 and
        // listDatas2.
        telConsListView = new ListBaseLayout(this, listDatas, new PagingListener() {

            @Override
            public void refresh() {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getNetDatas2(1, false);
                    }
                }.sendEmptyMessage(0);
            }

            @Override
            public void loadNextPage() {
                getNetDatas2(pagerObject2.getNextPageNo(), false);
            }
        });
        viewList.add(telConsListView);
        telConsListView.loadData();
        getNetDatas2(1, true);
    }

    private void getNetDatas2(int pageNo, boolean showLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("childId", childId);
        params.put("pageNo", pageNo + "");
        //显示进度对话框
        if (showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.CHILD_PHONE_RECORDS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();

                // This local type shadows the field of the same name. The TypeToken keeps the
                // generic argument, so Gson builds TelConsResp elements from the whole response.
                Type type = new TypeToken<GeneralPagerDataListRespBody<TelConsResp>>() {
                }.getType();
                GeneralPagerDataListRespBody<TelConsResp> telConsResps = new Gson().fromJson(jsonObject.toString(), type);
                pagerObject2 = telConsResps.getPager();
                // Unlike the question list, the page decision comes from the page number in the
                // response's pager, not from the pageNo that was requested.
                if (pagerObject2.getPageNo() == 1) {
                    listDatas2.clear();
                } else {
                    //移除进度的条目
                    if (listDatas2.size() > 0) {
                        listDatas2.remove(listDatas2.size() - 1);
                    }
                }
                // Checked on every page using only this response's list, so isHaveTel and the tip
                // reflect the latest page that arrived.
                if (telConsResps.getList().isEmpty()) {
                    isHaveTel = false;
                    telConsListView.showEmptyTip();
                } else {
                    isHaveTel = true;
                    telConsListView.hideEmptyTip();
                }
                TelConsData telConsData;
                for (TelConsResp telConsResp : telConsResps.getList()) {
                    telConsData = new TelConsData(telConsResp);
                    listDatas2.add(telConsData);//每条item 初始化数据
                }
                if (pagerObject2.isHaveNextPage()) {
                    listDatas2.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                telConsListView.setDatas(listDatas2);
                //通知更新UI
                telConsListView.stopRefreshing();
                telConsListView.setInited(true);
            }

            @Override
            public void networkFail(String failType, String failContent) {
                super.networkFail(failType, failContent);
                //通知更新UI
                telConsListView.stopRefreshing();
                hiddenProgress();
                if (listDatas2.size() == 0) {
                    if ("nonetwork".equals(failType)) {
                        telConsListView.showNoNetworkTip();
                    } else {
                        telConsListView.showEmptyTip();
                    }
                }
            }
        });
    }


    /**
     * Ignores null. A view not yet marked inited loads 100 ms later on the current thread's looper
     * and is then marked inited; an inited view gets onPostInit instead.
     */
    private void doInitOrUpdate(final BaseLayout view) {
        if (view == null) {
            return;
        }
        if (!view.getInited()) {
            new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    view.loadData();
                    view.setInited(true);
                }
            }.sendEmptyMessageDelayed(0, 100);
        } else {
            view.onPostInit();
        }
    }

    private void initContentView() {
        textCons = (TextView) findViewById(R.id.text_cons);
        dialCons = (TextView) findViewById(R.id.dial_cons);
        focusLine = findViewById(R.id.myquestion_focus);
        // Each of the two tabs takes half of sWidth, so the focus line is as wide as one tab
        // title.
        focusLine.getLayoutParams().width = sWidth / 2;
        textCons.setOnClickListener(this);
        dialCons.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // currPosition is set at once so that a repeated tap on the same title does nothing, and
        // onPageSelected later writes the same value.
        switch (v.getId()) {
            case R.id.text_cons:
                if (currPosition != NAME_NAVI1) {
                    viewPager.setCurrentItem(NAME_NAVI1, true);
                    currPosition = 0;
                }
                break;
            case R.id.dial_cons:
                if (currPosition != NAME_NAVI2) {
                    viewPager.setCurrentItem(NAME_NAVI2, true);
                    currPosition = 1;
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Colours are blended between the highlight (0, 164, 156) and grey (85, 85, 85). At
        // positionOffset 0.5 both tabs come out as (42, 124, 120), because the int casts truncate
        // 42.5, 124.5 and 120.5.
        int segRed = 0;
        int segGreen = 164;
        int segBlue = 156;
        // colour of the tab being left: from the highlight colour towards grey
        int leaveRed = (int) (segRed + (85 - segRed) * positionOffset);
        int leaveGreen = (int) (segGreen - (segGreen - 85) * positionOffset);
        int leaveBlue = (int) (segBlue - (segBlue - 85) * positionOffset);
        // colour of the tab being entered: from grey towards the highlight colour
        int curRed = (int) (85 - (85 - segRed) * positionOffset);
        int curGreen = (int) (85 + (segGreen - 85) * positionOffset);
        int curBlue = (int) (85 + (segBlue - 85) * positionOffset);
        // position is the page on the left of the swipe. With sWidth 1080 and offset 0.5, case 0
        // puts the line at x = 270, and case 1 starts from 540.
        switch (position){
            case 0:
                textCons.setTextColor(Color.argb(255, leaveRed, leaveGreen, leaveBlue));
                dialCons.setTextColor(Color.argb(255, curRed, curGreen, curBlue));
                focusLine.setX(sWidth / 2 * positionOffset);
                break;
            case 1:
                dialCons.setTextColor(Color.argb(255, leaveRed, leaveGreen, leaveBlue));
                textCons.setTextColor(Color.argb(255, curRed, curGreen, curBlue));
                focusLine.setX(sWidth / 2 + sWidth / 2 * positionOffset);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A tab not yet marked inited loads and asks for page 1 without a dialog. For an inited
        // tab, the nested checks come down to three outcomes: nothing if it has items, the
        // no-network tip when offline, and otherwise the empty tip.
        currPosition = position;
        switch (position) {
            case 0:
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getNetDatas(1, false);
                    viewList.get(position).setInited(true);
                } else {
                    if (!CommonUtils.isNetworkAvailable() && !isHavePic)
                        picConsListView.showNoNetworkTip();
                    else {
                        if (isHavePic)
                            break;
                        if (!CommonUtils.isNetworkAvailable())
                            picConsListView.showNoNetworkTip();
                        else
                            picConsListView.showEmptyTip();
                    }
                }
                break;
            case 1:
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getNetDatas2(1, false);
                    viewList.get(position).setInited(true);
                } else {
                    if (!CommonUtils.isNetworkAvailable() && !isHaveTel)
                        telConsListView.showNoNetworkTip();
                    else {
                        if (isHaveTel)
                            break;
                        if (!CommonUtils.isNetworkAvailable())
                            telConsListView.showNoNetworkTip();
                        else
                            telConsListView.showEmptyTip();
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, any tab that is not current is set to plain grey, whatever colour
        // the last onPageScrolled step left on it.
        switch (state){
            case ViewPager.SCROLL_STATE_IDLE:

                if (currPosition != NAME_NAVI1) {
                    textCons.setTextColor(Color.argb(255, 85, 85, 85));
                }
                if (currPosition != NAME_NAVI2) {
                    dialCons.setTextColor(Color.argb(255, 85, 85, 85));
                }
                break;
        }
    }

    /**
     * Each page is the ListBaseLayout itself, cast to View, so instantiateItem returns that same
     * object and isViewFromObject compares by identity.
     */
    class CPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Reloads page 1 of the phone records with the progress dialog shown.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNetDatas2(1, true);
        }
    }

    @Override
    public void onDestroy() {
        // This unregisters the receiver that setUpdateReciever registered, if it ran.
        if (localBroadcastManager != null) {
            // myUpdateReciever was created in the same call that set localBroadcastManager, so it
            // is present here.
            localBroadcastManager.unregisterReceiver(myUpdateReciever);
        }
        super.onDestroy();
    }

    /**
     * Registered for UPDATE_TEL_SERVICE in setUpdateReciever; it reloads page 1 of the phone
     * records without a dialog, which clears listDatas2 when the response arrives.
     */
    private class MyUpdateReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNetDatas2(1, false);
        }
    }
}

/*
 * Shows two swipeable lists of records fetched from ApiPaths.CHILD_PHONE_RECORDS with
 * isHighRisk=1, one per ViewPager page: page 0 asks for status 0 through getNetDatas and page 1
 * asks for status 1 through getNetDatas2. Each list is a ListBaseLayout whose PagingListener calls
 * back into the matching fetch method. Each fetch keeps its own ItemData list and Pager, so the
 * two pages share no paging state. The header labels and an underline follow the swipe in
 * onPageScrolled, and clicks on the labels move the pager. onPageSelected loads a page on its
 * first visit, or shows an empty or no-network tip. Both broadcast receivers reload page 1 of the
 * status 1 list.
 */
package com.ralvedex.doctor.Main.Child.consult;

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
import com.ralvedex.doctor.Bean.PrematurePhoneRecordData;
import com.ralvedex.doctor.Main.Adapter.base.BaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.ListBaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.PrematureRecordItem;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

/**
 * 儿科早产：在线咨询记录
 */
public class ChildConsultRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Passed as the second PrematureRecordItem argument: 0 for rows built by getNetDatas, 1 for
     * rows built by getNetDatas2.
     */
    private static final int NAME_NAVI1 = 0;
    private static final int NAME_NAVI2 = 1;
    /**
     * Hands the prebuilt ListBaseLayout views in viewList to the ViewPager, where position n is
     * viewList.get(n). The add order in initViewPager therefore decides which list sits on which
     * tab. Each page object is the view itself, which is why isViewFromObject compares by
     * identity.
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

    private TextView textCons;
    private TextView dialCons;
    private ViewPager viewPager;
    /**
     * Index of the selected page. onClick and onPageSelected keep it current, and
     * onPageScrollStateChanged reads it to decide which label goes back to gray.
     */
    private int currPosition;
    private CPagerAdapter adapter;
    /**
     * Filled in initViewPager: index 0 is mWaiteListView and index 1 is mCompleteConsultListView.
     */
    private List<BaseLayout> viewList = new ArrayList<>();
    private MyUpdateReciever myUpdateReciever;
    private LocalBroadcastManager localBroadcastManager;
    private ListBaseLayout mWaiteListView, mCompleteConsultListView;
    private View focusLine;

    private Gson mGson;
    /**
     * Rows for page 0 and page 1. After a response that reports more pages, each list ends with
     * one ProgressItemData, which the response for the next page removes before appending.
     */
    private List<ItemData> listDatas = new ArrayList<ItemData>();
    private List<ItemData> listDatas2 = new ArrayList<ItemData>();
    /**
     * Paging info from the latest response of each list, read by loadNextPage through
     * getNextPageNo. Each stays null until the first successful response for its list.
     */
    private Pager pagerObject;
    private Pager pagerObject2;


    /**
     * Launches with a bare intent; this screen reads no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChildConsultRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * initContentView runs first so that textCons, dialCons and focusLine are set before
     * initViewPager attaches this activity as the page listener, whose callbacks recolor and move
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_cons_record);
        setTitle("专科咨询");

        mGson = new Gson();


        initContentView();
        initViewPager();
    }

    /**
     * Registers MyUpdateReciever with the local broadcast manager for the "UPDATE_TEL_SERVICE"
     * action, so that broadcast reloads the status 1 list from page 1.
     */
    private void setUpdateReciever() {
        localBroadcastManager = LocalBroadcastManager.getInstance(ChildConsultRecordActivity.this);
        myUpdateReciever = new MyUpdateReciever();
        IntentFilter urIntent = new IntentFilter();
        urIntent.addAction("UPDATE_TEL_SERVICE");
        localBroadcastManager.registerReceiver(myUpdateReciever, urIntent);
    }


    /**
     * Both lists are built and their first requests started before the adapter is set. getCount
     * reads viewList.size(), so the adapter sees both pages.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        addWaiteConsult();
        addCompleteConsult();
        adapter = new CPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void addWaiteConsult() {
        ArrayList<ItemData> listData = new ArrayList<>();
        // refresh posts a message to a new Handler on the current thread's looper. The page 1
        // reload then runs on a later pass of that looper instead of inside the refresh callback.
        PagingListener listener = new PagingListener() {
            @Override
            public void loadNextPage() {
                getNetDatas(pagerObject.getNextPageNo(), false);
            }
            @Override
            public void refresh() {
                new Handler()
                {
                    @Override
                    public void handleMessage(Message msg) {
                        getNetDatas(1, false);
                    }
                }.sendEmptyMessage(0);
            }
        };
        // The layout starts with an empty local list, and rows arrive later through setDatas in
        // getNetDatas. The immediate getNetDatas(1, true) shows the progress dialog for the first
        // load.
        mWaiteListView = new ListBaseLayout(ChildConsultRecordActivity.this, listData, listener);
        viewList.add(mWaiteListView);
        mWaiteListView.loadData();
        getNetDatas(1, true);
    }

    /**
     * Fetches one page of status 0 records and rebuilds listDatas: page 1 replaces everything, and
     * later pages drop the trailing progress row and append. For example, page 1 with 10 records
     * and more pages gives 11 rows (10 records plus the progress row). Page 2 with 10 more and no
     * further page removes the progress row and ends with 20.
     */
    private void getNetDatas(final int pageNo, boolean isShowProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("status", "0");
        params.put("isHighRisk", "1");

        if (isShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender sender = RequestSender.getInstance();
        sender.get(ApiPaths.CHILD_PHONE_RECORDS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                PrematurePhoneRecordData data = mGson.fromJson(jsonObject.toString(), PrematurePhoneRecordData.class);
                pagerObject = data.getPager();
                List<PrematurePhoneRecordData.DataListBean> list = data.getDataList();
                //首次加载，清除所有数据
                if (pageNo == 1) {
                    // A first page clears old rows, so a refresh never duplicates them. The empty
                    // tip is decided from this response alone.
                    listDatas.clear();
                    if (list == null || list.size() == 0) {
                        mWaiteListView.showEmptyTip();
                    }else{
                        mWaiteListView.hideEmptyTip();
                    }
                } else {//不是首次请求，先将最后一个进度条删掉
                    if (listDatas.size() > 0)
                        listDatas.remove(listDatas.size() - 1);

                }
                // A null list counts as zero records, so only the progress-row step runs.
                int length = list == null ? 0 : list.size();
                for (int i = 0; i < length; i++) {
                    listDatas.add(new PrematureRecordItem(list.get(i),NAME_NAVI1));
                }
                // The trailing progress row is added only while the server reports another page;
                // the response for the next page removes it.
                if (pagerObject.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }

                // setInited(true) marks the page as loaded, so onPageSelected will not restart the
                // first load.
                mWaiteListView.setDatas(listDatas);
                mWaiteListView.stopRefreshing();
                mWaiteListView.setInited(true);
            }

            @Override
            public void networkFail(String error, String message) {
                super.networkFail(error, message);
                mWaiteListView.stopRefreshing();
                hiddenProgress();
                // On failure, rows already shown stay in place. A tip replaces the list only when
                // nothing has loaded, and the "nonetwork" error code chooses the no-network tip
                // over the empty tip.
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(error))
                        mWaiteListView.showNoNetworkTip();
                    else
                        mWaiteListView.showEmptyTip();
                }

            }
        });
    }


    /**
     * Mirror of addWaiteConsult for the second page, wired to getNetDatas2 and pagerObject2.
     */
    private void addCompleteConsult() {
        ArrayList<ItemData> listData = new ArrayList<>();
        PagingListener listener = new PagingListener() {
            @Override
            public void refresh() {
                new Handler()
                {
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
        };
        mCompleteConsultListView = new ListBaseLayout(ChildConsultRecordActivity.this, listData, listener);
        viewList.add(mCompleteConsultListView);
        mCompleteConsultListView.loadData();
        getNetDatas2(1, true);
    }

    /**
     * Same paging and row rebuild as getNetDatas, but it sends status 1. It writes to listDatas2,
     * pagerObject2 and mCompleteConsultListView, and tags rows with NAME_NAVI2.
     */
    private void getNetDatas2(final int pageNo, boolean isShowProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("status", "1");
        params.put("isHighRisk", "1");

        if (isShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender sender = RequestSender.getInstance();
        sender.get(ApiPaths.CHILD_PHONE_RECORDS, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                PrematurePhoneRecordData data = mGson.fromJson(jsonObject.toString(), PrematurePhoneRecordData.class);
                pagerObject2 = data.getPager();
                List<PrematurePhoneRecordData.DataListBean> list = data.getDataList();
                //首次加载，清除所有数据
                if (pageNo == 1) {
                    listDatas2.clear();
                    if (list == null || list.size() == 0) {
                        mCompleteConsultListView.showEmptyTip();
                    }else{
                        mCompleteConsultListView.hideEmptyTip();
                    }
                } else {//不是首次请求，先将最后一个进度条删掉
                    if (listDatas2.size() > 0)
                        listDatas2.remove(listDatas2.size() - 1);
                }
                int length = list == null ? 0 : list.size();
                for (int i = 0; i < length; i++) {
                    listDatas2.add(new PrematureRecordItem(list.get(i),NAME_NAVI2));
                }
                if (pagerObject2.isHaveNextPage()) {
                    listDatas2.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                mCompleteConsultListView.setDatas(listDatas2);
                mCompleteConsultListView.stopRefreshing();
                mCompleteConsultListView.setInited(true);
            }

            @Override
            public void networkFail(String error, String message) {
                super.networkFail(error, message);
                mCompleteConsultListView.stopRefreshing();
                hiddenProgress();
                if (listDatas2.size() == 0) {
                    if ("nonetwork".equals(error))
                        mCompleteConsultListView.showNoNetworkTip();
                    else
                        mCompleteConsultListView.showEmptyTip();
                }
            }
        });
    }


    /**
     * For a view not yet loaded, loadData and setInited run 100 ms later from a Handler on the
     * calling thread's looper. An already loaded view gets onPostInit at once, and a null view is
     * ignored.
     */
    private void doInitOrUpdate(final BaseLayout view) {
        if (view != null) {
            if (!view.getInited()) {
                final Handler handler = new Handler(Looper.myLooper()) {
                    //延迟发送数据渲染消息
                    @Override
                    public void handleMessage(Message msg) {
                        view.loadData();
                        view.setInited(true);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 100);
            } else {
                view.onPostInit();
            }
        }
    }

    /**
     * The underline width is half of sWidth because there are two labels, and onPageScrolled moves
     * the underline in steps of that same half.
     */
    private void initContentView() {
        textCons = (TextView) findViewById(R.id.text_cons);
        dialCons = (TextView) findViewById(R.id.dial_cons);
        textCons.setText("待咨询");
        dialCons.setText("已完成");

        focusLine = findViewById(R.id.myquestion_focus);
        focusLine.getLayoutParams().width = sWidth / 2;

        textCons.setOnClickListener(this);
        dialCons.setOnClickListener(this);
    }

    /**
     * Clicking the label of the current page returns early. Otherwise the pager scrolls smoothly
     * and currPosition is set at once, before onPageSelected sets it again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cons:
                //点击同一个导航，什么都不做
                if (currPosition == 0) return;
                viewPager.setCurrentItem(0, true);
                currPosition = 0;
                break;
            case R.id.dial_cons:
                if (currPosition == 1) return;
                viewPager.setCurrentItem(1, true);
                currPosition = 1;
                break;
        }
    }

    /**
     * Cross-fades the two labels between gray (85,85,85) and the selected color (0,164,156) by the
     * scroll offset v. At v = 0.5 both blends land on (42,124,120). For red, 85 + (0 − 85) × 0.5 =
     * 42.5 and 0 + 85 × 0.5 = 42.5, and the int cast truncates both to 42.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        //两种颜色：灰色 (R1,G1,B1) 与选中色 (R2,G2,B2)
        int R1 = 85, G1 = 85, B1 = 85, A1 = 255;
        int R2 = 0, G2 = 164, B2 = 156, A2 = 255;
        int nowR1, nowG1, nowB1;
        int nowR2, nowG2, nowB2;
        nowR1 = (int) (R1 + (R2 - R1) * v);
        nowG1 = (int) (G1 + (G2 - G1) * v);
        nowB1 = (int) (B1 + (B2 - B1) * v);
        nowR2 = (int) (R2 + (R1 - R2) * v);
        nowG2 = (int) (G2 + (G1 - G2) * v);
        nowB2 = (int) (B2 + (B1 - B2) * v);
        switch (i) {
            // Swiping from page 0 toward page 1: the first label fades from selected to gray and
            // the second from gray to selected. The underline slides from 0 to half of sWidth, so
            // v = 0.5 puts it at a quarter of sWidth.
            case 0:
                //左侧由选中色渐变为灰色，右侧由灰色渐变为选中色
                textCons.setTextColor(Color.argb(A1, nowR2, nowG2, nowB2));
                dialCons.setTextColor(Color.argb(A2, nowR1, nowG1, nowB1));
                //同样，下面的滑动块也要随着产生动画
                focusLine.setX(sWidth / 2 * v);
                break;
            // Position 1 reverses the colors, and the underline starts at half of sWidth. As the
            // last of two pages it normally reports v = 0, which places the underline at exactly
            // half and keeps the second label in the selected color.
            case 1:
                //右侧由选中色渐变为灰色，左侧由灰色渐变为选中色
                dialCons.setTextColor(Color.argb(A1, nowR2, nowG2, nowB2));
                textCons.setTextColor(Color.argb(A2, nowR1, nowG1, nowB1));
                //同样，下面的滑动块也要随着产生动画
                focusLine.setX(sWidth / 2 * v + sWidth / 2);
                break;
        }
    }

    /**
     * On a page's first visit, its layout and page 1 of its records load without a progress
     * dialog, and the page is marked loaded. On later visits, an empty list gets the no-network
     * tip when CommonUtils.isNetworkAvailable is false, and the empty tip otherwise.
     */
    @Override
    public void onPageSelected(int position) {
        currPosition = position;
        switch (position) {
            case 0:
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getNetDatas(1, false);
                    viewList.get(position).setInited(true);
                } else {
                    if (CommonUtils.isNetworkAvailable()) {
                        if (listDatas.size() <= 0)
                            mWaiteListView.showEmptyTip();
                    } else {
                        if (listDatas.size() <= 0)
                            mWaiteListView.showNoNetworkTip();
                    }
                }
                break;
            case 1:
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getNetDatas2(1, false);
                    viewList.get(position).setInited(true);
                } else {
                    if (CommonUtils.isNetworkAvailable()) {
                        if (listDatas2.size() <= 0)
                            mCompleteConsultListView.showEmptyTip();
                    } else {
                        if (listDatas2.size() <= 0)
                            mCompleteConsultListView.showNoNetworkTip();
                    }
                }
                break;
        }
    }


    /**
     * State 0 is the idle state after a swipe settles. onPageScrolled can leave a label part-way
     * blended, so the label that is not current is reset to the gray (85,85,85) used as the start
     * color there.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        //滑动停止后，把非当前页的标签恢复为灰色
        if (i == 0) {
            if (currPosition != 0) {
                textCons.setTextColor(Color.argb(255, 85, 85, 85));
            }
            if (currPosition != 1) {
                dialCons.setTextColor(Color.argb(255, 85, 85, 85));
            }
        }
    }


    private class MyUpdateReciever extends BroadcastReceiver {
        /**
         * Reloads page 1 of the status 1 list without a progress dialog, replacing its rows.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //重新请求数据
            getNetDatas2(1, false);
        }
    }

    /**
     * Same reload as MyUpdateReciever, but with the progress dialog shown.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNetDatas2(1, true);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

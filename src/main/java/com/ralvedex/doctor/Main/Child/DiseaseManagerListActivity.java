/*
 * Shows two paged lists for one child, whose id is read from the launching intent's "childId"
 * extra, as the two pages of a ViewPager: page 0 lists records from PREMATURE_MEDICAL_LIST and
 * page 1 lists discharge summaries. Each page is a ListBaseLayout whose PagingListener calls
 * getNetDatas or getNetDatas2. Each fetch replaces its list when it asks for page 1 and appends
 * otherwise, and keeps the latest Pager so the next page number is known. Only the first list is
 * fetched in onCreate; the second waits for its page to be selected, its layout's paging callbacks
 * or a returned result. Two tabs switch pages on click, and their colors and a focus line follow
 * the scroll position.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.DailyDisease;
import com.ralvedex.doctor.Main.Adapter.base.BaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.ListBaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.Summary.DischargeSummary;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.DischargeSummaryData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.SummaryData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：疾病管理列表
 */
public class DiseaseManagerListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private TextView leftText, rightText;
    private View focusLine;
    private ViewPager viewPager;
    private CPagerAdapter adapter;
    /**
     * Index of the current page, set by both onClick and onPageSelected; onClick uses it to ignore
     * a tap on the tab already shown, and onPageScrollStateChanged uses it to grey the other tab.
     */
    private int currPosition;
    /**
     * Pages in order: addProView must add index 0 before addResultView adds index 1, because
     * CPagerAdapter and onPageSelected index this list by page position.
     */
    private List<BaseLayout> viewList= new ArrayList<BaseLayout>();
    private ListBaseLayout dailyDisease,dischargeSummary;
    private static final int NAME_NAVI1 = 0,NAME_NAVI2 = 1 ;
    /**
     * Item lists that back the two pages; while the server reports more pages, the last element is
     * a ProgressItemData row that is removed before the next page is appended.
     */
    private List<ItemData> listDatas = new ArrayList<>();
    private List<ItemData> listDatas2 = new ArrayList<>();
    /**
     * Paging state from the latest response of each list; these stay null until a response
     * arrives, so loadNextPage relies on an earlier successful fetch.
     */
    private Pager pagerObject, pagerObject2;
    /**
     * Whether page 1 of each list returned any rows; onPageSelected uses these to choose between
     * the empty tip and the no-network tip.
     */
    private boolean leftHave = false,rightHave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diesase);
        setTitle("疾病管理");
        initContentView();
        initViewPager();
    }
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        addProView();
        addResultView();
        adapter = new CPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void addProView() {
        // This local list shadows the field of the same name; the layout starts with it empty and
        // only gets the field list through setDatas when a response arrives.
        List<ItemData> listDatas = new ArrayList<>();
        dailyDisease = new ListBaseLayout(this, listDatas,new PagingListener() {
            @Override
            public void refresh() {
                // The reload is posted as a message to a new Handler, so getNetDatas runs on a
                // later pass of the calling thread's looper rather than inside the refresh
                // callback.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getNetDatas(1, false);
                    }
                }.sendEmptyMessage(0);
            }

            @Override
            public void loadNextPage() {
                getNetDatas(pagerObject.getNextPageNo(), false);
            }
        });
        viewList.add(dailyDisease);
        dailyDisease.loadData();
        // Only this list is fetched at creation, with the progress dialog shown.
        getNetDatas(1, true);
    }

    private void getNetDatas(final int pageNo, final boolean isShowProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("childId", getIntent().getStringExtra("childId"));
        if (isShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get(ApiPaths.PREMATURE_MEDICAL_LIST, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                // A fresh Pager is built from every response, so the next page number always comes
                // from the most recent reply.
                pagerObject = new Pager();
                JSONObject pagerJson = jsonObject.optJSONObject("pager");
                JsonUtil.fillFromJson(pagerObject, pagerJson);

                JSONArray dataListJson = jsonObject.optJSONArray("appointmentCustomList");
                // A page 1 response replaces the list; when the array is missing or empty, the
                // empty tip is shown, leftHave is cleared and the method returns before any
                // parsing.
                if (pageNo == 1) {
                    listDatas.clear();
                    if (dataListJson == null || dataListJson.length() == 0) {
                        dailyDisease.showEmptyTip();
                        dailyDisease.stopRefreshing();
                        dailyDisease.setInited(true);
                        dailyDisease.setDatas(listDatas);
                        leftHave = false;
                        return;
                    } else {
                        leftHave = true;
                        dailyDisease.hideEmptyTip();
                    }
                } else {
                    // For later pages the last item is dropped; it is meant to be the loading row
                    // added after the previous page. For example, if page 1 left 10 records plus
                    // that row, page 2's records follow record 10.
                    if (listDatas.size() > 0) {
                        listDatas.remove(listDatas.size() - 1);
                    }
                }
                // A missing array on a page after the first is treated as an empty page.
                String str = dataListJson == null ? "[]" : dataListJson.toString();
                List<DailyDisease> records = new Gson().fromJson(str, new TypeToken<List<DailyDisease>>() {
                }.getType());

                for (DailyDisease item : records) {
                    listDatas.add(new SummaryData(item));
                }

                // A loading row is appended only while the pager reports another page.
                if (pagerObject.isHaveNextPage()) {
                    listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                dailyDisease.setDatas(listDatas);
                dailyDisease.stopRefreshing();
                // Marking the layout as initialised stops onPageSelected from starting a second
                // first-page fetch.
                dailyDisease.setInited(true);
            }

            @Override
            public void networkFail(final String error_type, String errMessage) {
                super.networkFail(error_type, errMessage);
                dailyDisease.stopRefreshing();
                hiddenProgress();
                // A tip is shown only when nothing is listed, so a failed later page keeps the
                // rows already shown. The "nonetwork" error type selects the no-network tip; any
                // other type shows the empty tip.
                if (listDatas.size() == 0) {
                    if ("nonetwork".equals(error_type)) {
                        dailyDisease.showNoNetworkTip();
                    } else {
                        dailyDisease.showEmptyTip();
                    }
                }
            }
        });
    }

    /**
     * 结果
     */
    private void addResultView() {
        List<ItemData> listDatas = new ArrayList<>();
        dischargeSummary = new ListBaseLayout(this, listDatas,new PagingListener() {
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
        viewList.add(dischargeSummary);
        // Unlike addProView, no request is sent here; the first fetch waits for page 1 to be
        // selected or for a result with request code 1001.
        dischargeSummary.loadData();
    }
    private void getNetDatas2(final int pageNo, final boolean isShowProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("childId", getIntent().getStringExtra("childId"));
        if (isShowProgress) {
            showProgress("数据加载中，请稍等...");
        }
        RequestSender.getInstance().get("/doctor/serviceChild/dischargeAbstract/list.json", params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                pagerObject2 = new Pager();
                JSONObject pagerJson = jsonObject.optJSONObject("pager");
                JsonUtil.fillFromJson(pagerObject2, pagerJson);

                // This endpoint returns its rows under "list" rather than "appointmentCustomList".
                JSONArray dataListJson = jsonObject.optJSONArray("list");
                if (pageNo == 1) {
                    listDatas2.clear();
                    if (dataListJson == null || dataListJson.length() == 0) {
                        dischargeSummary.showEmptyTip();
                        dischargeSummary.stopRefreshing();
                        dischargeSummary.setInited(true);
                        dischargeSummary.setDatas(listDatas2);
                        rightHave = false;
                        return;
                    } else {
                        rightHave = true;
                        dischargeSummary.hideEmptyTip();
                    }
                } else {
                    if (listDatas2.size() > 0) {
                        listDatas2.remove(listDatas2.size() - 1);
                    }
                }

                // A missing array gives a length of 0. Each element is parsed separately, so an
                // element that throws JSONException is printed and skipped while the rest are
                // still added.
                for (int i = 0, len = dataListJson == null ? 0 : dataListJson.length(); i < len; i++) {
                    try {
                        DischargeSummary data = new DischargeSummary();
                        JsonUtil.fillNestedFromJson(data, ((JSONObject)dataListJson.get(i)));
                        listDatas2.add(new DischargeSummaryData(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (pagerObject2.isHaveNextPage()) {
                    listDatas2.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                dischargeSummary.setDatas(listDatas2);
                dischargeSummary.stopRefreshing();
                dischargeSummary.setInited(true);
            }

            @Override
            public void networkFail(final String error_type, String errMessage) {
                super.networkFail(error_type, errMessage);
                dischargeSummary.stopRefreshing();
                hiddenProgress();
                if (listDatas2.size() == 0) {
                    if ("nonetwork".equals(error_type)) {
                        dischargeSummary.showNoNetworkTip();
                    } else {
                        dischargeSummary.showEmptyTip();
                    }
                }
            }
        });
    }

    private void initContentView() {
        leftText = (TextView) findViewById(R.id.text_cons);
        rightText = (TextView) findViewById(R.id.dial_cons);
        focusLine = findViewById(R.id.myquestion_focus);
        // With two tabs, the focus line is half the screen width, so that it sits under one tab.
        focusLine.getLayoutParams().width = sWidth / 2;
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cons:
                // A tap on the tab already shown does nothing; otherwise the pager animates to the
                // tapped page and currPosition is updated straight away.
                if (currPosition == 0) {
                    return;
                }
                viewPager.setCurrentItem(0, true);
                currPosition = 0;
                break;
            case R.id.dial_cons:
                if (currPosition == 1) {
                    return;
                }
                viewPager.setCurrentItem(1, true);
                currPosition = 1;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 每次手指松开后pager复原 positionOffset = 0
        int startRed = (int) (85 * positionOffset);
        // The start color moves from (0,164,156) at offset 0 to grey (85,85,85) at offset 1, and
        // the end color does the reverse. At offset 0.5 both truncate to (42,124,120). The values
        // are passed to Color.argb in the order red, then the one named Blue as green, then the
        // one named Green as blue.
        int startBlue = (int) (164 - 79 * positionOffset);
        int startGreen = (int) (156 - 71 * positionOffset);

        int endRed = (int) (85 - 85 * positionOffset);
        int endBlue = (int) (85 + 79 * positionOffset);
        int endGreen = (int) (85 + 71 * positionOffset);

        switch (position) {
            case NAME_NAVI1:
                leftText.setTextColor(Color.argb(255, startRed, startBlue, startGreen));
                rightText.setTextColor(Color.argb(255, endRed, endBlue, endGreen));
                // The line's x follows the drag. For example, with sWidth 1080 and offset 0.5, x
                // is 540 * 0.5 = 270, halfway between the two tabs.
                focusLine.setX(sWidth / 2 * positionOffset);
                break;
            case NAME_NAVI2:// 结果
                rightText.setTextColor(Color.argb(255, startRed, startBlue, startGreen));
                leftText.setTextColor(Color.argb(255, endRed, endBlue, endGreen));
                // Here the right tab takes the start color and the left tab the end color, and the
                // line is shifted by half the width so that it sits under the right tab.
                focusLine.setX(sWidth / 2 * positionOffset + sWidth / 2);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currPosition= position;
        switch (position) {
            case NAME_NAVI1:

                // On the first visit the layout is loaded and page 1 is fetched without a dialog.
                // On later visits, if page 1 had no rows, the no-network tip is shown when offline
                // and the empty tip otherwise.
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getNetDatas(1,false);
                    viewList.get(position).setInited(true);
                } else {
                    if(!CommonUtils.isNetworkAvailable() && !leftHave){
                        dailyDisease.showNoNetworkTip();
                        return;
                    }
                    if (!leftHave){
                        if(!CommonUtils.isNetworkAvailable()){
                            dailyDisease.showNoNetworkTip();
                        }else
                            dailyDisease.showEmptyTip();
                    }
                }
                break;
            case NAME_NAVI2:
                // The same logic applies to the discharge list, using rightHave and getNetDatas2.
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getNetDatas2(1,false);
                    viewList.get(position).setInited(true);
                } else {
                    if(!CommonUtils.isNetworkAvailable() && !rightHave){
                        dischargeSummary.showNoNetworkTip();
                        return;
                    }
                    if (!rightHave){
                        if(!CommonUtils.isNetworkAvailable()){
                            dischargeSummary.showNoNetworkTip();
                        }else
                            dischargeSummary.showEmptyTip();
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle state. Once scrolling stops, each tab that is not current is set to
        // grey (85,85,85), which replaces any color left over from interpolation.
        if (state == 0) {
            if (currPosition != 0) {
                leftText.setTextColor(Color.argb(255, 85, 85, 85));
            }
            if (currPosition != 1) {
                rightText.setTextColor(Color.argb(255, 85, 85, 85));
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reload a list. Request code 1001 reloads page 1 of the discharge
        // list, and 10010 reloads page 1 of the first list.
        if(RESULT_OK != resultCode)
            return;
        if(requestCode == 1001){
            System.out.println("-=-=-=-=-onActivityResult!!");
            getNetDatas2(1, false);
        }else if(requestCode == 10010){
            getNetDatas(1, false);
        }
    }

    /**
     * Serves the prebuilt layouts in viewList as pages. It adds them to and removes them from the
     * container and matches them by identity, so each BaseLayout must also be a View.
     */
    class CPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int arg1, Object arg2) {
            container.removeView((View) viewList.get(arg1));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int arg1) {
            container.addView((View) viewList.get(arg1));
            return viewList.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}

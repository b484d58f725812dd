/*
 * Two-tab screen for one child: the left tab lists growth records from CHILD_GROWTH_LIST and the
 * right tab lists assessment history from SCALE_LIST_HISTORY. Each list is a ListBaseLayout hosted
 * by a ViewPager, and both request page 1 when the screen is built. Pull-to-refresh requests page
 * 1 again, and reaching the end requests the Pager's next page. Each response rebuilds that side's
 * Pager and either replaces the list or swaps the trailing progress row for new rows. Header
 * clicks, page selection and scroll callbacks keep currPosition, the tab text colors and the
 * underline in step with the pager.
 */
package com.ralvedex.doctor.Main.Child;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.GrowthRecord;
import com.ralvedex.doctor.Main.Adapter.base.BaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.ListBaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.AssessmentHistoryData;
import com.ralvedex.doctor.Main.listitem.GrowthRecordData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class LightGrowthDevelopmentAcitivity extends BaseActivity implements android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener {
    //左右两个标签的标识
    private static final int NAME_NAVI1 = 0;
    private static final int NAME_NAVI2 = 1;

    private ViewPager viewPager;
    private CPagerAdapter adapter;
    private ListBaseLayout leftListview, rightListview;
    private List<ItemData> leftListData = new ArrayList<ItemData>();
    private List<ItemData> rightListData = new ArrayList<ItemData>();
    private List<BaseLayout> viewList = new ArrayList<BaseLayout>();
    private TextView leftText, rightText;
    private View focusLine;
    /**
     * Index of the visible tab, set by onClick and onPageSelected. onClick uses it to skip
     * reselecting the current tab, and onPageScrollStateChanged uses it to decide which label to
     * reset.
     */
    private int currPosition;

    private String childType;

    private Pager leftPagerObj;
    private Pager rightPagerObj;
    /**
     * Whether page 1 of each side returned any rows; onPageSelected uses these to choose between
     * an empty tip and a no-network tip.
     */
    private boolean leftHave, rightHave;

    private String mChildId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_light_growth_development);
        setTitle("生长发育");
        mChildId = getIntent().getStringExtra("childId");
        childType = getIntent().getStringExtra("childType");

        // The headers are set up before the pager, because its scroll callbacks recolor leftText
        // and rightText.
        inintContentViews();
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);

        // Left is added first so that it becomes page 0 and right becomes page 1; onPageSelected
        // and CPagerAdapter index viewList by page position.
        addLeftView();
        addRightView();

        adapter = new CPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

    }

    /**
     * 右边的view :家庭预警
     */

    private void addRightView() {
        ArrayList<ItemData> dataList = new ArrayList<ItemData>();
        rightListview = new ListBaseLayout(LightGrowthDevelopmentAcitivity.this, dataList, new PagingListener() {
            @Override
            public void refresh() {
                getRightDataFromNet(1, false);
            }

            @Override
            public void loadNextPage() {
                // rightPagerObj is replaced on each response, so this asks for the page after the
                // most recently loaded one.
                getRightDataFromNet(rightPagerObj.getNextPageNo(), false);
            }
        });
        viewList.add(rightListview);
        rightListview.loadData();
        // Fetched right away with the progress dialog, even though this tab is not visible yet.
        getRightDataFromNet(1, true);
    }

    private void getRightDataFromNet(final int pageNo, boolean showLoading) {
        if (showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("childId", mChildId);
        params.put("type", childType);
        // Page numbers start at 1, and networkEnd treats page 1 as a fresh load.
        params.put("pageNo", pageNo + "");

        RequestSender.getInstance().get(ApiPaths.SCALE_LIST_HISTORY, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {
                hiddenProgress();

                // A new Pager is filled from the response's pager object on every call, replacing
                // the previous one.
                rightPagerObj = new Pager();
                JsonUtil.fillFromJson(rightPagerObj, result.optJSONObject("pager"));


                JSONArray array = result.optJSONArray("scaleType");

                // Page 1 replaces the list and records whether anything came back. A later page
                // first drops the last item, which is the progress placeholder added when the
                // previous page reported a next page.
                if (pageNo == 1) {
                    rightListData.clear();
                    if (array == null || array.length() == 0) {
                        rightListview.showEmptyTip();
                        rightHave = false;
                    } else {
                        rightHave = true;
                        rightListview.hideEmptyTip();
                    }
                } else {
                    if (rightListData.size() > 0)
                        rightListData.remove(rightListData.size() - 1);
                }
                // An empty later page adds no rows, but the list is still refreshed so the removed
                // placeholder goes away.
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            rightListData.add(new AssessmentHistoryData(object));
                        }
                    }

                    // The placeholder is added only after real rows. With three pages, page 1
                    // leaves its rows plus one placeholder. Page 2 removes it and appends its rows
                    // plus a new placeholder. Page 3 removes that one and adds none if no next
                    // page is reported.
                    if (rightPagerObj.isHaveNextPage()) {
                        rightListData.add(new ProgressItemData("数据加载中..."));
                    }
                }

                rightListview.setDatas(rightListData);
                rightListview.stopRefreshing();
                // Marks the list as loaded, so onPageSelected does not fetch page 1 again.
                rightListview.setInited(true);
            }

            @Override
            public void networkFail(String errorCode, String errorMessage) {
                super.networkFail(errorCode, errorMessage);
                hiddenProgress();
                rightListview.stopRefreshing();
                hiddenProgress();
                // Tips are shown only when the list holds nothing yet; a failed refresh or
                // next-page request keeps the rows already loaded.
                if (rightListData.size() == 0) {
                    if ("nonetwork".equals(errorCode)) {
                        rightListview.showNoNetworkTip();
                    } else {
                        rightListview.showEmptyTip();
                    }
                }
            }
        });
    }

    /**
     * 左边的view:生长记录
     */
    private void addLeftView() {
        ArrayList<ItemData> dataList = new ArrayList<ItemData>();
        leftListview = new ListBaseLayout(LightGrowthDevelopmentAcitivity.this, dataList, new PagingListener() {
            @Override
            public void refresh() {
                getLeftDataFromNet(1, false);
            }

            @Override
            public void loadNextPage() {
                getLeftDataFromNet(leftPagerObj.getNextPageNo(), false);
            }
        });
        viewList.add(leftListview);
        leftListview.loadData();
        getLeftDataFromNet(1, true);
    }

    private void getLeftDataFromNet(final int pageNo, boolean showLoading) {
        if (showLoading) {
            showProgress("数据加载中，请稍等...");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("childId", mChildId);
        params.put("type", childType);
        params.put("pageNo", pageNo + "");

        RequestSender.getInstance().get(ApiPaths.CHILD_GROWTH_LIST, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject result) {
                hiddenProgress();

                leftPagerObj = new Pager();
                JsonUtil.fillFromJson(leftPagerObj, result.optJSONObject("pager"));

                JSONArray array = result.optJSONArray("list");

                if (pageNo == 1) {
                    leftListData.clear();
                    if (array == null || array.length() == 0) {
                        leftListview.showEmptyTip();
                        leftHave = false;
                    } else {
                        leftHave = true;
                        leftListview.hideEmptyTip();
                    }
                } else {
                    if (leftListData.size() > 0)
                        leftListData.remove(leftListData.size() - 1);
                }

                Gson gson = new Gson();

                // The TypeToken carries the generic List<GrowthRecord> type, so Gson builds
                // GrowthRecord elements rather than untyped maps.
                Type listType = new TypeToken<List<GrowthRecord>>() {
                }.getType();
                // A missing "list" is treated as an empty array.
                List<GrowthRecord> dataList = gson.fromJson(array == null ? "[]" : array.toString(), listType);

                for (GrowthRecord record : dataList) {
                    leftListData.add(new GrowthRecordData(record, 1));
                }

                // Unlike the right list, this adds the placeholder whenever another page exists,
                // even if this page held no rows.
                if (leftPagerObj.isHaveNextPage()) {
                    leftListData.add(new ProgressItemData("数据加载中..."));
                }

                leftListview.setDatas(leftListData);
                leftListview.stopRefreshing();
                leftListview.setInited(true);
            }

            @Override
            public void networkFail(String errorCode, String errorMessage) {
                super.networkFail(errorCode, errorMessage);
                hiddenProgress();
                leftListview.stopRefreshing();
                hiddenProgress();
                if (leftListData.size() == 0) {
                    if ("nonetwork".equals(errorCode)) {
                        leftListview.showNoNetworkTip();
                    } else {
                        leftListview.showEmptyTip();
                    }
                }
            }
        });
    }

    private void inintContentViews() {
        leftText = (TextView) findViewById(R.id.text_cons);
        rightText = (TextView) findViewById(R.id.dial_cons);

        focusLine = findViewById(R.id.myquestion_focus);
        // The underline spans half the width, which is one tab; onPageScrolled moves it with setX.
        focusLine.getLayoutParams().width = sWidth / 2;

        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        leftText.setText("生长记录");
        rightText.setText("家庭预警");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dial_cons:
                // Clicking the current tab does nothing. Otherwise the pager moves, and
                // onPageSelected also updates currPosition.
                if (currPosition == 1) {
                    return;
                }
                viewPager.setCurrentItem(1);
                currPosition = 1;
                break;
            case R.id.text_cons:
                if (currPosition == 0) {
                    return;
                }
                viewPager.setCurrentItem(0);
                currPosition = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the left page of the scroll and arg1 is its offset from 0 to 1. The first color
        // runs from (0,164,156) at 0 to (85,85,85) at 1, and the second runs the reverse way. At
        // arg1 0.5 both truncate to (42,124,120).
        int firstPositionRedColor = (int) (0 + 85 * (arg1));
        int firstPositionGreenColor = (int) (0 + 164 - 79 * (arg1));
        int firstPositionBlueColor = (int) (0 + 156 - 71 * (arg1));

        int secondPositionTextRedColor = (int) (85 - 85 * (arg1));
        int secondPositionTextGreenColor = (int) (85 + 79 * (arg1));
        int secondPositionTextBlueColor = (int) (85 + 71 * (arg1));

        switch (arg0) {
            case 0:
                leftText.setTextColor(Color.argb(255, firstPositionRedColor, firstPositionGreenColor, firstPositionBlueColor));
                rightText.setTextColor(Color.argb(255, secondPositionTextRedColor, secondPositionTextGreenColor, secondPositionTextBlueColor));
                // The underline follows the offset across half the width. With sWidth 1080 and
                // arg1 0.5 it sits at 540 * 0.5 = 270 px; on page 1 it is shifted a further half
                // width.
                focusLine.setX(sWidth / 2 * arg1);
                break;
            case 1:
                rightText.setTextColor(Color.argb(255, firstPositionRedColor, firstPositionGreenColor, firstPositionBlueColor));
                leftText.setTextColor(Color.argb(255, secondPositionTextRedColor, secondPositionTextGreenColor, secondPositionTextBlueColor));
                focusLine.setX(sWidth / 2 * arg1 + sWidth / 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currPosition = position;
        switch (position) {
            case 0:
                // getInited stays false until a response for that list arrives, so selecting a
                // page before then starts another page-1 fetch.
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getLeftDataFromNet(1, false);
                    viewList.get(position).setInited(true);
                } else {
                    // Both branches reduce to this: when page 1 came back empty, show the
                    // no-network tip if offline and the empty tip otherwise. A list with rows is
                    // left alone.
                    if (!CommonUtils.isNetworkAvailable() && !leftHave) {
                        leftListview.showNoNetworkTip();
                    } else if (!leftHave) {
                        if (!CommonUtils.isNetworkAvailable()) {
                            leftListview.showNoNetworkTip();
                        } else {
                            leftListview.showEmptyTip();
                        }
                    }
                }
                break;
            case 1:
                if (!viewList.get(position).getInited()) {
                    viewList.get(position).loadData();
                    getRightDataFromNet(1, false);
                    viewList.get(position).setInited(true);
                } else {
                    if (!CommonUtils.isNetworkAvailable() && !rightHave) {
                        rightListview.showNoNetworkTip();
                    } else if (!rightHave) {
                        if (!CommonUtils.isNetworkAvailable()) {
                            rightListview.showNoNetworkTip();
                        } else {
                            rightListview.showEmptyTip();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Once scrolling is idle (state 0), the tab that is not selected is reset to (85,85,85),
        // the end value of the fade. This replaces whatever color the last onPageScrolled call
        // left on it.
        if (arg0 == 0) {
            if (currPosition != 0)
                leftText.setTextColor(Color.argb(255, 85, 85, 85));
            if (currPosition != 1)
                rightText.setTextColor(Color.argb(255, 85, 85, 85));
        }
    }


    /**
     * Serves the two ListBaseLayouts as pages. Each one is itself the page View, so
     * instantiateItem returns it and isViewFromObject compares by identity.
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
}

/*
 * Hosts two swipeable tabs for the premature or low-birth-weight follow-up service: unanswered
 * consultation questions and phone records, both requested with type prematureBaby. Each tab is a
 * ListBaseLayout with its own item list, Pager and has-data flag, filled by loadConsultRecords or
 * loadPhoneRecords. The consult tab loads at creation. The phone tab loads on first selection or
 * whenever an UPDATE_TEL_SERVICE local broadcast arrives. Tab clicks, page swipes and the scroll
 * callbacks keep currentTab, the tab text colours and the sliding focus indicator in step.
 */
package com.ralvedex.doctor.Main.Question;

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

import com.ralvedex.doctor.Main.Adapter.base.BaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.ListBaseLayout;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ClosableItemData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.QuestionItemData;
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

public class SpecialServiceLowWeightActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * These values double as ViewPager positions and as indexes into tabs, so they must match the
	 * order in which the tabs are added.
	 */
	private static final int TAB_CONSULT = 0;
	private static final int TAB_PHONE = 1;

	private TextView consultTab;

	private TextView phoneTab;

	private View focusIndicator;

	private ViewPager viewPager;

	/**
	 * Set by onClick and onPageSelected; onPageScrollStateChanged reads it to decide which tab
	 * text to reset to grey.
	 */
	private int currentTab;

	private TabPagerAdapter pagerAdapter;

	private ListBaseLayout consultList;
	private ListBaseLayout phoneList;

	private Pager consultPager;
	private Pager phonePager;

	private LocalBroadcastManager broadcastManager;

	private UpdateReceiver updateReceiver;

	/**
	 * Pages in adapter order: the consult list is added first and the phone list second, so their
	 * indexes equal TAB_CONSULT and TAB_PHONE.
	 */
	private List<BaseLayout> tabs = new ArrayList<BaseLayout>();

	private List<ItemData> consultItems = new ArrayList<ItemData>();
	private List<ItemData> phoneItems = new ArrayList<ItemData>();

	/**
	 * Set only from page-1 responses; onPageSelected uses them to choose between the empty tip and
	 * the no-network tip.
	 */
	private boolean hasConsult = false;
	private boolean hasPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_cons_record);
		setTitle("早产/低出生体重随访服务");
		findViews();
		initViewPager();
		// The receiver is unregistered in onDestroy, which relies on broadcastManager and
		// updateReceiver being set here.
		registerUpdateReceiver();
	}

	private void registerUpdateReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		updateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_TEL_SERVICE");
		broadcastManager.registerReceiver(updateReceiver, intentFilter);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// The consult tab must be built before the phone tab so the tabs list order matches the
		// tab constants.
		initConsultTab();
		initPhoneTab();
		pagerAdapter = new TabPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
	}

	private void initConsultTab() {
		ArrayList<ItemData> item = new ArrayList<ItemData>();
		consultList = new ListBaseLayout(this, item, new PagingListener() {
			@Override
			public void refresh() {
				// The reload is posted as a message to the current thread's looper, so it runs
				// after the refresh callback has returned rather than inside it.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						loadConsultRecords(1, false);
					}
				}.sendEmptyMessage(0);
			}

			@Override
			public void loadNextPage() {
				// Uses consultPager, which exists only after a consult response has been handled.
				loadConsultRecords(consultPager.getNextPageNo(), false);
			}
		});
		tabs.add(consultList);
		consultList.loadData();
		// The consult tab loads right away with the progress message; the phone tab waits until it
		// is selected.
		loadConsultRecords(1, true);
	}

	private void loadConsultRecords(final int page, boolean showProgress) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "prematureBaby");
		params.put("answered", "false");
		params.put("pageNo", "" + page);
		if (showProgress) {
			showProgress("数据加载中，请稍等...");
		}
		RequestSender.getInstance().get(ApiPaths.QUESTIONS, params, new ResultHandler() {

			@Override
			public void networkEnd(JSONObject response) {
				hiddenProgress();
				consultPager = new Pager();
				try {
					// A missing or unreadable pager object is swallowed, leaving consultPager at
					// its defaults.
					JsonUtil.fillFromJson(consultPager, response.getJSONObject("pager"));
				} catch (Exception e) {
				}
				JSONArray questions = response.optJSONArray("questions");
				// Page 1 rebuilds the list and records whether any consultation came back. Later
				// pages drop the trailing loading row before appending.
				if (page == 1) {
					consultItems.clear();
					if (questions == null || questions.length() == 0) {
						consultList.showEmptyTip();
						hasConsult = false;
					} else {
						hasConsult = true;
						consultList.hideEmptyTip();
					}
				} else if (consultItems.size() > 0) {
					consultItems.remove(consultItems.size() - 1);
				}
				int length = questions != null ? questions.length() : 0;
				for (int i = 0; i < length; i++) {
					try {
						ClosableItemData item = new ClosableItemData(questions.getJSONObject(i),"prematureBaby");
						consultItems.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (consultPager.isHaveNextPage()) {
					consultItems.add(new ProgressItemData("数据加载中，请稍等..."));
				}
				consultList.setDatas(consultItems);
				consultList.stopRefreshing();
				// The tab is marked initialised only after a successful response. After a failure,
				// onPageSelected sees it as uninitialised and loads it again.
				consultList.setInited(true);
			}

			@Override
			public void networkFail(String code, String info) {
				super.networkFail(code, info);
				consultList.stopRefreshing();
				hiddenProgress();
				// The failure tip replaces the list only when it is empty, so rows already shown
				// stay visible.
				if (consultItems.size() == 0) {
					if("nonetwork".equals(code)) {
						consultList.showNoNetworkTip();
					} else {
						consultList.showEmptyTip();
					}
				}
			}
		});

	}

	private void initPhoneTab() {
		ArrayList<ItemData> item = new ArrayList<ItemData>();
		phoneList = new ListBaseLayout(this, item, new PagingListener() {

			@Override
			public void refresh() {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						loadPhoneRecords(1, false);
					}
				}.sendEmptyMessage(0);
			}

			@Override
			public void loadNextPage() {
				loadPhoneRecords(phonePager.getNextPageNo(), false);
			}
		});
		tabs.add(phoneList);
		// Only the layout is prepared here; records are requested on first selection of the tab or
		// on a broadcast.
		phoneList.loadData();
	}

	private void loadPhoneRecords(final int page, boolean showProgress) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "prematureBaby");
		params.put("answered", "false");
		params.put("pageNo", "" + page);
		if (showProgress) {
			showProgress("数据加载中，请稍等...");
		}
		RequestSender.getInstance().get(ApiPaths.PHONE_RECORDS, params, new ResultHandler() {

			@Override
			public void networkEnd(JSONObject response) {
				hiddenProgress();
				phonePager = new Pager();
				try {
					JsonUtil.fillFromJson(phonePager, response.getJSONObject("pager"));
				} catch (Exception e) {
				}
				JSONArray phoneRecords = response.optJSONArray("phoneRecords");
				if (page == 1) {
					phoneItems.clear();
					// An empty first page shows the empty tip and clears hasPhone; any records set
					// it, which later tab selections read.
					if (phoneRecords == null || phoneRecords.length() == 0) {
						phoneList.showEmptyTip();
						hasPhone = false;
					} else {
						phoneList.hideEmptyTip();
						hasPhone = true;
					}
				} else if (phoneItems.size() > 0) {
					phoneItems.remove(phoneItems.size() - 1);
				}
				int length = phoneRecords != null ? phoneRecords.length() : 0;

				// A record that fails to parse for any reason is logged and skipped, so the list
				// can be shorter than the array.
				for (int i = 0; i < length; i++) {
					try {
						// Row positions are the index of the row in the phone list.
						QuestionItemData item = new QuestionItemData(phoneRecords.getJSONObject(i), phoneItems.size(),"prematureBaby");
						phoneItems.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (phonePager.isHaveNextPage()) {
					phoneItems.add(new ProgressItemData("数据加载中，请稍等..."));
				}
				phoneList.setDatas(phoneItems);
				phoneList.stopRefreshing();
				phoneList.setInited(true);
			}

			@Override
			public void networkFail(String code, String info) {
				super.networkFail(code, info);
				phoneList.stopRefreshing();
				hiddenProgress();
				if (phoneItems.size() == 0) {
					if("nonetwork".equals(code)) {
						phoneList.showNoNetworkTip();
					} else {
						phoneList.showEmptyTip();
					}
				}
			}
		});
	}

	/**
	 * Registered in onCreate for UPDATE_TEL_SERVICE; each broadcast reloads the phone tab's first
	 * page without the progress dialog.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadPhoneRecords(1, false);
		}

	}

	/**
	 * If the tab has never loaded, loads it after a 100 ms delay on the current looper and marks
	 * it initialised; otherwise calls onPostInit.
	 */
	private void loadTab(final BaseLayout tab) {
		if (tab != null) {
			if (!tab.getInited()) {
				new Handler(Looper.myLooper()) {
					@Override
					public void handleMessage(Message msg) {
						tab.loadData();
						tab.setInited(true);
					}
				}.sendEmptyMessageDelayed(0, 100);

			} else {
				tab.onPostInit();
			}

		}
	}

	private void findViews() {
		consultTab = (TextView) findViewById(R.id.text_cons);
		phoneTab = (TextView) findViewById(R.id.dial_cons);
		focusIndicator = findViewById(R.id.myquestion_focus);
		// The indicator spans half of sWidth, one tab's width, and onPageScrolled slides it by up
		// to that amount.
		focusIndicator.getLayoutParams().width = sWidth / 2;
		consultTab.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cons:
			// Tapping the tab already shown does nothing; otherwise the pager scrolls to it and
			// onPageSelected does the loading.
			if (currentTab == TAB_CONSULT) {
				return;
			}
			viewPager.setCurrentItem(TAB_CONSULT, true);
			currentTab = TAB_CONSULT;
			break;
		case R.id.dial_cons:
			if (currentTab == TAB_PHONE) {
				return;
			}
			viewPager.setCurrentItem(TAB_PHONE, true);
			currentTab = TAB_PHONE;
			break;

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// blend the tab text colours between the selected and the unselected shade
		int rb = (int) (24 + 61 * positionOffset), g = (int) (166 - 81 * positionOffset), b = (int) (157 - 72 * positionOffset);
		// At offset 0 the left tab is (24,166,157) and the right is grey (85,85,85); at offset 1
		// they swap. At 0.5 both are (54,125,121).
		int ra = (int) (85 - 61 * positionOffset), ga = (int) (85 + 81 * positionOffset), ba = (int) (85 + 72 * positionOffset);
		// position is the page at the left edge of the swipe, so each case gives it the fading
		// colour and its neighbour the growing one.
		switch (position) {
		case TAB_CONSULT:
			consultTab.setTextColor(Color.argb(255, rb, g, b));
			phoneTab.setTextColor(Color.argb(255, ra, ga, ba));
			focusIndicator.setX(sWidth / 2 * positionOffset);
			break;
		case TAB_PHONE:
			phoneTab.setTextColor(Color.argb(255, rb, g, b));
			consultTab.setTextColor(Color.argb(255, ra, ga, ba));
			// For the phone page the indicator starts at the right half: offset 0 puts it at half
			// of sWidth.
			focusIndicator.setX((sWidth / 2 * positionOffset) + sWidth / 2);
			break;

		}
	}

	@Override
	public void onPageSelected(int paramInt) {
		currentTab = paramInt;
		switch (paramInt) {
		case TAB_CONSULT:
			// First selection adds the layout data, requests page 1 and marks the tab initialised.
			// Later selections of an empty tab show the no-network tip when the network is down
			// and the empty tip otherwise; a tab with records is left as it is.
			if (!tabs.get(paramInt).getInited()) {
				tabs.get(paramInt).loadData();
				loadConsultRecords(1, false);
				tabs.get(paramInt).setInited(true);
			} else {
				if (!CommonUtils.isNetworkAvailable() && !hasConsult) {
					consultList.showNoNetworkTip();
				} else {
					if (!hasConsult) {
						if (!CommonUtils.isNetworkAvailable()) {
							consultList.showNoNetworkTip();
						} else {
							consultList.showEmptyTip();
						}

					}
				}
			}
			break;
		case TAB_PHONE:
			if (!tabs.get(paramInt).getInited()) {
				tabs.get(paramInt).loadData();
				loadPhoneRecords(1, false);
				tabs.get(paramInt).setInited(true);
			} else {
				if (!CommonUtils.isNetworkAvailable() && !hasPhone) {
					phoneList.showNoNetworkTip();
				} else {
					if (!hasPhone) {
						if (!CommonUtils.isNetworkAvailable()) {
							phoneList.showNoNetworkTip();
						} else {
							phoneList.showEmptyTip();
						}

					}
				}
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the swipe settles, every tab other than currentTab is reset to grey, so no partly
		// blended colour remains on it.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (currentTab != TAB_CONSULT) {
				consultTab.setTextColor(Color.argb(255, 85, 85, 85));
			}
			if (currentTab != TAB_PHONE) {
				phoneTab.setTextColor(Color.argb(255, 85, 85, 85));
			}
		}
	}

	class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(tabs.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page object is the layout itself, so isViewFromObject can compare by identity.
			container.addView(tabs.get(position));
			return tabs.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * On any broadcast it receives, reloads the phone tab's first page and shows the progress
	 * message.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadPhoneRecords(1, true);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate before the base class tears down.
		broadcastManager.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

}

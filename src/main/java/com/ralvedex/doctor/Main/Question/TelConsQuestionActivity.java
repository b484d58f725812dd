/*
 * Lists phone-consultation records, either pending or answered according to the "isAnswer" extra,
 * using the listDatas list and the refresh hooks of ListBaseActivity. getDatas, refresh and
 * loadNextPage all go through loadPage, which requests PHONE_RECORDS with the page number and the
 * answered flag. The result handler rebuilds or extends listDatas and adds a trailing progress row
 * when the Pager reports another page. A local "UPDATE_TEL_SERVICE" broadcast triggers a refresh,
 * and the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.QuestionItemData;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话咨询列表
 */
public class TelConsQuestionActivity extends ListBaseActivity {

	/**
	 * 是否为已答复
	 */
	private boolean answered;
	/**
	 * Rebuilt from each response; loadNextPage reads it, so a page must have loaded before the
	 * next one is requested.
	 */
	private Pager pager;//分页对象
	private LocalBroadcastManager broadcastManager;
	private RefreshReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listenForUpdates();
	}

	/**
	 * 注册数据更新广播的接收器
	 */
	private void listenForUpdates() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_TEL_SERVICE");
		broadcastManager.registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void getDatas() {
		loadPage(1, true);
	}

	@Override
	public void refresh() {
		loadPage(1, false);
	}

	@Override
	public void loadNextPage() {
		loadPage(pager.getNextPageNo(), false);
	}

	/**
	 * 加载指定页数
	 *
	 */
	private void loadPage(final int pageNo, boolean isFirstLoad) {
		// The flag and the title are read from the intent on every load, so refreshes and later
		// pages use the same filter.
		answered = getIntent().getBooleanExtra("isAnswer", false);
		if (answered) {
			setTitle("已完成电话咨询");
		} else {
			setTitle("待答复电话咨询");
		}
		// 请求电话咨询数据
		Map<String, String> dataParam = new HashMap<String, String>();
		dataParam.put("pageNo", pageNo + "");
		dataParam.put("answered", answered + "");
		if (isFirstLoad) {
			// Only the first load shows the progress dialog; refreshes and later pages rely on the
			// list's own indicators.
			showProgress("数据加载中，请稍等...");
		}
		RequestSender.getInstance().get(ApiPaths.PHONE_RECORDS, dataParam, new ResultHandler() {

			@Override
			public void networkEnd(JSONObject resultJson) {
				hiddenProgress();

				// Errors while reading "pager" are swallowed, so a missing or malformed pager
				// leaves a fresh Pager with its default values.
				pager = new Pager();
				try {
					JSONObject pagerJson = resultJson.getJSONObject("pager");
					JsonUtil.fillFromJson(pager, pagerJson);
				} catch (Exception e) {
				}
				JSONArray questionArray = resultJson.optJSONArray("phoneRecords");

				// Page 1 rebuilds the list and shows the empty state when no records arrive; later
				// pages first drop the last row, which is the progress placeholder added below.
				if (pageNo == 1) {
					listDatas.clear();
					if (questionArray == null || questionArray.length() == 0) {
						showProgress("", false);
					}
				} else {
					if (listDatas.size() > 0) {
						listDatas.remove(listDatas.size() - 1);
					}
				}

				int len = questionArray == null ? 0 : questionArray.length();
				for (int i = 0; i < len; i++) {
					try {
						// The position passed is listDatas.size() after earlier adds, so it
						// grows by one per item, e.g. for a start size of 3 the values are 3, 4,
						// 5.
						listDatas.add(new QuestionItemData(questionArray.getJSONObject(i), answered, listDatas.size()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The placeholder row acts as the loading footer for the next page and is removed
				// when that page arrives.
				if (pager.isHaveNextPage()) {
					listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
				}

				doRefresh();
			}

			@Override
			public void networkFail(String type, String message) {
				super.networkFail(type, message);
				doRefresh();
				// With no rows, the user sees either no-network tips or the empty state; otherwise
				// the rows already loaded stay, and only the dialog is hidden.
				if (listDatas.size() == 0) {
					if ("nonetwork".equals(type)) {
						showNoNetworkTips();
					} else {
						showProgress("", false);
					}
				} else {
					hiddenProgress();
				}
			}
		});
	}

	/**
	 * 监听 {@link LocalBroadcastManager}发出的消息，执行刷新
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}

	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before teardown so later broadcasts cannot call refresh on a
		// destroyed activity.
		broadcastManager.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

}

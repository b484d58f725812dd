/*
 * Shows a paged list of doctor teams fetched from ApiPaths.DOCTOR_TEAM_LIST under the
 * mydoctorteams key, building one FollowUpGroupData row per team. The first load, refresh and
 * load-more all call loadData. It keeps the latest Pager for the next page number and appends a
 * loading row while more pages remain. The iskinsey flag comes from the intent and is handed to
 * every row.
 */
package com.ralvedex.doctor.Main.Question;

import android.os.Bundle;

import com.ralvedex.doctor.Main.ListBaseActivity;
import com.ralvedex.doctor.Main.listitem.FollowUpGroupData;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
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

public class SpecialServiceGrowthActivity extends ListBaseActivity {

	private Pager pager;
	private boolean iskinsey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("专科咨询");
		// Read once here, before getDatas can build rows, so every row built later sees the same
		// value.
		iskinsey = getIntent().getBooleanExtra("iskinsey", false);
	}

	@Override
	protected void getDatas() {
		loadData(1, true);
	}

	@Override
	public void refresh() {
		loadData(1, false);
	}

	@Override
	public void loadNextPage() {
		// Relies on pager having been set by an earlier response.
		loadData(pager.getNextPageNo(), false);
	}

	private void loadData(final int page, boolean showProgress) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "" + page);
		if (showProgress) {
			showProgress("数据加载中，请稍等...");
		}
		RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_LIST, params, new ResultHandler() {
			@Override
			public void networkEnd(JSONObject response) {
				hiddenProgress();
				pager = new Pager();
				try {
					// A missing or unreadable pager object is ignored, leaving the fresh Pager at
					// its defaults.
					JsonUtil.fillFromJson(pager, response.getJSONObject("pager"));
				} catch (Exception e) {
				}
				JSONArray mydoctorteams = response.optJSONArray("mydoctorteams");
				// Page 1 clears the list and rebuilds it. A later page removes the trailing
				// loading row first, so new teams follow the old ones directly.
				if (page == 1) {
					listDatas.clear();
					if (mydoctorteams == null || mydoctorteams.length() == 0) {
						showProgress("",false);
					}
				} else if (listDatas.size() > 0) {
					listDatas.remove(listDatas.size() - 1);
				}
				// A missing array counts as zero teams, and a team whose JSON can't be read is
				// logged and skipped.
				int length = mydoctorteams != null ? mydoctorteams.length() : 0;
				for (int i = 0; i < length; i++) {
					try {
						// The position passed is the current list size, which grows by one each
						// iteration. For example, with 10 rows, three items get 10, 11, 12.
						FollowUpGroupData item = new FollowUpGroupData(mydoctorteams.getJSONObject(i), listDatas.size(), iskinsey);
						listDatas.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (pager.isHaveNextPage()) {
					listDatas.add(new ProgressItemData("数据加载中，请稍等..."));
				}
				doRefresh();
			}

			@Override
			public void networkFail(String code, String info) {
				super.networkFail(code, info);
				doRefresh();
				// With rows already shown, a failure leaves them and only hides the progress; on
				// an empty list the no-network code gets its own tip.
				if (listDatas.size() == 0) {
					if("nonetwork".equals(code)) {
						showNoNetworkTips();
					} else {
						showProgress("",false);
					}
				} else {
					hiddenProgress();
				}
			}
		});
	}

}

/*
 * Shows a paged list of follow-up groups from getDoctorTeamList, loaded in three modes: 0 for the
 * first load or a retry with a progress dialog, 1 for pull-to-refresh, and 2 for load-more. Each
 * trigger sets the shared pageNo and starts a LoadTask. Its background step stores message and
 * responseBody in fields that onPostExecute reads later. On "success", parseResponse replaces or
 * extends dataArray and hands it to the adapter. Other results show the no-data view or a re-login
 * dialog, and totalCount from the latest response decides whether load-more asks for another page.
 */
package com.ralvedex.doctor.Main.Question;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.FollowUpGroupAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 专科随诊列表 activity
 *
 */
public class SpecialistFollowUpActivity extends BaseActivity implements OnClickListener, RefreshLoadListener {
	private Context context;

	/**
	 * Compared with dataArray.length() in onLoadingMore to tell whether pages remain; it stays 0
	 * until a successful response sets it.
	 */
	private int totalCount = 0;//返回结果的总条数

	/**
	 * Read by the background task when it builds the request, so it must be set before execute();
	 * refresh and retry reset it to 1, and load-more adds one.
	 */
	private int pageNo;

	private RefreshListView listView;//ListView控件

	private FollowUpGroupAdapter adapter;

	private JSONArray dataArray = new JSONArray();

	/**
	 * Both are written on the background thread and read in onPostExecute; message is used only by
	 * the "fail" branch.
	 */
	private String responseBody;
	private String message;

	private RelativeLayout dataLayout;
	private LinearLayout noDataLayout;//没有数据的提示视图
	private TextView noDataText;//没有数据的提示文本

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialist_follow_up_activity);
		listView = (RefreshListView) findViewById(R.id.mylist);
		noDataText = (TextView) findViewById(R.id.no_data_tv);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		dataLayout = (RelativeLayout) findViewById(R.id.dataRl);

		String title = getIntent().getStringExtra("title");
		setTitle(title);

		context = this;
		adapter = new FollowUpGroupAdapter(context);

		adapter.setItems(dataArray);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(this);

		//点击没有数据的视图，重新加载数据
		noDataLayout.setOnClickListener(this);

		pageNo = 1;
		// Mode 0 is the only mode that shows the blocking progress dialog, and the finally block
		// in onPostExecute hides it again.
		new LoadTask(0).execute();//自动显示滚动条加载数据


	}

	//刷新
	@Override
	public void onDownPullRefresh() {
		pageNo = 1;
		totalCount = 0;
		dataArray = null;
		dataArray = new JSONArray();
		new LoadTask(1).execute();
	}

	//加载更多
	@Override
	public void onLoadingMore() {
		// Example: totalCount 25 with 20 rows loaded moves pageNo from 2 to 3 and loads in mode 2;
		// with all 25 loaded it only closes the load-more footer.
		if (dataArray.length() < totalCount) {
			pageNo += 1;
			new LoadTask(2).execute();
		} else {
			listView.finishLoadMore();
		}
	}

	//点击无数据视图时重新加载
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.no_data_ll) {
			pageNo = 1;
			noDataLayout.setVisibility(View.GONE);
			// Only pageNo is reset here; a successful mode-0 load replaces dataArray outright, so
			// old rows are not merged in.
			new LoadTask(0).execute();
		}
	}

	// 异步类
	class LoadTask extends AsyncTask<Void, Void, String> {
		/**
		 * Selects the progress UI and the merge rule: 0 shows the dialog and replaces data, 1
		 * replaces data and ends the pull refresh, 2 appends and ends load-more.
		 */
		private int loadMode;

		public LoadTask(int loadMode) {
			this.loadMode = loadMode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//只有以滚动条形式加载数据时才显示数据加载中的提示
			if (loadMode == 0) {
				showProgress("数据加载中，请稍等…");
			}
		}

		//请求数据
		@Override
		protected String doInBackground(Void... params) {
			String result;
			try {
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("secretKey", DocApplication.secretKey);
				dataMap.put("doctorId", DocApplication.doctorId);
				dataMap.put("pageNo", "" + pageNo);
				String response = DoctorApiRequests.getDoctorTeamList(dataMap);
				// A null or empty body maps to "netError"; otherwise the header's "value" field
				// becomes the result that onPostExecute switches on, and "des" becomes the
				// message.
				if (response != null && response.length() != 0) {
					result = AppHelper.getHeadString("value", response);
					message = AppHelper.getHeadString("des", response);
					responseBody = response;
				} else {
					result = "netError";
				}
			} catch (Exception e) {
				// Any exception while building or sending the request ends as "fail", with the
				// exception text shown later in a toast.
				result = "fail";
				message = "获取信息出现错误，原因为：" + e.getMessage();
			}

			return result;
		}

		//根据请求返回结果处理视图的逻辑
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("success")) {
					parseResponse(responseBody);
				} else {
					if (result.equals("fail")) {
						ToastUtil.show2(context, message, 0);
						// Closes the refresh or load-more indicator so the list leaves its loading
						// state; mode 0 has no indicator and relies on the finally block instead.
						if (loadMode == 1) listView.finishRefresh(); else if (loadMode == 2) listView.finishLoadMore();
						noDataText.setText("加载失败，请稍候重试！");
						noDataLayout.setVisibility(View.VISIBLE);
						dataLayout.setVisibility(View.GONE);
					} else {
						if (result.equals("netError")) {
							ToastUtil.show2(context, "无法连接到网络，请稍候重试！", 0);
							if (loadMode == 1) listView.finishRefresh(); else if (loadMode == 2) listView.finishLoadMore();
							noDataText.setText("网络错误，请确保网络畅通！");
							noDataLayout.setVisibility(View.VISIBLE);
							dataLayout.setVisibility(View.GONE);
						} else {
							// "error" means the login has expired; any result that matches none of
							// the four strings changes nothing apart from hiding the progress
							// dialog.
							if (result.equals("error")) {
								OnClickListener listener = new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Finishes this screen and opens LoginActivity with
										// CLEAR_TOP, but only if the clicked view is currently
										// shown.
										if (arg0.isShown()) {
											finish();
											Intent i = new Intent(context, LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}
								};
								NoticeDialog dialog = new NoticeDialog(context, "登录失效，请重新登录！", 8, 2, listener);
								dialog.show();
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
				e.printStackTrace();
			} finally {
				// Placed in finally so the dialog from onPreExecute is hidden even when parsing
				// throws.
				if (loadMode == 0) {
					hiddenProgress();
				}
			}
		}

		//解析数据
		private void parseResponse(String response) throws Exception {
			noDataLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);

			//记录总数
			totalCount = AppHelper.getRecordCount(response);
			//解析获取的数据
			JSONArray array = AppHelper.getBodyArray("mydoctorteams", response);
			//刷新和首次加载时直接填充，加载更多时合并数组
			if (loadMode == 1 || loadMode == 0) {
				// A null array keeps the rows already held; modes 0 and 1 replace dataArray with
				// the new page, and mode 2 merges the page onto the end.
				if (array != null) {
					dataArray = array;
				}
			} else {
				if (array != null) {
					dataArray = AppHelper.mergeJsonArrays(dataArray, array);
				}
			}
			if (dataArray.length() == 0) {
				noDataText.setText("暂时没有信息！");
				noDataLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			} else {
				adapter.setItems(dataArray);
				adapter.notifyDataSetChanged();

				//隐藏刷新和加载更多所需的提示视图
				if (loadMode == 1 || loadMode == 0) {
					// Mode 0 also calls finishRefresh, which keeps the list's refresh state
					// consistent after the first load.
					listView.finishRefresh();
				}
				if (loadMode == 2) {
					listView.finishLoadMore();
				}
			}
		}
	}

}

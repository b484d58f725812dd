/*
 * Shows a paged list of pending family doctor applications for the logged-in doctor, fetched from
 * the server by a background task. onCreate, a tap on the no-data view, pull-down refresh and
 * load-more each start a GetFamilyDoctorRequestASY with a mode number. The shared fields pageNo,
 * total and resultJSArray carry the paging state from one task to the next. Each task reads the
 * response's "value" and "des" header fields, and onPostExecute branches on that value: success
 * fills or extends the list, failures show the no-data view, and "error" offers a way back to
 * login.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.Adapter.FamilyRequestAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.view.RefreshListView;
import com.ralvedex.doctor.view.RefreshLoadListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FamilyDoctorRequestActivity extends BaseActivity implements OnClickListener, RefreshLoadListener {
	private Context context;
	private TextView nodataTV;
	private LinearLayout no_data_ll;
	private RelativeLayout dataRl;
	private RefreshListView myList;
	/**
	 * pageNo is the page sent with each request. total is the record count from the last
	 * successful response, which onLoadingMore compares against the number of loaded rows.
	 */
	private int pageNo,total = 0;
	private FamilyRequestAdapter adapter;
	/**
	 * Holds every order loaded so far. It is replaced on a first load or refresh and appended to
	 * on load-more.
	 */
	private JSONArray resultJSArray = new JSONArray();
	/**
	 * Raw response body, written on the background thread and parsed in onPostExecute when the
	 * result is "success".
	 */
	private String returnString;
	private String errorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_doctor_request_main);
		setTitle("家庭医生申请");
		context = this;
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		myList = (RefreshListView) findViewById(R.id.mylist);
		nodataTV = (TextView) findViewById(R.id.no_data_tv);
		dataRl=(RelativeLayout) findViewById(R.id.dataRl);
		adapter = new FamilyRequestAdapter(context);
		adapter.setRequests(resultJSArray);
		myList.setAdapter(adapter);
		myList.setOnRefreshListener(this);
		no_data_ll.setOnClickListener(this);
		// Paging starts at 1 before the first request.
		pageNo = 1;
		new GetFamilyDoctorRequestASY(0).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_ll:
			// Retrying from the no-data view starts again at page 1 and hides that view while
			// loading.
			pageNo = 1;
			no_data_ll.setVisibility(View.GONE);
			new GetFamilyDoctorRequestASY(0).execute();
			break;
		}
	}

	@Override
	public void onDownPullRefresh() {
		pageNo = 1;
		total=0;
		// The adapter keeps its previous array until loadMyQuestionInfo hands it a non-empty new
		// one.
		resultJSArray = null;
		resultJSArray = new JSONArray();
		new GetFamilyDoctorRequestASY(1).execute();

	}

	@Override
	public void onLoadingMore() {
		// For example, with total 25 and 20 rows loaded, pageNo goes from 1 to 2 and the mode-2
		// task appends the new rows. Once 25 rows are loaded, only the footer is hidden and no
		// request is made.
		if (resultJSArray.length() < total) {
			pageNo++;
			new GetFamilyDoctorRequestASY(2).execute();
		} else {
			myList.hideFooterView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only Back closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back both finishes the screen and passes the event on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void btnBackClick() 
	{
		finish();
	}

	class GetFamilyDoctorRequestASY extends AsyncTask<Void, Integer, String> {
		// 0: first load with progress, 1: pull-down refresh, 2: load more
		private int isDropDown;

		public GetFamilyDoctorRequestASY(int isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only mode 0 shows a blocking progress dialog. Modes 1 and 2 rely on the list's own
			// header or footer.
			if (isDropDown==0) {
				showProgress("数据加载中，请稍等...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String retrunResult;
			try {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("secretKey", DocApplication.secretKey);
				parameters.put("doctorId", DocApplication.doctorId);
				// pageNo is read when the task runs, so it carries the increment made by
				// onLoadingMore.
				parameters.put("pageNo", pageNo + "");
				String doctorBizStatisticsStr = DoctorApiRequests.getApplyingServiceOrders(parameters);
				// A null or empty response returns "", which matches no branch in onPostExecute,
				// so only the pulled header or footer is hidden.
				if (doctorBizStatisticsStr != null && doctorBizStatisticsStr.length() != 0) {
					// The "value" header field becomes the string compared in onPostExecute, such
					// as "success", "fail", "netError" or "error".
					retrunResult = AppHelper.getHeadString("value", doctorBizStatisticsStr);
					errorInfo = AppHelper.getHeadString("des", doctorBizStatisticsStr);
					returnString=doctorBizStatisticsStr;
				} else {
					return "";
				}
			} catch (Exception e) {
				Log.i("06Community_doctor", "获取家庭医生申请记录出现错误，原因为：" + e.toString());
				errorInfo = "获取庭医生申请记录出现错误，原因为：" + e.getMessage();
				// Any exception while requesting or parsing is reported as "fail", and errorInfo
				// is shown as a toast.
				retrunResult = "fail";
			}
			return retrunResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try
			{
				// An exception in any branch, including a null result, falls through to the catch
				// below, which shows the load-failed view.
				if (result.equals("success"))
				{
					loadMyQuestionInfo(returnString);
				}else if (result.equals("fail"))
				{
					ToastUtil.show2(context, errorInfo,Toast.LENGTH_SHORT);
					nodataTV.setText("加载失败，请稍候重试！");
					no_data_ll.setVisibility(View.VISIBLE);
					dataRl.setVisibility(View.GONE);
				}else if (result.equals("netError")) 
				{
					ToastUtil.show2(context, "无法连接到网络，请稍候重试！",Toast.LENGTH_SHORT);
					nodataTV.setText("网络错误，请确保网络畅通！");
					no_data_ll.setVisibility(View.VISIBLE);
					dataRl.setVisibility(View.GONE);
				}else if (result.equals("error")) 
				{
					OnClickListener dialogListener=new android.view.View.OnClickListener() 
					{			
						@Override
						public void onClick(View v) 
						{
							// The login screen opens only if the clicked view is on screen.
							if (v.isShown())
							{
								finish();
								Intent it = new Intent(context,LoginActivity.class);
								// CLEAR_TOP removes activities above an existing LoginActivity in
								// the task instead of stacking a new one on top.
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
							}	
						}
					};
					NoticeDialog nd=new NoticeDialog(context,"登录失效，请重新登录！",8,2,dialogListener);
					nd.show();
				}
			}catch (Exception e)
			{
				Log.e("06Community_doctor", "发生错误，原因为："+e.getMessage(), e);
				e.printStackTrace();
				nodataTV.setText("加载失败，请稍候重试！");
				no_data_ll.setVisibility(View.VISIBLE);
				dataRl.setVisibility(View.GONE);
			}finally
			{
				// The finally block runs after every branch and after the catch, so the progress
				// dialog, header or footer for this mode is always dismissed.
				if (isDropDown==0) 
				{
					hiddenProgress();
				} else if (isDropDown == 1) {
					myList.hideHeaderView();
				} else if (isDropDown == 2) {
					myList.hideFooterView();
				}
			}
		}

		private void loadMyQuestionInfo(String result) {
			no_data_ll.setVisibility(View.GONE);
			dataRl.setVisibility(View.VISIBLE);
			// total is refreshed on every successful page, so the load-more check uses the latest
			// count.
			total=AppHelper.getRecordCount(result);
			JSONArray mArray = AppHelper.getBodyArray("orders",result);
			// Modes 0 and 1 replace the list, and mode 2 merges the new page onto it. A null page
			// leaves the earlier rows unchanged.
			switch (isDropDown) {
			case 0:
			case 1:
				if (mArray!=null)
				{
					resultJSArray = mArray;
				}
				break;
			default:
				if (mArray!=null)
				{
					resultJSArray = AppHelper.mergeJsonArrays(resultJSArray, mArray);
				}
				break;
			}
			// An empty list shows the no-data view; the pulled header or footer is hidden when
			// the task finishes.
			if(resultJSArray.length()==0)
			{
				nodataTV.setText("暂时没有家庭医生申请！");
				no_data_ll.setVisibility(View.VISIBLE);
				dataRl.setVisibility(View.GONE);
			}else
			{
				adapter.setRequests(resultJSArray);
				adapter.notifyDataSetChanged();
				if (isDropDown == 1 || isDropDown == 0) {
					myList.hideHeaderView();
				}
				if (isDropDown == 2) {
					myList.hideFooterView();
				}
			}
		}

	}

}

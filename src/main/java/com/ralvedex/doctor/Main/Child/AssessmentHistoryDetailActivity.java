/*
 * Shows one saved assessment result: a headline, a description, and the list of answered
 * questions. runIn launches it with the result id and title. onCreate sets that title, binds an
 * empty list and requests SCALE_INFO_HISTORY with the id sent as scaleResultId. The response fills
 * the headline (either a shortened score or a fixed label) and the description. Its contents array
 * goes to QuestionAdapter, which draws each entry with an OrderDetailView.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.view.OrderDetailView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessmentHistoryDetailActivity extends BaseActivity {

	private QuestionAdapter adapter;
	private TextView resultTitle;
	private TextView resultDesc;
	private ListView contentList;

	/**
	 * The scaleId extra is sent to the server under the key scaleResultId; the title becomes the
	 * screen title.
	 */
	public static void runIn(Context context, String scaleId, String title) {
		Intent intent = new Intent(context, AssessmentHistoryDetailActivity.class);
		intent.putExtra("scaleId", scaleId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthistorydetail);
		setTitle(getIntent().getStringExtra("title"));
		initHealthView();
		getDatas();
	}

	private void initHealthView() {
		contentList = (ListView) findViewById(R.id.id_listview);
		resultDesc = (TextView) findViewById(R.id.id_result_desc);
		resultTitle = (TextView) findViewById(R.id.id_result_title);

		// Starting with null data makes getCount return 0, so the list stays empty until the
		// response arrives.
		adapter = new QuestionAdapter(null);
		contentList.setAdapter(adapter);
	}

	private void showResult(JSONObject result) {

		resultDesc.setText(result.optString("result"));

		// optBoolean yields false when the key is absent, which falls through to the fixed label.
		boolean showScore = result.optBoolean("showScore");
		if (showScore) {
			String text = result.optString("resultScore");
			if (text != null) {
				// Examples: "87.456" has the dot at 2 and length 6 ≥ 4, giving "87.4"; "87." gives
				// "87"; "87" and ".5" (dot at 0) are shown unchanged.
				int length = text.indexOf(".");
				if (length > 0) {
					// keep at most one digit after the decimal point
					resultTitle.setText(text.substring(0, text.length() >= length + 2 ? length + 2 : length));
				} else {
					resultTitle.setText(text);
				}
			} else {
				resultTitle.setText("评测结果");
			}
		} else {
			resultTitle.setText("评测结果");
		}
	}

	private void getDatas() {
		Map<String, String> param = new HashMap<>();
		param.put("scaleResultId", getIntent().getStringExtra("scaleId"));
		showProgress("数据加载中，请稍等...");
		RequestSender.getInstance().get(ApiPaths.SCALE_INFO_HISTORY, param, new ResultHandler() {
			@Override
			public void networkEnd(JSONObject result) {
				hiddenProgress();
				// The progress dialog is already hidden, so a null body just leaves the empty
				// screen.
				if (result == null) {
					return;
				}

				showResult(result);
				// optJSONArray returns null when contents is missing, which the adapter treats as
				// zero rows.
				JSONArray datas = result.optJSONArray("contents");
				adapter.setDatas(datas);
			}

			@Override
			public void networkFail(String code, String msg) {
				super.networkFail(code, msg);
				hiddenProgress();
			}
		});
	}

	/**
	 * Thin list adapter over a JSONArray that can be swapped; setDatas replaces the array and
	 * redraws the list.
	 */
	class QuestionAdapter extends BaseAdapter {
		private JSONArray datas;

		public QuestionAdapter(JSONArray datas) {
			this.datas = datas;
		}

		public void setDatas(JSONArray datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return datas == null ? null : datas.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; no stable ids are relied on.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject result = datas.optJSONObject(position);
			if (convertView == null) {
				// Recycled rows are reused as is; setData below overwrites their previous
				// contents.
				convertView = new OrderDetailView(AssessmentHistoryDetailActivity.this);
			}

			((OrderDetailView) convertView).setData(result);
			return convertView;
		}
	}
}

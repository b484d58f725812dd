/*
 * Shows the detail of one follow-up result, looked up by the "id" extra in the starting intent.
 * onCreate binds every view, then getData sends a GET request with that id. On success the
 * callback fills the child-info text views and hands each examination section to analysisData,
 * which calls oneObje once per sub-object to append titles, key/value rows and dashed dividers
 * into that section's layout. setListenner wires five collapsible sections. In each, a toggle
 * switches its layout between shown and gone, and tapping the section's header row flips that
 * toggle. The views and context must be set before getData, because the response callback writes
 * into them.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowUpDetailActivity extends BaseActivity {

	/**
	 * These four layouts start empty and are filled only by analysisData with generated rows from
	 * the matching JSON section.
	 */
	private LinearLayout physiqueExamine;// 体格检查
	private LinearLayout neuroLogical;// 神经心理检查
	private LinearLayout guide;// 发育行为指导
	private LinearLayout commonExamine;// 一般检查
	// 婴儿信息
	private TextView name;
	private TextView birthDay;
	private TextView length;
	private TextView babyWeek;
	private TextView weight;
	private TextView medicalRecordNO;// 住院病例号
	private TextView bornHospital;
	private TextView rectAge;// 矫正胎龄
	private TextView examineDate;// 体检日期
	private TextView age; // 年龄
	private TextView gender;
	private TextView expectedChildBirth;
	/**
	 * Filled by oneObje with the dischargeInfo block taken from baseChildInfo.
	 */
	private LinearLayout suifangResult;// 随访结果
	/**
	 * For each toggle, checked means the section is collapsed and unchecked means expanded, as the
	 * listeners in setListenner apply it.
	 */
	private ToggleButton suifang;
	private ToggleButton common;
	private ToggleButton physique;
	private ToggleButton neuro;
	private ToggleButton guide_tb;
	private LinearLayout rl_rl;
	private RelativeLayout suifang_rl;
	private RelativeLayout common_rl;
	private RelativeLayout physique_rl;
	private RelativeLayout neuro_rl;
	private RelativeLayout guide_rl;

	/**
	 * Used by oneObje to build TextViews, ImageViews and LinearLayouts at runtime.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followupdetail);
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		// Fallback title used when the caller supplies none.
		if (title == null) {
			title = "早产/低出生体重随访详情";
		}
		setTitle(title);

		suifang_rl = (RelativeLayout) findViewById(R.id.suifang_rl);
		common_rl = (RelativeLayout) findViewById(R.id.common_rl);
		physique_rl = (RelativeLayout) findViewById(R.id.physique_rl);
		guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
		neuro_rl = (RelativeLayout) findViewById(R.id.neuro_rl);
		suifang = (ToggleButton) findViewById(R.id.suifang);
		common = (ToggleButton) findViewById(R.id.common);
		physique = (ToggleButton) findViewById(R.id.physique);
		neuro = (ToggleButton) findViewById(R.id.neuro);
		guide_tb = (ToggleButton) findViewById(R.id.guide_tb);
		suifangResult = (LinearLayout) findViewById(R.id.suifang_ll);
		rectAge = (TextView) findViewById(R.id.rectAge);
		examineDate = (TextView) findViewById(R.id.examineDate);
		age = (TextView) findViewById(R.id.age);

		physiqueExamine = (LinearLayout) findViewById(R.id.tige);
		neuroLogical = (LinearLayout) findViewById(R.id.ll_5);
		guide = (LinearLayout) findViewById(R.id.guide);
		commonExamine = (LinearLayout) findViewById(R.id.commonExamine);
		name = (TextView) findViewById(R.id.name);
		birthDay = (TextView) findViewById(R.id.birthday);
		expectedChildBirth = (TextView) findViewById(R.id.expectedChildBirth);
		gender = (TextView) findViewById(R.id.sex);
		babyWeek = (TextView) findViewById(R.id.babyWeek);
		medicalRecordNO = (TextView) findViewById(R.id.medicalRecordNO);
		bornHospital = (TextView) findViewById(R.id.bornHospital);
		weight = (TextView) findViewById(R.id.weight);
		length = (TextView) findViewById(R.id.length);

		// Assigned before getData so that the views built in the response callback have a Context
		// to use.
		context = this;

		getData(id);
		setListenner();
	}

	/**
	 * Applies the same pattern to five sections. The checked state picks the icon drawable and the
	 * visibility of the matching layout, and a tap on the header row calls toggle(), which routes
	 * through the same listener. All five follow one shape, so a new section needs both a
	 * checked-change listener and a row click listener.
	 */
	private void setListenner() {
		suifang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Re-applies the state the button already has; the visible effect comes from the
				// branch below.
				suifang.setChecked(isChecked);

				if (!isChecked) {// 展开
					suifang.setBackgroundResource(R.drawable.block_expand_btn_img);
					suifangResult.setVisibility(View.VISIBLE);
				} else {
					suifang.setBackgroundResource(R.drawable.block_shrink_btn_img);
					suifangResult.setVisibility(View.GONE);
				}

			}
		});

		// Makes the whole header row a tap target instead of only the small toggle button.
		suifang_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				suifang.toggle();
			}
		});

		neuro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				neuro.setChecked(isChecked);

				if (!isChecked) {// 展开
					neuro.setBackgroundResource(R.drawable.block_expand_btn_img);
					neuroLogical.setVisibility(View.VISIBLE);
				} else {
					neuro.setBackgroundResource(R.drawable.block_shrink_btn_img);
					neuroLogical.setVisibility(View.GONE);
				}

			}
		});

		neuro_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				neuro.toggle();
			}
		});

		common.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				common.setChecked(isChecked);

				if (!isChecked) {// 展开
					common.setBackgroundResource(R.drawable.block_expand_btn_img);

					commonExamine.setVisibility(View.VISIBLE);
				} else {
					common.setBackgroundResource(R.drawable.block_shrink_btn_img);

					commonExamine.setVisibility(View.GONE);
				}

			}
		});

		common_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				common.toggle();
			}
		});

		physique.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				physique.setChecked(isChecked);

				if (!isChecked) {// 展开
					physique.setBackgroundResource(R.drawable.block_expand_btn_img);
					physiqueExamine.setVisibility(View.VISIBLE);
				} else {
					physique.setBackgroundResource(R.drawable.block_shrink_btn_img);
					physiqueExamine.setVisibility(View.GONE);
				}

			}
		});

		physique_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				physique.toggle();
			}
		});

		guide_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				guide_tb.setChecked(isChecked);

				if (!isChecked) {// 展开
					guide_tb.setBackgroundResource(R.drawable.block_expand_btn_img);
					guide.setVisibility(View.VISIBLE);
				} else {
					guide_tb.setBackgroundResource(R.drawable.block_shrink_btn_img);
					guide.setVisibility(View.GONE);
				}

			}
		});

		guide_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide_tb.toggle();
			}
		});

	}

	/**
	 * Sends the record id as the only query parameter. The progress dialog shown here is hidden in
	 * both networkEnd and networkFail, so every outcome closes it.
	 */
	private void getData(String id) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("id", id);
		showProgress("数据加载中，请稍等...");
		RequestSender.getInstance().get(
				"/doctor/serviceChild/interviewResult/detail.json", data,
				new ResultHandler() {
					@Override
					public void networkEnd(JSONObject json) {
						// The content container is revealed only once data has arrived;
						// networkFail hides it again.
						findViewById(R.id.rl_rl).setVisibility(View.VISIBLE);
						hiddenProgress();

						JSONObject dataObj = json.optJSONObject("detail");
						// 体格检查
						analysisData(dataObj, "physiqueExamine", physiqueExamine);
						// 神经心理检查
						analysisData(dataObj, "neuroLogical", neuroLogical);
						// 发育行为指导
						analysisData(dataObj, "guide", guide);
						// 一般检查
						analysisData(dataObj, "commonExamine", commonExamine);

						// Child identity fields sit two levels deep, under
						// detail.baseChildInfo.childInfo.
						JSONObject childInfoObj = dataObj
								.optJSONObject("baseChildInfo");
						JSONObject obj = childInfoObj
								.optJSONObject("childInfo");
						// The name is shown only when it is non-blank and not the literal text
						// "null", the form a JSON null takes once read through optString.
						// Otherwise the layout's own text stays.
						if ((obj.optString("name") != null)
								&& obj.optString("name").trim().length() != 0
								&& !obj.optString("name").equals("null")) {
							name.setText("姓\t\t\t\t名:" + obj.optString("name"));
						}
						SimpleDateFormat simple = new SimpleDateFormat(
								"yyyy-MM-dd");
						// The birthday is read as epoch milliseconds. A missing field gives 0,
						// which formats as the epoch day, so the label is always set even without
						// data.
						long l = obj.optLong("birthday");
						String birthdayDate = simple.format(new Date(l));
						birthDay.setText("出生日期：" + birthdayDate);
						gender.setText("性\t\t\t\t别:" + obj.optString("gender"));
						// expectedChildBirth
						String expectedChildBirthStr = obj.optString("expectedChildBirth");
						if (expectedChildBirthStr.trim().length() != 0
								&& !"null".equals(expectedChildBirthStr)) {
							String expectedChildBirthDate = simple.format(new Date(
									Long.parseLong(expectedChildBirthStr)));
							expectedChildBirth.setText("预\t产\t期：" + expectedChildBirthDate);
						}
						weight.setText("出生体重：" + obj.optString("weight"));
						length.setText("出生体长：" + obj.optString("length"));
						babyWeek.setText("出生胎龄：" + obj.optString("babyWeek"));
						bornHospital.setText("分娩医院：" + obj.optString("bornHospital"));

						// The record number uses the same blank/"null" filter as the name, so an
						// absent value leaves the view untouched.
						String rr = obj.optString("medicalRecordNO");
						if ((rr != null) && rr.trim().length() != 0
								&& !"null".equals(rr)) {
							medicalRecordNO.setText("住院病历号：" + rr);
						}

						// The examination fields are shown as they arrive, with no formatting. The
						// age gets the 岁 (years) suffix, so an age of "2" shows as "2岁".
						JSONObject examineBaseInfo = dataObj
								.optJSONObject("examineBaseInfo");
						rectAge.setText("校正胎龄："
								+ examineBaseInfo.optString("rectAge"));
						examineDate.setText("体检日期："
								+ examineBaseInfo.optString("examineDate"));
						age.setText("年\t\t\t\t龄:"
								+ examineBaseInfo.optString("age") + "岁");

						// Reads baseChildInfo again, so oneObje receives baseChildInfo with the
						// key "dischargeInfo". This means the rendered block is
						// detail.baseChildInfo.dischargeInfo.
						JSONObject dischargeInfo = dataObj
								.optJSONObject("baseChildInfo");
						oneObje(suifangResult, dischargeInfo, "dischargeInfo");
					}

					@Override
					public void networkFail(String errCode, String errMsg) {
						super.networkFail(errCode, errMsg);
						hiddenProgress();
						findViewById(R.id.rl_rl).setVisibility(View.GONE);
						// Only the no-network code gets an extra tip; every other error is left to
						// the base handler's networkFail.
						if ("nonetwork".equals(errCode)) {
							showNoNetworkTips();
							return;
						}
					}
				});

	}

	/**
	 * Each key of the named section is treated as one sub-block and rendered in the iterator's
	 * order. For example, physiqueExamine = {"a":{...},"b":{...}} appends two blocks to
	 * physiqueExamine. A missing section returns early and leaves the layout empty.
	 */
	private void analysisData(JSONObject jsonObj, String objName, LinearLayout parent) {
		JSONObject currObj = jsonObj.optJSONObject(objName);
		if (currObj == null) {
			return;
		}
		Iterator<String> keys = currObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			oneObje(parent, currObj, key);
		}
	}

	/**
	 * Expects currObj[key] to have the shape {title, content:[{key, value}, ...]}. A non-blank
	 * title adds a heading and a dashed line. Each content entry then becomes a horizontal row of
	 * "key:" followed by the value. A row and its divider are appended only when at least one side
	 * has usable text. For example, {key:"身长", value:"null"} gives a row showing just "身长:", while
	 * {key:"", value:""} adds nothing.
	 */
	private void oneObje(LinearLayout parent, JSONObject currObj, String key) {
		// 第一个对象
		JSONObject one = currObj.optJSONObject(key);
		// 标题
		String title = one.optString("title");
		if ((title != null) && title.trim().length() != 0) {
			TextView oneTitle = new TextView(context);
			oneTitle.setText(title);
			oneTitle.setTextSize(14);
			oneTitle.setBackgroundResource(R.drawable.h_i_plan_h2_bg_draw);
			oneTitle.setTextColor(getResources().getColor(R.color.deep_color));
			parent.addView(oneTitle);

			ImageView divideImgaeView = new ImageView(context);
			divideImgaeView.setBackgroundResource(R.drawable.dashed_line_draw);
			parent.addView(divideImgaeView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}

		JSONArray BirthdaygArray = one.optJSONArray("content");
		int contentArrayLen = BirthdaygArray.length();
		for (int i = 0; i < contentArrayLen; i++) {
			JSONObject content = BirthdaygArray.optJSONObject(i);
			LinearLayout ll1 = new LinearLayout(context);
			ll1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams ll1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll1_lp.weight = 1;

			TextView tv1 = new TextView(context);
			tv1.setTextSize(12);
			tv1.setTextColor(getResources().getColor(R.color.deep_color));
			// Blank keys or the literal "null" leave tv1 empty rather than showing "null:".
			String key1 = content.optString("key");
			if ((key1 != null) && key1.trim().length() != 0
					&& !"null".equals(key1)) {
				tv1.setText(key1 + ":");
			}
			ll1.addView(tv1);

			String value = content.optString("value");

			TextView tv2 = new TextView(context);
			tv2.setTextColor(getResources().getColor(R.color.deep_color));
			tv2.setTextSize(12);
			if ((value != null) && value.trim().length() != 0
					&& !"null".equals(value)) {
				tv2.setText(value);
			}
			ll1_lp.leftMargin = CommonUtils.dpToPx(15);
			ll1.addView(tv2);

			// Uses the same blank/"null" test as above, applied to both key and value, so rows
			// with nothing to show add no view and no divider.
			if (((key1 != null) && key1.trim().length() != 0 && !"null".equals(key1))
					|| ((value != null) && value.trim().length() != 0 && !"null".equals(value))) {
				parent.addView(ll1);
				ImageView divideImageView = new ImageView(context);
				divideImageView
						.setBackgroundResource(R.drawable.dashed_line_draw);
				parent.addView(divideImageView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

		}
	}

}

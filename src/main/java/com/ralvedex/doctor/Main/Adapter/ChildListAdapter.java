/*
 * Renders each child in a JSON array as a list row showing avatar, name, sex, age, service state,
 * consultation counts and service period, with taps that open chat, health report, consultation
 * record or child detail screens. The caller passes a context to the constructor and must call
 * setChildList before the list queries the adapter, since every read goes through that array.
 * getView reuses or inflates a row, reads all required keys from the row's JSON object, fills the
 * views and then attaches click listeners that capture that row's ids. If a required key is
 * missing, the row is blanked and its listeners are removed, so a recycled view never keeps the
 * previous child's data or actions.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Child.ChildConsRecordActivity;
import com.ralvedex.doctor.Main.Child.ChildDetailInfoActivity;
import com.ralvedex.doctor.Main.Child.HealthyReportIndexActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.StringUtil2;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item positions and ids are plain indexes into the JSON array, so the array order is the display
 * order.
 */
public class ChildListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray childList;
	private LayoutInflater inflater = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	
	String pendingQuestionId = "";
	String pendingChildId ="";
	
	public ChildListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the backing array by reference; the caller must still notify the list so it
	 * redraws.
	 */
	public void setChildList(JSONArray childList){
		this.childList = childList;
	}
	
	@Override
	public int getCount() {
		// childList must already be set, because a null array here throws before any row is drawn.
		return childList.length();
	}

	@Override
	public Object getItem(int position) {
		// On a bad index the adapter returns the Integer 0 rather than throwing, so callers cannot
		// assume a JSONObject.
		try {
			return childList.get(position);
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is, so every view set below must be overwritten on each
		// bind.
		if (view == null){
			view = inflater.inflate(R.layout.child_list, null); 
		}
		try {
			// Any missing key among the getString/getInt calls throws JSONException, logs it, and
			// blanks the row's texts and click handlers.
			final JSONObject jsonObject = childList.getJSONObject(position);
			String gravatar = jsonObject.getString("gravatar");
			String childName = StringUtil2.nullToEmpty(jsonObject.getString("childName"));
			String sex = StringUtil2.nullToEmpty(jsonObject.getString("sex"));
			String age = jsonObject.getString("childAgeName");
			String serviceEnded = jsonObject.getString("serviceEnded");
			String packType = jsonObject.getString("packType");	
			int usedQuestionTimes = jsonObject.getInt("usedQuestionTimes");
			int usedPhoneTimes = jsonObject.getInt("usedPhoneTimes");
			String doctorTeamId = jsonObject.getString("doctorTeamId");
			final String questionId = jsonObject.getString("questionId");
			String serviceDate = jsonObject.getString("serviceStartAndEndedDate");
			final String childId = jsonObject.getString("childId");
			ImageView childImage = ViewFinder.findCachedView(view, R.id.childImage);
            TextView nameText = ViewFinder.findCachedView(view, R.id.child_name);
			TextView sexText = ViewFinder.findCachedView(view, R.id.sex);			
            TextView ageText = ViewFinder.findCachedView(view, R.id.age);
			TextView stateText = ViewFinder.findCachedView(view, R.id.state);
			TextView consinfosText = ViewFinder.findCachedView(view, R.id.consinfos);
			TextView servicetimeText = ViewFinder.findCachedView(view, R.id.servicetime);
            FrameLayout imagefl = ViewFinder.findCachedView(view, R.id.imagefl);
			// A new load task starts on every bind, including for recycled rows, and it is given
			// the default head drawable along with the target image view.
			ImageLoadTask imageTask = new ImageLoadTask(context,childImage,R.drawable.customer_head_img);
            imageTask.execute(gravatar);

			// An empty sex hides the badge; the exact value "男" gets the boy background, and any
			// other non-empty value gets the girl background.
			if ("".equals(sex)){
				sexText.setVisibility(View.GONE);
			} else {
				sexText.setVisibility(View.VISIBLE);
				if(sex.equals("男")){
					sexText.setBackgroundResource(R.drawable.list_item_flag_draw);
				} else {
					sexText.setBackgroundResource(R.drawable.list_item_flag_draw_girl);	
				}
			}
			nameText.setText(childName);
			sexText.setText(sex);
			ageText.setText(age);
			final TextView afterService = ViewFinder.findCachedView(view, R.id.after_service);
			TextView healthreport = ViewFinder.findCachedView(view, R.id.healthreport);
            TextView consinfo = ViewFinder.findCachedView(view, R.id.consinfo);
			// Only the exact string "false" counts as in service, so "False" or any other text
			// shows the ended state and hides the health report button.
			if (serviceEnded.equals("false")){
				stateText.setText("服务中");
				stateText.setTextColor(context.getResources().getColor(R.color.main));
                healthreport.setVisibility(View.VISIBLE);
                consinfo.setVisibility(View.VISIBLE);

			} else {
				stateText.setText("已结束");
				stateText.setTextColor(context.getResources().getColor(R.color.black));
				healthreport.setVisibility(View.GONE);
                consinfo.setVisibility(View.VISIBLE);
			}

			// Builds the usage text: 3 questions and 2 calls give "图文咨询3次|电话咨询2次", 0 questions and
			// 2 calls give "电话咨询2次", and 0 and 0 fall through to the placeholder.
			String useInfo = "";
			if (usedQuestionTimes != 0){
				useInfo +="图文咨询"+usedQuestionTimes+"次";
			}
			if (usedPhoneTimes != 0){
				if (usedQuestionTimes != 0){
					useInfo += "|电话咨询"+usedPhoneTimes+"次";
				} else {
					useInfo += "电话咨询"+usedPhoneTimes+"次";
				}				
			}
			if (usedQuestionTimes == 0 && usedPhoneTimes == 0){
				useInfo = "目前还没有咨询";
			}
			consinfosText.setText(useInfo);
			servicetimeText.setText("服务周期："+serviceDate);


			// Each listener captures this row's final questionId or childId, so a recycled view
			// gets fresh listeners that point at the new child.
			afterService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, IMDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("questionId",questionId);
                    bundle.putString("title", DocApplication.imTitle);

                    intent.putExtras(bundle);
                    context.startActivity(intent);
				}
			});

			healthreport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HealthyReportIndexActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("childId",childId);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
				}
			});

			consinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChildConsRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","normal");
                    bundle.putString("childId",childId);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
				}
			});

            imagefl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
					// questionSource 2 opens the Tuoyu order details, anything else the child details
					int questionSource = jsonObject.optInt("questionSource");
					String orderId= jsonObject.optString("orderId");
					System.out.println("-=-=-=-=-=-=-----("+questionSource+")-----" + orderId);

					if(2 == questionSource){
						TuoyuDetailInfoActivity.runInto(context,orderId,null);
					}else {
						Intent intent = new Intent(context, ChildDetailInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("childId",childId);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
                }
            });
		} catch (JSONException e) {
			// Any row whose object lacks a required key lands here.
			Log.e("06Community_doctor","加载adapter失败，原因为"+e.toString(),e);
			// Clears the texts and click handlers and resets the avatar, so a recycled row does
			// not show or open the previous child.
			int[] textIds = {R.id.child_name, R.id.sex, R.id.age, R.id.state, R.id.consinfos, R.id.servicetime};
			for (int id : textIds) {
				((TextView) view.findViewById(id)).setText("");
			}
			int[] clickIds = {R.id.after_service, R.id.healthreport, R.id.consinfo, R.id.imagefl};
			for (int id : clickIds) {
				view.findViewById(id).setOnClickListener(null);
			}
			((ImageView) view.findViewById(R.id.childImage)).setImageResource(R.drawable.customer_head_img);
		}
		return view;
	}
	
}

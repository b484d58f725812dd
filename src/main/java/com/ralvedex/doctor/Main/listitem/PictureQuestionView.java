package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.SingleToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** viewtype:8*/
public class PictureQuestionView extends BaseItemView {

	/**
	 * Picture-question row, type 8. Every key read in setData must exist, or the whole bind falls
	 * into the toast.
	 */
	public ClosableItemData item;

	private TextView titleView,figureView,contentView,timeView,childNameView;
	private ImageView childImage;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
	private Context context;
	
	public PictureQuestionView(Context context) {
		super(context);
		this.context = context;
		RelativeLayout.inflate(context, R.layout.picture_question_list, this);
		titleView = (TextView) findViewById(R.id.question_title);
		figureView = (TextView) findViewById(R.id.figure);
		contentView = (TextView) findViewById(R.id.question_content);
		timeView = (TextView) findViewById(R.id.time);
		childImage = (ImageView) findViewById(R.id.child_image);
		childNameView = (TextView) findViewById(R.id.child_name);

	}

	@Override
	public byte getType() {
		return 8;
	}

	@Override
	public void setData(Object data) {

		 item = (ClosableItemData) data;
		final JSONObject json = item.json;
		try{
			String title = json.getString("title");
			final String id = json.getString("id");
			Date submitDate = new Date(json.getLong("submitDate"));
			Date lastUpdateDate = new Date(json.getLong("lastUpdateDate"));
			final String submitDateText = dateFormat.format(submitDate);
			final String lastUpdateDateText = dateFormat.format(lastUpdateDate);
			String content = json.getString("content");
			String childName = json.getString("childName");
			String sex = json.getString("sex");
			String gravatar = json.getString("gravatar");
			final String childId = json.getString("childId");
			// This read is not stored, but a missing orderId key still throws and aborts the bind.
			json.getString("orderId");
			figureView.setVisibility(View.GONE);
			int unReadCount = json.getInt("unReadCount");

			titleView.setText(title);

			// The unread badge appears only for a non-zero count, e.g. 3 shows "3".
			if(unReadCount!=0){
				figureView.setVisibility(View.VISIBLE);
				figureView.setText(""+unReadCount);
			}else{
				figureView.setVisibility(View.GONE);
			}
			new ImageLoadTask(context, childImage, R.drawable.customer_head_img, false).execute(gravatar);
			contentView.setText(content);
			// Closed questions show the submit time, open ones the last-update time.
			if(item.closed){
				timeView.setText(submitDateText);
			}else{
				timeView.setText(lastUpdateDateText);
			}
			childNameView.setText(childName);
			// "男" selects the main colour; any other value, including empty, selects orange.
			if(sex.equals("男")){
				childNameView.setTextColor(context.getResources().getColor(R.color.main));
			}else{
				childNameView.setTextColor(context.getResources().getColor(R.color.orange));
			}

			childImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// These are read at click time with opt, so a missing key gives 0 or an empty
					// string instead of throwing.
					int questionSource = json.optInt("questionSource");
					String linkOrderId = json.optString("orderId");
					System.out.println("-=-=-=-=-=-=-----("+questionSource+")-----"+linkOrderId);
					if (2 == questionSource) {
						TuoyuDetailInfoActivity.runInto(context, linkOrderId,null);
					} else if (item.index == 2) {
						((BaseActivity)context).finish();
					} else {
						Intent intent = new Intent(context, ChildHomepageActivity.class);
						intent.putExtra("com.ralvedex.doctor.CHILD_ID", childId);
						intent.putExtra("com.ralvedex.doctor.CHILD_TYPE", item.type);
						intent.putExtra("com.ralvedex.doctor.ORDER_ID", linkOrderId);
						context.startActivity(intent);
					}
				}
			});
			
			// Opening the chat hides the badge and sets unReadCount to 0 in the shared JSON, so
			// rebinding this item keeps the badge hidden.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,IMDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("questionId", id);
					extras.putString("childId", childId);
					extras.putBoolean("isAnswer", item.closed);
					extras.putString("isFree", "fee");
					intent.putExtras(extras);
					figureView.setVisibility(View.GONE);
					try {
						json.put("unReadCount",0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
		}catch(Exception e){
			SingleToast.show("加载adapter失败，原因为"+e.toString());
			setOnClickListener(null);
		}
	}

}

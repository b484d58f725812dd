/*
 * Binds one child's JSON record to a list row showing avatar, name, gender and age, and expected
 * visit date, and sends a tap to one of two screens. setData reads every field up front and
 * captures the ids in a new click listener, so each rebind replaces the listener with one for the
 * new record.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.TuoyuDetailInfoActivity;
import com.ralvedex.doctor.Main.R;

/**孩子的信息*/
public class EstimatedChildView extends BaseItemView {
	/** 头像 */
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private TextView genderAgeView;
	private TextView timeView;
	private Context context;
	private EstimatedChildData currentData;

	public EstimatedChildView(Context context) {
		super(context);
		this.context = context;

		// Inflates the row layout into this view itself, so the findViewById calls below search
		// its own children.
		RelativeLayout.inflate(context, R.layout.item_estimated_child, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.child_head);
		nameView = (TextView) findViewById(R.id.tv_child_name);
		genderAgeView = (TextView) findViewById(R.id.tv_child_gender_age);
		timeView=(TextView) findViewById(R.id.tv_estimated_time);
	}

	@Override
	public void setData(Object dataObj) {
		if (dataObj == null)
			return;
		// The cast is unchecked: any non-null object other than EstimatedChildData throws
		// ClassCastException, while null is ignored and the row keeps its previous content.
		currentData = (EstimatedChildData) dataObj;

		final String avatar = currentData.json.optString("gravatar");
		final String childId = currentData.json.optString("childId");
		final String orderId = currentData.json.optString("orderId");
		final long visitingDate = currentData.json.optLong("visitingDate");
		final int questionSource = currentData.json.optInt("questionSource");

		if (avatar != null) {
            avatarView.setImageURI(Uri.parse(avatar));
		}

		nameView.setText(currentData.json.optString("childName"));
		genderAgeView.setText(currentData.json.optString("gender") + ","
				+ currentData.json.optString("age"));
		// visitingDate is in milliseconds and is rendered as yyyy-MM-dd; a missing key gives 0,
		// which is the epoch day (1970-01-01 in UTC).
		timeView.setText(String.format("预计就诊日期：%s",String.valueOf(DateFormat.format("yyyy-MM-dd",visitingDate))));

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // optInt returns 0 when questionSource is absent, so a record without it takes the
			    // child homepage branch.
			    if (questionSource == 2) { // 拓育
			        TuoyuDetailInfoActivity.runInto(context, orderId, childId);
                } else {
                    // 孩子
                    context.startActivity(
                            ChildHomepageActivity.getStartIntent(context, false, false, childId, "growingDevelopment", orderId, false));
                }
			}
		});
	}

	@Override
	public byte getType() {
		return 42;
	}

}

/*
 * Shows one child in the message statistics list. setData copies name, sex and age, the feedback
 * status and two sets of colored labels from the item's MessageChildInformation, and adds a badge
 * when the child belongs to the contract team. The click listener reads the item from a field
 * rather than capturing it, so a click always acts on the most recently bound item. Clicking a
 * child outside the contract team shows a prompt. Otherwise the stored "usertype" preference
 * decides the flag passed to ChildHomepageActivity.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.MessageChildInformation;
import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.LabelViewFactory;
import com.ralvedex.doctor.util.SingleToast;

import java.util.List;

public class ChildStatisticsView extends BaseItemView {

	private ChildStatisticsItem data;

	private Context context;
	private SimpleDraweeView avatar;
	private TextView nameView;
	private TextView genderView;
	private TextView statusView;
	private FlexboxLayout signFlex;
	private FlexboxLayout diagnosisFlex;
	private LinearLayout stateLayout;
	
	public ChildStatisticsView(Context context) {
		super(context);
		inflate(context, R.layout.item_message_statistics_child, this);
		this.context = context;
		
		avatar = findViewById(R.id.child_head);
		nameView = findViewById(R.id.child_name);
		genderView = findViewById(R.id.child_gender);
		statusView = findViewById(R.id.user_status);
		signFlex = findViewById(R.id.user_flag_ll);
		diagnosisFlex = findViewById(R.id.diagnosis_fl);
		stateLayout = findViewById(R.id.user_state);
	}

	@Override
	public byte getType() {
		return 35;
	}

	@Override
	public void setData(Object data) {
		// Null data returns before any view is touched, so the row keeps whatever it showed
		// before.
		if (null == data) {
			return;
		}
		this.data = (ChildStatisticsItem) data;
		// A null avatar URL clears the previous image on a reused row.
		if (this.data.info.getGravatar() != null) {
			avatar.setImageURI(Uri.parse(this.data.info.getGravatar()));
		} else {
			avatar.setImageURI((Uri) null);
		}
		nameView.setText(this.data.info.getName());
		// Sex and age are joined by two tab characters.
		genderView.setText(this.data.info.getSex()+"\t\t"+this.data.info.getAge());
		// getUserFeedBack must not be null, and its color string must be accepted by
		// Color.parseColor.
		statusView.setText(this.data.info.getUserFeedBack().getName());
		statusView.setTextColor(Color.parseColor(this.data.info.getUserFeedBack().getColor()));

		List<MessageChildInformation.SignBean> medicationSign = this.data.info.getMedicationSign();
		// The labels from the previous bind are cleared first, also for a null list.
		signFlex.removeAllViews();
		if (null != medicationSign) {
			for (MessageChildInformation.SignBean bean : medicationSign) {
				signFlex.addView(LabelViewFactory.createLabel(this.context, bean.getName(), Color.parseColor(bean.getColor())));
			}
		}

		List<MessageChildInformation.SignBean> tentativeDiagnosisSign = this.data.info.getTentativeDiagnosisSign();
		diagnosisFlex.removeAllViews();
		if (null != tentativeDiagnosisSign) {
			for (MessageChildInformation.SignBean bean : tentativeDiagnosisSign) {
				diagnosisFlex.addView(LabelViewFactory.createLabel(this.context, bean.getName(), Color.parseColor(bean.getColor())));
			}
		}

		// Both branches clear the state layout first. A reused row therefore shows at most one
		// badge, and only for contract team children.
		if (this.data.info.isContractTeamFlag()) {
			stateLayout.removeAllViews();
			stateLayout.addView(LabelViewFactory.createBadge(this.context, "", Color.parseColor("#91DA3E")));
		}else {
			stateLayout.removeAllViews();
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ChildStatisticsView.this.data.info.isContractTeamFlag()) {
					SingleToast.show(getResources().getString(R.string.statics_details_prompt));
				} else {
					// "jinsai" maps to true and "doctor" to false. Any other value shows an error
					// toast and opens nothing.
					String userType = AppHelper.getPref(ChildStatisticsView.this.context, "usertype");
					boolean flag = true;
					if ("jinsai".equals(userType)) {
						flag = true;
					} else if ("doctor".equals(userType)) {
						flag = false;
					} else {
						SingleToast.show("用户类型获取失败");
						return;
					}
					// The child type is always passed as "growingDevelopment", whatever the
					// child's data says.
					ChildStatisticsView.this.context.startActivity(ChildHomepageActivity.getStartIntent(ChildStatisticsView.this.context,
							false, false, ChildStatisticsView.this.data.info.getChildId(),
							"growingDevelopment", ChildStatisticsView.this.data.info.getOrderId(), flag));
				}
			}
		});
	}
}

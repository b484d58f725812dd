/*
 * Shows managed children grouped by type, with a header over the first row of each group that
 * shows an icon and the count for that type. The constructor takes the list, a map from type
 * string to count, and two position callbacks, one for header taps and one for body taps. getView
 * fills a holder-cached row from a ChildManageInfo, picks the header text, icon and service line
 * from the child type, and shows the header only when the type differs from the row above. Because
 * of that header rule, the list must come already ordered so that children of one type are next to
 * each other.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.ChildInfo;
import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.LabelViewFactory;

import java.util.List;
import java.util.Map;

/**
 * Holds the list, counts and listeners by reference, so changes the caller makes to them appear
 * after the list is notified.
 */
public class ChildManagementAdapter extends BaseAdapter {

	private Context context;
	private List<ChildManageInfo> children;
	/**
	 * Keyed by the same strings that getChildType returns; the header reads the count for the
	 * current child's type.
	 */
	private Map<String, Integer> countsByType;

	private PositionSelectListener headerClickListener;
	private PositionClickListener contentClickListener;

	public ChildManagementAdapter(Context context, List<ChildManageInfo> children,
	                              Map<String, Integer> countsByType, PositionSelectListener headerClickListener,
	                              PositionClickListener contentClickListener) {
		this.context = context;
		this.children = children;
		this.countsByType = countsByType;
		this.headerClickListener = headerClickListener;
		this.contentClickListener = contentClickListener;
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_management, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_header);
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llyt_content);
			viewHolder.headerIcon = (ImageView) convertView.findViewById(R.id.iv_header_icon);
			viewHolder.headerTitle = (TextView) convertView.findViewById(R.id.tv_header_title);
			viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.civ_child_avatar);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_child_name);
			viewHolder.genderAgeView = (TextView) convertView.findViewById(R.id.tv_gender_and_age);
			viewHolder.consInfoView = (TextView) convertView.findViewById(R.id.tv_cons_info);
			viewHolder.serviceTimeView = (TextView) convertView.findViewById(R.id.tv_service_time);
			viewHolder.serviceStatusView = (TextView) convertView.findViewById(R.id.tv_service_status);
			viewHolder.userStatusView = (TextView) convertView.findViewById(R.id.user_status);
			viewHolder.tagsLayout = (FlexboxLayout) convertView.findViewById(R.id.flexbox_layout_tags);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChildManageInfo child = children.get(position);

		// bind header data
		String headerFormat;
		Drawable headerIcon;
		String serviceTime = "";
		// "prematureBaby" shows the child's content text in place of a formatted service period,
		// and any unknown type is drawn exactly like "normal".
		switch (child.getChildType()) {
			case "normal":
				headerFormat = context.getString(R.string.text_managed_child_normal_count);
				headerIcon = ContextCompat.getDrawable(context, R.drawable.ic_child_normal);
				serviceTime = String.format(context.getString(R.string.text_service_period),
						child.getServiceTime());
				break;
			case "prematureBaby":
				headerFormat = context.getString(R.string.text_managed_child_light_count);
				headerIcon = ContextCompat.getDrawable(context, R.drawable.ic_child_light);
				serviceTime = child.getContent();
				break;
			case "growingDevelopment":
				headerFormat = context.getString(R.string.text_managed_child_short_count);
				headerIcon = ContextCompat.getDrawable(context, R.drawable.ic_child_short);
				serviceTime = String.format(context.getString(R.string.text_service_period),
						child.getServiceTime());
				break;
			default:
				headerFormat = context.getString(R.string.text_managed_child_normal_count);
				headerIcon = ContextCompat.getDrawable(context, R.drawable.ic_child_normal);
				serviceTime = String.format(context.getString(R.string.text_service_period),
						child.getServiceTime());
				break;
		}
		// An unknown type uses the normal header text but still looks up its count under its own
		// key.
		viewHolder.headerTitle.setText(String.format(headerFormat, countsByType.get(child.getChildType())));
		viewHolder.headerIcon.setImageDrawable(headerIcon);

		// bind content data
		viewHolder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.customer_head_img);
		viewHolder.avatarView.setImageURI(Uri.parse(child.getAvatarUrl()));
		viewHolder.nameView.setText(child.getName());
		viewHolder.genderAgeView.setText(child.getSex() + "," + child.getAge());

		// Negative counts are shown as 0, so phone -1 and questions 4 format as 0 and 4, in that
		// order, phone count first.
		String consInfo = String.format(context.getString(R.string.text_phone_word_cons_count),
				child.getPhoneTimes() < 0 ? 0 : child.getPhoneTimes(), child.getQuestionTimes() < 0 ? 0 : child.getQuestionTimes());
		viewHolder.consInfoView.setText(consInfo);

		viewHolder.serviceTimeView.setText(serviceTime);
		viewHolder.serviceStatusView.setText(child.getServiceStatus());
		// Consultation counts appear only for the "normal" type.
		viewHolder.consInfoView.setVisibility(child.getChildType().equals("normal") ? View.VISIBLE : View.GONE);

		// A header shows at position 0 and wherever the type changes, so types normal, normal,
		// prematureBaby put headers on rows 0 and 2.
		if (position == 0) {
			viewHolder.headerLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.headerLayout.setVisibility(
					children.get(position - 1).getChildType().equals(child.getChildType()) ?
							View.GONE : View.VISIBLE);
		}
		// The callbacks receive the row position, not the child, so the caller resolves it against
		// its own list.
		viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headerClickListener.onClick(position);
			}
		});

		viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentClickListener.onClick(position);
			}
		});

		// The previous row's tags are cleared first, so a recycled view shows none when the sign
		// list is null.
		viewHolder.tagsLayout.removeAllViews();
		if (child.getSign() != null) {
			for (ChildInfo.ChildTag tag : child.getSign()) {
				viewHolder.tagsLayout.addView(LabelViewFactory.createLabel(context, tag.getName(),
						Color.parseColor(tag.getColor())));
			}
		}

		// The high-risk badge shows only for growingDevelopment children whose flag is set.
		if (child.getChildType().equals("growingDevelopment")&&child.getHighRiskFlag()){
			viewHolder.userStatusView.setVisibility(View.VISIBLE);
			viewHolder.userStatusView.setVisibility(View.VISIBLE);
			// mutate gives this view its own drawable state, so recoloring one badge does not
			// change the shared background of other rows.
			GradientDrawable roundShape = (GradientDrawable) viewHolder.userStatusView.getBackground().mutate();
			roundShape.setColor(Color.parseColor(child.getHighRiskColor()));
		} else {
			viewHolder.userStatusView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		RelativeLayout headerLayout;
		LinearLayout contentLayout;
		ImageView headerIcon;
		TextView headerTitle;

		ImageButton menuButton;
		SimpleDraweeView avatarView;
		TextView nameView;
		TextView genderAgeView;
		TextView consInfoView;
		TextView serviceTimeView;
		TextView serviceStatusView;


		TextView userStatusView;

		FlexboxLayout tagsLayout;
	}
}

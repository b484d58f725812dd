/*
 * Lists children to be received, each with avatar, name, gender and age text, tag labels, and one
 * of two checkboxes. Children in the latestChildren list show the latest checkbox; every other
 * child shows a selection checkbox whose state comes from the bean's checked flag. getView creates
 * or reuses a holder through the view tag, and bindView resets and refills that holder so recycled
 * rows carry no stale state. Both lists are held by reference, so the caller's changes appear
 * after a notify.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Bean.ChildInfo;
import com.ralvedex.doctor.Bean.ReceiveChildBeam;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.LabelViewFactory;

import java.util.List;

public class ReceiveChildAdapter extends BaseAdapter {
	private Context context;
	private List<ReceiveChildBeam> children;
	/**
	 * The children in this list are matched with contains, which uses the bean's equals, to decide
	 * which checkbox a row shows.
	 */
	private List<ReceiveChildBeam> latestChildren;
	private LayoutInflater inflater;

	public ReceiveChildAdapter(Context context, @NonNull List<ReceiveChildBeam> children, @NonNull List<ReceiveChildBeam> latestChildren) {
		this.context = context;
		this.children = children;
		this.latestChildren = latestChildren;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return children.size();
	}

	/**
	 * The return type is narrowed to the bean, so callers get a ReceiveChildBeam without a cast.
	 */
	@Override
	public ReceiveChildBeam getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_add_receive_child, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.select_cb);
			viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.civ_child_avatar);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_child_name);
			viewHolder.latestCheckBox = (CheckBox) convertView.findViewById(R.id.latest_cb);
			viewHolder.genderAgeView = (TextView) convertView.findViewById(R.id.tv_gender_and_age);
			viewHolder.tagsLayout = (FlexboxLayout) convertView.findViewById(R.id.flexbox_layout_tags);
			viewHolder.serviceStatusView = (TextView) convertView.findViewById(R.id.tv_service_status);
			viewHolder.serviceTimeView = (TextView) convertView.findViewById(R.id.tv_service_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(position, viewHolder);
		return convertView;
	}

	/**
	 * Every view state that depends on the child is set here on each call, so a reused row is
	 * fully overwritten.
	 */
	private void bindView(final int position, ViewHolder viewHolder) {
		viewHolder.selectCheckBox.setChecked(false);
		// The avatar is reset first, so a child with a null head image shows the default and not
		// the previous row's picture.
		viewHolder.avatarView.setImageResource(R.drawable.customer_head_img);

		viewHolder.selectCheckBox.setChecked(children.get(position).isChecked());
		if (children.get(position).getHeadIv() != null) {
			viewHolder.avatarView.setImageURI(Uri.parse(children.get(position).getHeadIv()));
		}
		viewHolder.nameView.setText(children.get(position).getName());
		viewHolder.genderAgeView.setText(children.get(position).getGencer());

		// Old labels are removed before adding new ones; without this, tags from reused rows would
		// pile up.
		viewHolder.tagsLayout.removeAllViews();
		final ReceiveChildBeam child = children.get(position);
		// Unlike the management list, the sign list is not null-checked here, so each bean must
		// carry a non-null list, even an empty one.
		for (ChildInfo.ChildTag tag : child.getSign()) {
			viewHolder.tagsLayout.addView(
					LabelViewFactory.createLabel(context, tag.getName(), Color.parseColor(tag.getColor())));
		}
		// Exactly one checkbox is visible: the latest checkbox for children in latestChildren and
		// the selection checkbox for the rest.
		viewHolder.latestCheckBox.setVisibility(latestChildren.contains(child) ? View.VISIBLE : View.GONE);
		viewHolder.selectCheckBox.setVisibility(latestChildren.contains(child) ? View.GONE : View.VISIBLE);
	}

	private class ViewHolder{
		private CheckBox selectCheckBox;
		private SimpleDraweeView avatarView;
		private TextView nameView;
		private TextView genderAgeView;
		private TextView serviceStatusView;
		private TextView serviceTimeView;
		private FlexboxLayout tagsLayout;
		private CheckBox latestCheckBox;
	}
}

/*
 * Lists follow-up entries by title only in a swipeable list. Each row's title view is looked up
 * once, cached in a holder in the view tag, and rebound from the matching FollowUpInformation on
 * each getView call.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.FollowUpInformation;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuAdapter;

import java.util.List;

/**
 * Positions and ids are indexes into the list passed in, which is held by reference.
 */
public class FollowUpInfoAdapter extends SwipeMenuAdapter {

	private Context context;
	private List<FollowUpInformation> followUps;

	public FollowUpInfoAdapter(Context context, List<FollowUpInformation> followUps) {
		this.context = context;
		this.followUps = followUps;
	}

	@Override
	public int getCount() {
		return followUps.size();
	}

	@Override
	public Object getItem(int position) {
		return followUps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null parent, the item layout's root layout parameters are not applied from
			// the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_up_info_content, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position must be within the list, since get throws otherwise.
		FollowUpInformation datum = followUps.get(position);

		viewHolder.titleView.setText(datum.getTitle());

		return convertView;
	}

	// every row can be swiped
	@Override
	public boolean isSwipeEnabled(int position) {
		return true;
	}

	static class ViewHolder {
		TextView titleView;

		ViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}

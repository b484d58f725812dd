/*
 * Lists follow-up plans with title, content and date in a swipeable list. The constructor keeps
 * the caller's list by reference; getView inflates a row on first use, caches its three text views
 * in a holder stored as the view tag, and rebinds them from the LowLengthFollowUp at that
 * position.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvedex.doctor.Bean.LowLengthFollowUp;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuAdapter;

import java.util.List;

/**
 * Every row allows swiping, and ids are plain list indexes.
 */
public class FollowUpPlanAdapter extends SwipeMenuAdapter {

	private Context context;
	private List<LowLengthFollowUp> plans;

	public FollowUpPlanAdapter(Context context, List<LowLengthFollowUp> plans) {
		this.context = context;
		this.plans = plans;
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled view keeps its holder, so only the text is replaced and no lookups repeat.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_up_plan, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three texts are overwritten on each bind, so a recycled row shows none of the
		// previous plan.
		LowLengthFollowUp datum = plans.get(position);

		viewHolder.titleView.setText(datum.getTitle());
		viewHolder.contentView.setText(datum.getContent());
		viewHolder.dateView.setText(datum.getDate());

		return convertView;
	}

	// every row can be swiped
	@Override
	public boolean isSwipeEnabled(int position) {
		return true;
	}

	static class ViewHolder {
		TextView titleView;
		TextView contentView;
		TextView dateView;

		ViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
			contentView = (TextView) view.findViewById(R.id.tv_content);
			dateView = (TextView) view.findViewById(R.id.tv_date);
		}
	}
}

/*
 * Shows the members of a group from a JSONArray fixed at construction. Each row has an avatar
 * loaded through ImageLoadTask and a name that gets 家长 appended for family members. Rows are
 * reused from convertView, with subviews found through ViewFinder.findCachedView.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组成员的adapter
 */
public class GroupMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private JSONArray items;
	private Context context;

	/**
	 * 构造adapter，并传递存有显示数据的列表
	 */
	public GroupMemberAdapter(Context context, JSONArray items) {// 构造器，传递数据
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return items.length();
	}

	@Override
	public Object getItem(int arg0) {
		try {
			return items.get(arg0);
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;

		if (itemView == null) {
			itemView = (View) inflater.inflate(R.layout.group_member_item, null);
		}

		try {
			TextView name = (TextView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.name);
			ImageView headImage = (ImageView) com.ralvedex.doctor.Main.PersonCenter.ViewFinder.findCachedView(itemView, R.id.head_image);

			// A non-object element throws ClassCastException, which the broad catch below also
			// absorbs.
			JSONObject memberJson = (JSONObject) items.get(position);
			String gravatar  =memberJson.getString("gravatar");
			// The avatar load starts before role and name are read. A member missing either still
			// gets its picture, while the name keeps whatever a recycled row showed.
			new ImageLoadTask(context, headImage,
					R.drawable.de2).execute(gravatar);
			String role = memberJson.getString("role");
			String nameStr = memberJson.getString("name");
			// Role "family" appends 家长, e.g. name "X" becomes "X家长"; any other role shows the name
			// alone.
			if("family".equals(role)){
				name.setText(nameStr+"家长");
			}else{
				name.setText(nameStr);
			}
		} catch (Exception e) {
			String error = e.toString();
			Log.e("06Community_doctor", "加载adapter失败，原因为" + error, e);
		}
		return itemView;
	}
}

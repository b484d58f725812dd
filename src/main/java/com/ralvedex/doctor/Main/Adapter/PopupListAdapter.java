/*
 * Shows an array of strings as a single-text popup list. setItems must run before the list queries
 * the count, because getCount reads the array's length directly. Each row's text is the string at
 * that index, and any failure while binding is logged and leaves the row as it was.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvedex.doctor.Main.PersonCenter.ViewFinder;
import com.ralvedex.doctor.Main.R;

public class PopupListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private String[] items;

	public PopupListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	/**
	 * Keeps the caller's array by reference; the list needs a notify call to show a new one.
	 */
	public void setItems(String[] items){
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range index returns the Integer 0 in place of a string.
		try {
			return items[position];
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null){
			view = inflater.inflate(R.layout.popwindow_list, null); 
		}
		// If binding throws, the error is logged and a recycled row keeps its previous text.
		try {
			TextView nameTextView = ViewFinder.findCachedView(view, R.id.hospitalname);
			nameTextView.setText(items[position]);
		} catch (Exception e){
			Log.e("06Community_doctor","加载adapter失败，原因为"+e.toString(),e);
		}
		return view;
	}

}

/*
 * Shows a dated guide text that collapses to a short view when it runs past two lines, with a
 * toggle label to switch between the short and full views. The constructor registers a pre-draw
 * listener on the full view that picks the layout from its line count. setData rebinds the text
 * and re-registers that listener. Tapping the toggle removes the listener so the next draw does
 * not override the user's choice.
 */
package com.ralvedex.doctor.Main.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.SingleToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GuideItem extends BaseItemView {

	public GuideItem(Context context) {
		super(context);
		this.context = context;
		RelativeLayout.inflate(context, R.layout.guide_item, this);
		this.contentView = (TextView) this.findViewById(R.id.content);
		this.contentAllView = (TextView) this.findViewById(R.id.content_all);
		this.timeView = (TextView) this.findViewById(R.id.time);
		this.toggleView = (TextView) this.findViewById(R.id.show_hide);
		this.toggleView.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				ViewTreeObserver mObserver = GuideItem.this.contentAllView.getViewTreeObserver();
				// The listener must be removed first: left in place, the next pre-draw would reset
				// the visibilities this tap sets.
				if (GuideItem.this.preDrawListener != null) {
					mObserver.removeOnPreDrawListener(GuideItem.this.preDrawListener);
				}
				// Each tap flips the label between expandLabel and collapseLabel; any other label
				// text leaves the views unchanged.
				if (GuideItem.this.toggleView.getText().equals(expandLabel)) {
					GuideItem.this.toggleView.setText(collapseLabel);
					GuideItem.this.contentView.setVisibility(View.GONE);
					GuideItem.this.contentAllView.setVisibility(View.VISIBLE);
					return;
				}
				if (GuideItem.this.toggleView.getText().equals(collapseLabel)) {
					GuideItem.this.toggleView.setText(expandLabel);
					GuideItem.this.contentView.setVisibility(View.VISIBLE);
					GuideItem.this.contentAllView.setVisibility(View.GONE);
				}

			}
		});

		this.toggleContentByLines(contentView, contentAllView);
	}

	@Override
	public byte getType() {
		return 14;
	}

	private SimpleDateFormat squareFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
	public GuideData data;
	private Context context;
	private TextView contentView;
	private TextView contentAllView;
	private TextView timeView;
	private TextView toggleView;
	private static final String expandLabel = "展开";
	private static final String collapseLabel = "收起";

	@Override
	public void setData(Object data) {
		this.data = (GuideData) data;
		JSONObject json = this.data.json;
		try {
			Date date = new Date(json.getLong("date"));
			String timeStr = squareFormat.format(date);
			this.timeView.setText(timeStr);

			String des = json.getString("des");
			this.contentView.setText(des);
			this.contentAllView.setText(des);
			// Starting collapsed with expandLabel resets a toggle that was left on collapseLabel
			// by earlier text.
			this.toggleView.setText("展开");
			this.contentView.setVisibility(View.VISIBLE);
			this.contentAllView.setVisibility(View.GONE);
			ViewTreeObserver observer = this.contentAllView.getViewTreeObserver();
			// Removing before adding keeps a single registration across repeated setData calls,
			// and adding restores the listener if a toggle tap removed it.
			observer.removeOnPreDrawListener(this.preDrawListener);
			observer.addOnPreDrawListener(this.preDrawListener);

		} catch (Exception e) {
			SingleToast.show("加载数据失败，原因为" + e.toString());
		}

	}

	private ViewTreeObserver.OnPreDrawListener preDrawListener;

	public void toggleContentByLines(final TextView shortView, final TextView fullView) {
		ViewTreeObserver viewTreeObserver = fullView.getViewTreeObserver();
		this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// More than two lines, e.g. five, shows the short view and the toggle; one or two
				// lines show the full view and hide the toggle. Returning true lets the draw go
				// ahead.
				if (fullView.getLineCount() > 2) {
					shortView.setVisibility(View.VISIBLE);
					fullView.setVisibility(View.GONE);
					GuideItem.this.toggleView.setVisibility(View.VISIBLE);
				} else {
					shortView.setVisibility(View.GONE);
					fullView.setVisibility(View.VISIBLE);
					GuideItem.this.toggleView.setVisibility(View.GONE);
				}
				return true;
			}
		};
		viewTreeObserver.addOnPreDrawListener(preDrawListener);
	}

}

/*
 * Base row view for PictureAdapter: subclasses bind a model in setData and can guard clicks with
 * isNotTooFast.
 */
package com.ralvedex.doctor.Main.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralvedex.doctor.util.SingleToast;

/**
 * item view
 * 
 */
public abstract  class PictureItemView extends RelativeLayout implements  PictureItem
{
	public PictureItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PictureItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PictureItemView(Context context) {
		super(context);
	}
 
	/**
	 * Setting data to the view
	 * @param obj data
	 */
	public abstract void setData(Object obj);
	
	private static long lastClickTime = 0;
	/**
	 * lastClickTime is static, so one 500 ms window is shared by all item views, and a rejected
	 * call also resets it: after an accepted call, calls at 300 and 700 ms are both rejected and
	 * one at 1300 ms passes.
	 */
	protected boolean isNotTooFast() {		
		if (System.currentTimeMillis() - lastClickTime > 500) {
			lastClickTime = System.currentTimeMillis();
			return true;
		} else {
			lastClickTime = System.currentTimeMillis();
		}
		SingleToast.show("操作太快！");
		return false;
	}
}

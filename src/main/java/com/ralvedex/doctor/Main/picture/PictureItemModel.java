/*
 * Base data for an adapter row: PictureAdapter writes position before binding, and a BaseItemView
 * can be attached and read back.
 */
package com.ralvedex.doctor.Main.picture;

import com.ralvedex.doctor.Main.Adapter.base.BaseItemView;

public abstract class PictureItemModel implements PictureItem {

	private com.ralvedex.doctor.Main.Adapter.base.BaseItemView adapter;

	public int position;

	public void setAdapter(BaseItemView adapter) {
		this.adapter = adapter;
	}

	public BaseItemView getAdapter() {
		return adapter;
	}

}

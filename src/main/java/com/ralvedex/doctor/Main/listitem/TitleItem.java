/*
 * Carries only a title string, as list item type 34 in the shared adapter.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

/**
 * 标题类型的ItemData
 */
public class TitleItem extends ItemData {

	public String title;
	public TitleItem(String title){
		this.title = title;
	}
	
	@Override
	public byte getType() {
		return 34;
	}

}

/*
 * Holds one guide JSON object and its index for GuideItem; getType returns 14, the code GuideItem
 * also reports.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class GuideData extends ItemData {
	
	public JSONObject json;
	public int position;

	public GuideData(JSONObject json, int i) {
		this.json = json;
		this.position = i;
	}

	@Override
	public byte getType() {
		return 14;
	}
}

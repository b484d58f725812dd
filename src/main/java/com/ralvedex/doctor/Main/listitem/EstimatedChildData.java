/*
 * Wraps one child's JSON record as list data whose type code 42 matches EstimatedChildView.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class EstimatedChildData extends ItemData {
	public JSONObject json;
	public EstimatedChildData(JSONObject json) {
		this.json = json;
	}
	@Override
	public byte getType(){
		return 42;
	}
}

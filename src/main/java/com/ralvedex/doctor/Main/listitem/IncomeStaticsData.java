/*
 * Wraps one child's income statistics JSON for IncomeStaticsItem; getType returns 2, matching that
 * view.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class IncomeStaticsData extends ItemData {
	public JSONObject json;

	public IncomeStaticsData(JSONObject json) {
		this.json = json;
	}

	@Override
	public byte getType() {
		return 2;
	}

}

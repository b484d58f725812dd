/*
 * Wraps one income record JSON for IncomeItem; getType returns 7, matching that view.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class IncomeData extends ItemData {
	public JSONObject json;

	public IncomeData(JSONObject json) {
		this.json = json;
	}

	@Override
	public byte getType() {
		return 7;
	}

}

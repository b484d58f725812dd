/*
 * Wraps one HospitaliztionInfo bean as list data for HospitalizationInfoItem, which reports the
 * same type code 29.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.HospitaliztionInfo;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class HospitalizationInfoData extends ItemData {

	public HospitaliztionInfo info;

	public HospitalizationInfoData(HospitaliztionInfo info) {
		this.info = info;
	}

	public byte getType() {
		return 29;
	}
}

/*
 * Holds one MessageChildInformation as list item type 35, the type ChildStatisticsView reports.
 * That view reads it through the public info field.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.MessageChildInformation;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ChildStatisticsItem extends ItemData {

	public MessageChildInformation info;
	
	public ChildStatisticsItem(MessageChildInformation info){
		this.info = info;
	}
	
	@Override
	public byte getType() {
		return 35;
	}
	
}

/*
 * Wraps one ChildInformation for the child list and returns type code 21, the same code ChildItem
 * uses.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.ChildInformation;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ChildData extends ItemData{

    public ChildInformation info; //儿童详细数据

    public ChildData(ChildInformation info) {
        this.info = info;
    }

    @Override
    public byte getType() {
        return 21;
    }
}

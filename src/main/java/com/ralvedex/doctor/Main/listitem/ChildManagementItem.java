/*
 * Wraps one ChildManageInfo as list item type 13, which ChildManagementView binds. The public flag
 * is passed as the last argument when that view opens ChildHomepageActivity.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.ChildManageInfo;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ChildManagementItem extends ItemData {

    private ChildManageInfo info;
    public boolean flag = false;

    public ChildManagementItem(ChildManageInfo info) {
        this.info = info;
    }
    public ChildManagementItem(ChildManageInfo info,boolean flage) {
        this.info = info;
        this.flag = flage;
    }

    public ChildManageInfo getInfo(){
        return info;
    }

    @Override
    public byte getType() {
        return 13;
    }
}

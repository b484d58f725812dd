/*
 * Holds a text for a progress row, paired with ProgressItemView through the shared type code 0.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ProgressItemData extends ItemData {
    public String text;

    public ProgressItemData(String text){
        this.text = text;
    }

    @Override
    public byte getType() {
        return 0;
    }
}

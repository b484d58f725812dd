/*
 * Carries the settings for one header row: which TitleItemView type constant it shows, a count,
 * and the point and more flags. It reports type 20.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class TitleItemData extends ItemData {
    public int type;
    public int count;
    public boolean showPoint;
    public boolean showMore;

    public TitleItemData(int type, int count, boolean showPoint,boolean showMore) {
        this.type = type;
        this.count = count;
        this.showPoint = showPoint;
        this.showMore=showMore;
    }

    @Override
    public byte getType() {
        return 20;
    }
}

/*
 * Pairs a NextVisitContentTemplate with a count as list item type 24. NextVisitView formats both
 * into one string resource, with the count as the first argument and the template name as the
 * second.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.NextVisitContentTemplate;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class NextVisitItem extends ItemData {

    private NextVisitContentTemplate template;
    private int count;


    public NextVisitItem(int count, NextVisitContentTemplate template) {
        this.count = count;
        this.template = template;
    }

    public NextVisitContentTemplate getTemplate() {
        return template;
    }

    public int getCount() {
        return count;
    }

    @Override
    public byte getType() {
        return 24;
    }
}

/*
 * Wraps one SpecialistKnowledgeItem as list item data for SpecialistKnowledgeItemView; getType
 * returns 26, the same code that view returns.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.SpecialistKnowledgeItem;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class SpecialistKnowledgeData extends ItemData {
    private SpecialistKnowledgeItem knowledge;

    public SpecialistKnowledgeData(SpecialistKnowledgeItem knowledge) {
        this.knowledge = knowledge;
    }

    public SpecialistKnowledgeItem getKnowledge() {
        return knowledge;
    }

    @Override
    public byte getType() {
        return 26;
    }
}

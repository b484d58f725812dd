/*
 * Holds one child row for a reading type: the child's record, a display mode, and the header's
 * type ID, title, content and time, which ReadingHabitTypeView shows for mode 0.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.ReadingHabitsTypeDataBeam;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ReadingHabitTypeData extends ItemData {

    public ReadingHabitsTypeDataBeam beam;
    public int type; // 0显示头部，包括时间
    public String typeId;
    public String time;
    public String content;
    public String title;

    public ReadingHabitTypeData(ReadingHabitsTypeDataBeam beam, int type, String typeId, String title, String content, String time){
        this.beam = beam;
        this.type = type;
        this.time = time;
        this.content = content;
        this.title = title;
        this.typeId = typeId;
    }

    public ReadingHabitTypeData(ReadingHabitsTypeDataBeam beam, int type){
        // This short form leaves all header fields null, so the push link then passes a null type
        // ID.
        this(beam, type, null, null, null, null);
    }

    @Override
    public byte getType() {
        return 39;
    }
}

/*
 * Holds one selectable child row: the child's record, its list position and a callback that the
 * view returning the same type code 36 calls when the row's checkbox is ticked or unticked.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.ReadingHabitsTypeDataBeam;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ChildSelectData extends ItemData {

    public interface OnChildSelectListener{
        void onSelect(ReadingHabitsTypeDataBeam beam, int position);
        void onDeselect(ReadingHabitsTypeDataBeam beam, int position);
    }

    public ReadingHabitsTypeDataBeam beam;
    public OnChildSelectListener listener;
    /**
     * Handed back unchanged to both callbacks so the listener can tell which row changed.
     */
    public int position;

    public ChildSelectData(ReadingHabitsTypeDataBeam beam, int position, OnChildSelectListener listener){
        this.beam = beam;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public byte getType() {
        return 36;
    }
}

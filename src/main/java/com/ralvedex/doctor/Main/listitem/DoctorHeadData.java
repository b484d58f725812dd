/*
 * Carries the data for the header row (doctor info, the hosting MainActivity and a representative
 * text) and returns type code 19, matching DoctorHeadItem.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.DoctorInfo;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.MainActivity;

public class DoctorHeadData extends ItemData {

    public MainActivity activity;
    public DoctorInfo info; //管家详细数据
    /**
     * May be null or empty; DoctorHeadItem then shows an empty line.
     */
    public String representative; //管家代表作

    public DoctorHeadData(DoctorInfo info, MainActivity activity, String representative) {
        this.info = info;
        this.activity = activity;
        this.representative = representative;
    }

    @Override
    public byte getType() {
        return 19;
    }
}

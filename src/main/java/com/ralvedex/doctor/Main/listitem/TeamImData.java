/*
 * Holds one DoctorTeamIMData behind a read-only getter for a list row and returns type code 28.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.DoctorTeamIMData;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class TeamImData extends ItemData{

    /**
     * Set only in the constructor; there is no setter, so the wrapped object cannot be replaced
     * after creation.
     */
    private DoctorTeamIMData imData;

    public DoctorTeamIMData getImData() {
        return imData;
    }

    public TeamImData(DoctorTeamIMData imData) {
        this.imData = imData;
    }

    @Override
    public byte getType() {
        return 28;
    }
}

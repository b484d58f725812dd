/*
 * Wraps one DoctorTeamInfo for the team list and returns type code 22, the same code
 * DoctorTeamItem returns.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.DoctorTeamInfo;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class DoctorTeamData extends ItemData {

    @Override
    public byte getType() {
        return 22;
    }

    public DoctorTeamInfo info; //医生团队详细数据

    public DoctorTeamData(DoctorTeamInfo info) {
        this.info = info;
    }
}

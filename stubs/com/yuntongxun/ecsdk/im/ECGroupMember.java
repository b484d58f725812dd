// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a member of a group.
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {
    private final String voipAccount;

    public ECGroupMember(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getVoipAccount() {
        return voipAccount;
    }
}

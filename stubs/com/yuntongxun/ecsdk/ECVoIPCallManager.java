// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): VoIP call types, directions and states.
package com.yuntongxun.ecsdk;

public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO, DIRECT
    }

    public enum ECCallDirect {
        EC_OUTGOING, EC_INCOMING
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_PAUSED,
        ECCALL_PAUSED_BY_REMOTE, ECCALL_RELEASED
    }
}

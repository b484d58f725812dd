// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the caller's own name and phone shown to the callee.
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {
    private final String nickName;
    private final String phoneNumber;

    public VoIPCallUserInfo(String nickName, String phoneNumber) {
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

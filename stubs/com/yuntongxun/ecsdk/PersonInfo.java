// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a contact's id and nickname.
package com.yuntongxun.ecsdk;

public class PersonInfo {
    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

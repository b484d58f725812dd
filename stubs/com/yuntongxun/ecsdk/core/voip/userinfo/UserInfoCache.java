// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the user info exchanged with the remote
// party of a call. No native layer carries it in the stand-in, so no remote info ever arrives.
package com.yuntongxun.ecsdk.core.voip.userinfo;

public class UserInfoCache {
    private static String nickName;
    private static String phoneNumber;
    private static String remoteInfo;

    public static void setNickName(String name) {
        nickName = name;
    }

    public static void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    public static void prepare() {
        remoteInfo = null;
    }

    public static String getRemoteInfo() {
        return remoteInfo;
    }

    public static void reset() {
        remoteInfo = null;
    }

    public static void clear() {
        nickName = null;
        phoneNumber = null;
        remoteInfo = null;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the signed-in account.
package com.yuntongxun.ecsdk.core.setup;

public class UserSettings {
    private static String account;

    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    public static String getAccount() {
        return account;
    }
}

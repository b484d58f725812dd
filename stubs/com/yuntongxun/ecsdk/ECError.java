// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the result of an SDK request.
package com.yuntongxun.ecsdk;

public class ECError {
    public static final int SUCCESS = 200;
    public static final int NOT_LOGGED_IN = -1;

    public final int errorCode;
    public final String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the text shown for a failed call.
package com.yuntongxun.kitsdk.ui.voip;

public class CallErrorMessages {

    public static String getErrorMessage(int error) {
        switch (error) {
            case 170486:
            case 175486:
                return "对方正忙";
            case 175603:
                return "对方已拒绝";
            default:
                return "呼叫失败（" + error + "）";
        }
    }
}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's call launcher (obfuscated name
// kept): a() places a VoIP voice call, b() a direct call to a phone number, through VoipCallLauncher.
package com.yuntongxun.kitsdk;

public class d_2 {

    public static void a(int businessType, String callee, String rule, String displayName, String data) {
        VoipCallLauncher.startVoiceCall(businessType, callee, rule, displayName, data);
    }

    public static void b(int businessType, String callee, String rule, String number) {
        VoipCallLauncher.startDirectCall(businessType, callee, rule, number);
    }
}

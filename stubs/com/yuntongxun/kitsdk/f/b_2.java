// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's connect listener (obfuscated name
// kept): a(e) on a failed sign-in, c() when the account is signed out, b() on success.
package com.yuntongxun.kitsdk.f;

public interface b_2 {
    void a(Exception e);

    void c();

    default void b() {
    }
}

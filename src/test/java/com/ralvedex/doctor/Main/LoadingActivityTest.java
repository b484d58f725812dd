package com.ralvedex.doctor.Main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Prologue.ProloguePagerAC;

import org.junit.Test;

public class LoadingActivityTest extends AppTestBase {

    @Test
    public void newUserSeesTheIntroPagesThenTheLoginScreen() throws Exception {
        Activity first = launch();
        assertEquals(ProloguePagerAC.class, first.getClass());
        first.findViewById(R.id.startNow).performClick();
        assertEquals(LoginActivity.class, follow(first).getClass());
    }

    @Test
    public void rememberedSessionOpensTheHomeScreen() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", true);
        assertEquals(MainActivity.class, launch().getClass());
    }
}

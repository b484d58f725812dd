/*
 * Starts the app from its launch screen in two situations. A new user lands on the intro pager,
 * whose start button stays hidden until the second page is selected and then leads to the login
 * screen. A user who logged in with the last logIn flag set lands directly on the home screen.
 */
package com.ralvedex.doctor.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Prologue.ProloguePagerAC;

import org.junit.Test;

public class LoadingActivityTest extends AppTestBase {

    @Test
    public void newUserSeesTheIntroPagesThenTheLoginScreen() throws Exception {
        Activity first = launch();
        assertEquals(ProloguePagerAC.class, first.getClass());
        // 立即体验 shows only with its button, on the last page
        assertEquals(View.GONE, first.findViewById(R.id.startNow).getVisibility());
        assertFalse(texts(first.getWindow().getDecorView()).contains("立即体验"));
        ((ViewPager) first.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Without smooth scrolling, setCurrentItem switches pages at once, so the visibility
        // change can be checked on the next line.
        assertEquals(View.VISIBLE, first.findViewById(R.id.startNow).getVisibility());
        first.findViewById(R.id.startNow).performClick();
        assertEquals(LoginActivity.class, follow(first).getClass());
    }

    @Test
    public void rememberedSessionOpensTheHomeScreen() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", true);
        // Here logIn's final argument is true, unlike every other test, and launch must then open
        // MainActivity instead of the intro pages.
        assertEquals(MainActivity.class, launch().getClass());
    }
}

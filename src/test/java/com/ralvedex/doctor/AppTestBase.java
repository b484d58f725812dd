package com.ralvedex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StubServer;

/**
 * The host's part, for the tests and the start: the app's own DocApplication from the manifest,
 * created lazily after SoLoader is put in test mode (the host has no native library folder for
 * Fresco), Fresco's pipeline without native code, the server stand-in on this machine, and the
 * manifest's launcher activity followed through every activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {
    protected Application app;
    protected StubServer server;

    @Before
    public void hostSetUp() throws Exception {
        // FileProvider keeps the storage folders of the first test that used it
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the device is on China time, as the phones of the app's doctors are, whatever this machine's zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Must come before getApplication: the app is lazy, and it is created on that first
        // access.
        SoLoader.setInTestMode();
        app = RuntimeEnvironment.getApplication();
        // Runs after the app exists. Buffer memory with native code disabled keeps Fresco off
        // native libraries.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        // the server stand-in listens where the app's own setting points
        server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort(), "stubs/server/data.json");
    }

    @After
    public void hostTearDown() {
        // Stopped after every test so the next test can start a server on the same port.
        server.stop();
    }

    /** Starts the manifest's launcher activity; returns the screen the app settles on. */
    protected Activity launch() throws Exception {
        // getLaunchIntentForPackage returns null if the manifest has no launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Starts the activities that the given one started, in turn, until none is started. */
    protected Activity follow(Activity activity) throws Exception {
        settle();
        // getNextStartedActivity consumes each intent, so every started activity is built once.
        // The last one built is returned.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            activity = start(next);
            settle();
        }
        return activity;
    }

    protected Activity start(Intent intent) throws Exception {
        // The intent must name a component; for an implicit intent getComponent is null.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** First run: the intro pages, then their start button, which leads to the login screen. */
    protected Activity loginScreen() throws Exception {
        Activity prologue = launch();
        prologue.findViewById(R.id.startNow).performClick();
        return follow(prologue);
    }

    /** Types the account and password on the login screen and presses the login button. */
    protected Activity logIn(Activity login, String account, String password, boolean remember) throws Exception {
        ((EditText) login.findViewById(R.id.login_ac_jusha_ed1)).setText(account);
        ((EditText) login.findViewById(R.id.login_ac_jusha_ed2)).setText(password);
        ((CheckBox) login.findViewById(R.id.loginac_jusha_iflogPasCB)).setChecked(remember);
        login.findViewById(R.id.login_ac_jusha_btnlogin).performClick();
        return follow(login);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // isShown is false under any hidden ancestor, so texts of hidden tabs are left out. Each
        // text ends with a newline, which the tests' "A\nB" checks rely on.
        if (view.isShown() && view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The first view under v that shows exactly this text. */
    protected static View withText(View v, String text) {
        // Matches the whole text exactly. The search is depth-first in child order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper while requests to the server stand-in come back on their threads: a second at
     *  least, longer while the server is still answering (five seconds at most). */
    protected void settle() throws InterruptedException {
        // The first 20 rounds give at least 1 s (20 × 50 ms). After that the loop stops once the
        // server has been quiet for 300 ms, and 100 rounds cap it at 5 s.
        for (int i = 0; i < 100 && (i < 20 || !server.quietFor(300)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more pass runs whatever the last sleep brought back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

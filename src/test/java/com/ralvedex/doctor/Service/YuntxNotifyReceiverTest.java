/*
 * Feeds the notify receiver two events from the IM SDK and follows each one through the receiver's
 * NotifyService. A text message must show up as exactly one more received entry with the sender's
 * id. An incoming-call broadcast must start the main activity with a source extra of 1, and the
 * main activity then opens the call screen showing the caller's number. runService builds and
 * starts that service by hand, because started services are only recorded and never run.
 */
package com.ralvedex.doctor.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.MainActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.SdkNotifier;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.ui.chatting.b.p;
import com.yuntongxun.kitsdk.ui.voip.VoIPCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class YuntxNotifyReceiverTest extends AppTestBase {

    @Test
    public void imMessagesReachTheKitAndAnIncomingCallOpensTheCallScreen() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        ECMessage message = new ECMessage(ECMessage.Type.TXT, "family-c3", "doc1001", "赵一鸣妈妈", new ECTextMessageBody("复查结果出来了"));
        // Taking the size before delivery makes the check exactly one more entry, whatever was
        // received earlier.
        int before = p.a().getReceived().size();
        ECDevice.deliverMessage(app, message);
        runService();
        assertEquals(before + 1, p.a().getReceived().size());
        // The new entry sits at the old size and carries the sender id given to the message.
        assertEquals("family-c3", ((ECMessage) p.a().getReceived().get(before)).getForm());

        // the SDK's call service announces a call so when the app gave it no PendingIntent
        Intent call = new Intent(SdkNotifier.ACTION_INCOMING_CALL).setPackage(app.getPackageName());
        // The caller number set here is the one the call screen must show at the end.
        call.putExtra("sdk_notify_option_type", 1).putExtra("com.ccp.phone.callId", "call-1").putExtra("com.ccp.phone.caller", "13900001111");
        app.sendBroadcast(call);
        Intent opened = runService();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("source", 0));
        Activity main = start(opened);
        // Lets 200 ms of main-looper time pass before looking for the call screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity callScreen = follow(main);
        assertEquals(VoIPCallActivity.class, callScreen.getClass());
        assertTrue(texts(callScreen.getWindow().getDecorView()).contains("13900001111"));
    }

    /** Runs the service the receiver started, as the system would; returns the activity it started, if any. */
    private Intent runService() throws Exception {
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        // Checks the component first, so the wrong service fails here instead of being run.
        assertEquals(YuntxNotifyReceiver.NotifyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, started).create().startCommand(0, 1);
        // Returns null when the service started no activity.
        return shadowOf(app).getNextStartedActivity();
    }
}

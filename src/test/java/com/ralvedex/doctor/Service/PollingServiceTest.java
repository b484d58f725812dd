/*
 * Checks that logging in schedules a repeating alarm every 60000 ms and that firing it starts the
 * polling service. That service then posts a notification counting the doctor's unanswered
 * questions, and tapping it opens the main activity. The service is built and started by hand,
 * because the shadow application only records which services were started.
 */
package com.ralvedex.doctor.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class PollingServiceTest extends AppTestBase {

    @Test
    public void theHomeSchedulesThePollOfUnansweredQuestions() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        Intent poll = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), poll.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
        settle();
        // The service posts its notification under id 0.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The expected count comes from the server's questions table with the same filter instead
        // of being fixed, so it follows the seeded data.
        int unanswered = server.count("questions", q -> q.get("doctorId").getAsString().equals("doc1001") && !q.get("answered").getAsBoolean());
        assertEquals("您有" + unanswered + "个未回答的问题！", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

/*
 * Checks push handling while the doctor account is logged in. A pushed message with three
 * &&-separated parts must post a notification whose title, text and tap intent lead to either the
 * single-question chat or the group chat, with the right id extra. A delivered notification must
 * make the open home screen refresh its phone-consultation count. push wraps content in a
 * CPushMessage, delivers it and settles, and latest returns the only posted notification.
 */
package com.ralvedex.doctor.Main.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;

import org.junit.Test;

import java.util.HashMap;

import server.StubServer;

public class MessageReceiverTest extends AppTestBase {

    @Test
    public void pushedMessagesNotifyAndNotificationsRefreshTheHome() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        push("singleTalk&&q1&&a4");
        Notification n = latest();
        assertEquals("刘小明家长", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("晚上咳得更厉害，白天还好", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IMDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("q1", open.getStringExtra("questionId"));

        // latest demands exactly one posted notification, so after this second push only one may
        // be showing.
        push("doctorTeam&&o3&&g3");
        n = latest();
        assertEquals("赵一鸣妈妈", n.extras.getString(Notification.EXTRA_TITLE));
        open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GroupIMDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("o3", open.getStringExtra("groupId"));

        assertTrue(texts(main.getWindow().getDecorView()).contains("电话咨询(2)"));
        // A new unanswered phone record is added for the doctor first, so the count can go from 2
        // to 3 only if the home screen reloads its counts when the notification arrives.
        server.add("phoneRecords", StubServer.obj("doctorId", "doc1001", "childId", "c2", "orderId", "o2",
                "time", "2025-05-13 09:00:00", "des", "咨询疫苗", "highRisk", false, "answered", false));
        CloudPushService.deliverNotification(app, "电话咨询", "您有新的电话咨询", new HashMap<String, String>());
        settle();
        assertTrue(texts(main.getWindow().getDecorView()).contains("电话咨询(3)"));
    }

    private void push(String content) throws Exception {
        CPushMessage message = new CPushMessage();
        message.setContent(content);
        CloudPushService.deliverMessage(app, message);
        settle();
    }

    private Notification latest() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Failing on any count other than one catches both a missing notification and an extra
        // one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }
}

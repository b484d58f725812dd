/*
 * Starts screens directly by intent after a login and checks them against the stub server. The
 * screens are the family-doctor request list, the phone consultation records with their call-back
 * flow, and the premature-infant service list. Accepting a request must update the server's
 * service order status and the row label, and the label must survive the adapter rebinding its
 * rows. A volume key press must leave the request screen open.
 */
package com.ralvedex.doctor.Main.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.FamilyDoctorRequestActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;

import server.StubServer;

/** The older screens that nothing in the app starts: the host starts them after the login, as it may. */
public class LegacyScreensTest extends AppTestBase {

    @Test
    public void aServiceRequestIsAccepted() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        // Only requests still waiting are listed, and the pending label must come right before the
        // requesting child's name and gender.
        View requests = follow(start(new Intent(app, FamilyDoctorRequestActivity.class))).getWindow().getDecorView();
        assertTrue(texts(requests), texts(requests).contains("申请中\n陈思思\n女\n") && !texts(requests).contains("刘小明"));
        withText(requests, "接受").performClick();
        settle();
        // The status is read from the serviceOrders row after settle, so the accept request must
        // have reached the server.
        assertEquals("approved", StubServer.s(server.find("serviceOrders", "o8"), "status"));
        assertTrue(texts(requests).contains("待支付\n陈思思"));
    }

    @Test
    public void anAcceptedRequestStaysAcceptedWhenTheListIsDrawnAgain() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity screen = follow(start(new Intent(app, FamilyDoctorRequestActivity.class)));
        View requests = screen.getWindow().getDecorView();
        withText(requests, "接受").performClick();
        settle();
        ListView list = screen.findViewById(R.id.mylist);
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        settle();
        assertTrue(texts(requests), texts(requests).contains("待支付\n陈思思") && !texts(requests).contains("申请中\n陈思思"));
    }

    @Test
    public void aVolumeKeyLeavesTheServiceRequestsOpen() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity screen = follow(start(new Intent(app, FamilyDoctorRequestActivity.class)));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The key press goes through the activity's key dispatch, and the screen must not be
        // finishing afterwards.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPhoneRecordIsCalledBackAndPrematureServiceListsItsOwn() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity phones = follow(start(new Intent(app, TelConsQuestionActivity.class)));
        ListView list = phones.findViewById(R.id.id_listview);
        assertTrue(texts(list), texts(list).contains("刘小明\n电话咨询"));
        // The second laid-out row opens the call-back screen. Dialling from it must add exactly
        // one phoneCalls row for record p1.
        list.getChildAt(1).performClick();
        Activity back = follow(phones);
        assertEquals(DialBackActivity.class, back.getClass());
        back.findViewById(R.id.dialIV).performClick();
        assertEquals(DialWaitingForActivity.class, follow(back).getClass());
        assertEquals(1, server.count("phoneCalls", x -> StubServer.s(x, "phoneRecordId").equals("p1")));

        // A paid question for child c5 is added before the screen opens. The list must show it and
        // leave out the doctor's other questions.
        server.add("questions", StubServer.obj("doctorId", "doc1001", "childId", "c5", "type", "pay", "title", "疫苗月龄", "content", "按矫正月龄接种吗？",
                "submitDate", "2025-05-06 20:15:00", "answered", false));
        String premature = texts(follow(start(new Intent(app, SpecialServiceLowWeightActivity.class))).getWindow().getDecorView());
        assertTrue(premature, premature.contains("周小宝\n") && premature.contains("疫苗月龄") && !premature.contains("孩子夜里咳嗽"));
    }
}

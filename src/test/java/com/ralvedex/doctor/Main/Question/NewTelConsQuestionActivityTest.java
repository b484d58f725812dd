/*
 * Exercises the call-back screen for pending phone consultations and the records of the high-risk
 * group. callBackScreen grants the phone permissions and registers a dialer for tel: call intents
 * in the package manager shadow. It then walks from the dashboard to the second row's reply
 * button. The tests edit and confirm the phone number, check the call intent and the phoneCalls
 * row the server keeps, and check that a short number is refused at both confirm and call time.
 * They also follow a finished record to its pictures and to the child's consultation history.
 */
package com.ralvedex.doctor.Main.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.consult.ChildConsultRecordActivity;
import com.ralvedex.doctor.Main.Child.consult.PrematureConsultRecordActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NewTelConsQuestionActivityTest extends AppTestBase {

    @Test
    public void callBackDialsTheRelayNumberForTheConfirmedPhone() throws Exception {
        Activity back = callBackScreen();
        EditText number = back.findViewById(R.id.et_telephone_Num);
        // The number field is prefilled before any edit.
        assertEquals("13800001001", number.getText().toString());
        // The field is edited only after modify and applied by confirm. click idles the main
        // looper between clicks so each one registers.
        click(back, R.id.btn_modify);
        number.setText("13900002222");
        click(back, R.id.btn_confirm);
        click(back, R.id.btn_call_back);
        settle();
        // The call dials the number given back by the server, not the typed one; the typed number
        // appears only in the stored phoneCalls row.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95013000002", call.getDataString());
        assertTrue(back.isFinishing());
        // The newest row is taken because the table already holds one row before any call, as the
        // refused-number test shows.
        JsonObject kept = last(server.rows("phoneCalls"));
        assertEquals("p1", kept.get("phoneRecordId").getAsString());
        assertEquals("13900002222", kept.get("doctorPhonenumber").getAsString());
    }

    @Test
    public void wrongNumbersAreRefusedBeforeAnyCall() throws Exception {
        Activity back = callBackScreen();
        EditText number = back.findViewById(R.id.et_telephone_Num);
        click(back, R.id.btn_modify);
        // Seven digits are too few for a mobile number, so confirm is refused with a toast and the
        // confirm button stays visible.
        number.setText("1380000");
        click(back, R.id.btn_confirm);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, back.findViewById(R.id.btn_confirm).getVisibility());
        // Resetting the toasts makes the next check prove a second toast was shown at call time,
        // not the one from confirm.
        ShadowToast.reset();
        click(back, R.id.btn_call_back);
        settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The count stays at the one row present before the test, so no call was recorded and the
        // screen stays open.
        assertEquals(1, server.rows("phoneCalls").size());
        assertFalse(back.isFinishing());
    }

    @Test
    public void highRiskPhoneRecordsArePendingOrDone() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_group_cons_light).performClick();
        Activity records = follow(main);
        assertEquals(ChildConsultRecordActivity.class, records.getClass());
        String shown = texts(records.getWindow().getDecorView());
        assertTrue(shown, shown.contains("周小宝") && shown.contains("宝宝吃奶后吐奶"));
        assertFalse(shown, shown.contains("刘小明"));
        // After the click and settle, the screen shows the done records, with call duration and
        // complaint.
        records.findViewById(R.id.dial_cons).performClick();
        settle();
        shown = texts(records.getWindow().getDecorView());
        assertTrue(shown, shown.contains("时长：08:32") && shown.contains("宝宝体重增长慢"));
        // The pager's second child holds the done list; its first row gives both the picture grid
        // and the child avatar used below.
        View done = ((ViewGroup) records.findViewById(R.id.main_viewpager)).getChildAt(1);
        View row = ((ListView) done.findViewById(R.id.id_listview)).getChildAt(0);
        ((GridView) row.findViewById(R.id.network_picture_grid_view)).getChildAt(0).performClick();
        Intent picture = shadowOf(app).getNextStartedActivity();
        assertEquals(AfterDialImageDetailsAC.class.getName(), picture.getComponent().getClassName());
        // Only the upload path suffix is compared, so the check does not depend on the address
        // part of the URL.
        assertTrue(picture.getStringArrayListExtra("largePicList").get(0).endsWith("/upload/phone/p4-1.jpg"));

        row.findViewById(R.id.civ_child_avatar).performClick();
        Activity child = follow(records);
        assertEquals(ChildHomepageActivity.class, child.getClass());
        child.findViewById(R.id.btn_consulting_record).performClick();
        Activity history = follow(child);
        assertEquals(PrematureConsultRecordActivity.class, history.getClass());
        shown = texts(history.getWindow().getDecorView());
        // The child's history must show the done record and leave out the record listed as pending
        // earlier.
        assertTrue(shown, shown.contains("宝宝体重增长慢") && shown.contains("时长：08:32") && !shown.contains("宝宝吃奶后吐奶"));
    }

    /** Pending phone consultations from the dashboard; the second row's call-back, with the phone permissions granted. */
    private Activity callBackScreen() throws Exception {
        // Registers a dialer for ACTION_CALL with the tel scheme and default category, so a tel:
        // call intent resolves to an activity in this test's package manager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        ComponentName dialer = new ComponentName("com.android.phone", "Dialer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addDataScheme("tel");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);

        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_phone_cons_todo).performClick();
        Activity list = follow(main);
        String shown = texts(list.getWindow().getDecorView());
        // Both children must be listed; the second laid-out row's reply layout is then clicked to
        // reach the call-back screen.
        assertTrue(shown, shown.contains("周小宝") && shown.contains("刘小明\n") && shown.contains("想咨询咳嗽用药"));
        ((ListView) list.findViewById(R.id.id_listview)).getChildAt(1).findViewById(R.id.llayout_reply).performClick();
        return follow(list);
    }

    /** ButterKnife lets the next click through once the main looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list must not be empty; an empty one throws IndexOutOfBoundsException.
     */
    private static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }
}

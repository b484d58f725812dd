/*
 * Follows the doctor's reply template flow: third tab, then service settings, then the template
 * list, which must show two seeded templates and not a third. A template is added through the form
 * the list starts for a result, and that form's result is passed back to the list so it shows the
 * new entry. Finally the first row's swipe-menu delete is confirmed in the dialog, and both the
 * server table and the list must lose the template with id r1.
 */
package com.ralvedex.doctor.Main.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

public class ReplyPlateActivityTest extends AppTestBase {

    @Test
    public void doctorAddsAndDeletesReplyTemplatesFromTheSettings() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.tab3_rl).performClick();
        settle();
        main.findViewById(R.id.set_teltime).performClick();
        Activity settings = follow(main);
        ((View) withText(settings.getWindow().getDecorView(), "模板设置").getParent()).performClick();
        Activity plate = follow(settings);
        String shown = texts(plate.getWindow().getDecorView());
        assertTrue(shown, shown.contains("您好，请详细描述孩子的症状和持续时间。\n") && shown.contains("建议到医院儿科门诊就诊。"));
        assertFalse(shown, shown.contains("请按时复诊。"));

        plate.findViewById(R.id.base_title_btn_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(plate).getNextStartedActivityForResult();
        Activity form = start(add.intent);
        ((EditText) form.findViewById(R.id.content)).setText("三天后来门诊复查");
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        // isFinishing shows the form closed itself after a successful submit.
        assertTrue(form.isFinishing());
        assertEquals(1, server.count("replyTemplates", t -> StubServer.s(t, "content").equals("三天后来门诊复查")));
        // The form was started outside the list, so its result code and intent are handed to the
        // list by hand; without this the list receives no result to react to.
        shadowOf(plate).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
        assertTrue(texts(plate.getWindow().getDecorView()).contains("三天后来门诊复查"));

        // the first row's swipe menu: 删除, then the confirm dialog
        View row = ((ListView) plate.findViewById(R.id.list_view)).getChildAt(0);
        withText(row, "删除").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        settle();
        // r1 is the seeded template whose text the next check expects to be gone, while the newly
        // added one stays.
        assertNull(server.find("replyTemplates", "r1"));
        shown = texts(plate.getWindow().getDecorView());
        assertTrue(shown, !shown.contains("您好，请详细描述孩子的症状和持续时间。") && shown.contains("三天后来门诊复查"));
    }
}

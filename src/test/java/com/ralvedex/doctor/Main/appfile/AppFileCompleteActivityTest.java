/*
 * Covers creating, listing and editing child archives through the doctor home's record and query
 * buttons, checked against the stub server's archives table. The form reveals its parents and
 * birth sections one step at a time. Saving stores the archive, finishes the form and starts a
 * screen with EXTRA_TYPE set to 0. Built archives open read-only, while others can be edited
 * through the title button. A positive newborn screening value placed in the server data makes the
 * form show its disease row.
 */
package com.ralvedex.doctor.Main.appfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;

/** Child archive building (J27) from the doctor home's archive buttons. */
public class AppFileCompleteActivityTest extends AppTestBase {

    @Test
    public void newArchiveIsFilledInThreeStepsAndListed() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rly_record).performClick();
        Activity form = follow(main);
        assertEquals(AppFileCompleteActivity.class, form.getClass());
        // The form opens on its first section: the parents section is gone and the title button
        // later used to save is invisible.
        assertEquals(View.GONE, form.findViewById(R.id.v_parents_info).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.base_title_btn_right).getVisibility());
        type(form, R.id.et_name, "孙小雨");
        type(form, R.id.et_gender, "女");
        type(form, R.id.et_birthday, "2025-06-01");
        type(form, R.id.et_familyPhone, "13900003333");
        form.findViewById(R.id.tv_next).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.v_parents_info).getVisibility());
        // The family phone typed in step one is copied into the mother's phone field when the
        // parents section opens.
        assertEquals("13900003333", ((EditText) form.findViewById(R.id.et_motherPhone)).getText().toString());
        // Next without a mother's name keeps the birth section hidden; once the name is typed, the
        // same button reveals it.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.v_born_info).getVisibility());
        type(form, R.id.et_motherName, "孙丽");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.v_born_info).getVisibility());
        type(form, R.id.et_weight, "3.4");
        form.findViewById(R.id.base_title_btn_right).performClick();
        settle();
        // Saving finishes the form and starts another screen whose EXTRA_TYPE string extra is 0.
        assertTrue(form.isFinishing());
        assertEquals("0", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_TYPE"));
        // Index 2 is the row after the two archives the query list already holds. The weight is
        // stored as a JSON number, not a string.
        String stored = server.rows("archives").get(2).toString();
        assertTrue(stored, stored.contains("\"motherName\":\"孙丽\"") && stored.contains("\"weight\":3.4"));

        main.findViewById(R.id.rly_query).performClick();
        Activity query = follow(main);
        assertEquals(AppFileQueryActivity.class, query.getClass());
        String shown = texts(query.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孙小雨\n女\n待建档\n出生日期：2025-06-01\n"));
        // The new archive is listed ahead of the older one, and a built archive also shows its
        // entry time.
        assertTrue(shown, shown.indexOf("孙小雨") < shown.indexOf("郑小川") && shown.contains("钱多多\n女\n已建档\n出生日期：2025-04-20\n录入日期：2025-05-02 09:00"));
    }

    @Test
    public void onlyArchivesNotYetBuiltByTheHospitalCanBeEdited() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rly_query).performClick();
        Activity query = follow(main);
        // A built archive opens with its fields disabled and the title button invisible.
        Activity built = open(query, "钱多多");
        assertEquals("钱多多", ((EditText) built.findViewById(R.id.et_name)).getText().toString());
        assertFalse(built.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.INVISIBLE, built.findViewById(R.id.base_title_btn_right).getVisibility());

        Activity edit = open(query, "郑小川");
        Button right = (Button) edit.findViewById(R.id.base_title_btn_right);
        assertEquals("编辑", right.getText().toString());
        // The same title button is clicked twice: first to enter edit mode, then to save the typed
        // name.
        right.performClick();
        type(edit, R.id.et_name, "郑小山");
        right.performClick();
        settle();
        assertTrue(edit.isFinishing());
        // The query activity is read again after the edit screen finishes, so its list must have
        // reloaded with the new name.
        String shown = texts(query.getWindow().getDecorView());
        assertTrue(shown, shown.contains("郑小山\n男\n") && !shown.contains("郑小川"));
    }

    @Test
    public void aPositiveNewbornScreeningShowsItsDiseaseRow() throws Exception {
        JsonObject screening = new JsonObject();
        screening.addProperty("id", "neonateScreening");
        screening.addProperty("name", "新生儿疾病筛查");
        screening.addProperty("required", false);
        // Both the item definition and the archive's value are written into the server data before
        // login, so the app reads them when the archive opens.
        server.data.getAsJsonObject("archiveItems").getAsJsonObject("birthItems").getAsJsonArray("dataList").add(screening);
        server.find("archives", "a2").getAsJsonObject("values").addProperty("neonateScreening", "筛查阳性");
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rly_query).performClick();
        Activity archive = open(follow(main), "郑小川");
        assertEquals("筛查阳性", ((EditText) archive.findViewById(R.id.et_neonateScreening)).getText().toString());
        View diseases = archive.findViewById(R.id.lly_diseaseScreening);
        // The null check turns a missing view into an assertion failure rather than a
        // NullPointerException.
        assertTrue(diseases != null && diseases.getVisibility() == View.VISIBLE);
    }

    private static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Opens the archive of the list row that shows the name. */
    private Activity open(Activity query, String name) throws Exception {
        // Clicks every laid-out row whose texts contain the name, then follows whatever the query
        // activity started.
        ListView list = (ListView) query.findViewById(R.id.id_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
            }
        }
        return follow(query);
    }
}

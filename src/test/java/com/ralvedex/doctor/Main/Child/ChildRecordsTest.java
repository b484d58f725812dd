/*
 * Covers the screens that a child homepage's header opens: health reports, follow-up results and
 * information, consultation history, guidance, and follow-up programs. homepage() extends the
 * child's service, opens the child's row in the children tab and follows it to the homepage.
 * header() presses one of the homepage header's buttons, and row(), rowOf() and click() find views
 * by the text they show. Tests add rows to the server before logging in and then read its stored
 * rows to check what was sent. Which screen a header button opens depends on the kind of child, so
 * the same button id is used with different children. ROWS must keep the children tab's row order,
 * because its index is used as the adapter position.
 */
package com.ralvedex.doctor.Main.Child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.ManageChildFragment;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpInformationActivity;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpListActivity;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpProgramActivity;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpProgramDetailActivity;
import com.ralvedex.doctor.Main.Child.Followup.FormulateFollowUpProgramActivity;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

/** The child homepage's record screens (J23-J26), reached from Tab2's children list. */
public class ChildRecordsTest extends AppTestBase {
    // Tab2's rows: 刘小明, 陈思思, 黄朵朵 (normal), 赵一鸣, 孙悦 (growingDevelopment), 周小宝 (prematureBaby)
    static final List<String> ROWS = Arrays.asList("c1", "c2", "c7", "c3", "c4", "c5");

    @Test
    public void healthReportsOpenByTypeAndVisitResultsOpenTheirPage() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        // For a normal child the health report button opens the report index, whose rows open
        // report screens by type.
        Activity index = header(homepage(main, "c1"), R.id.btn_health_report);
        assertEquals(HealthyReportIndexActivity.class, index.getClass());
        assertTrue(shown(index), shown(index).contains("刘小明\n男\n") && shown(index).contains("湿疹复诊记录\n2024年12月健康检查报告"));
        Activity report = row(index, "2024年12月健康检查报告");
        assertEquals(HealthReportActivity.class, report.getClass());
        assertTrue(shown(report), shown(report).contains("101cm") && shown(report).contains("医师：张伟"));
        Activity custom = row(index, "湿疹复诊记录");
        assertTrue(shown(custom), shown(custom).contains("描述：面部湿疹已消退，继续保湿护理"));

        // For the premature child this button opens the list of follow-up results.
        Activity results = header(homepage(main, "c5"), R.id.btn_follow_up_result_light);
        assertEquals(FollowUpListActivity.class, results.getClass());
        assertTrue(shown(results), shown(results).contains("矫正2月龄随访\n2025-03-05 09:30:00\n体重3.9kg"));
        rowOf(results.getWindow().getDecorView(), "出院后首次随访").performClick();
        // The page is fetched from the URL handed to the next screen, so the check covers what the
        // server renders for that visit.
        String page = page(shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(page, page.contains("周小宝") && page.contains("体重2.4kg，吃奶好"));
    }

    @Test
    public void aWeakBodyReportWithoutANextExaminationDateLoads() throws Exception {
        // The weak-body report carries no next examination date and empty lists, and the test
        // checks that it still loads.
        server.add("healthReports", StubServer.obj("childId", "c1", "type", "bodyWeak", "title", "体弱儿专案报告", "examineDate", "2025-05-01",
                "report", StubServer.obj("nextExamineDate", "", "diseaseName", "营养性贫血", "bodyweakTitles", new JsonArray(),
                        "bodyWeakExamineResultItems", new JsonArray(), "guide", new JsonArray(), "hospitalPhone", "010-1234", "doctor", "张伟")));
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity report = row(header(homepage(main, "c1"), R.id.btn_health_report), "体弱儿专案报告");
        assertTrue(shown(report), shown(report).contains("营养性贫血") && shown(report).contains("医师：张伟"));
        // The latest dialog must not be a NoticeDialog, so no notice is shown for this report.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }

    @Test
    public void aReportScreenClosedBeforeTheReplyShowsNoDialog() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        // The id matches no stored report, and only the reply after the destroy is of interest.
        Intent intent = new Intent(app, HealthReportActivity.class).putExtra("id", "nope").putExtra("type", "bodyWeak").putExtra("name", "报告");
        synchronized (server) { // the server answers only once the screen is closed
            // setup() sends the request while the lock holds the reply back, and destroy() closes
            // the screen before it arrives.
            Robolectric.buildActivity(HealthReportActivity.class, intent).setup().destroy();
        }
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }

    @Test
    public void aPrematureMedicalRecordOpensItsDiseasePage() throws Exception {
        // server.add returns the stored object, so its assigned id can be compared with the extra
        // of the screen that opens.
        JsonObject record = server.add("healthReports", StubServer.obj("childId", "c1", "type", "userPrematureMedicalRecord",
                "title", "早产儿病历", "examineDate", "2025-05-01"));
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity index = header(homepage(main, "c1"), R.id.btn_health_report);
        rowOf(index.getWindow().getDecorView(), "早产儿病历").performClick();
        Intent disease = shadowOf(app).getNextStartedActivity();
        // Only the intent is checked, so the next started activity is read instead of launching
        // it.
        assertEquals(NewDiseaseDetailActivity.class.getName(), disease.getComponent().getClassName());
        assertEquals(record.get("id").getAsString(), disease.getStringExtra("id"));
    }

    @Test
    public void followUpInformationListsRecordsAndReportsInTwoTabs() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        // For a growth child the same health report button opens the follow-up information screen
        // instead of the report index.
        Activity info = header(homepage(main, "c3"), R.id.btn_health_report);
        assertEquals(FollowUpInformationActivity.class, info.getClass());
        assertTrue(shown(info), shown(info).contains("病历记录\n健康报告\n骨龄片\n"));
        // The right tab switches the list from records to reports.
        info.findViewById(R.id.rb_tab_right).performClick();
        settle();
        assertTrue(shown(info), shown(info).contains("2025年4月生长发育评估\n年度关键数据随访"));
        Activity report = row(info, "2025年4月生长发育评估");
        assertTrue(shown(report), shown(report).contains("赵一鸣") && shown(report).contains("身高偏矮"));
        View keyData = rowOf(info.getWindow().getDecorView(), "年度关键数据随访");
        ((ListView) keyData.getParent()).performItemClick(keyData, ((ListView) keyData.getParent()).getPositionForView(keyData), 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        String page = page(web.getStringExtra(GeneralWebActivity.EXTRA_URL));
        assertTrue(page, page.contains("赵一鸣") && page.contains("一年身高增长5cm"));
    }

    @Test
    public void consultationHistoryShowsTheChildsQuestionsAndCalls() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity cons = header(homepage(main, "c1"), R.id.btn_cons_record);
        assertEquals(ChildConsRecordActivity.class, cons.getClass());
        assertTrue(shown(cons), shown(cons).contains("孩子夜里咳嗽") && shown(cons).contains("湿疹") && !shown(cons).contains("辅食添加"));
        // dial_cons switches the history to phone consultations, so picture questions drop out.
        cons.findViewById(R.id.dial_cons).performClick();
        settle();
        assertTrue(shown(cons), shown(cons).contains("想咨询咳嗽用药") && !shown(cons).contains("询问体检时间"));
        rowOf(cons.getWindow().getDecorView(), "孩子夜里咳嗽").performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(IMDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("q1", chat.getStringExtra("questionId"));
    }

    @Test
    public void consultationHistoryWithoutAChildIdClosesAndIsDestroyedQuietly() {
        // Without a child id the screen finishes during setup, and destroy() must still run
        // through without error.
        Intent intent = new Intent(app, ChildConsRecordActivity.class).putExtra("type", "normal");
        ActivityController<ChildConsRecordActivity> cons = Robolectric.buildActivity(ChildConsRecordActivity.class, intent).setup();
        assertTrue(cons.get().isFinishing());
        cons.destroy();
    }

    @Test
    public void guidanceIsAddedAndListedForBothKindsOfChildren() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity home = homepage(main, "c3");
        home.findViewById(R.id.ibtn_add_guidance).performClick();
        // follow() lands on the screen for adding guidance that the homepage started.
        Activity add = follow(home);
        ((EditText) add.findViewById(R.id.content)).setText("每周测一次身高并记录");
        add.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // The title's more button leads to the guidance list, which shows the new entry next to
        // the seeded one.
        add.findViewById(R.id.base_title_more).performClick();
        Activity list = follow(add);
        assertEquals(ChildGuideListActivity.class, list.getClass());
        assertTrue(shown(list), shown(list).contains("每周测一次身高并记录") && shown(list).contains("每天跳绳15分钟"));

        // For the premature child the follow-up button opens the light guidance form instead.
        Activity light = header(homepage(main, "c5"), R.id.btn_follow_up);
        assertEquals(AddLightChildGuideActivity.class, light.getClass());
        ((EditText) light.findViewById(R.id.check_text)).setText("注意补充维生素D");
        light.findViewById(R.id.up_btn).performClick();
        settle();
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        light.findViewById(R.id.base_title_more).performClick();
        Activity lowList = follow(light);
        assertEquals(LowChildGuideListActivity.class, lowList.getClass());
        assertTrue(shown(lowList), shown(lowList).contains("注意补充维生素D\n") && shown(lowList).contains("按需喂养"));
        Activity detail = row(lowList, "注意补充维生素D");
        assertEquals(IndividuationDetailActivity.class, detail.getClass());
        assertTrue(shown(detail), shown(detail).contains("注意补充维生素D"));
        // The detail screen fills team_name with the name of the logged-in doctor.
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.team_name)).getText().toString());
    }

    @Test
    public void followUpProgramsAreViewedFormulatedAndDeleted() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity programs = header(homepage(main, "c3"), R.id.btn_make_follow_up_plan);
        assertEquals(FollowUpProgramActivity.class, programs.getClass());
        // The add-program row shows while the child's service runs, and homepage() extended it to
        // next year.
        assertEquals(View.VISIBLE, programs.findViewById(R.id.rlyt_add_follow_up_program).getVisibility());
        Activity detail = row(programs, "2025-04-01 3个月后复诊");
        assertEquals(FollowUpProgramDetailActivity.class, detail.getClass());
        assertTrue(shown(detail), shown(detail).contains("特发性矮小") && shown(detail).contains("金赛增") && shown(detail).contains("粉剂"));

        programs.findViewById(R.id.ibtn_add_follow_up_program).performClick();
        Activity form = follow(programs);
        assertEquals(FormulateFollowUpProgramActivity.class, form.getClass());
        // click() looks for the diagnosis label and presses its nearest clickable ancestor.
        click(form.getWindow().getDecorView(), "生长激素缺乏症");
        form.findViewById(R.id.rbtn_without_medication).performClick();
        ((EditText) form.findViewById(R.id.et_des)).setText("暂不用药，观察生长速度");
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(form.isFinishing());
        // Robolectric does not pass results back on its own, so the form's result code and intent
        // are delivered to the program list by hand.
        shadowOf(programs).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
        assertTrue(shown(programs), shown(programs).contains("暂不用药，观察生长速度"));
        // The new program is the second stored row, and it carries the chosen diagnosis id td2.
        assertTrue(server.rows("followUpPrograms").get(1).toString().contains("\"tentativeDiagnosisResult\":\"td2\""));

        // Ending the service yesterday makes the reload after the delete hide the add-program row.
        serviceEnds("c3", LocalDate.now().minusDays(1));
        // The delete button is searched only inside the row that shows this program, so no other
        // program is removed.
        click(rowOf(programs.getWindow().getDecorView(), "身高增长偏慢"), "删除");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle();
        settle(); // the delete, then the reload
        assertFalse(shown(programs), shown(programs).contains("身高增长偏慢"));
        // One stored program remains after the delete.
        assertEquals(1, server.rows("followUpPrograms").size());
        assertEquals(View.GONE, programs.findViewById(R.id.rlyt_add_follow_up_program).getVisibility());
    }

    /** Tab2's row of the child opens its homepage; the child's service is made to run until next year. */
    private Activity homepage(Activity main, String childId) throws Exception {
        // LocalDate prints as year-month-day, which fills the end of the service period.
        serviceEnds(childId, LocalDate.now().plusYears(1));
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        View tab = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            // The loop keeps the last ManageChildFragment's view; if there is none, tab stays null
            // and the next line throws.
            tab = f instanceof ManageChildFragment ? f.getView() : tab;
        }
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        // The adapter builds the row for the ROWS index even when it is off screen, and clicking
        // its content view opens the homepage.
        list.getAdapter().getView(ROWS.indexOf(childId), null, list).findViewById(R.id.llyt_content).performClick();
        return follow(main);
    }

    private void serviceEnds(String childId, LocalDate end) {
        JsonObject child = server.find("children", childId);
        // The service period is stored as one string, a fixed start joined to the end date by a
        // separator character.
        child.addProperty("serviceTime", "2024-01-01至" + end);
    }

    /** Presses a button of the homepage's header. */
    private Activity header(Activity home, int button) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.list_view);
        // The homepage's header is the list's first child, so buttons are looked up inside it.
        list.getChildAt(0).findViewById(button).performClick();
        return follow(home);
    }

    /** Clicks the list row that shows the text and lands on the screen it opens. */
    private Activity row(Activity screen, String text) throws Exception {
        View row = rowOf(screen.getWindow().getDecorView(), text);
        ListView list = (ListView) row.getParent();
        // Lists that have an item-click listener get an item click at the row's position; rows in
        // other lists carry their own click listener.
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        return follow(screen);
    }

    /** The on-screen list row that shows the text. */
    private static View rowOf(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Only direct children of a ListView count as rows, and any other view is searched
            // further; the first match in depth-first order is returned, or null if none.
            View found = view instanceof ListView && texts(child).contains(text) ? child : rowOf(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the TextView that shows the text. */
    private static boolean click(View view, String text) {
        // The whole text must equal the label, and hidden views are skipped.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            // The loop climbs the parents until one has a click listener and has no other exit, so
            // the label must sit under a clickable view.
            for (View v = view; ; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // Children are tried in order, and the search stops at the first successful click.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The web page a screen opens, as the server stand-in serves it. */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream a single token; next() throws on an empty
            // page.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}

/*
 * Exercises the doctor's person-center screens opened from the third home tab: service settings
 * (call times, service ways, outpatient dates, pack prices), consultation statistics with a date
 * filter, also after the screen is recreated, the doctor team, feedback, and mass messages with
 * their read receipts. Tests open a screen with openFromTab3 and its sub-screens with row, then
 * check both the stub server's tables and the texts shown. rowAt and rowTexts build rows and cells
 * straight from adapters, so they can be read whether or not they are on screen.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.PersonCenterFragmentTest;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import server.StubServer;

public class PersonCenterJobsTest extends AppTestBase {

    @Test
    public void serviceSettingsSaveCallTimesWaysAndOutpatientDates() throws Exception {
        Activity settings = openFromTab3(R.id.set_teltime);
        assertEquals(SetServiceIndexActivity.class, settings.getClass());
        Activity tel = row(settings, 2);
        GridView grid = (GridView) tel.findViewById(R.id.gridview);
        // Whether the first grid cell was already on decides which way the click toggles it, so
        // the expected server rows below are worked out from wasOn.
        boolean wasOn = ((JSONObject) grid.getAdapter().getItem(0)).optBoolean("enabled");
        grid.getAdapter().getView(0, null, grid).performClick();
        tel.findViewById(R.id.submit).performClick();
        settle();
        // Calendar counts Sunday as 1, but the dayOfWeek values compared here run from 1 for
        // Monday to 7 for Sunday. For example, Calendar's Wednesday (4) becomes 3 and Sunday (1)
        // becomes 7.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int day = today == Calendar.SUNDAY ? 7 : today - 1;
        List<JsonObject> times = server.rows("serviceTimes", x -> StubServer.s(x, "doctorId").equals("doc1001"));
        // A cell that was on is switched off, leaving 2 rows for the doctor; one that was off is
        // switched on, giving 4.
        assertEquals(wasOn ? 2 : 4, times.size());
        // A row for today's day starting at 08:00 must exist exactly when the click switched the
        // first cell on.
        assertEquals(!wasOn, times.stream().anyMatch(x -> x.get("dayOfWeek").getAsInt() == day && StubServer.s(x, "startTime").equals("08:00")));

        Activity ways = row(settings, 4);
        assertContains(shown(ways), "图文咨询\n开\n电话咨询\n开\n免费咨询\n关");
        ((ViewGroup) ways.findViewById(R.id.index)).getChildAt(2).findViewById(R.id.item_select).performClick();
        settle();
        // The third row's select control was shown as off; after the click the doctor id must be
        // in service pack sp3's doctorIds.
        assertTrue(StubServer.in(server.find("servicePacks", "sp3"), "doctorIds", "doc1001"));

        Activity dates = row(settings, 5);
        assertContains(shown(dates), "周一上午\n开\n周二下午\n关");
        // Here 2 is a view id inside the dates screen, and its select control must add the doctor
        // to outpatient date 2 on the server.
        dates.findViewById(2).findViewById(R.id.item_select).performClick();
        settle();
        assertTrue(StubServer.in(server.find("outpatientDates", "2"), "doctorIds", "doc1001"));
    }

    @Test
    public void callTimesSubmittedWhenTheyFailedToLoadAreNotSent() throws Exception {
        Activity settings = openFromTab3(R.id.set_teltime);
        // The handler is replaced before the call-time screen opens, so its first load fails, and
        // submitting must then show the empty-data toast.
        server.on("mydoctorService/getDoctorServiceTime.json", r -> StubServer.fail("fail", "获取失败"));
        Activity tel = row(settings, 2);
        tel.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("空数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packPriceChangeIsRefusedOutOfRangeAndShownInTheListOnceSaved() throws Exception {
        Activity packs = row(openFromTab3(R.id.set_teltime), 3);
        assertContains(shown(packs), "图文咨询定价\n家长每次提问的费用，当前价格20元");
        ((ViewGroup) packs.findViewById(R.id.index)).getChildAt(0).performClick();
        Activity price = follow(packs);
        assertEquals(SetServicePacksPriceActivity.class, price.getClass());
        assertContains(shown(price), "图文咨询定价\n10元/次");
        assertTrue(((CheckBox) price.findViewById(R.id.index).findViewById(1)).isChecked()); // 20元/次
        ((EditText) price.findViewById(R.id.price)).setText("0");
        price.findViewById(R.id.ok).performClick();
        settle();
        // A price of 0 is below the allowed range and refused with this toast. 25 then passes, and
        // the pack screen still open underneath shows the new price.
        assertEquals("价格须在0.01元至1000元之间", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.price)).setText("25");
        price.findViewById(R.id.ok).performClick();
        settle();
        assertContains(shown(packs), "家长每次提问的费用，当前价格25元");
    }

    @Test
    public void consultationStatisticsFilterByDate() throws Exception {
        Activity stats = openFromTab3(R.id.cons_statics);
        String shown = shown(stats);
        assertTrue(shown, shown.contains("提问：3\n答复：2") && shown.contains("刘小明"));
        stats.findViewById(R.id.submit).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // updateDate counts months from 0, so 4 is the fifth month, and 1 to 31 covers the whole
        // of it.
        pickDate(popup, R.id.startdate, 2025, 4, 1);
        pickDate(popup, R.id.enddate, 2025, 4, 31);
        popup.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("提问：1", texts(stats.findViewById(R.id.pic_ask)).trim());
        assertEquals("提问：2", texts(stats.findViewById(R.id.phone_ask)).trim());
        assertEquals("答复：0", texts(stats.findViewById(R.id.phone_answer)).trim());
    }

    @Test
    public void consultationStatisticsFilterAfterTheScreenIsRecreated() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        PersonCenterFragmentTest.tab3(main).findViewById(R.id.cons_statics).performClick();
        // Building the activity from the intent the tab click started gives a controller, which
        // the test needs in order to recreate the screen as on a configuration change.
        ActivityController<ConsStaticsActivity> controller = Robolectric.buildActivity(ConsStaticsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        settle();
        // From here on the recreated instance is used, and the filter popup and counts must work
        // on its rebuilt views.
        Activity stats = controller.recreate().get();
        settle();
        stats.findViewById(R.id.submit).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        pickDate(popup, R.id.startdate, 2025, 4, 1);
        pickDate(popup, R.id.enddate, 2025, 4, 31);
        popup.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("提问：1", texts(stats.findViewById(R.id.pic_ask)).trim());
    }

    @Test
    public void doctorTeamShowsAnnouncementAndMembers() throws Exception {
        Activity teams = openFromTab3(R.id.set_mydoctor_team);
        ListView list = (ListView) teams.findViewById(R.id.id_listview);
        View row = rowAt(list, 0);
        assertContains(rowTexts(row), "张伟儿童生长发育团队\n2人");
        row.performClick();
        Activity team = follow(teams);
        assertEquals(DoctorTeamActivity.class, team.getClass());
        String shown = shown(team);
        assertTrue(shown, shown.contains("本团队负责矮小及生长迟缓儿童的长期随访"));
        GridView members = (GridView) team.findViewById(R.id.gridview);
        // The cells are built from the adapter, so the member order checked is the adapter's
        // order, whatever is on screen.
        assertEquals("张伟", rowTexts(members.getAdapter().getView(0, null, members)).trim());
        assertEquals("王芳", rowTexts(members.getAdapter().getView(1, null, members)).trim());
        team.findViewById(R.id.team_announce).performClick();
        Activity notice = follow(team);
        assertContains(shown(notice), "编辑");
    }

    @Test
    public void feedbackIsSubmittedListedAndItsRepliesShown() throws Exception {
        Activity feedback = openFromTab3(R.id.feedback);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_title)).setText("模板");
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("回复模板希望能分组");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        settle();
        ListView list = (ListView) feedback.findViewById(R.id.refreshlistview);
        // After the submit, the new feedback is the first row and has no reply. The third row is
        // older feedback that has a reply, and its thread is opened next.
        assertContains(rowTexts(rowAt(list, 0)), "模板\n未回复\n回复模板希望能分组");
        View old = rowAt(list, 2);
        assertContains(rowTexts(old), "消息提醒\n已回复\n希望家长提问时能有声音提醒");
        old.performClick();
        Activity replies = follow(feedback);
        assertEquals(FeedbackReplyActivity.class, replies.getClass());
        ListView thread = (ListView) replies.findViewById(R.id.refreshlistview);
        assertContains(rowTexts(rowAt(thread, 1)), "感谢建议，新版本已支持提问声音提醒。");
    }

    @Test
    public void massMessageIsSentToAChosenGroupAndItsReceiptsListed() throws Exception {
        Activity list = openFromTab3(R.id.message_send);
        assertEquals(MessageSendListActivity.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.id_listview);
        assertContains(rowTexts(rowAt(rows, 1)), "五一假期门诊正常开放");
        rowAt(rows, 0).performClick();
        Activity send = follow(list);
        send.findViewById(R.id.child_type).performClick();
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Picks the third child type in the popup, at position 2, before the title and content are
        // filled.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        ((EditText) send.findViewById(R.id.title)).setText("复诊提醒");
        ((EditText) send.findViewById(R.id.content)).setText("请按时复测身高");
        send.findViewById(R.id.btn_submit).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // it closes half a second after 发送成功
        // The send screen was started for a result, and its result code is handed to the list by
        // hand. The new message must then appear as the list's second row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(send).getResultCode(), null);
        settle();
        View sent = rowAt(rows, 1);
        assertContains(rowTexts(sent), "请按时复测身高");
        sent.performClick();
        Activity web = follow(list);
        assertEquals(WebActivity.class, web.getClass());
        WebView page = (WebView) web.findViewById(R.id.member_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page itself would call goStatisticDetail on the JavaScript bridge named callByJs;
        // the test calls it by reflection instead, passing the id taken from the loaded url.
        Object bridge = shadowOf(page).getJavascriptInterface("callByJs");
        Method go = bridge.getClass().getMethod("goStatisticDetail", String.class);
        go.setAccessible(true);
        // Because the leading .* is greedy, the expression keeps the value of the last id
        // parameter; for example, page?x=1&id=42&y=2 gives 42.
        go.invoke(bridge, url.replaceAll(".*[?&]id=([^&]*).*", "$1")); // the page's link
        Activity receipts = follow(web);
        assertEquals(MessageStatisticsDetailsActivity.class, receipts.getClass());
        String shown = shown(receipts);
        assertTrue(shown, shown.contains("赵一鸣") && shown.contains("孙悦") && shown.contains("未读") && !shown.contains("刘小明"));
    }

    /**
     * Logs in as the doctor, clicks the given view in the third tab and returns the screen that
     * click opened.
     */
    private Activity openFromTab3(int id) throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        PersonCenterFragmentTest.tab3(main).findViewById(id).performClick();
        return follow(main);
    }

    /**
     * index is looked up as a view id inside the screen's index container, not as a list position.
     */
    private Activity row(Activity settings, int index) throws Exception {
        settings.findViewById(R.id.index).findViewById(index).performClick();
        return follow(settings);
    }

    public static View rowAt(ListView list, int i) {
        // Skips header views, so 0 is the first data row. The view is built without attaching it,
        // so it exists even when its row would be off screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static void assertContains(String shown, String part) {
        assertTrue(shown, shown.contains(part));
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of a list row or grid cell built apart from its list, in layout order. */
    public static String rowTexts(View view) {
        // A hidden or gone view adds nothing, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView adds its text and a line break, and then any children follow depth-first. So
        // a row with a title and a body gives "title\nbody\n".
        StringBuilder sb = new StringBuilder(view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            sb.append(rowTexts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Opens the date dialog from the popup field, sets the date and presses the dialog's positive
     * button. Idling the main looper then lets the resulting callbacks run before the next step.
     */
    private void pickDate(View popup, int id, int year, int month, int day) {
        popup.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Tests the child screens a doctor reaches from the child list tab: the homepage sections, the
 * screens its rows and header buttons open, and web pages whose HTML the test fetches back from
 * the stub server. child logs in afresh, opens the tab and taps a row, and the row chosen decides
 * the screen; for example, row 2 opens TuoyuDetailInfoActivity rather than the homepage. Rows are
 * read through row, which scrolls each into view first, since a ListView only has child views for
 * rows on screen.
 */
package com.ralvedex.doctor.Main.Child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.ManageChildFragment;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChildHomepageTest extends AppTestBase {

    @Test
    public void homepageShowsTheChildItsRecordsAndBirthInfo() throws Exception {
        // The child at row 0 opens the general homepage.
        Activity home = child(0);
        assertEquals(ChildHomepageActivity.class, home.getClass());
        // Each row is scrolled to and read on its own, and the texts are then joined, so one check
        // can hold text from different sections.
        String shown = texts(row(home, 0)) + texts(row(home, 1)) + texts(row(home, 4)) + texts(row(home, 6));
        assertTrue(shown, shown.contains("刘小明\n男,") && shown.contains("健康报告\n咨询记录"));
        assertTrue(shown, shown.contains("日常喂养记录\n2025-05-10 配方奶\n喂奶2次，共400ml；辅食：粥、胡萝卜"));
        assertTrue(shown, shown.contains("生长记录\n2025-05-10\n身高102.0cm，体重16.0kg"));
        assertTrue(shown, shown.contains("出生信息\n出生日期 : 2021-03-15\n出生体重 : 3.3kg"));
    }

    @Test
    public void tuoyuChildShowsItsCentreAndQuestions() throws Exception {
        Activity tuoyu = child(2);
        assertEquals(TuoyuDetailInfoActivity.class, tuoyu.getClass());
        String shown = texts(tuoyu.getWindow().getDecorView());
        // One check fixes the name, centre, topic and question in their screen order.
        assertTrue(shown, shown.contains("黄朵朵\n拓育儿童发展中心(合作机构)\n语言发育\n两岁了只会说几个词，需要干预吗？"));
        ViewGroup rows = (ViewGroup) tuoyu.findViewById(R.id.question_list);
        // The child at index 1 of question_list must open the chat for question qt2 in answer
        // mode.
        rows.getChildAt(1).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(IMDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("qt2", chat.getStringExtra("questionId"));
        assertTrue(chat.getBooleanExtra("isAnswer", false));
    }

    @Test
    public void feedingAndGrowthRecordsListAndOpenTheirDetail() throws Exception {
        Activity home = child(0);
        // The header of homepage row 1 opens the full feeding list.
        row(home, 1).findViewById(R.id.llyt_item_header).performClick();
        Activity feeding = follow(home);
        assertEquals(MoreDailyFeedingRecordActivity.class, feeding.getClass());
        String shown = texts(feeding.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2025-05-10 配方奶\n喂奶2次，共400ml；辅食：粥、胡萝卜\n2025-05-09 配方奶"));
        // A feeding record opens a general web page, and fetch reads the HTML served for it.
        row(feeding, 1).findViewById(R.id.llyt_content).performClick();
        Activity page = follow(feeding);
        assertEquals(GeneralWebActivity.class, page.getClass());
        assertTrue(fetch(page).contains("面条、鱼肉"));
        // The homepage stays behind the screens it opened, so its growth header can still be
        // tapped.
        row(home, 4).findViewById(R.id.llyt_item_header).performClick();
        shown = texts(follow(home).getWindow().getDecorView());
        assertTrue(shown, shown.contains("2025-05-10\n身高102.0cm，体重16.0kg\n2024-11-10\n身高98.5cm，体重15.1kg"));
    }

    @Test
    public void medicationRecordsOpenTheirDetailPage() throws Exception {
        Activity home = child(3);
        // For the child at row 3, the medication button sits in the homepage's first row.
        row(home, 0).findViewById(R.id.btn_medication_record).performClick();
        Activity list = follow(home);
        assertEquals(MoreMedicationRecordActivity.class, list.getClass());
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2025-04-05\n生长激素，每晚皮下注射1.4mg\n2025-03-05\n生长激素，每晚皮下注射1.2mg"));
        ListView rows = (ListView) list.findViewById(R.id.id_listview);
        // performItemClick fires the list's item listener as a tap on the first row would.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        String page = fetch(follow(list));
        assertTrue(page, page.contains("2025-04-05 用药记录") && page.contains("按体重调整剂量"));
    }

    @Test
    public void prematureGrowthAndScaleResults() throws Exception {
        Activity home = child(5);
        row(home, 0).findViewById(R.id.btn_growing_development).performClick();
        Activity growth = follow(home);
        assertEquals(LightGrowthDevelopmentAcitivity.class, growth.getClass());
        String shown = texts(growth.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2025-04-01\n身高56.5cm，体重4.9kg，头围37.5cm"));
        // Tapping dial_cons loads the scale results into a second list, and settle waits for them.
        growth.findViewById(R.id.dial_cons).performClick();
        settle();
        shown = texts(growth.getWindow().getDecorView());
        assertTrue(shown, shown.contains("婴儿发育量表 结果"));
        // lists returns ListViews in depth-first layout order; index 1 is the results list.
        lists(growth.getWindow().getDecorView()).get(1).getChildAt(0).performClick();
        shown = texts(follow(growth).getWindow().getDecorView());
        assertTrue(shown, shown.contains("92.3") && shown.contains("发育商92，发育正常") && shown.contains("俯卧抬头45度"));
    }

    @Test
    public void healthFileDiseaseAndHospitalPagesShowTheRecordsWhileTheServiceRuns() throws Exception {
        // serviceTime holds a start and an end joined by 至. An end of yesterday puts today past
        // the service, so the hospital button must only show a toast.
        server.find("children", "c5").addProperty("serviceTime", "2025-01-01至" + LocalDate.now().minusDays(1));
        Activity home = child(5);
        row(home, 0).findViewById(R.id.btn_hospitalization_record).performClick();
        assertEquals("该儿童的服务已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // the service runs again: the homepage reloads on the user-flag broadcast
        server.find("children", "c5").addProperty("serviceTime", "2025-01-01至" + LocalDate.now().plusYears(1));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("EXTR_UPDATE_USER_FLAG_DO"));
        settle();
        // The row is fetched again after the reload rather than reusing a view from before it.
        View header = row(home, 0);
        header.findViewById(R.id.btn_health_record).performClick();
        Activity file = follow(home);
        assertEquals(LightChildHealthFileActivity.class, file.getClass());
        String page = fetch(file);
        // The summary page must leave out the jaundice entry that the detail page shows.
        assertTrue(page, page.contains("周小宝的健康档案（概要）") && page.contains("身高56.5cm") && !page.contains("新生儿黄疸"));
        // rb_detail makes the same WebView load another URL, which fetch then reads.
        file.findViewById(R.id.rb_detail).performClick();
        page = fetch(file);
        assertTrue(page, page.contains("身高49.0cm") && page.contains("新生儿黄疸") && page.contains("早产儿NICU住院"));
        header.findViewById(R.id.btn_disease_record).performClick();
        page = fetch(follow(home));
        assertTrue(page, page.contains("支气管炎") && page.contains("NICU出院小结"));
        header.findViewById(R.id.btn_hospitalization_record).performClick();
        Activity hospital = follow(home);
        assertEquals(HospitalizationInforActivity.class, hospital.getClass());
        assertTrue(texts(hospital.getWindow().getDecorView()).contains("早产儿NICU住院\n——滨江市妇幼保健院"));
        // The row view itself is clicked, not a button inside it.
        row(hospital, 0).performClick();
        Activity web = follow(hospital);
        assertEquals(WebActivity.class, web.getClass());
        assertTrue(fetch(web).contains("蓝光治疗"));
    }

    @Test
    public void diseaseControlListsIllnessesAndDischargeSummaries() throws Exception {
        Activity home = child(5);
        row(home, 0).findViewById(R.id.btn_disease_control).performClick();
        Activity disease = follow(home);
        String shown = texts(disease.getWindow().getDecorView());
        assertTrue(shown, shown.contains("支气管炎") && shown.contains("诊断结果：好转"));
        // List 0 holds the illnesses; after dial_cons, list 1 holds the discharge summaries.
        lists(disease.getWindow().getDecorView()).get(0).getChildAt(0).performClick();
        shown = texts(follow(disease).getWindow().getDecorView());
        assertTrue(shown, shown.contains("雾化吸入布地奈德") && shown.contains("咳嗽三天，无发热"));
        disease.findViewById(R.id.dial_cons).performClick();
        settle();
        shown = texts(disease.getWindow().getDecorView());
        assertTrue(shown, shown.contains("NICU出院小结"));
        lists(disease.getWindow().getDecorView()).get(1).getChildAt(0).performClick();
        shown = texts(follow(disease).getWindow().getDecorView());
        assertTrue(shown, shown.contains("一般情况良好，准予出院"));
    }

    /** Logs in, opens Tab2 and the child at the given row; returns the screen it opens. */
    private Activity child(int position) throws Exception {
        // Each call logs in from the first-run screens, so every test starts from the launch.
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        // Only a ManageChildFragment's row is tapped; if none is found, nothing is tapped and
        // follow returns main.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ManageChildFragment) {
                row((ListView) f.getView().findViewById(R.id.list_view), position).findViewById(R.id.llyt_content).performClick();
            }
        }
        return follow(main);
    }

    /**
     * Screens name their list either list_view or id_listview.
     */
    private View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        return row(list != null ? list : (ListView) screen.findViewById(R.id.id_listview), position);
    }

    /** The list's row at the given position, scrolled into view. */
    private View row(ListView list, int position) {
        // setSelection scrolls the row on screen and idle lays it out. The child index is the
        // position minus the first visible position; for example, position 6 with first visible 3
        // gives child 3.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Searches depth-first but does not descend into a ListView, so a list nested in another is
     * not returned.
     */
    private static List<ListView> lists(View view) {
        List<ListView> found = new ArrayList<>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Depth-first search for the first WebView; returns null when there is none.
     */
    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page the screen's WebView last loaded, as the server serves it. */
    private static String fetch(Activity screen) throws Exception {
        // Robolectric's WebView loads nothing, so the last URL is fetched from the stub server
        // directly.
        String url = shadowOf(web(screen.getWindow().getDecorView())).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next return the whole stream as one token; an empty page
            // throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}

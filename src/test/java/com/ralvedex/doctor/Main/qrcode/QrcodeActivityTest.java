/*
 * Covers the QR-code screens opened from the home avatar and from the my-code entry on the third
 * tab. The avatar opens a pager with the doctor's code and, when the doctor is in a team, a team
 * code as well. With no team the tabs are hidden, and with several teams they become a list whose
 * rows open a single-code screen. A failing team request ends the loading with a toast. Each test
 * edits the server data before or after login to pick which case the screen meets.
 */
package com.ralvedex.doctor.Main.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.PersonCenter.MyQrCodeActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Native graphics lets the code images really decode, so the tests can find them in Fresco's
 * bitmap memory cache.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeActivityTest extends AppTestBase {

    @Test
    public void avatarOpensTheDoctorAndTeamQrCodes() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        // Before the codes screen opens, the avatar holds only its placeholder image.
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.user_ico)).getHierarchy().hasPlaceholderImage());
        main.findViewById(R.id.user_ico).performClick();
        Activity codes = follow(main);
        settle();
        String shown = texts(codes.findViewById(R.id.view_pager));
        assertTrue(shown, shown.contains("张伟\n滨江市妇幼保健院主任医师\n扫一扫上面的二维码，关注医生\n"));
        assertTrue(shown, shown.contains("张伟儿童生长发育团队\n滨江市妇幼保健院\n扫一扫上面的二维码，关注医生团队\n"));
        // Both code images must be decoded into Fresco's memory cache, each keyed by the full URL
        // the local server serves it from.
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url("qrcode/doctor/doc1001.png"))));
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url("qrcode/team/t1.png"))));
    }

    @Test
    public void aTeamLeftSinceTheHomeLoadedShowsOnlyTheDoctorCode() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        // The membership is removed after login, so the home screen has already loaded with the
        // team, while the codes screen asks the server again and finds none.
        server.find("doctorTeams", "t1").getAsJsonArray("memberIds").remove(new JsonPrimitive("doc1001"));
        main.findViewById(R.id.user_ico).performClick();
        Activity codes = follow(main);
        settle();
        // With no team, the tab row is gone and only the doctor's page remains.
        assertEquals(View.GONE, codes.findViewById(R.id.rg_tabs).getVisibility());
        String shown = texts(codes.findViewById(R.id.view_pager));
        assertTrue(shown, shown.contains("张伟\n滨江市妇幼保健院主任医师\n扫一扫上面的二维码，关注医生\n"));
    }

    @Test
    public void aServerErrorOnTheTeamListEndsTheLoadingWithAMessage() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        // From here on, the team-list handler throws on every request.
        server.on("doctor/personalCenter/doctorTeam/list.json", r -> {
            throw new IllegalStateException("团队列表暂不可用");
        });
        main.findViewById(R.id.user_ico).performClick();
        Activity codes = follow(main);
        settle();
        assertEquals("数据请求异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // The loading message must be gone once the failure has been reported.
        assertFalse(texts(codes.getWindow().getDecorView()).contains(codes.getString(R.string.loading_data_message)));
    }

    @Test
    public void moreThanOneTeamListsThemAndARowOpensItsCode() throws Exception {
        JsonArray members = new JsonArray();
        members.add("doc1001");
        // A second team, whose only member is this doctor, is added before login so that the
        // screen sees two teams.
        server.add("doctorTeams", StubServer.obj("id", "t9", "name", "张伟早产儿随访团队", "gravatar", "", "memberIds", members));
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.user_ico).performClick();
        Activity codes = follow(main);
        // The right tab holds the team list.
        codes.findViewById(R.id.rb_tab_right).performClick();
        settle();
        ListView teams = (ListView) codes.findViewById(R.id.lv_doctor_team_qrcode_list);
        // Each row shows the team name and its member count, one line each, so the seeded team has
        // two members and the added one has one.
        assertEquals("张伟儿童生长发育团队\n2名成员\n张伟早产儿随访团队\n1名成员\n", texts(teams));
        teams.performItemClick(teams.getChildAt(1), 1, 1);
        Activity team = follow(codes);
        assertEquals(MyQrCodeActivity.class, team.getClass());
        assertTrue(texts(team.getWindow().getDecorView()).contains("张伟早产儿随访团队"));
    }

    @Test
    public void myCodeShowsTheLinkCodePageAndTheReferredFamilies() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.tab3_rl).performClick();
        settle();
        main.findViewById(R.id.my_code).performClick();
        Activity index = follow(main);
        ViewGroup rows = (ViewGroup) index.findViewById(R.id.index);
        // The first row shows the doctor's link code inside its label.
        assertEquals("我的关联码(ZW1001)-推荐有奖\n", texts(rows.getChildAt(0)));
        rows.getChildAt(0).performClick();
        Activity page = follow(index);
        String url = shadowOf((WebView) page.findViewById(R.id.member_webview)).getLastLoadedUrl();
        // Only the part up to secretKey= is checked, because the key's value comes from the login.
        assertTrue(url, url.startsWith(url("mydoctorService/showRecommendCode.xhtml?from=android&secretKey=")));
        // The web page is finished before the next row of the index is clicked.
        page.finish();
        // Row 2 opens the list of referred families, each showing name and sex, in the order
        // asserted below.
        rows.getChildAt(2).performClick();
        String shown = texts(follow(index).findViewById(R.id.mylist));
        assertTrue(shown, shown.contains("陈思思\n女\n") && shown.indexOf("陈思思") < shown.indexOf("刘小明\n男\n"));
    }

    private String url(String path) {
        // Image and page URLs in these tests take this form, built on the local server's port.
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }
}

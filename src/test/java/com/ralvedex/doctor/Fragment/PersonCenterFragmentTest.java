/*
 * Tests the personal-centre tab for both account kinds: the profile text shown, the privacy page,
 * and the avatar change through gallery, crop and upload to the stub server. changeAvatar drives
 * the photo dialog by answering each started-for-result activity with receiveResult. It writes the
 * cropped file itself and compares the user's gravatar on the server before and after. tab3 finds
 * whichever personal-centre fragment is visible, since the two account kinds get different
 * fragment types.
 */
package com.ralvedex.doctor.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.util.DoctorInfoStore;
import com.ralvedex.doctor.util.PhotoPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import server.StubServer;

public class PersonCenterFragmentTest extends AppTestBase {

    @Test
    public void doctorSeesProfileOpensPrivacyPageAndChangesAvatar() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        View tab = tab3(main);
        String shown = texts(tab);
        // texts joins visible TextViews with newlines, so this check fixes both the values and
        // their order on screen.
        assertTrue(shown, shown.contains("张伟\n主任医师\n滨江市妇幼保健院\n手机号码：13800001001"));
        tab.findViewById(R.id.user_privacy).performClick();
        // follow starts the activity that the privacy row started and returns it.
        Activity web = follow(main);
        assertEquals(WebActivity.class, web.getClass());
        assertTrue(texts(web.getWindow().getDecorView()).contains("隐私政策"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.member_webview)).getLastLoadedUrl().endsWith("/agreement/doctor-privacy.htm"));
        String url = changeAvatar(main, tab, "doc1001");
        // The new URL must reach the in-memory doctor info as well as the server.
        assertEquals(url, DoctorInfoStore.getInstance().getConsServiceRespBody().getDoctorInfo().getGravatar());

        // 照相机: the camera permission is asked, and once granted the camera opens
        tab.findViewById(R.id.c_i_q_list_item_img).performClick();
        ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照相机").getParent()).performClick();
        // Robolectric only records the permission request, so the test grants the permission and
        // delivers the result itself.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void assistantSeesProfileAndChangesAvatar() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        View tab = tab3(main);
        String shown = texts(tab);
        assertTrue(shown, shown.contains("王芳\n张伟医生儿童生长发育团队助理"));
        changeAvatar(main, tab, "ast2001");
        // The assistant's upload reply must parse; otherwise the app shows this toast.
        assertFalse(ShadowToast.showedToast("数据解析错误！"));
    }

    /** Avatar → 本地相册 → the picked image → crop (the test writes the cropped file) → upload; returns the new gravatar. */
    private String changeAvatar(Activity main, View tab, String id) throws Exception {
        PhotoPicker.resetTempFiles(); // its temp files are static: a new process would make them in this test's storage
        String before = StubServer.s(server.find("users", id), "gravatar");
        tab.findViewById(R.id.c_i_q_list_item_img).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fdlg_view3)).getChildAt(0).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers with a picked image URI; the app responds by starting the crop activity, which
        // is checked next.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No cropper runs, so the test writes a 40×40 PNG to PhotoPicker.cropFile for the app to
        // upload after the empty crop result.
        try (FileOutputStream out = new FileOutputStream(PhotoPicker.cropFile)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        settle();
        String after = StubServer.s(server.find("users", id), "gravatar");
        // The stored gravatar must change, proving that the upload reached the server.
        assertNotEquals(before, after);
        return after;
    }

    /**
     * Waits a fixed second, 20 steps of 50 ms, instead of calling settle, then returns the view of
     * the visible personal-centre fragment.
     */
    public static View tab3(Activity main) throws Exception {
        main.findViewById(R.id.tab3_rl).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            // isVisible skips hidden tab fragments; either of two fragment types counts, depending
            // on the account kind.
            if (f.isVisible() && (f instanceof PersonCenterFragment || f instanceof AssistantPersonalCenteFragment)) {
                return f.getView();
            }
        }
        throw new AssertionError("no personal center");
    }
}

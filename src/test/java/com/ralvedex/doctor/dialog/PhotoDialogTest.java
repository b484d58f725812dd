/*
 * Adds a medication record with one picture to child c3, opens that child from the second tab and
 * taps the first picture. It checks that a PhotoDialog appears and shows a bitmap 150 pixels wide.
 * The image must also be saved under the storage path's downloadImg folder, named by the URL's
 * hashCode. All three picture sizes point at the same image the local server serves.
 */
package com.ralvedex.doctor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.AssistantManageChildFragmentTest;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static server.StubServer.obj;

public class PhotoDialogTest extends AppTestBase {

    @Test
    public void aMedicationPictureOpensFullSizeAndIsKeptOnTheDevice() throws Exception {
        String pic = "http://127.0.0.1:" + server.port() + "/qrcode/doctor/doc1001.png";
        JsonArray pics = new JsonArray();
        pics.add(obj("small", pic, "large", pic, "orginal", pic));
        server.add("medicationRecords", obj("childId", "c3", "date", "2025-05-01", "medicine", "生长激素", "dose", "每晚1.5mg", "pics", pics));
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        ((ViewGroup) AssistantManageChildFragmentTest.shown(main.getWindow().getDecorView(), R.id.list_view)).getChildAt(0).performClick();
        Activity home = follow(main);
        // The child's home screen shows the medicine and the dose joined by a comma.
        assertTrue(texts(home.getWindow().getDecorView()).contains("生长激素，每晚1.5mg"));
        home.findViewById(R.id.iv_first).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(PhotoDialog.class, dialog.getClass());
        // The file name is String.hashCode of the full URL in decimal, so it may begin with a
        // minus sign.
        File kept = new File(DocApplication.getInstance().getStoragePath() + "/downloadImg/", String.valueOf(pic.hashCode()));
        assertTrue(kept.length() > 0);
        ImageView photo = dialog.findViewById(R.id.photoView1);
        assertEquals(150, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}

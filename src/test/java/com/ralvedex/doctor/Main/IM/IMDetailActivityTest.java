/*
 * Exercises the chat screen of a picture consultation. The doctor picks a reply template,
 * completes it and sends it; a picture chosen from the gallery is uploaded. An answer pushed for
 * the open question appears in the chat, a voice file that comes back empty is fetched only once,
 * and a picture answer opens a viewer. openChat() walks from the home screen to the first pending
 * question. Gallery stands in as the media store, so a picked image id resolves to a real file.
 * The @After method clears IMDetailActivity's static fields, which outlive each test's activity.
 */
package com.ralvedex.doctor.Main.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.AssistantManageChildFragmentTest;
import com.ralvedex.doctor.Main.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

public class IMDetailActivityTest extends AppTestBase {

    /** The open chat's static marks (left by an activity never destroyed here) would hide later tests' pushes. */
    @After
    public void leaveChat() {
        IMDetailActivity.currentQuestionId = null;
        IMDetailActivity.answerIds = null;
    }

    @Test
    public void doctorAnswersWithAPickedTemplateAndAPicture() throws Exception {
        Activity chat = openChat();
        String shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孩子夜里咳嗽三天了，需要去医院吗？") && shown.contains("晚上咳得更厉害，白天还好"));

        // a reply template picked into the input box, then completed
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_reply_template).performClick();
        // The template picker was started for a result; it is captured and started here by hand.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity plate = start(pick.intent);
        settle();
        ListView templates = (ListView) plate.findViewById(R.id.list_view);
        // The second template is picked, and it lands in the input box once the result is
        // delivered.
        templates.performItemClick(templates.getChildAt(1), 1, 1);
        // Robolectric does not return results between activities on its own, so the picker's
        // result is handed to the chat.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(plate).getResultCode(), shadowOf(plate).getResultIntent());
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        assertEquals("建议到医院儿科门诊就诊。", input.getText().toString());
        input.append("多喝温水");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        // Only answers to this question from the doctor's account are counted, so seeded answers
        // from the family are left out.
        List<JsonObject> sent = server.rows("answers", a -> StubServer.s(a, "questionId").equals("q1") && StubServer.s(a, "senderId").equals("doc1001"));
        assertEquals(1, sent.size());
        assertEquals("建议到医院儿科门诊就诊。多喝温水", StubServer.s(sent.get(0), "content"));
        // Sending the reply marks the question as answered on the server.
        assertTrue(StubServer.b(server.find("questions", "q1"), "answered"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("建议到医院儿科门诊就诊。多喝温水"));

        // the gallery hands back a picture; it is compressed and uploaded as file0
        File png = new File(app.getCacheDir(), "xray.png");
        // A real 64 by 48 RGB PNG is written so that compressing it has an image to decode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // Registering Gallery under the authority of the media store makes MediaStore image URIs
        // resolve to it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // query() reads this static path, so it must be set before the pick result is delivered.
        Gallery.path = png.getPath();
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        settle();
        List<JsonObject> pics = server.rows("answers", a -> StubServer.s(a, "questionId").equals("q1") && StubServer.s(a, "msgType").equals("pic"));
        assertEquals(1, pics.size());
        // A positive size shows that a non-empty file was uploaded.
        assertTrue(pics.get(0).get("size").getAsInt() > 0);
    }

    @Test
    public void aPushedAnswerShowsInTheOpenChat() throws Exception {
        Activity chat = openChat();
        JsonObject reply = server.add("answers", StubServer.obj("questionId", "q1", "senderId", "family-c1", "roleType", "family",
                "name", "刘小明", "msgType", "text", "content", "刚量体温37度5", "time", "2025-05-11 07:00:00"));
        CPushMessage push = new CPushMessage();
        // The push content holds the message kind, the question id and the new answer's id,
        // separated by double ampersands; the question matches the open chat.
        push.setContent("singleTalk&&q1&&" + StubServer.s(reply, "id"));
        CloudPushService.deliverMessage(app, push);
        settle();
        assertTrue(texts(chat.getWindow().getDecorView()).contains("刚量体温37度5"));
    }

    @Test
    public void aVoiceAnswerWhoseFileComesBackEmptyIsFetchedOnce() throws Exception {
        JsonObject voice = server.add("answers", StubServer.obj("questionId", "q1", "senderId", "family-c1", "roleType", "family",
                "name", "刘小明", "msgType", "voice", "attachment", "cough.amr", "seconds", 3, "time", "2025-05-11 07:00:00"));
        // A one-element array lets the handler lambda count the fetches.
        int[] fetched = {0};
        // The handler serves the voice attachment's path and always returns zero bytes.
        server.open("upload/" + StubServer.s(voice, "id") + "/cough.amr", r -> {
            fetched[0]++;
            return new byte[0];
        });
        Activity chat = openChat();
        // The voice row shows its length in seconds, taken from the seconds field.
        assertTrue(texts(chat.getWindow().getDecorView()).contains("3\""));
        // Exactly one fetch shows the empty file was not requested again.
        assertEquals(1, fetched[0]);
    }

    @Test
    public void aPictureAnswerOpensInAViewerThatItsBackButtonCloses() throws Exception {
        server.add("answers", StubServer.obj("questionId", "q1", "senderId", "family-c1", "roleType", "family",
                "name", "刘小明", "msgType", "pic", "attachment", "rash.jpg", "time", "2025-05-11 07:00:00"));
        Activity chat = openChat();
        // The shared shown() helper finds the visible picture view of the answer.
        AssistantManageChildFragmentTest.shown(chat.getWindow().getDecorView(), R.id.to_pic1).performClick();
        Activity viewer = follow(chat);
        assertEquals(IMImageDetailsAC.class, viewer.getClass());
        viewer.findViewById(R.id.g_a_detail_head_backbtn).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Home → pending picture consultations → the first question's chat. */
    private Activity openChat() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_word_cons_todo).performClick();
        Activity list = follow(main);
        ListView rows = (ListView) list.findViewById(R.id.id_listview);
        // The first row is the first pending question.
        rows.getChildAt(0).performClick();
        Activity chat = follow(list);
        assertEquals(IMDetailActivity.class, chat.getClass());
        return chat;
    }

    /** The gallery's media store: every image id points at the one picture file. */
    public static class Gallery extends ContentProvider {
        /**
         * The tests set this path before a query runs; it stays null until then.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever the URI, projection or selection, the cursor has the single DATA column and
            // one row holding the picture's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the PNG type, matching the file the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not needed by these tests: insert returns no URI, and delete and update
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

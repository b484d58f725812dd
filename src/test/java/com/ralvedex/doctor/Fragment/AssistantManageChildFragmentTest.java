package com.ralvedex.doctor.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.SearchChildActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AssistantManageChildFragmentTest extends AppTestBase {

    @Test
    public void assistantListsTheTeamsGrowthChildrenAndFindsThem() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("管理儿童(2)") && shown.contains("赵一鸣") && shown.contains("孙悦\n女"));
        assertTrue(shown, !shown.contains("刘小明"));
        ViewGroup list = (ViewGroup) shown(main.getWindow().getDecorView(), R.id.list_view);
        list.getChildAt(0).performClick();
        Activity home = follow(main);
        assertEquals(ChildHomepageActivity.class, home.getClass());
        assertTrue(home.getIntent().getBooleanExtra("iskinsey", false));
        shown = texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("赵一鸣") && shown.contains("知识推送") && shown.contains("知识推送\n随访信息"));

        main.findViewById(R.id.ibtn_search).performClick();
        Activity search = follow(main);
        assertEquals(SearchChildActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_input_content)).setText("孙");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        shown = texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孙悦") && !shown.contains("赵一鸣"));
    }

    @Test
    public void listReplyArrivingAfterTheHomeScreenIsDestroyedIsIgnored() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        synchronized (server) { // the stand-in answers under this lock: the replies come after the destroy
            ManageChildFragmentTest.openTab2AndDestroy(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup());
        }
        settle();
        assertFalse(ShadowToast.showedToast("数据解析错误！"));
    }

    /** The shown view with the given id under root (fragments of hidden tabs hold the same ids). */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = shown(((ViewGroup) root).getChildAt(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}

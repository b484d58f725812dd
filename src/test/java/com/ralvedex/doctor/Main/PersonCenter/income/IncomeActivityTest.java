/*
 * Follows a doctor's income screens from tab3 of the main activity. It reads the statistics and
 * detail lists held by the income activity's fragments, then opens one record's detail screen and
 * the bank card manager from the title bar. The card part checks three things: the number field is
 * read-only until edit mode, an ID number of the wrong length is refused with the server row
 * unchanged, and a valid one stores the new number and sets a preference.
 */
package com.ralvedex.doctor.Main.PersonCenter.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.PersonCenterFragmentTest;
import com.ralvedex.doctor.Main.PersonCenter.BankCardManagerActivity;
import com.ralvedex.doctor.Main.PersonCenter.IncomeDetailActivity;
import com.ralvedex.doctor.Main.PersonCenter.PersonCenterJobsTest;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class IncomeActivityTest extends AppTestBase {

    @Test
    public void incomeStatisticsDetailsAndBankCardChange() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        PersonCenterFragmentTest.tab3(main).findViewById(R.id.my_income).performClick();
        Activity income = follow(main);
        assertEquals(IncomeActivity.class, income.getClass());
        // Each list is found through its fragment type, because both fragments hold a list with
        // the same refresh_list_view id.
        ListView stats = list(income, IncomeStatisticsFragment.class);
        String shown = PersonCenterJobsTest.rowTexts(PersonCenterJobsTest.rowAt(stats, 0));
        // The summary values are expected on consecutive lines, so the check also fixes their
        // order within the row.
        assertTrue(shown, shown.contains("3\n3660.0\n590.0") && shown.contains("结算金额：1590.0"));
        shown = PersonCenterJobsTest.rowTexts(PersonCenterJobsTest.rowAt(stats, 1));
        assertTrue(shown, shown.contains("刘小明\n服务费1200.0元\n已付费1200.0元"));
        View latest = PersonCenterJobsTest.rowAt(list(income, IncomeDetailFragment.class), 0);
        shown = PersonCenterJobsTest.rowTexts(latest);
        assertTrue(shown, shown.contains("¥50.0") && shown.contains("电话咨询费结算") && shown.contains("支付宝(6217000010001234)"));
        // Clicking the first detail row opens the detail screen for that record, which repeats its
        // amount and description.
        latest.performClick();
        Activity detail = follow(income);
        assertEquals(IncomeDetailActivity.class, detail.getClass());
        assertTrue(texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).contains("金额（支付宝）\n¥50.0\n电话咨询费结算"));

        income.findViewById(R.id.base_title_btn_right).performClick();
        Activity card = follow(income);
        assertEquals(BankCardManagerActivity.class, card.getClass());
        EditText id = (EditText) card.findViewById(R.id.id), number = (EditText) card.findViewById(R.id.card_number);
        assertEquals("6217000010001234", number.getText().toString());
        assertFalse(number.isEnabled());
        card.findViewById(R.id.base_title_btn_right).performClick(); // 修改
        // This ID value has 14 digits, outside the 15 or 18 the toast names. The submit is refused
        // and the server still holds the old card number.
        id.setText("33010019800101");
        number.setText("6222000020002222");
        card.findViewById(R.id.submit).performClick();
        assertEquals("身份证号码长度应该为15位或18位。", ShadowToast.getTextOfLatestToast());
        assertEquals("6217000010001234", StubServer.s(server.find("bankcards", "b1"), "bankCardNum"));
        // The 18-digit value passes the length check, and settle lets the save request finish
        // before the server row is read.
        id.setText("330100198001011234");
        card.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("6222000020002222", StubServer.s(server.find("bankcards", "b1"), "bankCardNum"));
        // After the save, the preference reads back as the string true, and the number field is
        // read-only again.
        assertEquals("true", AppHelper.getPref(card, "bankcardSetted"));
        assertFalse(number.isEnabled());
    }

    /**
     * Returns the list inside the first attached support fragment of the given type; when none is
     * attached, the AssertionError fails the test with the type's name.
     */
    private static ListView list(Activity income, Class<?> type) {
        for (Fragment f : ((FragmentActivity) income).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.refresh_list_view);
            }
        }
        throw new AssertionError("no " + type);
    }
}

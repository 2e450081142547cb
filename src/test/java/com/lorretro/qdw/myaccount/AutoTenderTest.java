/*
 * Covers the auto-tender state page and its settings page. The helpers open the state page from
 * the account tab and wait for its balance, then pass the trade password to reach the settings and
 * wait for the loading dialog to close. The tests seed settings through the update API and read
 * back how each value is shown. They also switch the queue on and off, walk the settings page
 * through each of its checks in turn, and confirm that a page that failed to load saves nothing.
 */
package com.lorretro.qdw.myaccount;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E11-E12: the auto-tender state page, its switch, and the settings. */
@Config(qualifiers = "w360dp-h2000dp")
public class AutoTenderTest extends InvestSteps {

    /** 自动投标 from the account tab, its data loaded. */
    private static AutoTenderStateActivity state(TabMainActivity tabs) throws Exception {
        // Reaching the state page takes two steps: the press starts the activity, then open()
        // brings it up.
        press(tabs, R.id.myaccount_zdtb);
        AutoTenderStateActivity state = (AutoTenderStateActivity) open(tabs);
        // The balance only contains a "." once the page's data has arrived, so waiting for it
        // means the page has loaded.
        waitFor("the balance", () -> text(state, R.id.autotender_AccountBalance).contains("."));
        return state;
    }

    private static int image(AutoTenderStateActivity state) {
        // The resource id the switch's background was drawn from tells which image shows: guan
        // while off, kai while on.
        return shadowOf(state.findViewById(R.id.autotender_button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void statePageShowsTheSettingsAndSwitches() throws Exception { // E11
        User u = lender("500.00");
        signIn(u.phone, PASSWORD);
        // Seeds settings that the next assertions trace: filter_apr_min "0.12" shows as "12%", a
        // maximum of "0.0" or a period_max of "0" shows as "不限制", tender_money "200" shows as
        // "200.00", and filter_money_limit "1000" shows as "不低于：1000.00".
        assertEquals(200, post(HttpConstant.AUTO_TENDER_UPDATE, "{\"enable\":false,\"tender_money\":\"200\",\"filter_period_min\":\"30\","
                + "\"filter_period_max\":\"0\",\"filter_apr_min\":\"0.12\",\"filter_apr_max\":\"0.0\",\"filter_money_limit\":\"1000\",\"auto_transfer_buy\":false}"));
        AutoTenderStateActivity state = state(accountTab(u));
        assertEquals(Arrays.asList("500.00", "12%", "不限制", "30", "不限制", "200.00", "不低于：1000.00", "未加入队列"),
                texts(state, R.id.autotender_AccountBalance, R.id.filter_apr_min, R.id.filter_apr_max, R.id.filter_period_min,
                        R.id.filter_period_max, R.id.autotender_Lending, R.id.autotender_Balance, R.id.autotender_AvaRanking));
        assertEquals(R.mipmap.guan, image(state));
        // Each turn of the switch asks for the trade password; with it, the ranking becomes "1"
        // when switched on and "未加入队列" when switched off.
        press(state, R.id.autotender_button);
        pay(PAYPASS);
        waitFor("the queue", () -> "1".equals(text(state, R.id.autotender_AvaRanking)));
        assertEquals(R.mipmap.kai, image(state));
        press(state, R.id.autotender_button);
        pay(PAYPASS);
        waitFor("off", () -> "未加入队列".equals(text(state, R.id.autotender_AvaRanking)));
        assertEquals(R.mipmap.guan, image(state));
    }

    @Test
    public void statePageAsksForATradePasswordAndARealName() throws Exception { // E11 gates
        User u = newUser();
        TabMainActivity tabs = accountTab(u);
        AutoTenderStateActivity state = state(tabs);
        // A user with no trade password sees neither the switch nor the settings block, only the
        // first button.
        assertFalse(state.findViewById(R.id.autotender_button).isShown());
        assertFalse(state.findViewById(R.id.autotender_layout02).isShown());
        press(state, R.id.autotender_firstButton);
        click("好的");
        Intent modify = shadowOf(state).getNextStartedActivity();
        // Without a trade password, the first button leads to ModifyActivity with type 6.
        assertEquals(6, modify.getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        state.onBackPressed();
        // The password is set on the server's user, and signing in again lets the app see it; the
        // next gate is then the real name, type 5.
        u.paypass = PAYPASS;
        signIn(u.phone, PASSWORD);
        AutoTenderStateActivity again = state(tabs);
        press(again, R.id.autotender_firstButton);
        waitFor("the question", () -> findText("您未完成实名认证，请先实名认证！") != null);
        click("好的");
        assertEquals(5, shadowOf(again).getNextStartedActivity().getIntExtra(ModifyActivity.INTENT_TYPE, 0));
    }

    /** The settings as E11's 设置自动投标 opens them after the trade password. */
    private static AutoTenderActivity settings(TabMainActivity tabs) throws Exception {
        AutoTenderStateActivity state = state(tabs);
        press(state, R.id.autotender_firstButton);
        // The settings page opens only after the correct trade password, so the test waits until a
        // started activity is pending.
        pay(PAYPASS);
        waitFor("the settings", () -> shadowOf(state).peekNextStartedActivity() != null);
        AutoTenderActivity settings = (AutoTenderActivity) open(state);
        // The latest dialog is the settings page's loading dialog, and it closes once the settings
        // data has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the settings data", () -> !loading.isShowing());
        return settings;
    }

    private static void save(AutoTenderActivity s, String message) {
        press(s, R.id.autotender_saveBtn);
        shows(s, message);
    }

    /** Picks the rate from the label's drop-down list. */
    private static void rate(AutoTenderActivity s, int label, String value) {
        press(s, label);
        waitFor(value, () -> findText(value) != null);
        View row = findText(value);
        // findText returns the text view inside the row, so the walk climbs up until it reaches
        // the list's direct child, the view performItemClick needs together with its position and
        // id.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        // The picked value must show on the label that opened the list.
        assertEquals(value, text(s, label));
    }

    @Test
    public void settingsAreCheckedThenSaved() throws Exception { // E12
        User u = lender("800.00");
        TabMainActivity tabs = accountTab(u);
        AutoTenderActivity s = settings(tabs);
        assertEquals("800.00", text(s, R.id.autotender_accountAmount));
        // Picking the second option makes the amount field typeable; each save then shows the
        // first check that fails.
        press(s, R.id.autotender_tenderMoney2);
        type(s, R.id.autotender_tenderMoney_et, "50");
        // The limits checked in turn are: at least 100, at most one million for the amount, a top
        // rate not below the lowest rate, a longest period not below the shortest, and at most ten
        // million for the allowed amount.
        save(s, "出借金额至少100元");
        type(s, R.id.autotender_tenderMoney_et, "2000000");
        save(s, "自动出借金额不能超过100万!");
        type(s, R.id.autotender_tenderMoney_et, "200");
        rate(s, R.id.autotender_Earnings1, "12%");
        rate(s, R.id.autotender_Earnings2, "10%");
        save(s, "最高利率不能小于最低利率!");
        rate(s, R.id.autotender_Earnings2, "15%");
        type(s, R.id.autotender_day1, "90");
        type(s, R.id.autotender_day2, "30");
        save(s, "最高期限不能小于最低期限!");
        type(s, R.id.autotender_day2, "360");
        press(s, R.id.autotender_allowMoney2);
        type(s, R.id.autotender_allowMoney_et, "20000000");
        save(s, "可投金额不能超过1000万");
        type(s, R.id.autotender_allowMoney_et, "1000");
        press(s, R.id.creditTransfer_status);
        // With every check passed, the save succeeds and confirming the message closes the page.
        save(s, "自动投标设置已保存");
        click("确定");
        assertTrue(s.isFinishing());
        // opened again: the saved settings
        AutoTenderActivity again = settings(tabs);
        // Opened again, the page loads what was saved; the minimum rate arriving shows that the
        // data is in, and after that the other fields and the checked boxes are read.
        waitFor("the saved settings", () -> "12%".equals(text(again, R.id.autotender_Earnings1)));
        assertEquals(Arrays.asList("15%", "90", "360", "200.00", "1000.00"), texts(again, R.id.autotender_Earnings2,
                R.id.autotender_day1, R.id.autotender_day2, R.id.autotender_tenderMoney_et, R.id.autotender_allowMoney_et));
        assertTrue(((RadioButton) again.findViewById(R.id.autotender_tenderMoney2)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.creditTransfer_status)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.autotender_status)).isChecked());
    }

    @Test
    public void failedLoadsAskOnceAndSaveNothing() throws Exception { // E11, E12 without data
        User u = lender("500.00");
        signIn(u.phone, PASSWORD);
        reloginFails(u, HttpConstant.AUTO_TENDER_INDEX, () -> start(AutoTenderStateActivity.class));
        reloginFails(u, HttpConstant.AUTO_TENDER_SHOW, () -> start(AutoTenderActivity.class));
        // With show offline, the settings page shows its network message and holds no data.
        offline("auto_tender/show");
        AutoTenderActivity s = start(AutoTenderActivity.class);
        shows(s, "请求自动投标数据异常，请检查网络后重试");
        // The count of update posts is taken before the save press, and it must not change within
        // 500 ms, so no update is ever sent.
        int saved = sent("POST /api/v1/account/auto_tender/update");
        press(s, R.id.autotender_saveBtn);
        advance(500);
        assertEquals(saved, sent("POST /api/v1/account/auto_tender/update"));
    }

    @Test
    public void firstOptionLocksOnlyItsOwnAmountField() throws Exception { // E12 slip
        AutoTenderActivity s = settings(accountTab(lender("300.00")));
        // The test switches both fields to their second option, then sets one field back to its
        // first option in each half; only that field stops being focusable, while the other stays
        // editable.
        press(s, R.id.autotender_tenderMoney2);
        press(s, R.id.autotender_allowMoney2);
        press(s, R.id.autotender_allowMoney1);
        assertTrue(s.findViewById(R.id.autotender_tenderMoney_et).isFocusable());
        assertFalse(s.findViewById(R.id.autotender_allowMoney_et).isFocusable());
        press(s, R.id.autotender_allowMoney2);
        press(s, R.id.autotender_tenderMoney1);
        assertFalse(s.findViewById(R.id.autotender_tenderMoney_et).isFocusable());
        assertTrue(s.findViewById(R.id.autotender_allowMoney_et).isFocusable());
    }
}

/*
 * Drives the account tab end to end through the steps shared by every account test: it opens the
 * tab for a user held in the test server's state, reads the shown amounts and the unread badge,
 * and presses the tab's buttons. It checks where each button leads, that the hide-amounts choice
 * is stored and survives a reload of the tab, and that signing out clears the session both with
 * and without network.
 */
package com.lorretro.qdw.myaccount;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Message;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.tab.fragment.MyAccountFragment;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1-D3: the account tab, hiding the amounts, signing out. */
public class AccountTabTest extends AccountSteps {

    /**
     * Adds one message for the user to the test server's state, with the next free id and the
     * current time, so the unread badge on the tab counts one more.
     */
    private static void addMessage(User u) {
        // The add holds the server state's lock, so it never interleaves with a request the server
        // handles at the same moment.
        synchronized (server.state()) {
            Message m = new Message();
            m.id = server.state().nextId();
            m.user_id = u.id;
            m.type_id = 2;
            m.title = "jd1";
            m.addtime = com.lorretro.qdw.server.Fmt.ts(com.lorretro.qdw.server.Fmt.now());
            server.state().messages.add(m);
        }
    }

    @Test
    public void accountTabShowsTheAccountAndOpensItsMenu() throws Exception { // D1
        User u = newUser();
        u.balance_cash = new BigDecimal("1234.5");
        addMessage(u);
        TabMainActivity tabs = accountTab(u);
        // The balance is set to 1234.5 but shows as "1234.50", so the tab always prints two
        // decimals; with no earnings yet, the interest reads "0.00".
        assertEquals("1234.50", text(tabs, R.id.myaccount_total));
        assertEquals("0.00", text(tabs, R.id.myaccount_interest_yes));
        assertEquals("1234.50", text(tabs, R.id.myaccount_balance));
        assertEquals("1", text(tabs, R.id.myaccount_unreadmsg));
        // The button's press starts the next activity at once, so its class can be read off the
        // shadow without waiting.
        press(tabs, R.id.myaccount_zhzx);
        assertEquals(AccountManageActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // the gates of 提现 for a user without a real name
        press(tabs, R.id.myaccount_withdraw);
        // For a user without a real name, withdrawing first asks a question; confirming it starts
        // ModifyActivity with type 5.
        click("好的");
        assertEquals(5, shadowOf(tabs).getNextStartedActivity().getIntExtra(ModifyActivity.INTENT_TYPE, 0));
    }

    @Test
    public void eyeButtonHidesAndShowsTheAmounts() throws Exception { // D2
        User u = newUser();
        TabMainActivity tabs = accountTab(u);
        // One press masks all three amounts and stores 2 under the show-amount key; the second
        // press later stores 1 and shows the figures again.
        press(tabs, R.id.myaccount_goneAmount);
        assertEquals("*****", text(tabs, R.id.myaccount_total));
        assertEquals("*****", text(tabs, R.id.myaccount_interest_yes));
        assertEquals("*****", text(tabs, R.id.myaccount_balance));
        assertEquals(2, SPManage.getInstance().getInt(SPManage.SP_KEY_ISSHOWAMOUNT));
        // the choice holds when the tab loads again (the new unread badge shows the reload)
        addMessage(u);
        tab(tabs, "首页");
        tab(tabs, "我的");
        waitFor("the reload", () -> "1".equals(text(tabs, R.id.myaccount_unreadmsg)));
        assertEquals("*****", text(tabs, R.id.myaccount_total));
        press(tabs, R.id.myaccount_goneAmount);
        assertEquals("0.00", text(tabs, R.id.myaccount_total));
        assertEquals(1, SPManage.getInstance().getInt(SPManage.SP_KEY_ISSHOWAMOUNT));
    }

    @Test
    public void signOutEndsTheSessionAndShowsHome() throws Exception { // D3
        User u = verifiedUser("123456");
        TabMainActivity tabs = accountTab(u);
        click("退出登录");
        // Cancelling the sign-out dialog must leave the session in place.
        click("取消");
        assertTrue(BaseApplication.getInstance().getSession() != null);
        click("退出登录");
        shows(tabs, "亲！确定要退出吗？");
        click("确定");
        shows(tabs, "退出成功");
        assertNull(BaseApplication.getInstance().getSession());
        // After sign-out the tab hides the account fragment and shows the first fragment, the home
        // page; the wait ends only once that fragment is hidden.
        waitFor("the home tab", () -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyAccountFragment) {
                    return f.isHidden();
                }
            }
            return false;
        });
        assertEquals(View.VISIBLE, tabs.getSupportFragmentManager().getFragments().get(0).getView().getVisibility());
        // without network: logged out locally all the same
        signIn(u.phone, PASSWORD);
        tab(tabs, "我的");
        // With the sessions call failing, the app still shows the failure text and drops the
        // session locally.
        offline("sessions.json");
        click("退出登录");
        click("确定");
        shows(tabs, "退出失败,请检查网络");
        assertNull(BaseApplication.getInstance().getSession());
        // the tab still shows the account: 充值 opens its screen instead of failing on the session
        press(tabs, R.id.myaccount_recharge);
        assertEquals(RechargeActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests how the tabs screen signs in with stored login data and how it recovers when the backend
 * has dropped the session. stored writes the login type and credentials through SPManage before
 * the tabs start. openTabs and settle let the looper run for a fixed number of rounds, since a
 * refused login leaves no change to wait for. newUser, logins, expire and the tab helpers come
 * from StartSteps and AppTest and act on the backend's users and sessions.
 */
package com.lorretro.qdw;

import android.widget.TextView;

import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A6, A7: the silent login when the tabs open, and the new login after the backend forgot one. */
public class ReloginTest extends StartSteps {

    /**
     * Type 1 stores a phone and password; any other type stores a third-party provider name and
     * its id, as the type-2 cases below use it.
     */
    private static void stored(int type, String login, String secret) {
        BaseApplication app = BaseApplication.getInstance();
        SPManage.getInstance().setLoginType(app, type);
        if (type == 1) {
            SPManage.getInstance().setUserName(app, login);
            SPManage.getInstance().setPassWord(app, secret);
        } else {
            SPManage.getInstance().setLoginTypeOther(app, login);
            SPManage.getInstance().setLoginOtherId(app, secret);
        }
    }

    /** Opens the tabs and lets the looper run until the backend answered what they sent. */
    private static void openTabs() throws Exception {
        start(TabMainActivity.class);
        settle();
    }

    /** Lets the looper run until the backend answered what was sent. */
    private static void settle() throws Exception {
        // 20 rounds of 20 ms real sleep and 50 ms of looper time give about 400 ms for background
        // requests to return and 1000 ms of looper time for their callbacks to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            advance(50);
        }
    }

    @Test
    public void tabsSignInWithTheStoredLogin() throws Exception { // A6
        User u = newUser();
        stored(1, u.phone, PASSWORD);
        launchToTabs(a -> { });
        waitFor("the session", () -> BaseApplication.getInstance().getSession() != null);
        assertEquals(u.id, BaseApplication.getInstance().getSession().getUser_id());
        assertFalse(BaseApplication.getInstance().getToken().isEmpty());
        // Exactly one backend session for u shows the tabs signed in once, not again on each load.
        assertEquals(1, logins(u));
        // a third-party login (type 2) by its openid
        User v = newUser();
        v.oauth.put("weixin", "wx_ja_" + v.id);
        // Ends the first session so the next start has to sign in anew from the stored type-2
        // values.
        BaseApplication.getInstance().exitLogin();
        stored(2, "weixin", "wx_ja_" + v.id);
        start(TabMainActivity.class);
        waitFor("the session", () -> BaseApplication.getInstance().getSession() != null);
        assertEquals(v.id, BaseApplication.getInstance().getSession().getUser_id());
        // a refused login changes nothing and shows nothing
        BaseApplication.getInstance().exitLogin();
        stored(1, u.phone, "Wrong999");
        // No visible change follows a refused login, so waitFor cannot be used; the looper just
        // runs, then the test checks that nothing happened.
        openTabs();
        assertNull(BaseApplication.getInstance().getSession());
        assertFalse(screenText().contains("链接错误"));
    }

    @Test
    public void forgottenLoginIsRenewedOrEndsInTheAlert() throws Exception { // A7
        User u = newUser();
        TabMainActivity tabs = coldStart();
        signIn(u.phone, PASSWORD);
        tab(tabs, "我的");
        waitFor("the account data", () -> findText(u.username) != null);
        // the backend forgot the login: the tab logs in again and shows fresh data
        expire(u);
        // After expire the next account request needs a new login; the changed balance lets the
        // test see that fresh data came back with it.
        u.balance_cash = new BigDecimal("4321.00");
        tab(tabs, "首页");
        tab(tabs, "我的");
        waitFor("the fresh balance", () -> "4321.00".equals(((TextView) tabs.findViewById(R.id.myaccount_balance)).getText().toString()));
        // Still a single session for u, so the tab renewed the login once and did not sign in
        // repeatedly.
        assertEquals(1, logins(u));
        // forgotten again, and the password was changed elsewhere: the alert, then signed out
        expire(u);
        u.password = "Other5678";
        // Counts account-center requests before the tab switch, so the later check proves exactly
        // one more went out and none followed the failed login.
        int asked = sent("GET /api/v1/account/center/index.json");
        tab(tabs, "首页");
        tab(tabs, "我的");
        waitFor("the alert", () -> findText("链接错误，请尝试重新登录") != null);
        settle();
        assertEquals("no request again after the failed login", asked + 1, sent("GET /api/v1/account/center/index.json"));
        click("确定");
        assertNull(BaseApplication.getInstance().getSession());
        // After the alert the tabs start TabMainActivity again, now signed out.
        assertEquals(TabMainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unboundThirdPartyLoginEndsInItsAlert() throws Exception { // A7, type 2
        User u = newUser();
        u.oauth.put("qq_connect", "qq_ja_" + u.id);
        stored(2, "qq_connect", "qq_ja_" + u.id);
        TabMainActivity tabs = coldStart();
        waitFor("the session", () -> BaseApplication.getInstance().getSession() != null);
        tab(tabs, "我的");
        waitFor("the account data", () -> findText(u.username) != null);
        // unbound on another device while the login expired
        expire(u);
        // Clearing the provider ids unbinds the stored openid, so the renewed type-2 login is
        // refused with the unbound-account alert.
        u.oauth.clear();
        tab(tabs, "首页");
        tab(tabs, "我的");
        waitFor("the alert", () -> findText("您的第三方登录帐号已在其他设备解绑，请重新登录！") != null);
        click("确定");
        assertNull(BaseApplication.getInstance().getSession());
    }
}

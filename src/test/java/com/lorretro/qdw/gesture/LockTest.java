/*
 * Drives the app's lock screen through Robolectric and checks five things: pattern unlock,
 * fingerprint unlock, creating a pattern after login, changing it from account settings, and the
 * sign-out links on the lock. Each test prepares state before the app starts. lockedUser signs a
 * fresh account in and writes the lock flags and the stored pattern into SPManage, and only then
 * do coldStart or launchToTabs bring the app up. draw feeds cell indices to the pattern view, tips
 * reads the lock's prompt line, and signedOut checks the result of a sign-out started from the
 * lock.
 */
package com.lorretro.qdw.gesture;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.StartSteps;
import com.lorretro.qdw.myaccount.AccountManageActivity;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.tab.fragment.MyAccountFragment;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8-A11: the app lock after time away, creating and changing the pattern, signing out from the lock. */
public class LockTest extends StartSteps {

    /**
     * The stored form lists every cell the stroke takes in drawing order, the crossed ones
     * included, giving "01258". This is the value lockedUser writes and the creation test expects
     * to find stored.
     */
    private static final int[] PATTERN = {0, 2, 8}; // drawn 0 → 2 → 8, crossing 1 and 5

    /**
     * Exactly one of the two lock flags ends up true. With gesture true the lock asks for the
     * pattern; with false it asks for a fingerprint. The stored pattern is written either way.
     * Every test calls this before starting the app.
     */
    private static User lockedUser(boolean gesture) {
        User u = newUser();
        signIn(u.phone, PASSWORD);
        SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK, gesture);
        SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK, !gesture);
        SPManage.getInstance().setString(SPManage.SP_KEY_APP_GESTURELOCK, "01258");
        return u;
    }

    /**
     * Every prompt, mismatch and error message of the lock appears in this one view, so the
     * assertions compare its text.
     */
    private static String tips(LockActivity lock) {
        return ((TextView) lock.findViewById(R.id.lock_tips)).getText().toString();
    }

    /** The lock's sign-out (GET SESSIONS) went through: its message, no session, the lock closed. */
    private static void signedOut(android.app.Activity lock) {
        // The sign-out request is asynchronous, so this waits for the lock to finish before
        // reading its window texts and the session.
        waitFor("the sign-out", lock::isFinishing);
        assertTrue(texts(lock.getWindow().getDecorView()).contains("退出成功"));
        assertNull(BaseApplication.getInstance().getSession());
    }

    @Test
    public void patternUnlocksAtStartAndAfterThirtySecondsAway() throws Exception { // A8, pattern
        User u = lockedUser(true);
        coldStart();
        LockActivity lock = (LockActivity) next();
        // The first miss leaves four tries, so the lock allows five in all.
        assertEquals("请输入解锁密码", tips(lock));
        // Back returns true, so the key is consumed and the lock stays open.
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        draw(lock.findViewById(R.id.lock_pattern), 0, 1, 2);
        assertEquals("密码错误，还可以在输入4次", tips(lock));
        assertFalse(lock.isFinishing());
        // the string A9 stores for this pattern, read back, matches it drawn again
        draw(lock.findViewById(R.id.lock_pattern), PATTERN);
        assertTrue(lock.isFinishing());
        back();
        // a short time away: no lock
        awayFor(100);
        // Nothing is started after a 100 ms absence.
        assertNull(shadowOf(top()).peekNextStartedActivity());
        // Past the thirty seconds the lock opens again, this time started with INTENT_TYPE 2.
        awayFor(31000);
        lock = (LockActivity) next();
        assertEquals(2, lock.getIntent().getIntExtra(LockActivity.INTENT_TYPE, 0));
        // Four misses on this new lock leave one try, shown as the last-chance tip; the fifth miss
        // opens the dialog confirmed below.
        for (int i = 0; i < 4; i++) {
            draw(lock.findViewById(R.id.lock_pattern), 3, 4, 5);
        }
        assertEquals("最后的机会咯-_-!", tips(lock));
        draw(lock.findViewById(R.id.lock_pattern), 3, 4, 5);
        click("确定"); // 输错密码超过最大次数，请重新登录
        signedOut(lock);
        // The lock's sign-out leaves the backend with no sign-in for the user, and the lock hands
        // over to TabMainActivity.
        assertEquals(0, logins(u));
        assertEquals(TabMainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintUnlocksOrSignsOutWithoutOne() throws Exception { // A8, fingerprint
        ShadowFingerprintManager sensor = sensor(true);
        // The flag for fingerprint is set here, so the lock opens in fingerprint mode.
        lockedUser(false);
        coldStart();
        LockActivity lock = (LockActivity) next();
        assertEquals("请通过指纹解锁", tips(lock));
        // A failed match keeps the lock open with a retry tip; a successful one finishes it.
        sensor.authenticationFails();
        assertEquals("验证失败请重试", tips(lock));
        sensor.authenticationSucceeds();
        assertTrue(lock.isFinishing());
        back();
        // the next start, with no finger left on the device
        sensor.setDefaultFingerprints(0);
        coldStart();
        next();
        // With no finger enrolled the lock shows a notice instead of asking, and confirming it
        // signs out.
        waitFor("the notice", () -> findText("没有检测到录入的指纹，请到设置中设置指纹") != null);
        click("确定");
        signedOut(top());
    }

    @Test
    public void loginFromTheAccountTabCreatesThePattern() throws Exception { // A9
        User u = newUser();
        // With no session the account tab leads to the login screen, and a successful login opens
        // the lock in creation mode.
        tab(coldStart(), "我的");
        next(); // LoginActivity
        typeIn(R.id.login_username, u.phone);
        typeIn(R.id.login_password, PASSWORD);
        top().findViewById(R.id.login_loginBtn).performClick();
        LockActivity lock = (LockActivity) next();
        assertEquals("创建手势密码", tips(lock));
        draw(lock.findViewById(R.id.lock_pattern), PATTERN);
        assertEquals("请再次绘制解锁密码", tips(lock));
        // A second stroke that differs from the first shows the mismatch tip, and reset returns to
        // the first step.
        draw(lock.findViewById(R.id.lock_pattern), 0, 4, 8);
        assertEquals("与上一次绘制不一致，请重新绘制", tips(lock));
        click("重置");
        assertEquals("创建手势密码", tips(lock));
        draw(lock.findViewById(R.id.lock_pattern), PATTERN);
        draw(lock.findViewById(R.id.lock_pattern), PATTERN);
        assertTrue(lock.isFinishing());
        // Creation finishes with result code 156, the code RegisterActivity answers by opening the
        // tabs in LoginTest.
        assertEquals(156, shadowOf(lock).getResultCode());
        // stored as the string the unlock reads back (A8): the crossed cells included
        assertEquals("01258", SPManage.getInstance().getString(SPManage.SP_KEY_APP_GESTURELOCK));
        assertTrue(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK));
        // back on the tabs, the account tab shows
        TabMainActivity tabs = (TabMainActivity) back();
        waitFor("the account tab", () -> shownTab(tabs) == MyAccountFragment.class);
    }

    @Test
    public void settingsChangeThePatternAndFiveMissesSignOut() throws Exception { // A10
        User u = lockedUser(true);
        TabMainActivity tabs = launchToTabs(a -> { });
        tab(tabs, "我的");
        // The account data must be on screen before the account-center entry is used.
        waitFor("the account data", () -> findText(u.username) != null);
        tabs.findViewById(R.id.myaccount_zhzx).performClick();
        AccountManageActivity settings = (AccountManageActivity) follow(tabs);
        assertTrue(settings.findViewById(R.id.accountcenter_layout12).isShown());
        settings.findViewById(R.id.accountcenter_layout12).performClick();
        LockActivity lock = (LockActivity) follow(settings);
        // Changing starts by asking for the current pattern. A wrong one costs a try, as at
        // unlock, and the right one moves on to creation.
        assertEquals("请输入原来的密码", tips(lock));
        draw(lock.findViewById(R.id.lock_pattern), 0, 1);
        assertEquals("密码错误，还可以在输入4次", tips(lock));
        draw(lock.findViewById(R.id.lock_pattern), PATTERN);
        assertEquals("创建手势密码", tips(lock));
        draw(lock.findViewById(R.id.lock_pattern), 2, 4, 6);
        draw(lock.findViewById(R.id.lock_pattern), 2, 4, 6);
        assertTrue(lock.isFinishing());
        // 2 to 4 and 4 to 6 are neighbouring cells, so nothing is crossed and the stored string is
        // only the three drawn cells.
        assertEquals("246", SPManage.getInstance().getString(SPManage.SP_KEY_APP_GESTURELOCK));
        // five misses: signed out on the device only
        settings.findViewById(R.id.accountcenter_layout12).performClick();
        lock = (LockActivity) follow(settings);
        // After the change PATTERN is no longer the stored pattern, so all five strokes miss.
        for (int i = 0; i < 5; i++) {
            draw(lock.findViewById(R.id.lock_pattern), PATTERN);
        }
        click("确定"); // 输错密码超过最大次数，请重新登录
        // The session is gone and the lock closes, yet logins still reports one, unlike the lock's
        // sign-out in the A8 test.
        assertNull(BaseApplication.getInstance().getSession());
        assertTrue(lock.isFinishing());
        assertEquals(1, logins(u));
    }

    @Test
    public void lockLinksSignOut() throws Exception { // A11
        User u = lockedUser(true);
        coldStart();
        LockActivity lock = (LockActivity) next();
        // Each link asks for confirmation first. Cancelling keeps the session; confirming the
        // forgotten-pattern dialog signs out like the fifth miss.
        click("更换帐号");
        assertNotNull(findText("更换帐号，请重新登录！"));
        click("取消");
        assertNotNull(BaseApplication.getInstance().getSession());
        click("忘记手势密码");
        assertNotNull(findText("如果忘记密码，请重新登录设置！"));
        click("确定");
        signedOut(lock);
        assertEquals(0, logins(u));
        assertEquals(TabMainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }
}

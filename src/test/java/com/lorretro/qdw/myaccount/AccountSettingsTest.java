/*
 * Tests the account settings screen: the states its rows show, which rows send the user elsewhere
 * until a real name, card or login exists, the gesture and fingerprint lock switches, fingerprint
 * pay, and binding third-party sign-ins. Each test seeds users through AccountSteps, opens the
 * screen with settings, presses rows, and checks the next started activity, the texts shown in any
 * window, or the values SPManage keeps. Its own next takes each started intent off the list, so a
 * press is checked against what it alone started.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.myaccount.bean.AccountBean;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4-D7: account settings, the lock toggles, fingerprint pay, third-party bindings. */
public class AccountSettingsTest extends AccountSteps {

    /**
     * Removes the intent it returns, so successive checks each see their own press, and a press
     * that started nothing yields null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Robolectric's fingerprint shadow: a sensor with an enrolled finger and a secure lock screen. */
    private static void fingerprintSensor() {
        // Called before the screen opens, only in the tests that need the fingerprint rows;
        // without it those rows stay hidden.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint, so the sensor counts as set up.
        sensor.setDefaultFingerprints(1);
        ((ShadowKeyguardManager) Shadow.extract(app.getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);
    }

    @Test
    public void settingsShowTheStatesAndOpenEachRow() throws Exception { // D4
        User u = newUser();
        AccountManageActivity a = settings(u);
        // A fresh user shows its phone in rows 09 and 02, 未认证 for real name and trade password,
        // and 未绑定 for the card.
        assertEquals(u.phone, text(a, R.id.accountcenter_layout09_checkbox));
        assertEquals("未认证", text(a, R.id.accountcenter_layout01_checkbox));
        assertEquals(u.phone, text(a, R.id.accountcenter_layout02_checkbox));
        assertEquals("未认证", text(a, R.id.accountcenter_layout03_checkbox));
        assertEquals("未绑定", text(a, R.id.accountcenter_layout10_checkbox));
        assertEquals("已完成测评", text(a, R.id.questionnaire_states)); // isActive() answers true whatever the field
        // Row 05 and the fingerprint row stay hidden for this user on a device with no sensor.
        assertFalse(a.findViewById(R.id.accountcenter_layout05).isShown());
        assertFalse("no sensor, no fingerprint rows", a.findViewById(R.id.accountcenter_layout13).isShown());
        press(a, R.id.accountcenter_layout03);
        // The trade password row starts ModifyActivity with type 6.
        assertEquals(6, next(a).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        // gates: no real name
        for (int row : new int[]{R.id.accountcenter_layout02, R.id.accountcenter_layout10, R.id.accountcenter_layout15}) {
            // Each of these rows first shows a dialog; 好的 starts ModifyActivity with type 5
            // instead of the row's own screen.
            press(a, row);
            click("好的");
            assertEquals(5, next(a).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        }
    }

    @Test
    public void settingsGatesFollowTheAccount() throws Exception { // D4 gates
        AccountManageActivity a = settings(verifiedUser("123456"));
        // With a verified name the name row shows it and is disabled, yet with no card row 10 only
        // shows an alert.
        assertEquals("张三", text(a, R.id.accountcenter_layout01_checkbox));
        assertFalse(a.findViewById(R.id.accountcenter_layout01).isEnabled());
        assertEquals("已认证", text(a, R.id.accountcenter_layout03_checkbox));
        press(a, R.id.accountcenter_layout10);
        shows(a, "您未绑定银行卡，请充值绑定");
        click("确定");
        // without a token the row goes to login
        TabMainActivity tabs = accountTab(newUser());
        // The token is cleared after the tab loaded, so the settings screen itself finds no token,
        // starts LoginActivity and finishes.
        BaseApplication.getInstance().setToken("");
        press(tabs, R.id.myaccount_zhzx);
        Activity settings = follow(tabs);
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsWithoutTheirSessionOrData() throws Exception { // D4 without data
        // opened with no session (restored after the app's process ended): on to the login page
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AccountManageActivity.class)
                .putExtra(AccountManageActivity.INTENT_DATA, new AccountBean());
        // An empty AccountBean and no signed-in session: the screen goes straight to login and
        // finishes.
        AccountManageActivity gone = start(AccountManageActivity.class, open);
        assertEquals(LoginActivity.class.getName(), next(gone).getComponent().getClassName());
        assertTrue(gone.isFinishing());
        // a failed re-login asks no more
        User u = verifiedUser("123456");
        AccountManageActivity a = settings(u);
        // The reload that comeBack triggers is the call made while the re-login is set to fail.
        reloginFails(u, HttpConstant.ACCOUNT_APPROVE, () -> {
            comeBack(a);
            return null;
        });
        // the data failed to load: its rows wait for it
        offline("account/approve/index.json");
        // With the approve data offline the failure toast shows, and rows 15 and 10 start nothing,
        // which next confirms by returning null.
        AccountManageActivity b = start(AccountManageActivity.class, open);
        shows(b, "请求失败,请检查网络后重试");
        press(b, R.id.accountcenter_layout15);
        press(b, R.id.accountcenter_layout10);
        assertNull(next(b));
    }

    @Test
    public void lockTogglesExcludeEachOther() throws Exception { // D5
        fingerprintSensor();
        AccountManageActivity a = settings(newUser());
        CheckBox gesture = a.findViewById(R.id.accountcenter_layout11_checkbox);
        CheckBox finger = a.findViewById(R.id.accountcenter_layout13_checkbox);
        // Checking the gesture box turns the stored flag on; its change row 12 then starts
        // LockActivity with intentType 3.
        press(a, R.id.accountcenter_layout11_checkbox);
        shows(a, "手势密码已打开");
        click("确定");
        assertTrue(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK));
        press(a, R.id.accountcenter_layout12);
        Intent change = next(a);
        assertEquals(LockActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(3, change.getIntExtra("intentType", 0));

        // Turning fingerprint on unchecks gesture, hides its change row and swaps the two stored
        // flags; turning gesture back on clears fingerprint again.
        press(a, R.id.accountcenter_layout13_checkbox);
        shows(a, "指纹密码已打开");
        click("确定");
        assertFalse(gesture.isChecked());
        assertFalse(a.findViewById(R.id.accountcenter_layout12).isShown());
        assertFalse(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK));
        assertTrue(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK));
        press(a, R.id.accountcenter_layout11_checkbox);
        click("确定");
        assertFalse(finger.isChecked());
        assertFalse(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK));
    }

    @Test
    public void fingerprintPayNeedsTheTradePassword() throws Exception { // D6
        fingerprintSensor();
        AccountManageActivity a = settings(verifiedUser("123456"));
        press(a, R.id.accountcenter_layout14_button);
        // Confirming empty asks for the password, a wrong one is refused with the flag still off,
        // and the right one turns it on and stores the password.
        shows(a, "请输入交易密码");
        click("确认");
        shows(a, "请填写交易密码");
        press(a, R.id.accountcenter_layout14_button);
        ((EditText) inWindows(R.id.etName)).setText("654321");
        click("确认");
        shows(a, "交易密码错误");
        assertFalse(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY));
        press(a, R.id.accountcenter_layout14_button);
        ((EditText) inWindows(R.id.etName)).setText("123456");
        click("确认");
        // Polled, since the flag may be stored after the press returns.
        waitFor("fingerprint pay on", () -> SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY));
        assertEquals("123456", SPManage.getInstance().getString(SPManage.SP_KEY_PAYPASS));
        press(a, R.id.accountcenter_layout14_button);
        // Pressing while on turns fingerprint pay off and clears the stored password.
        shows(a, "指纹支付已关闭");
        assertFalse(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY));
        assertEquals("", SPManage.getInstance().getString(SPManage.SP_KEY_PAYPASS));
    }

    @Test
    public void bindAndUnbindThirdPartyAccounts() throws Exception { // D7
        User u = newUser();
        User other = newUser();
        // The other user already holds this weibo id, so binding it for u must be refused.
        other.oauth.put("sina_weibo", "wb-" + other.id);
        // The QQ sign-in returns qq-<id of u>, the weibo sign-in the id other holds.
        ShareSDK.setTestUser(QQ.NAME, "qq-" + u.id, "jd1", "");
        ShareSDK.setTestUser(SinaWeibo.NAME, "wb-" + other.id, "jd1", "");
        try {
            AccountManageActivity a = settings(u);
            press(a, R.id.accountcenter_layout06_button);
            shows(a, "确定要绑定QQ吗?");
            click("好的");
            shows(a, "绑定成功");
            // the screen's own reload races the loading dialog's cancel of its calls: look again
            comeBack(a);
            waitFor("解绑 on the QQ button", () -> "解绑".equals(text(a, R.id.accountcenter_layout06_button)));
            // A bound QQ id is saved under qq_connect in the user's oauth map.
            assertEquals("qq-" + u.id, u.oauth.get("qq_connect"));
            press(a, R.id.accountcenter_layout06_button);
            shows(a, "确定要解绑QQ吗?");
            click("好的");
            shows(a, "解绑成功");
            comeBack(a);
            waitFor("绑定 on the QQ button", () -> "绑定".equals(text(a, R.id.accountcenter_layout06_button)));
            assertNull(u.oauth.get("qq_connect"));
            // an account bound to someone else
            press(a, R.id.accountcenter_layout07_button);
            click("好的");
            shows(a, "该第三方帐号已绑定其他用户");
            assertEquals("绑定", text(a, R.id.accountcenter_layout07_button));
            // a cancelled sign-in binds nothing
            ShareSDK.setTestUser(SinaWeibo.NAME, null, null, null);
            press(a, R.id.accountcenter_layout07_button);
            click("好的");
            advance(500);
            assertNull(u.oauth.get("sina_weibo"));
        } finally {
            // Reset in finally so later tests do not inherit these sign-ins even when an assertion
            // fails.
            ShareSDK.setTestUser(QQ.NAME, null, null, null);
            ShareSDK.setTestUser(SinaWeibo.NAME, null, null, null);
        }
    }
}

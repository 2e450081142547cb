/*
 * Exercises the login screens through Robolectric: password login, third-party login with ShareSDK
 * test users, binding a third-party id to an account, and registration with an SMS or voice code.
 * newUser puts accounts straight into the backend's state. Screens are reached from the account
 * tab or started directly, and next reports which screen an activity opened and with what
 * intentType. offline takes one backend path down so each screen's network error shows.
 * assertSignedIn checks the session's user and that the pattern-creation lock opened, and the
 * After hook clears the platform users so one test's third-party sign-in does not carry into the
 * next.
 */
package com.lorretro.qdw.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.view.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B15-B18: password login, third-party login and binding, registration. */
public class LoginTest extends AppTest {

    /**
     * Every account from newUser gets this password; the tests type "Wrong123" when they want a
     * refusal.
     */
    private static final String PASSWORD = "Test1234";

    @After
    public void signOutOfThePlatforms() {
        for (String name : new String[]{Wechat.NAME, QQ.NAME, SinaWeibo.NAME}) {
            ShareSDK.setTestUser(name, null, null, null);
        }
    }

    /** An account of the backend, as its registration leaves it. */
    private static User newUser() {
        // Holding the state's lock makes taking an id and adding the user one step for everyone
        // else who uses the same lock.
        synchronized (server.state()) {
            User u = new User();
            u.id = server.state().nextId();
            // Phone, username and SMS phone share one number, so the phone typed into the login
            // field is also the username.
            u.phone = u.username = u.sms_phone = newPhone();
            u.password = PASSWORD;
            server.state().users.add(u);
            return u;
        }
    }

    private static synchronized String newPhone() {
        // A fixed base plus a fresh backend id: an id of "42" gives 13600000042, so calls give
        // different numbers as long as the ids differ.
        return String.valueOf(13600000000L + Long.parseLong(server.state().nextId()));
    }

    /** The 我的 tab with no session opens the login screen. */
    private static LoginActivity loginFromAccountTab() throws Exception {
        // The setup lambda is empty and no one is signed in, so the account tab leads to login.
        TabMainActivity tabs = launchToTabs(activity -> { });
        tap("我的");
        return (LoginActivity) follow(tabs);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the screen the activity starts next: its class and intentType. */
    private static String next(Activity a) {
        // The start can follow an asynchronous request, so this polls first.
        // getNextStartedActivity then consumes the intent, and the next call sees only a later
        // start.
        waitFor("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The regex drops everything up to the last dot, and a missing intentType prints -1; a
        // registration screen started without one reads "RegisterActivity -1".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getIntExtra("intentType", -1);
    }

    /** Signed in as the user (or the one of the phone), on to A9 (create the gesture). */
    private static void assertSignedIn(Activity from, String user) {
        assertEquals("LockActivity 1", next(from));
        // user is either an account id or a phone. An id matches no phone, so userByPhone returns
        // null and the id itself is compared. A phone is mapped to its account's id, as in
        // registration, where only the phone is known.
        User u = server.state().userByPhone(user);
        assertEquals(u != null ? u.id : user, BaseApplication.getInstance().getSession().getUser_id());
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensGestureCreation() throws Exception { // B15
        User u = newUser();
        LoginActivity login = loginFromAccountTab();
        type(login, R.id.login_username, u.phone);
        type(login, R.id.login_password, PASSWORD);
        // Success finishes the login screen, turns the gesture lock flag on and keeps the typed
        // phone as the user name.
        login.findViewById(R.id.login_loginBtn).performClick();
        assertSignedIn(login, u.id);
        assertTrue(login.isFinishing());
        assertTrue(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK));
        assertEquals(u.phone, SPManage.getInstance().getUserName(login));
    }

    @Test
    public void passwordLoginShowsTheRefusalAndNetworkErrorsAndItsLinks() throws Exception { // B15
        User u = newUser();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_username, u.phone); // no checks in the app: empty fields go the same way
        type(login, R.id.login_password, "Wrong123");
        login.findViewById(R.id.login_loginBtn).performClick();
        waitFor("the refusal", () -> findText("用户名或密码错误") != null);
        // From here the sign-in request fails, so the right password ends in the network error and
        // leaves no session.
        offline("sessions.json");
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_loginBtn).performClick();
        waitFor("the network error", () -> findText("登录失败，请检查网络后重新登录！") != null);
        assertNull(BaseApplication.getInstance().getSession());
        click("忘记密码？");
        // Forgot-password opens ModifyActivity with intentType 7, quick registration opens
        // RegisterActivity without one, and close finishes the login screen.
        assertEquals("ModifyActivity 7", next(login));
        click("快速注册");
        assertEquals("RegisterActivity -1", next(login));
        click("关闭");
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLoginOfABoundAccountSignsIn() throws Exception { // B16
        // The backend already binds this openid to account "1", so tapping WeChat signs in at once
        // and keeps the openid.
        ShareSDK.setTestUser(Wechat.NAME, "wx_openid_ready", "微信用户", null);
        LoginActivity login = loginFromAccountTab();
        tap("微信");
        assertSignedIn(login, "1");
        assertEquals("wx_openid_ready", SPManage.getInstance().getLoginOtherId(login));
    }

    @Test
    public void thirdPartyLoginCancelUnboundRefusalAndNetworkError() throws Exception { // B16
        LoginActivity login = start(LoginActivity.class);
        tap("QQ"); // cancelled in the platform's flow: the spinner goes, the screen says so, nothing opens
        // After the cancel the LoadingDialog exists but is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(findText("授权已取消"));
        assertNull(shadowOf(login).getNextStartedActivity());
        ShareSDK.setTestUser(QQ.NAME, "qq_jb_unbound", "QQ用户", null);
        for (int i = 0; i < 2; i++) { // signing in on the platform, then already signed in there
            login.findViewById(R.id.login_qq).performClick();
            assertEquals("BinDingActivity -1", next(login));
        }
        // The platform's login type is kept even though no account is bound to the id yet.
        assertEquals("qq_connect", SPManage.getInstance().getLoginTypeOther(login));
        ShareSDK.setTestUser(SinaWeibo.NAME, "", "微博用户", null); // an id the backend refuses
        login.findViewById(R.id.login_weibo).performClick();
        waitFor("the refusal", () -> findText("不支持的登录方式") != null);
        // With oauth/login down, the same tap ends in the network error instead of the refusal.
        offline("oauth/login");
        login.findViewById(R.id.login_weibo).performClick();
        waitFor("the network error", () -> findText("登录失败，请检查网络后重新登录！") != null);
    }

    /** Third-party login with an id no account has yet: the binding screen. */
    private static Activity bindingScreen(String openid) throws Exception {
        // The openid is built from the account's id so the test can later find it under that
        // account's oauth.
        ShareSDK.setTestUser(Wechat.NAME, openid, "微信用户", null);
        LoginActivity login = loginFromAccountTab();
        tap("微信");
        // The lookup is asynchronous, so this waits for the start before follow opens the binding
        // screen.
        waitFor("the binding screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    @Test
    public void bindingTheThirdPartyIdToAnAccountSignsIn() throws Exception { // B17
        User u = newUser();
        Activity binding = bindingScreen("wx_jb_" + u.id);
        type(binding, R.id.binding_username, u.phone);
        type(binding, R.id.binding_password, "Wrong123");
        // The binding screen refuses a wrong password just as login does.
        click("绑定");
        waitFor("the refusal", () -> findText("用户名或密码错误") != null);
        type(binding, R.id.binding_password, PASSWORD);
        click("绑定");
        assertSignedIn(binding, u.id);
        // Binding also finishes the login screen it came from, reached through its static
        // reference, and the backend records the openid under "weixin".
        assertTrue(LoginActivity.loginActivity.isFinishing());
        assertEquals("wx_jb_" + u.id, u.oauth.get("weixin"));
    }

    @Test
    public void bindingShowsANetworkErrorAndRegistrationFromItBindsTheNewAccount() throws Exception { // B17, B18
        User u = newUser();
        Activity binding = bindingScreen("wx_jb_" + u.id);
        // Binding requests fail from here, but the screen's links still work.
        offline("oauth/binding");
        type(binding, R.id.binding_username, u.phone);
        type(binding, R.id.binding_password, PASSWORD);
        click("绑定");
        waitFor("the network error", () -> findText("绑定失败，请检查网络后重新登录！") != null);
        click("忘记密码？");
        assertEquals("ModifyActivity 7", next(binding));
        // Registering from the binding screen binds the pending openid to the new account, which
        // is looked up by its phone.
        click("注册新帐号");
        Activity register = follow(binding);
        String phone = newPhone();
        register(register, phone);
        assertSignedIn(register, phone);
        assertEquals("wx_jb_" + u.id, server.state().userByPhone(phone).oauth.get("weixin"));
    }

    /** Both steps of the registration form, with the code the backend sent. */
    private static void register(Activity register, String phone) {
        // The code is read from the backend only after the success message, once it has been sent.
        type(register, R.id.register_phoneNumber, phone);
        type(register, R.id.register_password, "Jb123456");
        click("下一步");
        click("获取验证码");
        waitFor("the code", () -> findText("验证码发送成功") != null);
        type(register, R.id.register_authcode, server.lastCode(phone));
        click("立即注册");
    }

    @Test
    public void registrationWithTheSmsCodeSignsInThenOpensTheTabs() throws Exception { // B18
        LoginActivity login = loginFromAccountTab();
        click("快速注册");
        Activity register = follow(login);
        String phone = newPhone();
        register(register, phone);
        assertSignedIn(register, phone);
        // The send button now shows its countdown.
        assertTrue(((android.widget.Button) register.findViewById(R.id.sendPhoneNumber)).getText().toString().startsWith("已发送("));
        // The lock was started for a result. Handing back 156, as finished pattern creation does,
        // makes RegisterActivity open the tabs.
        ShadowActivity.IntentForResult lock = shadowOf(register).getNextStartedActivityForResult();
        shadowOf(register).receiveResult(lock.intent, 156, null); // the gesture made: the tabs
        assertEquals("TabMainActivity -1", next(register));
    }

    @Test
    public void registrationChecksItsInputAndShowsRefusalsAndNetworkErrors() throws Exception { // B18
        // Built with a controller instead of start so the test can itself take the screen through
        // pause, stop and destroy.
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class).setup();
        Activity register = first.get();
        // Each row holds a phone, a password and the expected message. "1380000" is too short for
        // a phone, "Jb12345" has 7 characters (one under 8), and the last password has 21 (one
        // over 20).
        String[][] checks = {{"", "Jb123456", "请输入手机号"}, {"1380000", "Jb123456", "请填写正确的手机号"},
                {"13912345678", "Jb12345", "密码长度不能小于8位"}, {"13912345678", "Jb1234567890123456789", "密码长度不能大于20位"}};
        for (String[] c : checks) {
            type(register, R.id.register_phoneNumber, c[0]);
            type(register, R.id.register_password, c[1]);
            click("下一步");
            assertNotNull(c[2], findText(c[2]));
        }
        // Unticking the agreement disables submit; the second click ticks it again for the steps
        // below.
        register.findViewById(R.id.protocol_cb).performClick();
        assertFalse(register.findViewById(R.id.register_submitBtn).isEnabled());
        register.findViewById(R.id.protocol_cb).performClick();
        click("《注册服务协议》");
        assertEquals(HttpConstant.ABOUT_SERVICE_PROTOCOL, shadowOf(register).getNextStartedActivity().getStringExtra("url"));
        type(register, R.id.register_phoneNumber, "13800000001"); // registered already
        type(register, R.id.register_password, "Jb123456");
        click("下一步");
        // Submitting without a code asks for it before anything is sent.
        click("立即注册");
        assertNotNull(findText("请输入验证码"));
        click("获取验证码");
        waitFor("the refusal", () -> findText("该手机号已注册") != null);
        // Taking the screen down to destroy lets the check below see what it leaves registered
        // with the content resolver.
        first.pause().stop().destroy();
        // the closed screen no longer watches the SMS inbox
        assertTrue(shadowOf(register.getContentResolver()).getContentObservers(android.net.Uri.parse("content://sms/")).isEmpty());

        Activity fresh = start(RegisterActivity.class);
        String phone = newPhone();
        type(fresh, R.id.register_phoneNumber, phone);
        type(fresh, R.id.register_password, "Jb123456");
        click("下一步");
        click("获取验证码");
        waitFor("the code", () -> findText("验证码发送成功") != null);
        advance(31000); // the voice code link shows after 30 s
        tap("收不到短信？使用语音验证码");
        assertNotNull(findText("我们将以电话的方式告知您验证码，请注意接听"));
        click("确定"); // the voice code is asked for behind a spinner
        // The spinner is done once the latest dialog is no longer showing.
        waitFor("the voice code", () -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        // Picks a code that cannot equal the last one sent: "111111" if that was "000000",
        // otherwise "000000", so the refusal is certain.
        type(fresh, R.id.register_authcode, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        click("立即注册");
        waitFor("the refusal", () -> findText("验证码错误或已过期") != null);
        // Registrations fail from here, so the same submit now gives the network error.
        offline("registrations.json");
        click("立即注册");
        waitFor("the network error", () -> findText("注册失败,请检查网络连接后重试") != null);
        // After two minutes, the code is asked for again, first with the SMS-code path down and
        // then with the common index down, each failure showing its own message.
        advance(120000);
        offline("general_sms_captcha");
        click("重新获取");
        waitFor("the network error", () -> findText("验证码获取失败，请重试") != null);
        offline("common/index.json");
        click("重新获取");
        waitFor("the network error", () -> findText("验证码获取失败，请检查网络") != null);
        // None of the failed attempts created an account for this phone.
        assertNull(server.state().userByPhone(phone));
    }
}

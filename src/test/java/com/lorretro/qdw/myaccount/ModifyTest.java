/*
 * Exercises ModifyActivity in each of its modes: user name, real-name check, setting, changing and
 * recovering the trade password, and changing the login password. Most tests press a settings row
 * to start the activity, then enter values through submit, which types into modify_value1 to
 * modify_value3 in order and presses the button. Each validation message is checked in the order
 * the checks run. The tests end by confirming the change in both the app session and the server's
 * User, with closes waiting for the success toast and then for the finish. One test builds the
 * activity directly with Robolectric to check that its SMS content observer is removed on destroy.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D8-D13: ModifyActivity opened from the account settings rows. */
public class ModifyTest extends AccountSteps {

    /** Opens the settings row of this user and the ModifyActivity it starts. */
    private static ModifyActivity open(User u, int row) throws Exception {
        AccountManageActivity settings = settings(u);
        press(settings, row);
        // follow returns the activity the settings screen started; the cast fails if the row
        // started anything other than ModifyActivity.
        return (ModifyActivity) follow(settings);
    }

    /** Fills the shown fields in order and presses the submit button. */
    private static void submit(Activity m, String... values) {
        // Values go to fields by position, so at most three may be given (a fourth overruns the
        // array). Fields not given keep their text, and submit(m) with no values just presses the
        // button.
        int[] fields = {R.id.modify_value1, R.id.modify_value2, R.id.modify_value3};
        for (int i = 0; i < values.length; i++) {
            type(m, fields[i], values[i]);
        }
        press(m, R.id.modify_button);
    }

    private static void closes(Activity m, String toast) {
        // The toast is checked first, then the finish, so the success message is seen before the
        // screen goes away.
        shows(m, toast);
        waitFor("the screen to close", m::isFinishing);
    }

    @Test
    public void changeUserName() throws Exception { // D8
        User u = newUser();
        AccountManageActivity settings = settings(u);
        press(settings, R.id.accountcenter_layout09);
        ModifyActivity m = (ModifyActivity) follow(settings);
        // The user-name field starts out holding the phone number.
        assertEquals(u.phone, text(m, R.id.modify_value1));
        submit(m, "12345678");
        shows(m, "用户名不能为纯数字");
        submit(m, "jd1_" + u.id);
        waitFor("the screen to close", m::isFinishing);
        assertEquals("jd1_" + u.id, BaseApplication.getInstance().getSession().getUsername());
        assertEquals("jd1_" + u.id, u.username);
        // back in the settings: the new name, and the row locked (rename 1)
        comeBack(settings);
        waitFor("the new name", () -> ("jd1_" + u.id).equals(text(settings, R.id.accountcenter_layout09_checkbox)));
        assertFalse(settings.findViewById(R.id.accountcenter_layout09).isEnabled());
    }

    @Test
    public void verifyRealName() throws Exception { // D9
        User u = newUser();
        ModifyActivity m = open(u, R.id.accountcenter_layout01);
        submit(m);
        shows(m, "请填写身份证号");
        // Gives each user a distinct ID number by adding the id to 10000000. For example, id 42
        // gives 1101011990 + 10000042 = 110101199010000042, which is 18 characters.
        String id = "1101011990" + (10000000 + Long.parseLong(u.id));
        submit(m, id);
        shows(m, "请填写真实姓名");
        // Before the server check, a confirm dialog shows the name and the number. 12345 passes
        // the local checks and is refused only after 确定 is pressed.
        submit(m, "12345", "张三");
        shows(m, "真实姓名:  张三\n证件号码:  12345");
        click("确定");
        shows(m, "请输入正确的身份证号");
        submit(m, id, "张三");
        click("确定");
        closes(m, "实名认证成功");
        // Success sets id5_status to "1" in both the session and the server user.
        assertEquals("1", BaseApplication.getInstance().getSession().getId5_status());
        assertEquals("1", u.id5_status);
        assertEquals("张三", u.realname);
    }

    @Test
    public void setTradePassword() throws Exception { // D10 (through the D4 gate of the phone row)
        // A verified user without a trade password. Pressing the phone row first asks them to set
        // one, and 好的 then opens ModifyActivity for it.
        User u = verifiedUser(null);
        AccountManageActivity settings = settings(u);
        press(settings, R.id.accountcenter_layout02);
        shows(settings, "您未设置交易密码，请先设置！");
        click("好的");
        ModifyActivity m = (ModifyActivity) follow(settings);
        // Checks run in this order: empty password, empty confirmation, fewer than six characters,
        // then mismatch.
        submit(m);
        shows(m, "请填写交易密码");
        submit(m, "12345");
        shows(m, "请填写确认密码");
        submit(m, "12345", "12345");
        shows(m, "请设置6位以上的交易密码");
        submit(m, "123456", "123457");
        shows(m, "俩次密码输入不一致");
        submit(m, "123456", "123456");
        closes(m, "交易密码设置成功");
        assertTrue(BaseApplication.getInstance().getSession().isPaypass_status());
        assertEquals("123456", u.paypass);
        // back in the settings the phone row goes on to the phone change
        comeBack(settings);
        press(settings, R.id.accountcenter_layout02);
        // Once a trade password exists, the same row goes straight to ModifyActivity with
        // INTENT_TYPE 1 and no prompt.
        assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra(ModifyActivity.INTENT_TYPE, 0));
    }

    @Test
    public void closedPageStopsWatchingTheSms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class).putExtra(ModifyActivity.INTENT_TYPE, 3);
        ActivityController<ModifyActivity> page = Robolectric.buildActivity(ModifyActivity.class, intent).setup();
        Uri sms = Uri.parse("content://sms/");
        assertEquals(1, shadowOf(page.get().getContentResolver()).getContentObservers(sms).size());
        // After pause, stop and destroy, no observer is left on the SMS URI.
        page.pause().stop().destroy();
        assertTrue(shadowOf(page.get().getContentResolver()).getContentObservers(sms).isEmpty());
    }

    @Test
    public void changeTradePassword() throws Exception { // D11
        User u = verifiedUser("123456");
        ModifyActivity m = open(u, R.id.accountcenter_layout03);
        // Checks run in this order: an empty field, a new password under six characters, new and
        // confirm differing, then the old password at the server. A wrong old password leaves
        // paypass unchanged.
        submit(m, "123456", "654321", "");
        shows(m, "请填写完整信息");
        submit(m, "123456", "65432", "65432");
        shows(m, "请设置6位以上的交易密码");
        submit(m, "123456", "654321", "654320");
        shows(m, "新密码和确认密码必须相同");
        submit(m, "000000", "654321", "654321");
        shows(m, "交易密码错误");
        assertEquals("123456", u.paypass);
        submit(m, "123456", "654321", "654321");
        closes(m, "交易密码修改成功");
        assertEquals("654321", u.paypass);
    }

    @Test
    public void recoverTradePassword() throws Exception { // D12
        User u = verifiedUser("123456");
        ModifyActivity m = open(u, R.id.accountcenter_layout05);
        assertEquals(u.phone, text(m, R.id.modify_value1));
        // The phone is filled in and cannot be edited.
        assertFalse(m.findViewById(R.id.modify_value1).isEnabled());
        submit(m);
        shows(m, "请填写验证码");
        press(m, R.id.modify_button1);
        // After sending, the button becomes a countdown whose label starts with 已发送(.
        shows(m, "验证码已发送");
        assertTrue(text(m, R.id.modify_button1).startsWith("已发送("));
        // after 30 s the voice code is offered; it repeats the SMS code
        advance(31000);
        press(m, R.id.modify_audioauthcode);
        shows(m, "我们将以电话的方式告知您验证码，请注意接听");
        click("确定");
        type(m, R.id.modify_value2, "x");
        press(m, R.id.modify_button);
        shows(m, "验证码错误或已过期");
        // The right code is the server's latest code for this phone with purpose forgot_paypass.
        // Once it is accepted, the same screen switches to the reset step with two fields.
        type(m, R.id.modify_value2, server.lastCode(u.phone, "forgot_paypass"));
        press(m, R.id.modify_button);
        shows(m, "验证成功，请设置新的交易密码");
        assertEquals("重置密码", text(m, R.id.modify_title1));
        submit(m, "111111", "111112");
        shows(m, "新密码和确认密码必须相同");
        submit(m, "111111", "111111");
        closes(m, "交易密码重置成功");
        assertEquals("111111", u.paypass);
    }

    @Test
    public void changeLoginPassword() throws Exception { // D13
        User u = newUser();
        ModifyActivity m = open(u, R.id.accountcenter_layout04);
        // The order differs from the trade password screen: empty field, then mismatch, then the
        // old password, and the 8 to 20 length rule last. So "short" (5 characters) is refused
        // only once the old password is right.
        submit(m, PASSWORD, "Newpass123", "");
        shows(m, "请填写完整信息");
        submit(m, PASSWORD, "Newpass123", "Newpass124");
        shows(m, "新密码和确认密码必须相同");
        submit(m, "Wrong1234", "Newpass123", "Newpass123");
        shows(m, "原密码错误");
        submit(m, PASSWORD, "short", "short");
        shows(m, "密码长度应为8-20位\n");
        assertEquals(PASSWORD, u.password);
        submit(m, PASSWORD, "Newpass123", "Newpass123");
        shows(m, "密码修改成功，请重新登录");
        // Confirming logs the user out, leaving the session null, and the server keeps the new
        // password.
        click("确定");
        waitFor("the screen to close", m::isFinishing);
        assertNull(BaseApplication.getInstance().getSession());
        assertEquals("Newpass123", u.password);
    }
}

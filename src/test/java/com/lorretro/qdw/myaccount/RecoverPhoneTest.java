/*
 * Covers two phone-and-code flows. The first recovers the login password from the login page when
 * not signed in. The second changes the phone number after the user proves identity with the ID
 * number and trade password. Each step types into modify_value1 and modify_value2, presses the
 * step button and checks the message shown. Codes come from the server through lastCode, keyed by
 * phone and purpose. A final sign-in with the new password or the new phone shows the server kept
 * the change.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D14, D15: recovering the login password from the login page; changing the phone number. */
public class RecoverPhoneTest extends AccountMoneyBase {

    @Test
    public void recoverLoginPasswordBySms() throws Exception {
        User u = newUser(false, "0.00");
        TabMainActivity tabs = start(TabMainActivity.class);
        try {
            tap("我的");
            Activity login = follow(tabs);
            // Without a session, the 我的 tab opens LoginActivity.
            assertTrue(login instanceof LoginActivity);
            click("忘记密码？");
            Activity form = follow(login);
            waitFor("the phone step", () -> shownOn(form).contains("找回登录密码\n"));
            click("下一步");
            shows("请输入手机号码");
            type(form, R.id.modify_value1, "13999999999");
            click("获取验证码");
            // A number with no account is refused when a code is requested.
            shows("该手机号未注册");
            type(form, R.id.modify_value1, u.phone);
            click("获取验证码");
            shows("验证码已发送");
            String code = server.lastCode(u.phone, "forgot_loginpass");
            // Picks a six-digit code that is surely wrong: 111111 if the real code is 000000,
            // otherwise 000000.
            type(form, R.id.modify_value2, code.equals("000000") ? "111111" : "000000");
            click("下一步");
            shows("验证码错误或已过期");
            type(form, R.id.modify_value2, code);
            click("下一步");
            waitFor("the password step", () -> findText("提交") != null);
            // The password step reuses the first field, which starts empty.
            assertEquals("", text(form, R.id.modify_value1));
            click("提交");
            shows("请输入重置密码");
            // Seven characters fail the 8-character minimum before the match check runs.
            type(form, R.id.modify_value1, "Short12");
            type(form, R.id.modify_value2, "Short12");
            click("提交");
            shows("请设置8位以上的用户密码");
            type(form, R.id.modify_value1, "NewPass99");
            type(form, R.id.modify_value2, "NewPass98");
            click("提交");
            shows("重置密码和确认密码必须相同");
            type(form, R.id.modify_value2, "NewPass99");
            click("提交");
            shows("密码重置成功，请使用新密码登录");
            click("确定");
            assertTrue(form.isFinishing());
            assertEquals("NewPass99", u.password);
            signIn(u.phone, "NewPass99");
        } finally {
            // The static JUMP_MYACCOUNT_TYPE is set back to -1 so no value left by this flow
            // carries into other tests.
            TabMainActivity.JUMP_MYACCOUNT_TYPE = -1;
        }
    }

    @Test
    public void changePhoneAfterIdAndTradePassword() throws Exception {
        User u = newUser(true, "0.00");
        Activity settings = open(accountTab(u), R.id.myaccount_zhzx);
        // Waits until the settings show the username from the approve data before pressing the
        // phone row.
        waitFor("the approve data", () -> u.username.equals(text(settings, R.id.accountcenter_layout09_checkbox)));
        Activity form = open(settings, R.id.accountcenter_layout02);
        assertTrue(shownOn(form).contains("修改手机号\n"));
        click("下一步");
        shows("请填写完整信息");
        // An ID other than the user's card_id is refused even with the right trade password; the
        // right ID is then refused with a wrong trade password.
        type(form, R.id.modify_value1, "110101199001011234");
        type(form, R.id.modify_value2, PAYPASS);
        click("下一步");
        shows("身份证号错误");
        type(form, R.id.modify_value1, u.card_id);
        type(form, R.id.modify_value2, "000000");
        click("下一步");
        shows("交易密码错误");
        type(form, R.id.modify_value2, PAYPASS);
        click("下一步");
        shows("身份验证成功，请验证新手机号");
        waitFor("the new phone step", () -> shownOn(form).contains("手机认证\n"));
        type(form, R.id.modify_value1, "13800000002");
        click("获取验证码");
        shows("该手机号已被使用");
        // Swaps the first three digits of the user's phone for 137, giving a different number of
        // the same length that no one uses.
        String phone = "137" + u.phone.substring(3);
        type(form, R.id.modify_value1, phone);
        click("获取验证码");
        shows("验证码已发送");
        click("下一步");
        shows("请填写验证码");
        type(form, R.id.modify_value2, server.lastCode(phone, "validate_new_phone"));
        click("下一步");
        shows("手机号修改成功");
        assertTrue(form.isFinishing());
        // The new number is stored as sms_phone. After exitLogin, signing in with it and the old
        // password shows the server accepts it for login.
        assertEquals(phone, u.sms_phone);
        BaseApplication.getInstance().exitLogin();
        signIn(phone, PASSWORD);
    }
}

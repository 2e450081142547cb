/*
 * Drives two payment gates against the test server. On the auto-tender screen, the trade-password
 * dialog is tried empty, wrong, right and after the login expired, and only the right password
 * starts AutoTenderActivity. On the investment screen, fingerprint pay and the trade password are
 * stored in SPManage. A failed scan leaves a dialog whose one button closes the screen with the
 * balance unchanged. A matching scan lends 100 with no password typed.
 */
package com.lorretro.qdw.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.StartSteps;
import com.lorretro.qdw.myaccount.AutoTenderActivity;
import com.lorretro.qdw.myaccount.AutoTenderStateActivity;
import com.lorretro.qdw.projectlist.InvestmentActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Project;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A12, A13: the trade-password dialog and the fingerprint dialog before a payment goes on. */
public class PayAlertTest extends StartSteps {

    /**
     * Polls rather than asserting once, so a message that comes after a server reply is still
     * found; only the activity's own window is searched.
     */
    private static void shows(android.app.Activity screen, String text) {
        waitFor("\"" + text + "\"", () -> texts(screen.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void tradePasswordIsCheckedBeforeAutoTender() throws Exception { // A12, from E11
        User u = newUser();
        signIn(u.phone, PASSWORD);
        AutoTenderStateActivity screen = start(AutoTenderStateActivity.class);
        // An empty balance means the screen's data has not arrived yet.
        waitFor("the auto-tender data", () -> ((TextView) screen.findViewById(R.id.autotender_AccountBalance)).length() > 0);
        screen.findViewById(R.id.autotender_firstButton).performClick();
        assertNotNull(findText("请输入交易密码"));
        click("确认");
        shows(screen, "请填写交易密码");
        screen.findViewById(R.id.autotender_firstButton).performClick();
        // A value other than PAYPASS, so the check rejects it.
        typeIn(R.id.etName, "654321");
        click("确认");
        shows(screen, "交易密码错误");
        screen.findViewById(R.id.autotender_firstButton).performClick();
        typeIn(R.id.etName, PAYPASS);
        click("确认");
        // getNextStartedActivity then takes the intent off the queue, so a later start is not
        // confused with this one.
        waitFor("the auto-tender setup", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AutoTenderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the check fails (here the login expired): the network message
        expire(u);
        screen.findViewById(R.id.autotender_firstButton).performClick();
        // The password is right this time, so the message can only come from the failed check.
        typeIn(R.id.etName, PAYPASS);
        click("确认");
        shows(screen, "验证交易密码失败，请检查网络后重试");
    }

    @Test
    public void fingerprintHandsOnTheStoredPassword() throws Exception { // A13, from C6
        // The shadow lets the test decide each scan's outcome through authenticationFails and
        // authenticationSucceeds.
        ShadowFingerprintManager sensor = sensor(true);
        User u = newUser();
        signIn(u.phone, PASSWORD);
        // fingerprint pay switched on (D6): the switch and the checked trade password are stored
        SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY, true);
        SPManage.getInstance().setString(SPManage.SP_KEY_PAYPASS, PAYPASS);
        Project p = server.state().project("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentActivity.class)
                .putExtra("intentData", Fmt.money(p.accountWait())).putExtra("intentApr", Fmt.rate(p.apr))
                .putExtra("intentPeriod", String.valueOf(p.period)).putExtra("intentProjectId", p.id);
        InvestmentActivity screen = start(InvestmentActivity.class, intent);
        waitFor("the balance", () -> ((TextView) screen.findViewById(R.id.investement_availableBalance_value)).length() > 0);
        ((EditText) screen.findViewById(R.id.investement_investment_value)).setText("100");
        screen.findViewById(R.id.investement_submitButton).performClick();
        assertNotNull(findText("提示"));
        assertNotNull(findText("请先验证指纹"));
        // The shadow calls back at once, so the message is checked without waiting.
        sensor.authenticationFails();
        assertNotNull(findText("验证失败请重试"));
        // the only button closes the screen, nothing is lent
        click("确定");
        assertTrue(screen.isFinishing());
        // compareTo, not equals, because BigDecimal equals also compares scale: 5000.00 and 5000
        // are not equal but compare as 0.
        assertEquals(0, new BigDecimal("5000").compareTo(u.balance_cash));
        // a known finger: the tender goes on with the stored password
        InvestmentActivity again = start(InvestmentActivity.class, intent);
        waitFor("the balance", () -> ((TextView) again.findViewById(R.id.investement_availableBalance_value)).length() > 0);
        ((EditText) again.findViewById(R.id.investement_investment_value)).setText("100");
        again.findViewById(R.id.investement_submitButton).performClick();
        sensor.authenticationSucceeds();
        waitFor("出借成功", () -> findText("出借成功") != null);
        // 5000 - 100 = 4900: exactly the amount typed was lent.
        assertEquals(0, new BigDecimal("4900").compareTo(u.balance_cash));
        assertFalse(again.isFinishing());
    }
}

/*
 * Tests investing in a project, from its detail screen through the investment screen and the
 * trade-password dialog. invest presses the detail's button and waits for the balance, while
 * investIn7 starts the screen directly with project 7's figures. The tests check the amount rules,
 * the expected-return preview, the recharge offer, the protocol box, server refusals, and what
 * happens when the balance cannot be loaded. After a successful tender the detail is resumed and
 * must show the reduced remaining amount and one more record.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;
import android.widget.EditText;

import com.lorretro.qdw.R;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.RechargeActivity;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C6: investing in a project, with the trade password checked through view/PayAlert (A12). */
public class InvestTest extends LendingSteps {

    /** C4 of the project, then its invest button (the gate passes), the balance loaded. */
    private static InvestmentActivity invest(ProjectDetailActivity d, String balance) throws Exception {
        // Takes the InvestmentActivity the button starts and waits for the given balance, so later
        // assertions see loaded figures.
        press(d, R.id.projectdetail_investmentBtn);
        InvestmentActivity a = next(d, InvestmentActivity.class);
        waitFor("the balance", () -> text(a, R.id.investement_availableBalance_value).equals(balance));
        return a;
    }

    private static EditText amount(InvestmentActivity a) {
        return a.findViewById(R.id.investement_investment_value);
    }

    @Test
    public void investingMovesTheMoneyAndTheDetailShowsIt() throws Exception {
        User u = newUser("1", "123456", "1000.00");
        signIn(u);
        ActivityController<ProjectDetailActivity> c = open(ProjectDetailActivity.class, Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=7");
        ProjectDetailActivity d = c.get();
        // The remaining amount and the record count are read before investing, to check the
        // changes afterwards.
        BigDecimal wait = new BigDecimal(text(d, R.id.projectdetail_account_wait));
        int records = Integer.parseInt(text(d, R.id.projectdetail_InvestmentRecord_text).replaceAll("\\D", ""));
        InvestmentActivity a = invest(d, "1000.00");
        // The investment screen shows the same remaining amount it was handed.
        assertEquals(wait.toPlainString(), text(a, R.id.investement_investmentBalance_value));
        type(amount(a), "100");
        // 100 × 0.12 × 360 / 365 is 11.8356..., shown rounded to 11.84.
        assertEquals("11.84", text(a, R.id.investement_expected_value)); // 100 x 12 % x 360 / 365
        press(a, R.id.investement_submitButton);
        // An empty trade password and a wrong one each get their own refusal; only 123456 goes
        // through.
        payWith("");
        shows("请填写交易密码");
        press(a, R.id.investement_submitButton);
        payWith("654321");
        shows("交易密码错误");
        press(a, R.id.investement_submitButton);
        payWith("123456");
        shows("出借成功");
        click("确定");
        assertTrue(a.isFinishing());
        // Resuming the detail reloads it: the remaining amount is down by 100 at two decimals and
        // the records are up by one.
        c.pause().resume();
        waitFor("the refreshed detail", () -> text(d, R.id.projectdetail_account_wait).equals(wait.subtract(new BigDecimal(100)).setScale(2).toPlainString()));
        assertEquals("已出借" + (records + 1) + "笔", text(d, R.id.projectdetail_InvestmentRecord_text));
        // The next visit shows 900.00 left of the balance.
        invest(d, "900.00");
    }

    @Test
    public void amountRulesGuardTheTender() throws Exception {
        User u = newUser("1", "123456", "1000.00");
        signIn(u);
        InvestmentActivity a = invest(detail("7"), "1000.00");
        // The checks come in this order: empty amount, under the 100 minimum, then over the
        // remaining amount.
        press(a, R.id.investement_submitButton);
        shows("请填写出借金额");
        type(amount(a), "50");
        press(a, R.id.investement_submitButton);
        shows("出借金额不得少于100元");
        type(amount(a), "60000");
        press(a, R.id.investement_submitButton);
        shows("出借金额不能大于可投余额");
        type(amount(a), "100.129");
        // The field keeps at most two decimals, and the third digit typed is dropped, not rounded.
        assertEquals("100.12", amount(a).getText().toString());
        press(a, R.id.investement_investment_button);
        // The fill button puts 1000.00, the balance here; its expected return, 1000 × 0.12 × 360 /
        // 365 = 118.356..., shows as 118.36.
        assertEquals("1000.00", amount(a).getText().toString());
        assertEquals("118.36", text(a, R.id.investement_expected_value));
        // more than the balance: recharge the shortfall (no card: the recharge screen)
        type(amount(a), "2000");
        press(a, R.id.investement_submitButton);
        shows("您的可用余额不足，是否充值？");
        click("马上充值");
        // 2000 against 1000.00 available leaves a shortfall of 1000.00, preset on the recharge
        // screen.
        assertEquals("1000.00", started(a, RechargeActivity.class).getStringExtra(RechargeActivity.INTENT_DATA_DEFAULT));
        // the protocol: unticked, no tender; its links open the protocol pages
        press(a, R.id.protocol_cb);
        // Unticking the protocol disables submit.
        assertTrue(!a.findViewById(R.id.investement_submitButton).isEnabled());
        press(a, R.id.protocol_text);
        // The protocol text starts AboutActivity with type 8.
        assertEquals(8, started(a, AboutActivity.class).getIntExtra(AboutActivity.INTENT_TYPE, 0));
        // the server still refuses what the screen let through: the balance went elsewhere meanwhile
        press(a, R.id.protocol_cb);
        synchronized (server.state()) {
            // The screen still holds the old 1000.00, so only the server sees the empty balance
            // and refuses.
            u.balance_cash = BigDecimal.ZERO;
        }
        type(amount(a), "100");
        press(a, R.id.investement_submitButton);
        payWith("123456");
        shows("可用余额不足");
    }

    @Test
    public void aRemainderOfAtMost100MayBeTakenBelow100ButNotAsZero() throws Exception {
        signIn(newUser("1", "123456", "1000.00"));
        ProjectDetailActivity d = detail("6");
        // Project 6 has only 50.00 left.
        assertEquals("50.00", text(d, R.id.projectdetail_account_wait));
        InvestmentActivity a = invest(d, "1000.00");
        // A lone dot counts as zero: the preview shows 0.00 and submitting is refused.
        type(amount(a), ".");
        assertEquals("0.00", text(a, R.id.investement_expected_value));
        press(a, R.id.investement_submitButton);
        shows("出借金额不能为0元");
        // 30 is under the 100 minimum but is allowed here because the remainder is at most 100, so
        // the password dialog opens.
        type(amount(a), "30");
        press(a, R.id.investement_submitButton);
        shows("请输入交易密码");
        click("取消");
        // Cancelling the dialog leaves submit enabled.
        assertTrue(a.findViewById(R.id.investement_submitButton).isEnabled());
    }

    private static InvestmentActivity investIn7() {
        // Starts the investment screen directly with project 7's figures: 5000.00 remaining, 12 %
        // a year, 360 days.
        return start(InvestmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvestmentActivity.class)
                .putExtra(InvestmentActivity.INTENT_DATA, "5000.00").putExtra(InvestmentActivity.INTENT_APR, "12")
                .putExtra(InvestmentActivity.INTENT_PERIOD, "360").putExtra(InvestmentActivity.INTENT_PROJECTID, "7"));
    }

    @Test
    public void aBalanceThatDidNotComeIsAskedOnceAndLeavesTheButtonsIdle() throws Exception {
        User u = newUser("1", "123456", "1000.00");
        signIn(u);
        // the backend forgot the login and the stored password was changed elsewhere
        synchronized (server.state()) {
            server.state().sessions.values().removeIf(x -> u.id.equals(x.user_id));
            u.password = "Other5678";
        }
        String account = "GET /api/v1/account/center/index.json";
        // Account requests are counted before the screen starts.
        int asked = Collections.frequency(server.state().requests, account);
        investIn7();
        shows("链接错误，请尝试重新登录");
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            advance(50);
        }
        // One request only: the failed re-login does not lead to more.
        assertEquals(asked + 1, Collections.frequency(server.state().requests, account));
        // signed in, the balance request fails: fill-max and submit do nothing
        signIn(u);
        // Now only account/center fails, so the balance never arrives.
        offline("account/center");
        InvestmentActivity a = investIn7();
        shows("数据请求失败，请检查网络");
        press(a, R.id.investement_investment_button);
        // Without a balance the fill button leaves the field empty.
        assertEquals("", amount(a).getText().toString());
        type(amount(a), "100");
        press(a, R.id.investement_submitButton);
        // Submitting a typed amount opens no password dialog either.
        assertNull(findText("请输入交易密码"));
    }
}

/*
 * Tests buying a credit transfer from its detail screen: the price figures and help dialogs, the
 * recharge offer when money is short, and the purchase with the balance it leaves. It also covers
 * the gates for real-name and trade password, sold and own transfers, and a failed detail load or
 * re-login. onSale finds a transfer still for sale in the shared server state and transfer opens
 * its detail, so the tests work on whatever the seed offers. Server state is changed only while
 * holding its lock.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.myaccount.RechargeActivity;
import com.lorretro.qdw.server.Transfer;
import com.lorretro.qdw.server.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C7: buying a credit transfer (a user of this test buys the first one on sale). */
public class CreditTransferTest extends LendingSteps {

    /** The first transfer on sale (of the seed: 1, of user 3). */
    private static String onSale() {
        // Scans the transfers under the state's lock and returns the first one with status
        // ON_SALE, or null when there is none.
        synchronized (server.state()) {
            for (Transfer t : server.state().transfers) {
                if (Transfer.ON_SALE.equals(t.status)) {
                    return t.id;
                }
            }
        }
        return null;
    }

    private static ActivityController<CreditTransferDetailActivity> transfer(String id) {
        // Opens the detail screen with the credit-detail URL of the given id.
        return open(CreditTransferDetailActivity.class, CreditTransferDetailActivity.INTENT_DATA, "/api/v2/project/credit_detail.json?id=" + id);
    }

    @Test
    public void buyingATransferPaysPriceAndInterestAfterARecharge() throws Exception {
        // "1" passes the real-name gate, as the gate test shows; the trade password is 123456 and
        // the balance zero.
        User u = newUser("1", "123456", "0.00");
        signIn(u);
        String id = onSale();
        ActivityController<CreditTransferDetailActivity> c = transfer(id);
        CreditTransferDetailActivity a = c.get();
        // The cost label ends in " 元", which is stripped to leave the bare figure.
        String cost = text(a, R.id.creditTransferdetail_purchaseAmount).replace(" 元", "");
        List<String> price = texts(a.findViewById(R.id.creditTransferdetail_amount)); // ￥price, +interest
        // The cost must equal price plus interest: each text drops its first character (￥ or +)
        // before the BigDecimal sum, and the result is compared as plain text.
        assertEquals(new BigDecimal(price.get(0).substring(1)).add(new BigDecimal(price.get(1).substring(1))).toPlainString(), cost);
        assertTrue(text(a, R.id.creditTransferdetail_expected), text(a, R.id.creditTransferdetail_expected).matches("\\d+\\.\\d\\d 元"));
        assertEquals("0.00 元", text(a, R.id.creditTransferdetail_balance));
        // the help of the two formulas
        a.findViewById(R.id.creditTransferdetail_amount_title).performClick();
        shows(" 购买价格=债权价值*（1-折让率）+当期待收收益（当期待收收益：项目上个还息日或起息日到认购日按日计算的利息）");
        click("确定");
        a.findViewById(R.id.creditTransferdetail_apr_title).performClick();
        shows(" 折后约定借款年利率=（累计收益/购买价格）*（365/计息天数）（注：计息天数为认购成功日到项目到期日）");
        click("确定");
        // no money: recharge the shortfall; back with it, buy
        press(a, R.id.creditTransferdetail_submitBtn);
        shows("您的余额不足，是否充值？");
        click("马上充值");
        // With a zero balance the whole cost is the shortfall, so the recharge screen is preset to
        // it.
        assertEquals(cost, started(a, RechargeActivity.class).getStringExtra(RechargeActivity.INTENT_DATA_DEFAULT));
        synchronized (server.state()) {
            u.balance_cash = new BigDecimal(cost).add(new BigDecimal("10.00"));
        }
        // Pausing and resuming makes the screen load the balance again, now cost + 10.00.
        c.pause().resume();
        waitFor("the new balance", () -> text(a, R.id.creditTransferdetail_balance).equals(new BigDecimal(cost).add(new BigDecimal("10.00")) + " 元"));
        loadingDone();
        press(a, R.id.creditTransferdetail_submitBtn);
        payWith("123456");
        shows("认购成功");
        click("确定");
        assertTrue(a.isFinishing());
        // Reopened after the purchase, the same transfer shows the 10.00 left and can no longer be
        // bought.
        CreditTransferDetailActivity sold = transfer(id).get();
        waitFor("the balance after", () -> text(sold, R.id.creditTransferdetail_balance).equals("10.00 元"));
        assertFalse(sold.findViewById(R.id.creditTransferdetail_submitBtn).isEnabled());
    }

    @Test
    public void buyingIsGatedAndRefusalsShow() throws Exception {
        signIn("13800000002", "Test1234");
        CreditTransferDetailActivity a = transfer(onSale()).get();
        press(a, R.id.creditTransferdetail_submitBtn);
        // This seeded account is stopped at real-name verification: type 5.
        shows("您未完成实名认证，请先实名认证！");
        click("好的");
        assertEquals(5, started(a, ModifyActivity.class).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        // Switching users on the same screen makes the missing trade password the gate: type 6.
        signIn(newUser("1", null, "0.00"));
        press(a, R.id.creditTransferdetail_submitBtn);
        shows("您未设置交易密码，请先设置！");
        click("好的");
        assertEquals(6, started(a, ModifyActivity.class).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        // a sold transfer cannot be bought
        CreditTransferDetailActivity sold = transfer("3").get();
        assertFalse(sold.findViewById(R.id.creditTransferdetail_submitBtn).isEnabled());
        assertFalse(sold.findViewById(R.id.protocol_cb).isEnabled());
        // the seller's own transfer: the server refuses
        signIn("13800000001", "Test1234");
        // Transfer 2 belongs to the user signed in here: the screen lets the purchase through, the
        // server's refusal is shown and the button is enabled again.
        CreditTransferDetailActivity own = transfer("2").get();
        press(own, R.id.creditTransferdetail_submitBtn);
        payWith("123456");
        shows("不能认购自己转让的债权");
        assertTrue(own.findViewById(R.id.creditTransferdetail_submitBtn).isEnabled());
    }

    @Test
    public void withoutTheAccountOrTheDetailBuyingWaitsAndAFailedReLoginAsksOnce() throws Exception {
        User u = newUser("1", "123456", "1000.00");
        signIn(u);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditTransferDetailActivity.class)
                .putExtra(CreditTransferDetailActivity.INTENT_DATA, "/api/v2/project/credit_detail.json?id=" + onSale());
        // the detail request fails: ticking the box again and buying does nothing
        offline("credit_detail");
        CreditTransferDetailActivity a = start(CreditTransferDetailActivity.class, intent);
        shows("请求失败，请检查网络连接后重试！");
        // Two presses return the box to its first state, so what keeps buying from opening the
        // password dialog is the failed detail.
        press(a, R.id.protocol_cb);
        press(a, R.id.protocol_cb);
        press(a, R.id.creditTransferdetail_submitBtn);
        assertNull(findText("请输入交易密码"));
        // the backend forgot the login and the stored password was changed elsewhere
        synchronized (server.state()) {
            server.state().sessions.values().removeIf(x -> u.id.equals(x.user_id));
            u.password = "Other5678";
        }
        String account = "GET /api/v1/account/center/index.json";
        // Account requests are counted before the screen starts, so only its own are compared.
        int asked = Collections.frequency(server.state().requests, account);
        start(CreditTransferDetailActivity.class, intent);
        shows("链接错误，请尝试重新登录");
        // Ten rounds of a 20 ms real sleep and a 50 ms advance give any repeated request time to
        // be sent before the count is taken.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            advance(50);
        }
        // Exactly one account request: after the failed re-login it is not asked again.
        assertEquals(asked + 1, Collections.frequency(server.state().requests, account));
    }
}

/*
 * Walks the recharge flow. The user either picks a bound card from the list or types a new card
 * into RechargeActivity, then goes through the local amount and card checks and the pay answer.
 * The server side is checked through the order and card records it keeps.
 * MobileSecurePayer.setPaidForTest switches the pay result to paid around one click and is reset
 * in finally, so other tests get the unpaid answer. Other tests take endpoints offline or fail the
 * relogin and check that submit stays usable. The last starts the form with a preset amount and
 * follows the links in its tip text.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.lianlianpay.utils.MobileSecurePayer;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.server.BankCard;
import com.lorretro.qdw.server.Recharge;
import com.lorretro.qdw.server.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** D19: recharge, from the 我的 tab through the card list or straight to the form; the pay stand-in answers. */
public class RechargeTest extends AccountMoneyBase {

    @Test
    public void rechargeAPickedCardShowsThePayAnswer() throws Exception {
        User u = newUser(true, "0.00");
        // One bound card; its masked number is the row text that gets clicked.
        BankCard card = addCard(u, false);
        Activity list = open(accountTab(u), R.id.myaccount_recharge);
        assertTrue(shownOn(list).contains("选卡充值\n"));
        clickItem(masked(card));
        Activity form = follow(list);
        waitFor("the name", () -> "赵敏".equals(text(form, R.id.recharge_name)));
        // the ID as StringUtil.stringAddStar(3, 4, 11) shows it
        assertEquals(u.card_id.substring(0, 3) + "***********" + u.card_id.substring(14), text(form, R.id.recharge_ID));
        assertFalse(form.findViewById(R.id.recharge_cardNO).isEnabled());
        // The card number is read-only and grouped by four, so its first nine characters are four
        // digits, a space and four more digits.
        assertEquals(card.account.substring(0, 4) + " " + card.account.substring(4, 8), text(form, R.id.recharge_cardNO).substring(0, 9));
        type(form, R.id.recharge_amount, "500");
        click("立即充值");
        // the pay stand-in leaves the order unpaid: its answer is shown, the balance stays
        shows("未完成支付，交易状态码:9999");
        // The newest order is the last one in recharges. compareTo makes 500 equal to 500.00, and
        // the order stays UNPAID, so the balance is still zero.
        Recharge order = server.state().recharges.get(server.state().recharges.size() - 1);
        assertEquals(u.id, order.user_id);
        assertEquals(card.account, order.card_no);
        assertEquals(0, new BigDecimal("500").compareTo(order.money));
        assertEquals(Recharge.UNPAID, order.status);
        assertEquals(0, BigDecimal.ZERO.compareTo(u.balance_cash));
        assertTrue(form.findViewById(R.id.recharge_submit).isEnabled());
    }

    @Test
    public void newCardFormChecksInputAndBindsTheCardWhenPaid() throws Exception {
        User u = newUser(true, "0.00");
        Activity form = open(accountTab(u), R.id.myaccount_recharge);
        assertTrue(form instanceof RechargeActivity);
        waitFor("the name", () -> "赵敏".equals(text(form, R.id.recharge_name)));
        click("立即充值");
        shows("请填写银行卡号！");
        type(form, R.id.recharge_cardNO, "6222020212");
        click("立即充值");
        shows("请填写充值金额");
        // at most two decimals are taken while typing
        EditText amount = form.findViewById(R.id.recharge_amount);
        // Characters are appended one at a time so each passes the input filter: the third decimal
        // 9 is dropped, leaving 99.99.
        for (char c : "99.999".toCharArray()) {
            amount.getText().append(c);
        }
        assertEquals("99.99", amount.getText().toString());
        click("立即充值");
        // Checks run in this order: card number missing, amount missing, under 100, over the limit
        // (1000000.01 is refused), card length, then the bin check.
        shows("充值金额不能少于100元");
        type(form, R.id.recharge_amount, "1000000.01");
        click("立即充值");
        shows("您输入的金额过大请核对");
        type(form, R.id.recharge_amount, "100");
        click("立即充值");
        shows("卡号必须大于14位");
        type(form, R.id.recharge_cardNO, "9999888877776666");
        click("立即充值");
        shows("卡号无效或暂不支持该银行卡");
        assertTrue(form.findViewById(R.id.recharge_submit).isEnabled());
        String number = cardNo("621700");
        type(form, R.id.recharge_cardNO, number);
        MobileSecurePayer.setPaidForTest(true);
        // Paid mode is on only for this click and is switched off in finally even if the assertion
        // fails.
        try {
            click("立即充值");
            shows("支付成功，交易状态码：0000");
        } finally {
            MobileSecurePayer.setPaidForTest(false);
        }
        // after a paid answer the app binds the card it paid with
        waitFor("the card bound", () -> u.cards.size() == 1);
        assertEquals(number, u.cards.get(0).account);
        assertEquals("中国建设银行", u.cards.get(0).bank);
    }

    @Test
    public void failedRequestsLetTheUserTryAgain() throws Exception {
        User u = newUser(true, "0.00");
        Activity form = open(accountTab(u), R.id.myaccount_recharge);
        waitFor("the name", () -> "赵敏".equals(text(form, R.id.recharge_name)));
        type(form, R.id.recharge_cardNO, cardNo("621700"));
        type(form, R.id.recharge_amount, "100");
        // First order creation fails, then the card-bin query. Each failure shows its own message
        // and leaves submit enabled for a retry.
        offline("recharge/create.json");
        click("立即充值");
        shows("服务器充值失败");
        assertTrue(form.findViewById(R.id.recharge_submit).isEnabled());
        offline("recharge/bankcardquery.json");
        click("立即充值");
        shows("卡Bin校验失败！");
        assertTrue(form.findViewById(R.id.recharge_submit).isEnabled());
        reloginFails(u, HttpConstant.ACCOUNT_APPROVE, () -> start(RechargeActivity.class));
    }

    @Test
    public void shortfallAmountAndTipLinks() throws Exception {
        User u = newUser(true, "0.00");
        signIn(u.phone, PASSWORD);
        // a shortfall under 100 (C6/C7) starts the form at 100, a larger one as it is
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
        Activity form = start(RechargeActivity.class, intent.putExtra(RechargeActivity.INTENT_DATA_DEFAULT, "30"));
        assertEquals("100", text(form, R.id.recharge_amount));
        // new Intent(intent) copies the intent, so the second extra does not change the one used
        // for the first form.
        Activity other = start(RechargeActivity.class, new Intent(intent).putExtra(RechargeActivity.INTENT_DATA_DEFAULT, "250.50"));
        assertEquals("250.50", text(other, R.id.recharge_amount));
        TextView tips = form.findViewById(R.id.recharge_tips);
        // Three clickable spans, used in the order getSpans returns them: an About page of type 5,
        // a call confirmation that then fires ACTION_CALL, and an About page of type 6.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        links[0].onClick(tips);
        assertEquals(5, taken(form).getIntExtra(AboutActivity.INTENT_TYPE, 0));
        links[1].onClick(tips);
        shows("呼叫示例平台客服");
        click("确定");
        Intent call = taken(form);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        links[2].onClick(tips);
        assertEquals(6, next(form).getIntExtra(AboutActivity.INTENT_TYPE, 0));
    }
}

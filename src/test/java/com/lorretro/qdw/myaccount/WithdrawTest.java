/*
 * Tests the withdrawal flow from choosing a card through the fee preview, the SMS or voice code
 * and the trade-password dialog, to the money moved on the server. It also covers the entry gates
 * and the withdrawal records list. The helpers are chained: withBalance sets up the money,
 * withdrawForm opens the form for a card, smsCode fills in the code and confirm enters the
 * password. The checks then read the user's cash and frozen amounts and the last withdrawal in the
 * server state, which the tests also write directly to seed the records.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.view.View;

import com.lorretro.qdw.R;
import com.lorretro.qdw.server.BankCard;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Trade;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.server.Withdrawal;
import com.lorretro.qdw.tab.TabMainActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D20, D21: withdrawal with its fee, SMS code and trade password; the withdrawal records. */
public class WithdrawTest extends AccountMoneyBase {

    /** A user with the balance, of which `recharged` came in by recharge and is not lent yet (it pays the 1 % fee). */
    private static User withBalance(String balance, String recharged) {
        User u = newUser(true, balance);
        // The recharge is 48 hours old; the fee falls on the part of a withdrawal beyond balance
        // minus recharged, so 1000.00 and 600.00 leave 400.00 free of fee.
        trade(u, Trade.RECHARGE, recharged, "快捷充值", null, 48);
        return u;
    }

    /** D1 提现, then the card in the list. */
    private static Activity withdrawForm(User u, BankCard card) throws Exception {
        // Picks the card by its masked number, then waits until the form shows the user's SMS
        // phone, the sign that the card figures have loaded.
        Activity list = open(accountTab(u), R.id.myaccount_withdraw);
        assertTrue(shownOn(list).contains("选卡提现\n"));
        clickItem(masked(card));
        Activity form = follow(list);
        waitFor("the card figures", () -> text(form, R.id.extractcase_phone).equals(u.sms_phone));
        return form;
    }

    /** Asks for the SMS code and types the one the stand-in sent. */
    private static void smsCode(Activity form, User u) {
        click("获取验证码");
        shows("验证码已发送");
        // Once the code is sent, the button shows a countdown starting with 已发送(; the code typed
        // is the last one the server issued to that phone for withdraw.
        assertTrue(text(form, R.id.extractcase_phoneCodeButton).startsWith("已发送("));
        type(form, R.id.extractcase_phoneCode, server.lastCode(u.sms_phone, "withdraw"));
    }

    /** 确认提现, then the trade password in its dialog. */
    private static void confirm(String paypass) {
        // The trade password goes into the EditText of the latest dialog before 确认 is clicked.
        click("确认提现");
        shows("请输入交易密码");
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.etName)).setText(paypass);
        click("确认");
    }

    @Test
    public void withdrawPaysTheFeeOnRechargedMoney() throws Exception {
        User u = withBalance("1000.00", "1000.00");
        BankCard card = addCard(u, false);
        Activity form = withdrawForm(u, card);
        assertEquals("1000.00元", text(form, R.id.extractcase_cashMoney));
        assertEquals("1000.00元", text(form, R.id.extractcase_needFee));
        assertEquals(masked(card), text(form, R.id.extractcase_cardNo));
        // With addCard(u, false) the bank-info block stays hidden; with true, as in the fee test,
        // it shows and must be filled in.
        assertEquals(View.GONE, form.findViewById(R.id.extractcase_bankInfoLayout).getVisibility());
        type(form, R.id.extractcase_money, "500");
        // The 500 comes entirely from recharged money, and 1 % of it is 5.00.
        assertEquals("5.00元", text(form, R.id.extractcase_cashFee));
        smsCode(form, u);
        confirm(PAYPASS);
        shows("提现申请已提交，预计1-2个工作日到账");
        click("确定");
        // Confirming the success dialog finishes the form.
        assertTrue(form.isFinishing());
        assertEquals("500.00", Fmt.money(u.balance_cash));
        // The 500.00 withdrawn moves from the cash balance into frozen money.
        assertEquals("500.00", Fmt.money(u.frost));
        Withdrawal w = server.state().withdrawals.get(server.state().withdrawals.size() - 1);
        assertEquals(u.id, w.user_id);
        // The new withdrawal is the last one in the server's list.
        assertEquals("5.00", Fmt.money(w.fee));
    }

    @Test
    public void withdrawWithoutNetwork() throws Exception {
        User u = withBalance("100.00", "0.00");
        BankCard card = addCard(u, false);
        Activity form = withdrawForm(u, card);
        // Only the create request fails, so the form, the card figures and the SMS code before it
        // still go through.
        offline("cash/create.json");
        type(form, R.id.extractcase_money, "50");
        smsCode(form, u);
        confirm(PAYPASS);
        shows("请求网络失败，请检查网络后重试");
        // A failed submit enables the button again and leaves the balance untouched.
        assertTrue(form.findViewById(R.id.extractcase_submitButton).isEnabled());
        assertEquals("100.00", Fmt.money(u.balance_cash));
    }

    @Test
    public void feePreviewChecksAndBranchOfABareCard() throws Exception {
        User u = withBalance("1000.00", "600.00");
        BankCard card = addCard(u, true);
        Activity form = withdrawForm(u, card);
        // 1 % on what exceeds the free part (400.00), up to the recharged 600.00
        type(form, R.id.extractcase_money, "300");
        assertEquals("0.00元", text(form, R.id.extractcase_cashFee));
        // 700 is 300 beyond the free 400.00, and 1 % of 300 is 3.00.
        type(form, R.id.extractcase_money, "700");
        assertEquals("3.00元", text(form, R.id.extractcase_cashFee));
        // An empty amount previews a zero fee.
        type(form, R.id.extractcase_money, "");
        assertEquals("0.00元", text(form, R.id.extractcase_cashFee));
        // The checks come in this order: amount, then SMS code, then the branch fields, each
        // reached by filling in the one before.
        click("确认提现");
        shows("请输入提现金额");
        click("确定");
        type(form, R.id.extractcase_money, "700");
        click("确认提现");
        shows("请输入手机验证码");
        click("确定");
        type(form, R.id.extractcase_phoneCode, "000000");
        // a card without its branch asks for it
        assertEquals(View.VISIBLE, form.findViewById(R.id.extractcase_bankInfoLayout).getVisibility());
        click("确认提现");
        shows("请选择开户省份");
        click("确定");
        // The city picker refuses until a province is chosen.
        press(form, R.id.extractcase_layout02);
        shows("请先选择省份");
        click("确定");
        pick(form, R.id.extractcase_layout01, "浙江省");
        pick(form, R.id.extractcase_layout02, "杭州市");
        pick(form, R.id.extractcase_layout03, "中国工商银行杭州滨江支行");
        type(form, R.id.extractcase_money, "0");
        click("确认提现");
        shows("提现金额不能为0");
        click("确定");
        // 1000.01 is one cent over the 1000.00 the card may take.
        type(form, R.id.extractcase_money, "1000.01");
        click("确认提现");
        shows("提现金额不得大于本卡可提金额");
        click("确定");
        type(form, R.id.extractcase_money, "700");
        // A wrong trade password is refused before the SMS code, still 000000, gets its own
        // refusal.
        confirm("999999");
        shows("交易密码错误");
        confirm(PAYPASS);
        shows("手机验证码错误或已过期");
        smsCode(form, u);
        // after 30 s the code can come by voice: the same code, called in
        advance(31_000);
        tap("使用语音验证码");
        shows("我们将以电话的方式告知您验证码，请注意接听");
        click("确定");
        // The field still holds the code sent by SMS, which is also the server's latest withdraw
        // code for that phone.
        assertEquals(text(form, R.id.extractcase_phoneCode), server.lastCode(u.sms_phone, "withdraw"));
        confirm(PAYPASS);
        shows("提现申请已提交");
        // The successful withdrawal stores the branch that was picked on the card.
        assertEquals("中国工商银行杭州滨江支行", card.created_place);
        // The fee is again 3.00, for 700 against 600.00 recharged out of 1000.00.
        assertEquals("3.00", Fmt.money(server.state().withdrawals.get(server.state().withdrawals.size() - 1).fee));
    }

    @Test
    public void withdrawGates() throws Exception {
        TabMainActivity tabs = accountTab(newUser(false, "0.00"));
        press(tabs, R.id.myaccount_withdraw);
        // A user created with false is stopped at real-name verification; 好的 then starts
        // ModifyActivity with type 5.
        shows("您未完成实名认证，请先实名认证！");
        click("好的");
        assertEquals(5, taken(tabs).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        User noPaypass = newUser(true, "0.00");
        // Verified but with no trade password: type 6.
        noPaypass.paypass = null;
        tabs = accountTab(noPaypass);
        press(tabs, R.id.myaccount_withdraw);
        shows("您未设置交易密码，请先设置！");
        click("好的");
        assertEquals(6, taken(tabs).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        tabs = accountTab(newUser(true, "0.00"));
        press(tabs, R.id.myaccount_withdraw);
        // A zero balance stops at a message.
        shows("没有可提金额，请先充值");
        tabs = accountTab(newUser(true, "10.00"));
        press(tabs, R.id.myaccount_withdraw);
        // With money but no card added, the card-binding screen starts with intentType 0.
        assertEquals(BankCardBindingActivity.class.getName(), next(tabs).getComponent().getClassName());
        assertEquals(0, next(tabs).getIntExtra("intentType", -1));
    }

    @Test
    public void recordsShowEachStateAndCancelAPendingOne() throws Exception {
        User u = newUser(true, "100.00");
        BankCard card = addCard(u, false);
        // pending (cancellable), pending (locked), paid, refused, cancelled; 100.00 ... 500.00, fee 0 ... 4
        for (int i = 0; i < 5; i++) {
            // status is "00123".charAt(i) and only i = 1 gets lock_request 1; apply times are i +
            // 1 hours back, so i = 0 is the newest.
            Withdrawal w = new Withdrawal();
            w.id = server.state().nextId();
            w.user_id = u.id;
            w.card = card.account;
            w.bank_name = card.bank;
            w.bank_place = card.created_place;
            w.money = new BigDecimal(100 * (i + 1));
            w.fee = new BigDecimal(i);
            w.status = "00123".substring(i, i + 1);
            w.lock_request = i == 1 ? "1" : "0";
            w.apply_time = Fmt.ts(Fmt.now().minusHours(i + 1));
            server.state().withdrawals.add(w);
        }
        // A frozen 300.00 matches the two pending withdrawals, 100.00 + 200.00.
        u.frost = new BigDecimal("300.00");
        Activity list = open(accountTab(u), R.id.myaccount_withdraw);
        click("提现记录");
        Activity records = follow(list);
        android.widget.ListView rows = records.findViewById(R.id.extractcaserecprd_listview);
        waitFor("the records", () -> rows.getAdapter().getCount() == 5);
        String shown = rows(rows);
        // the newest first, each with its state; the apply time as the server wrote it
        Withdrawal newest = server.state().withdrawals.get(server.state().withdrawals.size() - 5);
        // The newest row starts with the bank name, the cancel action and two-decimal amounts,
        // then the branch, then the apply time formatted through Fmt.
        assertTrue(shown, shown.startsWith("中国工商银行\n取消申请\n提现金额：\n100.00 元\n手续费：\n0.00 元\n中国工商银行北京西单支行\n"
                + Fmt.time(Fmt.ts(newest.apply_time))));
        for (String s : new String[]{"正在审核", "已通过", "已拒绝", "已删除", "500.00 元", "4.00 元"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Only the cancellable row offers 取消申请, so once it is cancelled no row does.
        click("取消申请");
        shows("确定要撤销本次提现申请");
        click("确定");
        shows("操作成功提现申请已取消");
        waitFor("the row cancelled", () -> findText("取消申请") == null);
        // The 100.00 cancelled goes back from frozen to cash: 100.00 + 100.00 and 300.00 - 100.00.
        assertEquals("200.00", Fmt.money(u.balance_cash));
        assertEquals("200.00", Fmt.money(u.frost));
    }
}

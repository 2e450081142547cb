/*
 * Covers the bank rows of the account centre: the card list, the binding page with its bank,
 * province, city and branch pickers, and viewing or editing a card. Cards are added to or removed
 * from the server's user directly, and the screens are then checked through pulls, picks and
 * submits. Each error dialog is confirmed before the next step, and the server's card fields are
 * read after each submit.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.server.BankCard;
import com.lorretro.qdw.server.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** D16-D18: the card list, adding a card with its pickers, viewing and editing a card. */
public class BankCardTest extends AccountMoneyBase {

    /** The D4 bank row: the card list when a card is bound, else the binding page (total > 0). */
    private static Activity bankRow(User u) throws Exception {
        // The row is pressed only after the approve data fills questionnaire_states; a user with a
        // card gets the card list, and one without gets the binding page.
        Activity settings = open(accountTab(u), R.id.myaccount_zhzx);
        waitFor("the approve data", () -> text(settings, R.id.questionnaire_states).length() > 0);
        return open(settings, R.id.accountcenter_layout10);
    }

    @Test
    public void cardListShowsMaskedCardsAndOpensCardAndRecharge() throws Exception {
        User u = newUser(true, "100.00");
        BankCard card = addCard(u, false);
        Activity list = bankRow(u);
        assertTrue(list instanceof BankCardListActivity);
        // the card number as StringUtil.stringAddStar(4, 4, 4) shows it
        String row = masked(card);
        waitFor("the card row", () -> findText(row) != null);
        assertTrue(shownOn(list).contains("银行卡列表\n") && shownOn(list).contains("中国工商银行"));
        // a card bound meanwhile shows after a pull from the top
        BankCard other = addCard(u, true);
        // A card added on the server only appears after a pull, and once it loads the refresh
        // indicator must have stopped.
        pullToRefresh(list.findViewById(R.id.banklist_refreshlayout));
        waitFor("the new card", () -> findText(masked(other)) != null);
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.banklist_refreshlayout)).isRefreshing());
        click("使用新卡充值");
        assertEquals(RechargeActivity.class.getName(), follow(list).getClass().getName());
        clickItem(row);
        // A tap on a card row passes that card's id as intentCardID.
        assertEquals(card.id, next(list).getStringExtra("intentCardID"));
        // both cards removed elsewhere: a pull empties the list; a pull without network ends
        SwipeRefreshLayout refresh = list.findViewById(R.id.banklist_refreshlayout);
        // Clearing the server's cards, then pulling, must empty the list rather than keep the old
        // rows.
        u.cards.clear();
        pullToRefresh(refresh);
        waitFor("the rows gone", () -> findText(row) == null && findText(masked(other)) == null);
        offline("bankcard/index.json");
        pullToRefresh(refresh);
        // A failed pull still stops the refresh indicator after the network message.
        shows("请求数据失败，请检查网络后重试");
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void cardPagesAskOnceWhenTheReloginFails() throws Exception {
        User u = newUser(true, "0.00");
        BankCard card = addCard(u, false);
        signIn(u.phone, PASSWORD);
        // The binding page opened with type 1 and a card id acts as the card's edit page, so its
        // detail request is the one that fails here.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), BankCardBindingActivity.class)
                .putExtra(BankCardBindingActivity.INTENT_TYPE, 1).putExtra(BankCardBindingActivity.INTENT_CARDID, card.id);
        reloginFails(u, HttpConstant.getBankCardInfoDetail(card.id), () -> start(BankCardBindingActivity.class, edit));
        reloginFails(u, HttpConstant.BANKS_LIST, () -> start(BankInfoListActivity.class));
        reloginFails(u, HttpConstant.ACCOUNT_BANKLIST, () -> start(BankCardListActivity.class));
    }

    @Test
    public void addCardThroughThePickers() throws Exception {
        User u = newUser(true, "300.00");
        Activity add = bankRow(u);
        assertTrue(add instanceof BankCardBindingActivity);
        // Each submit or picker names the first missing choice: the bank first, then a province
        // before a city, and a city and bank before a branch.
        press(add, R.id.bankcardbinding_submitBtn);
        shows("请选择开户银行");
        click("确定");
        press(add, R.id.bankcardbinding_layout03);
        shows("请先选择省份");
        click("确定");
        press(add, R.id.bankcardbinding_layout04);
        shows("请先选择市县和开户银行");
        click("确定");
        // the bank picker filters by what is typed
        Activity banks = open(add, R.id.bankcardbinding_layout01);
        waitFor("the banks", () -> findText("中国工商银行") != null);
        // Typing "建设" filters the bank list, so "中国工商银行" drops out.
        type(banks, R.id.area_edittext, "建设");
        waitFor("the filtered banks", () -> findText("中国工商银行") == null);
        clickItem("中国建设银行");
        // answer() hands the picker's result back to the binding page.
        answer(add, banks);
        pick(add, R.id.bankcardbinding_layout02, "北京市");
        pick(add, R.id.bankcardbinding_layout03, "北京市");
        pick(add, R.id.bankcardbinding_layout04, "中国建设银行北京朝阳支行");
        assertEquals("中国建设银行", text(add, R.id.bankcardbinding_bankName));
        press(add, R.id.bankcardbinding_submitBtn);
        shows("请填写银行卡号");
        click("确定");
        // a number no bank issues: the BIN check's message
        type(add, R.id.bankcardbinding_cardNo, "9999888877776666");
        press(add, R.id.bankcardbinding_submitBtn);
        click("确定");
        shows("卡号无效或暂不支持该银行卡");
        // an ICBC number for a CCB branch: the refusal after the check
        type(add, R.id.bankcardbinding_cardNo, cardNo("622202"));
        press(add, R.id.bankcardbinding_submitBtn);
        click("确定");
        shows("绑定银行卡失败 卡号与开户银行不符");
        String number = cardNo("621700");
        type(add, R.id.bankcardbinding_cardNo, number);
        press(add, R.id.bankcardbinding_submitBtn);
        // A valid number is shown back for confirmation before the bind is sent.
        shows("请确认您的银行卡号");
        assertTrue(screenText().contains(number));
        click("确定");
        shows("绑定银行卡成功");
        click("确定");
        assertTrue(add.isFinishing());
        // Only after the success does the server's user hold exactly one card, with the typed
        // number and branch.
        assertEquals(1, u.cards.size());
        assertEquals(number, u.cards.get(0).account);
        assertEquals("中国建设银行北京朝阳支行", u.cards.get(0).created_place);
    }

    @Test
    public void viewAndEditACardsBranch() throws Exception {
        User u = newUser(true, "0.00");
        BankCard card = addCard(u, false);
        Activity list = bankRow(u);
        clickItem(masked(card));
        Activity edit = follow(list);
        waitFor("the card data", () -> "中国工商银行北京西单支行".equals(text(edit, R.id.bankcardbinding_openBankAddress)));
        assertTrue(shownOn(edit).contains("银行卡信息\n"));
        assertEquals(card.account, text(edit, R.id.bankcardbinding_cardNo));
        // On the edit page the card number is shown but can't be edited.
        assertFalse(edit.findViewById(R.id.bankcardbinding_cardNo).isEnabled());
        assertEquals("北京市", text(edit, R.id.bankcardbinding_openProvince));
        // a new province clears the city; a new city clears the branch
        pick(edit, R.id.bankcardbinding_layout02, "广东省");
        assertEquals("", text(edit, R.id.bankcardbinding_openCounties));
        pick(edit, R.id.bankcardbinding_layout03, "广州市");
        assertEquals("", text(edit, R.id.bankcardbinding_openBankAddress));
        pick(edit, R.id.bankcardbinding_layout04, "中国工商银行广州天河支行");
        press(edit, R.id.bankcardbinding_submitBtn);
        shows("请填写交易密码");
        click("确定");
        type(edit, R.id.bankcardbinding_payPassword, "654321");
        press(edit, R.id.bankcardbinding_submitBtn);
        // A wrong trade password is refused, and the server's card keeps its old branch.
        shows("绑定银行卡失败 交易密码错误");
        assertEquals("中国工商银行北京西单支行", card.created_place);
        type(edit, R.id.bankcardbinding_payPassword, PAYPASS);
        press(edit, R.id.bankcardbinding_submitBtn);
        shows("银行卡信息修改成功");
        click("确定");
        assertTrue(edit.isFinishing());
        // With the right password, both the branch and the province are stored on the server's
        // card.
        assertEquals("中国工商银行广州天河支行", card.created_place);
        assertEquals("广东省", card.provincename);
        // a card gone meanwhile cannot be loaded
        u.cards.remove(card);
        clickItem(masked(card));
        follow(list);
        shows("获取银行卡数据异常");
    }
}

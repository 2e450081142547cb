// Stands in for the app's HTTP backend (see Server): money in and out (D-24 ... D-29): recharge
// orders and their settlement by the pay channel's notify, the withdrawal page figures, withdrawals
// (frozen until processed), their records and cancelling. Seeds "withdrawals" (with their trades).
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class CashRoutes implements Routes {

    private static final BigDecimal FEE_RATE = new BigDecimal("0.01");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private State s;
    private Banks banks;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        this.banks = new Banks(state);
        for (Withdrawal w : s.seedList("withdrawals", Withdrawal.class)) {
            seedWithdrawal(w);
        }
        r.post("/api/v1/account/recharge/create.json", USER_T, this::recharge);
        r.post("/api/v1/account/recharge/receive_from_ll", NONE, this::notifyPaid);
        r.get("/api/v1/account/cash/withdraw.json", USER, this::withdrawInfo);
        r.post("/api/v1/account/cash/create.json", USER_T, this::withdraw);
        r.get("/api/v2/account/cash/withdraw_list.json", USER, this::withdrawals);
        r.get("/api/v2/account/cash/cancel.json", USER, this::cancel);
    }

    /** D-24: a pending order for a card of a supported bank; the balance moves on D-25 only. */
    private Reply recharge(Req q) {
        User u = q.user;
        JsonObject b = q.body();
        BigDecimal money = Fmt.dec(Fmt.str(b, "money"));
        String cardNo = Fmt.text(b, "card_no").replace(" ", "");
        if (money == null || money.signum() <= 0 || money.scale() > 2) {
            return Reply.refuse("请输入正确的充值金额");
        }
        if (!"1".equals(u.id5_status)) {
            return Reply.refuse("请先完成实名认证");
        }
        if (banks.bankOfCard(cardNo) == null) {
            return Reply.refuse("卡号无效或暂不支持该银行卡");
        }
        for (User other : s.users) {
            if (other != u && card(other, cardNo) != null) {
                return Reply.refuse("该银行卡已被其他用户绑定");
            }
        }
        Recharge order = new Recharge();
        order.id = s.nextId();
        order.no_order = "CZ" + Fmt.now().format(ORDER_TIME) + order.id;
        order.user_id = u.id;
        order.money = money;
        order.card_no = cardNo;
        order.created_at = Fmt.ts(Fmt.now());
        s.recharges.add(order);
        s.log("user " + u.id + " recharge order " + order.no_order + " " + Fmt.money(money) + " (unpaid)");
        String registered = u.created_at == null ? "" : Fmt.ts(u.created_at).withZoneSameInstant(Fmt.ZONE).format(ORDER_TIME);
        return Reply.ok(Fmt.obj("success", true, "info", "充值订单已创建", "data", order.no_order,
                "user_created_at", registered, "user_id", u.id));
    }

    /**
     * D-25, the pay channel's notify: {"no_order","result_pay":"SUCCESS"} pays an unpaid order
     * once (balance, trade type 1); other results leave it unpaid.
     */
    private Reply notifyPaid(Req q) {
        JsonObject b = q.body();
        Recharge order = null;
        for (Recharge o : s.recharges) {
            if (o.no_order.equals(Fmt.str(b, "no_order"))) {
                order = o;
            }
        }
        if (order == null) {
            return Reply.of(422, Fmt.obj("ret_code", "9999", "ret_msg", "订单不存在"));
        }
        BigDecimal paid = Fmt.dec(Fmt.str(b, "money_order"));
        if (paid != null && paid.compareTo(order.money) != 0) {
            return Reply.of(422, Fmt.obj("ret_code", "9999", "ret_msg", "订单金额不符"));
        }
        if ("SUCCESS".equalsIgnoreCase(Fmt.str(b, "result_pay")) && Recharge.UNPAID.equals(order.status)) {
            User u = s.user(order.user_id);
            order.status = Recharge.PAID;
            order.paid_at = Fmt.ts(Fmt.now());
            u.balance_cash = u.balance_cash.add(order.money);
            s.addTrade(u.id, Trade.RECHARGE, order.money, "快捷充值（尾号" + tail(order.card_no) + "）", null, order.paid_at);
            s.log("recharge order " + order.no_order + " paid: user " + u.id + " +" + Fmt.money(order.money));
        }
        return Reply.ok(Fmt.obj("ret_code", "0000", "ret_msg", "交易成功"));
    }

    /** D-26: limits per card and the fee figures (recharged money not lent yet pays 1 %). */
    private Reply withdrawInfo(Req q) {
        User u = q.user;
        JsonObject balance = new JsonObject();
        for (BankCard c : u.cards) {
            balance.add("card" + c.account, Fmt.obj("withdraw_max", Fmt.money(u.balance_cash),
                    "require_bank_info", Banks.lacksBranch(c)));
        }
        BigDecimal needFee = needFee(u);
        return Reply.ok(Fmt.obj("needfee", Fmt.money(needFee), "nofee", Fmt.money(BigDecimal.ZERO),
                "free", Fmt.money(u.balance_cash.subtract(needFee)), "phone", u.sms_phone, "balance", balance));
    }

    /** D-27: refusals are 401 {"info"} without "error" (the only code whose info the app shows). */
    private Reply withdraw(Req q) {
        User u = q.user;
        JsonObject b = q.body();
        BankCard c = card(u, Fmt.text(b, "card_id"));
        BigDecimal money = Fmt.dec(Fmt.str(b, "money"));
        if (c == null) {
            return refuse("银行卡不存在");
        }
        if (money == null || money.signum() <= 0 || money.scale() > 2) {
            return refuse("请输入正确的提现金额");
        }
        if (money.compareTo(u.balance_cash) > 0) {
            return refuse("提现金额不得大于本卡可提金额");
        }
        if (!u.hasPaypass()) {
            return refuse("请先设置交易密码");
        }
        if (!u.paypass.equals(Fmt.str(b, "paypass"))) {
            return refuse("交易密码错误");
        }
        Banks.Branch branch = null;
        if (Banks.lacksBranch(c)) {
            branch = banks.branchByName(c.bank_id, Fmt.text(b, "created_place"));
            if (branch == null) {
                return refuse("请选择开户行");
            }
        }
        BigDecimal needFee = needFee(u);
        BigDecimal fee = fee(money, u.balance_cash.subtract(needFee), needFee, BigDecimal.ZERO);
        if (fee.compareTo(money) >= 0) {
            return refuse("提现金额不足以支付手续费");
        }
        if (!s.checkCode(u.sms_phone, "withdraw", Fmt.str(b, "checkpass"))) {
            return refuse("手机验证码错误或已过期");
        }
        if (branch != null) {
            banks.place(c, branch);
        }
        Withdrawal w = new Withdrawal();
        w.id = s.nextId();
        w.user_id = u.id;
        w.card = c.account;
        w.money = money;
        w.fee = fee;
        w.apply_time = Fmt.ts(Fmt.now());
        s.withdrawals.add(w);
        u.balance_cash = u.balance_cash.subtract(money);
        u.frost = u.frost.add(money);
        applied(u, w);
        s.log("user " + u.id + " withdrawal " + w.id + " " + Fmt.money(money) + " (fee " + Fmt.money(fee) + ") pending");
        return Reply.ok(Fmt.obj("success", true, "info", "提现申请已提交，预计1-2个工作日到账"));
    }

    /** D-28: newest first. */
    private Reply withdrawals(Req q) {
        List<Withdrawal> own = new ArrayList<>();
        for (Withdrawal w : s.withdrawals) {
            if (w.user_id.equals(q.user.id)) {
                own.add(w);
            }
        }
        Collections.sort(own, new Comparator<Withdrawal>() {
            @Override
            public int compare(Withdrawal a, Withdrawal b) {
                return Fmt.ts(b.apply_time).compareTo(Fmt.ts(a.apply_time));
            }
        });
        JsonArray list = new JsonArray();
        for (Withdrawal w : Views.page(own, q.page())) {
            list.add(Fmt.obj("bank_name", w.bank_name, "cash_money", Fmt.money(w.money), "fee", Fmt.money(w.fee),
                    "bank_place", w.bank_place, "apply_time", Fmt.time(Fmt.ts(w.apply_time)), "status", w.status,
                    "lock_request", w.lock_request, "cancel_url", w.cancelUrl()));
        }
        return Reply.ok(Fmt.obj("cash_lists", list));
    }

    /** D-29: a pending, unlocked request of the user: money back from frozen, trade type 5. */
    private Reply cancel(Req q) {
        User u = q.user;
        Withdrawal w = null;
        for (Withdrawal x : s.withdrawals) {
            if (x.id.equals(q.param("id")) && x.user_id.equals(u.id)) {
                w = x;
            }
        }
        if (w == null) {
            return Reply.refuse("提现记录不存在");
        }
        if (!Withdrawal.PENDING.equals(w.status) || "1".equals(w.lock_request)) {
            return Reply.refuse("该提现申请已在处理中，不能取消");
        }
        w.status = Withdrawal.CANCELLED;
        w.done_time = Fmt.ts(Fmt.now());
        u.frost = u.frost.subtract(w.money);
        u.balance_cash = u.balance_cash.add(w.money);
        s.addTrade(u.id, Trade.REFUND, w.money, "取消提现，退回" + Fmt.money(w.money) + "元", null, w.done_time);
        s.log("user " + u.id + " cancelled withdrawal " + w.id);
        return Reply.success("提现申请已取消");
    }

    // ------------------------------------------------------------------ helpers

    /** A seeded request: card names, its trades, and the frozen money while pending. */
    private void seedWithdrawal(Withdrawal w) {
        User u = s.user(w.user_id);
        s.withdrawals.add(w);
        applied(u, w);
        if (Withdrawal.PENDING.equals(w.status)) {
            u.frost = u.frost.add(w.money);
        } else if (Withdrawal.REFUSED.equals(w.status)) {
            s.addTrade(u.id, Trade.REFUND, w.money, "提现失败，退回" + Fmt.money(w.money) + "元", null, w.done_time);
        } else if (Withdrawal.CANCELLED.equals(w.status)) {
            s.addTrade(u.id, Trade.REFUND, w.money, "取消提现，退回" + Fmt.money(w.money) + "元", null, w.done_time);
        }
    }

    /**
     * The card's names on the record, and the trades of an application: what reaches the card
     * (type 2) and the fee (type 33).
     */
    private void applied(User u, Withdrawal w) {
        BankCard c = card(u, w.card);
        if (c != null && w.bank_name.isEmpty()) {
            w.bank_name = c.bank;
        }
        if (c != null && w.bank_place.isEmpty()) {
            w.bank_place = c.created_place;
        }
        s.addTrade(u.id, Trade.WITHDRAW, w.money.subtract(w.fee), "提现到" + w.bank_name + "（尾号" + tail(w.card) + "）",
                null, w.apply_time);
        if (w.fee.signum() > 0) {
            s.addTrade(u.id, Trade.WITHDRAW_FEE, w.fee, "提现手续费", null, w.apply_time);
        }
    }

    /**
     * Recharged money not lent (or withdrawn) yet, at most the available balance: what a
     * withdrawal pays 1 % on.
     */
    private BigDecimal needFee(User u) {
        BigDecimal left = BigDecimal.ZERO;
        for (Trade t : s.trades) {
            if (!t.user_id.equals(u.id)) {
                continue;
            }
            if (t.type == Trade.RECHARGE) {
                left = left.add(t.money);
            } else if (t.type == Trade.TENDER || t.type == Trade.TRANSFER_BOUGHT || t.type == Trade.WITHDRAW
                    || t.type == Trade.WITHDRAW_FEE) {
                left = left.subtract(t.money);
            } else if (t.type == Trade.REFUND) {
                left = left.add(t.money);
            }
        }
        return left.max(BigDecimal.ZERO).min(u.balance_cash.max(BigDecimal.ZERO));
    }

    /** The app's fee preview (ExtractCaseActivity): 1 % of what exceeds free, up to needFee and beyond needFee + noFee. */
    static BigDecimal fee(BigDecimal cash, BigDecimal free, BigDecimal needFee, BigDecimal noFee) {
        BigDecimal over = cash.subtract(free);
        if (over.signum() <= 0) {
            return BigDecimal.ZERO.setScale(2);
        }
        BigDecimal rest = over.subtract(needFee);
        BigDecimal fee;
        if (rest.signum() < 0) {
            fee = over.multiply(FEE_RATE);
        } else {
            BigDecimal beyond = rest.subtract(noFee);
            fee = needFee.multiply(FEE_RATE).add(beyond.signum() > 0 ? beyond.multiply(FEE_RATE) : BigDecimal.ZERO);
        }
        return fee.setScale(2, RoundingMode.HALF_UP);
    }

    private static BankCard card(User u, String account) {
        if (u == null || account == null) {
            return null;
        }
        for (BankCard c : u.cards) {
            if (c.account.equals(account.trim())) {
                return c;
            }
        }
        return null;
    }

    private static String tail(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    private static Reply refuse(String info) {
        return Reply.of(401, Fmt.obj("success", false, "info", info));
    }
}

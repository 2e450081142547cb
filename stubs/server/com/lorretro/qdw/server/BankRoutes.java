// Stands in for the app's HTTP backend (see Server): bank cards (D-15 ... D-23): the user's cards,
// the bank list, provinces, cities and branches, the card number (BIN) check, binding a card and
// editing its branch.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class BankRoutes implements Routes {

    private State s;
    private Banks banks;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        this.banks = new Banks(state);
        r.get("/api/v1/account/bankcard/index.json", USER, this::cards);
        r.get("/api/v1/account/bankcard/banks.json", USER, this::banks);
        r.get("/public/area_dictionary/province.json", NONE, this::provinces);
        r.get("/public/area_dictionary/city.json", NONE, this::cities);
        r.get("/public/area_dictionary/bank.json", NONE, this::branches);
        r.post("/api/v1/account/recharge/bankcardquery.json", USER_T, this::cardBin);
        r.post("/api/v1/account/bankcard/create.json", USER_T, this::bind);
        r.get("/api/v1/account/bankcard/{id}.json", USER, this::card);
        r.post("/api/v1/account/bankcard/{id}.json", USER_T, this::update);
    }

    /** D-15. */
    private Reply cards(Req q) {
        JsonArray list = new JsonArray();
        for (BankCard c : q.user.cards) {
            list.add(Fmt.el(c));
        }
        return Reply.ok(Fmt.obj("ubanks", list, "info", ""));
    }

    /** D-16. */
    private Reply banks(Req q) {
        JsonArray list = new JsonArray();
        for (Banks.Bank b : banks.banks) {
            list.add(Fmt.obj("id", b.id, "name", b.name));
        }
        return Reply.ok(Fmt.obj("banks", list));
    }

    /** D-17. */
    private Reply provinces(Req q) {
        JsonArray list = new JsonArray();
        for (Banks.Province p : banks.provinces) {
            list.add(Fmt.obj("province_id", p.province_id, "name", p.name));
        }
        return Reply.ok(Fmt.obj("options", list));
    }

    /** D-18: the cities of one province (none for an unknown one). */
    private Reply cities(Req q) {
        JsonArray list = new JsonArray();
        for (Banks.City c : banks.citiesOf(String.valueOf(q.param("province_id")))) {
            list.add(Fmt.obj("city_id", c.city_id, "name", c.name));
        }
        return Reply.ok(Fmt.obj("options", list));
    }

    /** D-19: the branches of one bank in one city. */
    private Reply branches(Req q) {
        JsonArray list = new JsonArray();
        String city = String.valueOf(q.param("city_no"));
        for (Banks.Branch b : banks.branches(city, String.valueOf(q.param("bank_id")))) {
            list.add(Fmt.obj("open_bank_no", b.open_bank_no, "name", b.name, "stmt_bank_no", b.stmt_bank_no,
                    "ccpc_city_no", b.ccpc_city_no, "city_no", b.city_id));
        }
        return Reply.ok(Fmt.obj("options", list));
    }

    /** D-20: the pay channel's answer shape; an unknown card is a 200 with another ret_code. */
    private Reply cardBin(Req q) {
        Banks.Bank bank = banks.bankOfCard(Fmt.text(q.body(), "card_no").trim());
        if (bank == null) {
            return Reply.ok(Fmt.obj("ret_code", "5001", "ret_msg", "卡号无效或暂不支持该银行卡"));
        }
        return Reply.ok(Fmt.obj("ret_code", "0000", "ret_msg", "交易成功", "bank_code", bank.code,
                "bank_name", bank.name, "card_type", "2"));
    }

    /** D-21: a debit card of a supported bank, not bound yet, in the verified user's name. */
    private Reply bind(Req q) {
        User u = q.user;
        JsonObject in = Fmt.child(q.body(), "account_user_bank");
        String account = Fmt.text(in, "account").replace(" ", "");
        if (!"1".equals(u.id5_status)) {
            return Reply.refuse("请先完成实名认证");
        }
        if (!account.equals(Fmt.text(in, "account_confirmation").replace(" ", ""))) {
            return Reply.refuse("两次输入的卡号不一致");
        }
        Banks.Bank bank = banks.bankOfCard(account);
        if (bank == null) {
            return Reply.refuse("卡号无效或暂不支持该银行卡");
        }
        String bankId = Fmt.text(in, "bank_id");
        if (!bankId.isEmpty() && !bankId.equals(bank.id)) {
            return Reply.refuse("卡号与开户银行不符");
        }
        for (User other : s.users) {
            for (BankCard c : other.cards) {
                if (c.account.equals(account)) {
                    return Reply.refuse("该银行卡已绑定");
                }
            }
        }
        BankCard card = new BankCard();
        card.id = s.nextId();
        card.bank = bank.name;
        card.account = account;
        card.bank_id = bank.id;
        String openBankNo = Fmt.text(in, "open_bank_no");
        if (!openBankNo.isEmpty()) {
            Banks.Branch branch = banks.branch(openBankNo);
            if (branch == null || !branch.bank_id.equals(bank.id)) {
                return Reply.refuse("开户支行不存在");
            }
            banks.place(card, branch);
        }
        u.cards.add(card);
        s.log("user " + u.id + " bound card " + card.id + " (" + bank.name + " " + account + ")");
        return Reply.success("绑定银行卡成功");
    }

    /** D-22: one of the user's cards; another's or a removed one is refused (the app's "获取银行卡数据异常"). */
    private Reply card(Req q) {
        BankCard c = ownCard(q);
        return c == null ? Reply.refuse("银行卡不存在") : Reply.ok(Fmt.obj("ubank", Fmt.el(c)));
    }

    /** D-23: with the trade password, sets the card's branch (and so its city and province). */
    private Reply update(Req q) {
        User u = q.user;
        BankCard c = ownCard(q);
        JsonObject in = Fmt.child(q.body(), "account_user_bank");
        if (c == null) {
            return Reply.refuse("银行卡不存在");
        }
        if (!u.hasPaypass()) {
            return Reply.refuse("请先设置交易密码");
        }
        if (!u.paypass.equals(Fmt.str(in, "paypass"))) {
            return Reply.refuse("交易密码错误");
        }
        Banks.Branch branch = banks.branch(Fmt.text(in, "open_bank_no"));
        if (branch == null || !branch.bank_id.equals(c.bank_id)) {
            return Reply.refuse("请选择开户支行");
        }
        banks.place(c, branch);
        s.log("user " + u.id + " set card " + c.id + " branch to " + branch.name);
        return Reply.success("银行卡信息修改成功");
    }

    private BankCard ownCard(Req q) {
        for (BankCard c : q.user.cards) {
            if (c.id.equals(q.param("id"))) {
                return c;
            }
        }
        return null;
    }
}

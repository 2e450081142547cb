// Stands in for the app's HTTP backend (see Server): project list and detail, the credit-transfer
// market and detail, investing (tender), buying a transfer, and the account centre.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class LendingRoutes implements Routes {

    private static final BigDecimal MIN_TENDER = new BigDecimal("100");

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v2/project/index.json", NONE, this::projects);
        r.get("/api/v2/project/detail.json", NONE, this::detail);
        r.get("/api/v2/project/credit.json", NONE, this::market);
        r.get("/api/v2/project/credit_detail.json", USER, this::creditDetail);
        r.post("/api/v1/project/tender.json", USER_T, this::tender);
        r.post("/api/v2/account/transfer/tender", USER_T, this::buy);
        r.get("/api/v1/account/center/index.json", USER, q -> Reply.ok(Fmt.obj("account", Views.account(s, q.user))));
    }

    /** C-1: open projects first (upcoming, raising), then the rest; newest first within each. */
    private Reply projects(Req q) {
        List<Project> all = new ArrayList<>(s.projects);
        Collections.sort(all, new Comparator<Project>() {
            @Override
            public int compare(Project a, Project b) {
                int ra = rank(a.status);
                int rb = rank(b.status);
                return ra != rb ? ra - rb : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
            }
        });
        JsonArray list = new JsonArray();
        for (Project p : Views.page(all, q.page())) {
            list.add(Views.projectBean(p));
        }
        return Reply.ok(Fmt.obj("projects", list, "current_page", q.page(), "total_page", Views.totalPages(all.size())));
    }

    private static int rank(int status) {
        return status == Project.RAISING ? 0 : status == Project.UPCOMING ? 1 : status == Project.HIDDEN ? 9 : status;
    }

    /** C-3. */
    private Reply detail(Req q) {
        Project p = s.project(String.valueOf(q.param("id")));
        return p == null ? Reply.notFound() : Reply.ok(Views.projectDetail(s, p));
    }

    /** C-2: on sale first (newest first), then sold ones. */
    private Reply market(Req q) {
        List<Transfer> all = new ArrayList<>();
        for (Transfer t : s.transfers) {
            if (Transfer.ON_SALE.equals(t.status) || Transfer.SOLD.equals(t.status)) {
                all.add(t);
            }
        }
        Collections.sort(all, new Comparator<Transfer>() {
            @Override
            public int compare(Transfer a, Transfer b) {
                int ra = Transfer.ON_SALE.equals(a.status) ? 0 : 1;
                int rb = Transfer.ON_SALE.equals(b.status) ? 0 : 1;
                return ra != rb ? ra - rb : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
            }
        });
        BigDecimal capital = BigDecimal.ZERO;
        for (Transfer t : all) {
            capital = capital.add(t.capital);
        }
        JsonArray list = new JsonArray();
        for (Transfer t : Views.page(all, q.page())) {
            list.add(Views.transferBean(s, t));
        }
        return Reply.ok(Fmt.obj("success", true, "transfers", list, "transfer_capital", Fmt.money(capital),
                "transfer_count", String.valueOf(all.size())));
    }

    /** C-5. */
    private Reply creditDetail(Req q) {
        Transfer t = s.transfer(String.valueOf(q.param("id")));
        return t == null ? Reply.notFound() : Reply.ok(Views.transferDetail(s, t));
    }

    /** C-4: checks the trade password and the amount, then lends. */
    private Reply tender(Req q) {
        JsonObject in = Fmt.child(q.body(), "projecttender");
        User u = q.user;
        Project p = s.project(Fmt.text(in, "id"));
        if (p == null) {
            return Reply.refuse("项目不存在");
        }
        if (!u.hasPaypass()) {
            return Reply.refuse("请先设置交易密码");
        }
        if (!u.paypass.equals(Fmt.str(in, "password"))) {
            return Reply.refuse("交易密码错误");
        }
        if (p.status == Project.UPCOMING) {
            return Reply.refuse("项目尚未开始出借");
        }
        if (p.status != Project.RAISING) {
            return Reply.refuse("项目已结束出借");
        }
        BigDecimal wait = p.accountWait();
        if (wait.signum() <= 0) {
            return Reply.refuse("项目已完成募集");
        }
        BigDecimal money = Fmt.dec(Fmt.str(in, "money"));
        if (money == null || money.signum() <= 0 || money.scale() > 2) {
            return Reply.refuse("请输入正确的出借金额");
        }
        if (money.compareTo(wait) > 0) {
            return Reply.refuse("出借金额不能大于可投余额");
        }
        if (money.compareTo(MIN_TENDER) < 0 && wait.compareTo(MIN_TENDER) > 0) {
            return Reply.refuse("出借金额不得少于100元");
        }
        if (money.compareTo(u.balance_cash) > 0) {
            return Reply.refuse("可用余额不足");
        }
        Tender t = s.invest(u, p, money);
        s.log("user " + u.id + " lent " + Fmt.money(money) + " on project " + p.id + " (tender " + t.id + ", "
                + Fmt.money(p.accountWait()) + " left)");
        return Reply.success("出借成功");
    }

    /** C-6: checks the transfer, the buyer and his trade password and balance, then buys. */
    private Reply buy(Req q) {
        JsonObject in = q.body();
        User u = q.user;
        Transfer t = s.transfer(Fmt.text(in, "transfer_id"));
        if (t == null) {
            return Reply.refuse("债权不存在");
        }
        if (!Transfer.ON_SALE.equals(t.status)) {
            return Reply.refuse("该债权已不可认购");
        }
        if (t.seller_id.equals(u.id)) {
            return Reply.refuse("不能认购自己转让的债权");
        }
        if (!u.hasPaypass()) {
            return Reply.refuse("请先设置交易密码");
        }
        if (!u.paypass.equals(Fmt.str(in, "paypass"))) {
            return Reply.refuse("交易密码错误");
        }
        if (u.balance_cash.compareTo(s.transferCost(t)) < 0) {
            return Reply.refuse("可用余额不足");
        }
        Tender bought = s.buyTransfer(u, t);
        s.log("user " + u.id + " bought transfer " + t.id + " for " + Fmt.money(s.transferCost(t)) + " (tender " + bought.id + ")");
        return Reply.ok(Fmt.obj("success", true, "info", "认购成功"));
    }
}

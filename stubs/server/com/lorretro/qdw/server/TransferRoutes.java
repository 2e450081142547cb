// Stands in for the app's HTTP backend (see Server): the user's side of credit transfers (E-6 ...
// E-9): the holdings he may sell, putting one up for sale (discount, fee, listing period), his
// transfer records and acquisitions. A listing not sold within its period fails.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.USER;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class TransferRoutes implements Routes {

    private static final BigDecimal MAX_DISCOUNT = new BigDecimal("5");
    /** Listing periods the app offers (creditTransferDays: 1-7 days). */
    private static final int MAX_DAYS = 7;
    /** No transfer within this many days of the project's end. */
    private static final int LAST_DAYS = 30;

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v2/account/transfer/index.json", USER, this::transferable);
        r.get("/api/v2/account/transfer/transfered_record.json", USER, this::records);
        r.get("/api/v2/account/transfer/acquisition_record.json", USER, this::acquisitions);
        r.post("/api/v2/account/transfer/create", USER_T, this::create);
        state.ticks.add(this::expire);
    }

    /** Listings whose period has passed unsold fail; the holding may be listed again. */
    private void expire() {
        LocalDate today = Fmt.today();
        for (Transfer tr : s.transfers) {
            if (Transfer.ON_SALE.equals(tr.status)
                    && today.isAfter(Fmt.date(tr.listed_date).plusDays(Fmt.toInt(tr.limitdate, 1)))) {
                tr.status = Transfer.FAILED;
                s.log("transfer " + tr.id + " expired unsold");
            }
        }
    }

    /**
     * Why a holding may not be sold now, or null: not his or not repaying, already listed, an
     * instalment due today, overdue, or within the last 30 days.
     */
    private String refusal(User u, Tender t) {
        if (t == null || !t.user_id.equals(u.id) || t.status != Tender.HOLDING) {
            return "该债权不可转让";
        }
        if (s.transferOnSale(t.id) != null) {
            return "该债权正在转让中";
        }
        LocalDate today = Fmt.today();
        for (Recover r : t.recovers) {
            LocalDate d = Fmt.date(r.date);
            if (d.equals(today)) {
                return "还息日当天不允许申请债权转让";
            }
            if (r.status == 0 && d.isBefore(today)) {
                return "逾期状态不可申请债权转让";
            }
        }
        if (s.residualDays(s.project(t.project_id)) <= LAST_DAYS) {
            return "项目到期日前30日之内不可申请债权转让";
        }
        return null;
    }

    /** E-6: holdings that may be sold, newest first; period = days of interest accrued so far. */
    private Reply transferable(Req q) {
        List<Tender> own = new ArrayList<>();
        for (Tender t : s.tendersOf(q.user.id)) {
            if (refusal(q.user, t) == null) {
                own.add(t);
            }
        }
        Collections.sort(own, new Comparator<Tender>() {
            @Override
            public int compare(Tender a, Tender b) {
                return Fmt.ts(b.addtime).compareTo(Fmt.ts(a.addtime));
            }
        });
        LocalDate today = Fmt.today();
        JsonArray list = new JsonArray();
        for (Tender t : Views.page(own, q.page())) {
            Project p = s.project(t.project_id);
            JsonArray recovers = new JsonArray();
            for (Recover r : t.recovers) {
                recovers.add(Fmt.obj("recover_time", r.date, "recover_interest", Fmt.money(r.interest),
                        "recover_account_yes", Fmt.money(r.total()), "status", r.status));
            }
            String days = String.valueOf(s.residualDays(p));
            list.add(Fmt.obj("tid", t.id, "borrow_name", p.name, "borrow_url", p.showUrl(), "borrow_apr", Fmt.rate(p.apr),
                    "flag", p.flag, "type_id", p.borrow_flag, "limit_date", days, "invest_time", Fmt.time(Fmt.ts(t.addtime)),
                    "account", Fmt.money(t.unpaidCapital()), "rest_time", days,
                    "period", String.valueOf(Math.max(0, Fmt.days(s.accrualStart(t), today))),
                    "real_income", Fmt.money(t.paidInterest()), "collecting_income", Fmt.money(t.unpaidInterest()),
                    "recover_list", recovers));
        }
        return Reply.ok(Fmt.obj("success", true, "tenders", list));
    }

    /** E-9: checks the trade password, the holding and the discount, then lists it for sale. */
    private Reply create(Req q) {
        JsonObject in = q.body();
        User u = q.user;
        if (!u.hasPaypass()) {
            return Reply.refuse("请先设置交易密码");
        }
        if (!u.paypass.equals(Fmt.str(in, "paypass"))) {
            return Reply.refuse("交易密码错误");
        }
        Tender t = s.tender(Fmt.text(in, "tid"));
        String why = refusal(u, t);
        if (why != null) {
            return Reply.refuse(why);
        }
        String text = Fmt.text(in, "discount").trim();
        BigDecimal discount = text.isEmpty() ? BigDecimal.ZERO : Fmt.dec(text);
        if (discount == null || discount.signum() < 0 || discount.compareTo(MAX_DISCOUNT) > 0 || discount.stripTrailingZeros().scale() > 1) {
            return Reply.refuse("折让率超出范围，请重新输入");
        }
        String limit = Fmt.text(in, "limitdate").trim();
        int days = limit.isEmpty() ? 1 : Fmt.toInt(limit, 0);
        if (days < 1 || days > MAX_DAYS) {
            return Reply.refuse("转让期限有误");
        }
        Transfer tr = s.listTransfer(t, discount, Fmt.today());
        tr.limitdate = String.valueOf(days);
        s.log("user " + u.id + " listed tender " + t.id + " as transfer " + tr.id + " for " + Fmt.money(tr.amount)
                + " + interest " + Fmt.money(tr.present_month_interest) + " (fee " + Fmt.money(tr.fee) + ", " + days + " days)");
        return Reply.success("债权转让申请成功，转让期限" + days + "天");
    }

    /** E-7: the user's listings, newest first. */
    private Reply records(Req q) {
        List<Transfer> own = new ArrayList<>();
        for (Transfer tr : s.transfers) {
            if (tr.seller_id.equals(q.user.id)) {
                own.add(tr);
            }
        }
        sortNewest(own);
        JsonArray list = new JsonArray();
        for (Transfer tr : Views.page(own, q.page())) {
            Project p = project(tr);
            String time = tr.sold_time != null ? Fmt.time(Fmt.ts(tr.sold_time)) : tr.listed_date;
            list.add(Fmt.obj("borrow_name", p.name, "borrow_url", p.showUrl(), "type_id", p.borrow_flag,
                    "account", Fmt.money(tr.amount), "annualized_rate", s.annualizedRate(tr).toPlainString(),
                    "residual_time", String.valueOf(s.residualDays(p)), "time", time, "status", tr.status,
                    "cdetail_url", tr.detailUrl(), "flag", p.flag));
        }
        return Reply.ok(Fmt.obj("success", true, "transfered_record", list));
    }

    /** E-8: the transfers the user bought, newest first; account = what he paid. */
    private Reply acquisitions(Req q) {
        List<Transfer> own = new ArrayList<>();
        for (Transfer tr : s.transfers) {
            if (q.user.id.equals(tr.buyer_id)) {
                own.add(tr);
            }
        }
        sortNewest(own);
        JsonArray list = new JsonArray();
        for (Transfer tr : Views.page(own, q.page())) {
            Project p = project(tr);
            list.add(Fmt.obj("borrow_name", p.name, "borrow_url", p.showUrl(), "type_id", p.borrow_flag,
                    "account", Fmt.money(s.transferCost(tr)), "annualized_rate", s.annualizedRate(tr).toPlainString(),
                    "residual_maturity", String.valueOf(s.residualDays(p)), "addtime", Fmt.time(Fmt.ts(tr.sold_time)),
                    "cdetail_url", tr.detailUrl(), "borrow_apr", Fmt.rate(p.apr), "flag", p.flag));
        }
        return Reply.ok(Fmt.obj("success", true, "acquisition_record", list));
    }

    private Project project(Transfer tr) {
        return s.project(s.tender(tr.tender_id).project_id);
    }

    private static void sortNewest(List<Transfer> list) {
        Collections.sort(list, new Comparator<Transfer>() {
            @Override
            public int compare(Transfer a, Transfer b) {
                return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
            }
        });
    }
}

// Stands in for the app's HTTP backend (see Server): the JSON shapes the app's beans read
// (Session, ProjectBean, project detail, Transfers, transfer detail, MessageBean, AccountBean).
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Views {

    private Views() {
    }

    /** login/bean/Session. */
    public static JsonObject session(User u, boolean bindingState) {
        return Fmt.obj("user_id", u.id, "username", u.username, "id5_status", u.id5_status,
                "paypass_status", u.hasPaypass(), "sms_status", u.sms_status, "broker_id", u.broker_id,
                "binding_state", bindingState, "risk_status", u.risk_status, "active", true,
                "auto_tender_enable", "0");
    }

    /** ProjectBean (lists, home). */
    public static JsonObject projectBean(Project p) {
        return Fmt.obj("id", p.id, "status", p.status, "name", p.name, "apr", Fmt.rate(p.apr),
                "period", String.valueOf(p.period), "account", Fmt.money(p.account), "account_yes", Fmt.money(p.account_yes),
                "countdown", p.status == Project.UPCOMING ? p.countdown : null, "borrow_flag", p.borrow_flag,
                "show_url", p.showUrl());
    }

    public static String statusText(Project p) {
        switch (p.status) {
            case Project.UPCOMING:
                return "即将上线";
            case Project.RAISING:
                return p.accountWait().signum() > 0 ? "正在出借" : "募集完成";
            case Project.REPAYING:
                return "正在回款";
            case Project.REPAID:
                return "完成还款";
            case Project.FAILED:
                return "流标";
            default:
                return "未公开";
        }
    }

    /** ProjectDetailResponse (C-3). */
    public static JsonObject projectDetail(State s, Project p) {
        JsonArray repays = new JsonArray();
        for (Recover r : p.repays) {
            repays.add(Fmt.obj("repay_time", r.date, "repay_account", Fmt.money(r.total()),
                    "repay_period", r.period + "/" + r.periods, "repay_status", String.valueOf(r.status)));
        }
        List<Tender> own = new ArrayList<>();
        for (Tender t : s.tendersOn(p.id)) {
            if (t.transfer_id == null) {
                own.add(t);
            }
        }
        Collections.sort(own, new Comparator<Tender>() {
            @Override
            public int compare(Tender a, Tender b) {
                return Fmt.ts(b.addtime).compareTo(Fmt.ts(a.addtime));
            }
        });
        JsonArray tenders = new JsonArray();
        for (Tender t : own) {
            tenders.add(Fmt.obj("account", Fmt.money(t.account), "addtime", t.addtime, "username", s.user(t.user_id).username));
        }
        return Fmt.obj("id", p.id, "claims_no", p.claims_no, "name", p.name, "borrow_use", p.borrow_use,
                "account", Fmt.money(p.account), "account_wait", Fmt.money(p.accountWait()), "account_yes", Fmt.money(p.account_yes),
                "apr", Fmt.rate(p.apr), "period", String.valueOf(p.period), "start_time", p.start_time, "end_time", p.end_time,
                "bonding", p.bonding, "status", String.valueOf(p.status), "borrow_status", statusText(p),
                "borrow_flag", p.borrow_flag, "flag", p.flag, "risk", p.risk, "companey", p.companey,
                "finances", p.finances, "repays", repays, "tenders", tenders,
                "related_images", p.related_images, "business_images", p.business_images,
                "borrow_other_information", p.borrow_other_information);
    }

    /** CreditTransferResponse.Transfers (market, home). */
    public static JsonObject transferBean(State s, Transfer tr) {
        Project p = s.project(s.tender(tr.tender_id).project_id);
        return Fmt.obj("id", tr.id, "status", tr.status, "borrow_name", p.name, "borrow_apr", Fmt.rate(p.apr),
                "borrow_period", String.valueOf(p.period), "residual_time", String.valueOf(s.residualDays(p)),
                "transfer_price", Fmt.money(tr.amount), "capital", Fmt.money(tr.capital),
                "annualized_rate", s.annualizedRate(tr).toPlainString(), "flag", p.flag, "borrow_flag", p.borrow_flag,
                "cdetail_url", tr.detailUrl(), "detail_url", p.showUrl());
    }

    /** CreditTransferDetailResponse (C-5). */
    public static JsonObject transferDetail(State s, Transfer tr) {
        Project p = s.project(s.tender(tr.tender_id).project_id);
        return Fmt.obj("success", true, "transfer_id", tr.id, "status", tr.status, "borrow_name", p.name,
                "amount", Fmt.money(tr.amount), "present_month_interest", Fmt.money(tr.present_month_interest),
                "annualized_rate", s.annualizedRate(tr).toPlainString(), "borrow_apr", Fmt.rate(p.apr), "flag", p.flag,
                "residual_time", String.valueOf(s.residualDays(p)), "transfer_capital", Fmt.money(tr.capital),
                "borrow_period", String.valueOf(p.period), "borrow_start_time", p.start_time, "borrow_end_time", p.end_time,
                "limitdate", tr.limitdate, "listed_date", tr.listed_date, "claims_no", p.claims_no, "borrow_flag", p.borrow_flag);
    }

    /** MessageBean of an article (lists without content, detail with it). */
    public static JsonObject article(Article a, boolean withContent) {
        JsonObject o = Fmt.obj("id", a.id, "title", a.title, "description", a.description, "addtime", a.add_time,
                "add_time", a.add_time, "readed", 1, "show_url", a.showUrl());
        if (withContent) {
            o.addProperty("content", a.content);
        }
        return o;
    }

    /**
     * AccountBean (D-1): balances from the user, lending figures from his tenders; the month's
     * interest is next month's when nothing is left to collect this month (month_status 0).
     */
    public static JsonObject account(State s, User u) {
        BigDecimal lent = BigDecimal.ZERO;
        BigDecimal wait = BigDecimal.ZERO;
        BigDecimal interestWait = BigDecimal.ZERO;
        BigDecimal interestYes = BigDecimal.ZERO;
        BigDecimal monthInterest = BigDecimal.ZERO;
        BigDecimal nextMonthInterest = BigDecimal.ZERO;
        boolean monthDue = false;
        LocalDate today = Fmt.today();
        LocalDate next = today.plusMonths(1);
        for (Tender t : s.tendersOf(u.id)) {
            if (t.status == Tender.FAILED) {
                continue;
            }
            lent = lent.add(t.account);
            interestYes = interestYes.add(t.paidInterest());
            if (t.status == Tender.BIDDING) {
                wait = wait.add(t.account);
            } else if (t.status == Tender.HOLDING) {
                wait = wait.add(t.unpaidCapital());
                interestWait = interestWait.add(t.unpaidInterest());
                for (Recover r : t.recovers) {
                    LocalDate d = Fmt.date(r.date);
                    if (r.status == 0 && d.getYear() == today.getYear() && d.getMonthValue() == today.getMonthValue()) {
                        monthDue = true;
                        monthInterest = monthInterest.add(r.interest);
                    } else if (r.status == 0 && d.getYear() == next.getYear() && d.getMonthValue() == next.getMonthValue()) {
                        nextMonthInterest = nextMonthInterest.add(r.interest);
                    }
                }
            }
        }
        int unread = 0;
        for (Message m : s.messages) {
            if (m.user_id.equals(u.id) && m.readed == 0) {
                unread++;
            }
        }
        BigDecimal balance = u.balance_cash.add(u.frost);
        return Fmt.obj("user_id", u.id, "id5_status", "1".equals(u.id5_status) ? 1 : 0, "sms_status", u.sms_status,
                "email_status", u.email_status, "paypass_status", u.hasPaypass(), "bank_status", !u.cards.isEmpty(),
                "total", Fmt.money(balance.add(wait).add(interestWait)), "balance", Fmt.money(balance),
                "balance_cash", Fmt.money(u.balance_cash), "frost", Fmt.money(u.frost), "tender", Fmt.money(lent),
                "wait", Fmt.money(wait), "interest_yes", Fmt.money(interestYes), "interest_wait", Fmt.money(interestWait),
                "brokerage", Fmt.money(u.brokerage), "unread_msg", unread, "month_status", monthDue ? 1 : 0,
                "total_interest_month", Fmt.money(monthDue ? monthInterest : nextMonthInterest));
    }

    /** One page (1-based, 10 items) of a list. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * 10;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + 10));
    }

    public static int totalPages(int size) {
        return Math.max(1, (size + 9) / 10);
    }
}

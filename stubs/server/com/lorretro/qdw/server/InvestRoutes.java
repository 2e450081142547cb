// Stands in for the app's HTTP backend (see Server): the user's lending records (E-1 ... E-5):
// holdings sorted as the app asks, one tender's recover schedule, repaid and bidding tenders, and
// the pending-income plan of the month, all computed from the stored tenders.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.USER;

public class InvestRoutes implements Routes {

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v2/account/invest/index.json", USER, this::holdings);
        r.get("/api/v2/account/invest/recovers.json", USER, this::recovers);
        r.get("/api/v2/account/invest/recovered.json", USER, this::recovered);
        r.get("/api/v2/account/invest/bidding.json", USER, this::bidding);
        r.get("/api/v2/account/invest/detail.json", USER, this::monthPlan);
    }

    /**
     * E-1: tenders being repaid. column 1 value date, 2 amount, 4 rate, 5 days left (the labels of
     * the sort bar); order 1 ascending, else descending; ties newest first.
     */
    private Reply holdings(Req q) {
        final int column = Fmt.toInt(q.param("column"), 1);
        final boolean asc = Fmt.toInt(q.param("order"), 0) == 1;
        List<Tender> own = of(q.user, Tender.HOLDING);
        Collections.sort(own, new Comparator<Tender>() {
            @Override
            public int compare(Tender a, Tender b) {
                int c = compareBy(a, b, column);
                if (c == 0) {
                    return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
                }
                return asc ? c : -c;
            }
        });
        JsonArray list = new JsonArray();
        for (Tender t : Views.page(own, q.page())) {
            Project p = s.project(t.project_id);
            list.add(Fmt.obj("tender_id", t.id, "borrow_id", p.id, "secrect_key", t.secrect_key, "borrow_flag", p.borrow_flag,
                    "borrow_name", p.name, "borrow_claims_no", p.claims_no, "investment_amount", Fmt.money(t.account),
                    "rest_time", String.valueOf(s.residualDays(p)), "collecting_income", Fmt.money(t.unpaidInterest()),
                    "borrow_start_time", p.start_time, "borrow_apr", Fmt.rate(p.apr), "flag", p.flag,
                    "real_income", Fmt.money(t.paidInterest()), "expected", Fmt.money(t.paidInterest().add(t.unpaidInterest()))));
        }
        return Reply.ok(Fmt.obj("success", true, "holding", list));
    }

    private int compareBy(Tender a, Tender b, int column) {
        Project pa = s.project(a.project_id);
        Project pb = s.project(b.project_id);
        switch (column) {
            case 2:
                return a.account.compareTo(b.account);
            case 4:
                return pa.apr.compareTo(pb.apr);
            case 5:
                return Long.compare(s.residualDays(pa), s.residualDays(pb));
            default:
                return Fmt.date(pa.start_time).compareTo(Fmt.date(pb.start_time));
        }
    }

    /** E-2: the schedule of one of the user's tenders; another's or an unknown one gets an empty list. */
    private Reply recovers(Req q) {
        Tender t = s.tender(String.valueOf(q.param("borrow_tender_id")));
        if (t == null || !t.user_id.equals(q.user.id)) {
            return Reply.of(422, Fmt.obj("success", false, "info", "出借记录不存在", "borrow_recovers", new JsonArray()));
        }
        JsonArray list = new JsonArray();
        for (Recover r : t.recovers) {
            list.add(Fmt.obj("recover_time", r.date, "recover_interest", Fmt.money(r.interest),
                    "recover_account_yes", Fmt.money(r.total()), "status", r.status));
        }
        return Reply.ok(Fmt.obj("success", true, "borrow_recovers", list));
    }

    /** E-3: tenders fully repaid, latest repayment first. */
    private Reply recovered(Req q) {
        List<Tender> own = of(q.user, Tender.REPAID);
        Collections.sort(own, new Comparator<Tender>() {
            @Override
            public int compare(Tender a, Tender b) {
                return lastDate(b).compareTo(lastDate(a));
            }
        });
        JsonArray list = new JsonArray();
        for (Tender t : Views.page(own, q.page())) {
            Project p = s.project(t.project_id);
            list.add(Fmt.obj("tender_id", t.id, "borrow_id", p.id, "secrect_key", t.secrect_key, "borrow_name", p.name,
                    "borrow_claims_no", p.claims_no, "investment_amount", Fmt.money(t.account),
                    "real_income", Fmt.money(t.paidInterest()), "borrow_apr", Fmt.rate(p.apr), "flag", p.flag,
                    "addtime", Fmt.time(Fmt.ts(t.addtime)), "borrow_start_time", p.start_time,
                    "recovered_date", Fmt.date(lastDate(t)), "borrow_end_time", p.end_time,
                    "expected", Fmt.money(t.paidInterest()), "borrow_flag", p.borrow_flag));
        }
        return Reply.ok(Fmt.obj("success", true, "recovered", list));
    }

    private static LocalDate lastDate(Tender t) {
        LocalDate d = Fmt.date(Fmt.time(Fmt.ts(t.addtime)));
        for (Recover r : t.recovers) {
            LocalDate rd = Fmt.date(r.date);
            if (r.status == 1 && rd.isAfter(d)) {
                d = rd;
            }
        }
        return d;
    }

    /** E-4: tenders on projects still raising, newest first; dates and income as planned. */
    private Reply bidding(Req q) {
        List<Tender> own = of(q.user, Tender.BIDDING);
        Collections.sort(own, new Comparator<Tender>() {
            @Override
            public int compare(Tender a, Tender b) {
                return Fmt.ts(b.addtime).compareTo(Fmt.ts(a.addtime));
            }
        });
        JsonArray list = new JsonArray();
        for (Tender t : Views.page(own, q.page())) {
            Project p = s.project(t.project_id);
            LocalDate start = Fmt.date(p.start_time);
            list.add(Fmt.obj("borrow_id", p.id, "secrect_key", t.secrect_key, "borrow_name", p.name,
                    "borrow_claims_no", p.claims_no, "investment_amount", Fmt.money(t.account),
                    "addtime", Fmt.time(Fmt.ts(t.addtime)), "borrow_apr", Fmt.rate(p.apr), "flag", p.flag,
                    "borrow_start_time", p.start_time, "borrow_end_time", Fmt.date(start.plusDays(p.period)),
                    "borrow_period", String.valueOf(p.period), "expected", Fmt.money(s.interest(t.account, p.apr, p.period)),
                    "borrow_flag", p.borrow_flag));
        }
        return Reply.ok(Fmt.obj("success", true, "bidding", list));
    }

    /**
     * E-5: the unpaid instalments of the user's holdings due this month, or next month when none
     * is left this month (the month the account centre reports), by due date.
     */
    private Reply monthPlan(Req q) {
        LocalDate today = Fmt.today();
        List<Object[]> rows = inMonth(q.user, today.withDayOfMonth(1));
        if (rows.isEmpty()) {
            rows = inMonth(q.user, today.plusMonths(1).withDayOfMonth(1));
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((Recover) a[1]).date.compareTo(((Recover) b[1]).date);
            }
        });
        JsonArray list = new JsonArray();
        for (Object[] row : Views.page(rows, q.page())) {
            Tender t = (Tender) row[0];
            Recover r = (Recover) row[1];
            Project p = s.project(t.project_id);
            list.add(Fmt.obj("borrow_name", p.name, "borrow_url", p.showUrl(), "amount", Fmt.money(t.unpaidCapital()),
                    "interest", Fmt.money(r.interest), "repay_next_time", r.date, "borrow_end_time", p.end_time,
                    "borrow_flag", p.borrow_flag));
        }
        return Reply.ok(Fmt.obj("success", true, "monthly_repays", list));
    }

    /** (tender, instalment) pairs unpaid and due in the month of the day. */
    private List<Object[]> inMonth(User u, LocalDate month) {
        List<Object[]> rows = new ArrayList<>();
        for (Tender t : of(u, Tender.HOLDING)) {
            for (Recover r : t.recovers) {
                LocalDate d = Fmt.date(r.date);
                if (r.status == 0 && d.getYear() == month.getYear() && d.getMonthValue() == month.getMonthValue()) {
                    rows.add(new Object[]{t, r});
                }
            }
        }
        return rows;
    }

    private List<Tender> of(User u, int status) {
        List<Tender> list = new ArrayList<>();
        for (Tender t : s.tendersOf(u.id)) {
            if (t.status == status) {
                list.add(t);
            }
        }
        return list;
    }
}

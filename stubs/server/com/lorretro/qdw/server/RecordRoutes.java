// Stands in for the app's HTTP backend (see Server): the user's records (D-30 ... D-36): personal
// messages (list by type, open = read, all read), public notices by kind, the funds report over a
// date range and the transactions by type and time, all computed from the stored records.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER;

public class RecordRoutes implements Routes {

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v1/account/message/index.json", USER, this::messages);
        r.get("/api/v1/account/message/show.json", USER, this::message);
        r.get("/api/v1/account/message/read_all_msg.json", USER, this::readAll);
        r.get("/api/v1/message/global.json", NONE, q -> notices(q, Article.GLOBAL));
        r.get("/api/v1/message/project_announcement.json", NONE, q -> notices(q, Article.PROJECT));
        r.get("/api/v1/message/repay.json", NONE, q -> notices(q, Article.REPAY));
        r.get("/api/v2/account/funds_report/index.json", USER, this::fundsReport);
        r.get("/api/v1/account/trade/index.json", USER, this::trades);
    }

    /** D-30: the user's messages, newest first; type_id (2 or 3) filters, absent = all. */
    private Reply messages(Req q) {
        int type = Fmt.toInt(q.param("type_id"), 0);
        List<Message> own = new ArrayList<>();
        for (Message m : s.messages) {
            if (m.user_id.equals(q.user.id) && (type == 0 || m.type_id == type)) {
                own.add(m);
            }
        }
        Collections.sort(own, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Fmt.ts(b.addtime).compareTo(Fmt.ts(a.addtime));
            }
        });
        JsonArray list = new JsonArray();
        for (Message m : Views.page(own, q.page())) {
            list.add(message(m, false));
        }
        return Reply.ok(Fmt.obj("articles", list));
    }

    /** B-4 for a personal message (its show_url): opening it marks it read. */
    private Reply message(Req q) {
        for (Message m : s.messages) {
            if (m.id.equals(q.param("id")) && m.user_id.equals(q.user.id)) {
                m.readed = 1;
                return Reply.ok(message(m, true));
            }
        }
        return Reply.notFound();
    }

    /** D-31. */
    private Reply readAll(Req q) {
        for (Message m : s.messages) {
            if (m.user_id.equals(q.user.id)) {
                m.readed = 1;
            }
        }
        return Reply.ok(Fmt.obj("success", true, "info", "全部消息已读"));
    }

    private static JsonObject message(Message m, boolean withContent) {
        JsonObject o = Fmt.obj("id", m.id, "type_id", m.type_id, "title", m.title, "description", m.description,
                "addtime", m.addtime, "readed", m.readed, "show_url", "/api/v1/account/message/show.json?id=" + m.id);
        if (withContent) {
            o.addProperty("content", m.content);
        }
        return o;
    }

    /** D-32 ... D-34: the articles of one kind, newest first. */
    private Reply notices(Req q, String kind) {
        List<Article> list = new ArrayList<>();
        for (Article a : s.articles) {
            if (kind.equals(a.kind)) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<Article>() {
            @Override
            public int compare(Article a, Article b) {
                return Fmt.ts(b.add_time).compareTo(Fmt.ts(a.add_time));
            }
        });
        JsonArray out = new JsonArray();
        for (Article a : Views.page(list, q.page())) {
            out.add(Views.article(a, false));
        }
        return Reply.ok(Fmt.obj("articles", out));
    }

    /**
     * D-35 over [from, to] (days, inclusive): trades by type; repaid capital and interest from the
     * user's paid instalments; sold transfers (price paid by the buyer, fee). Income = repaid
     * capital + interest + commission + sold transfers; outlay = lent + transfers bought +
     * withdrawal fees + transfer fees (recharges and withdrawals move money, they are neither).
     */
    private Reply fundsReport(Req q) {
        LocalDate from;
        LocalDate to;
        try {
            from = Fmt.date(q.param("from"));
            to = Fmt.date(q.param("to"));
        } catch (DateTimeParseException e) {
            from = null;
            to = null;
        }
        if (from == null || to == null || from.isAfter(to)) {
            return Reply.refuse("请选择正确的日期范围");
        }
        User u = q.user;
        Sum recharge = new Sum();
        Sum withdraw = new Sum();
        Sum withdrawFee = new Sum();
        Sum investment = new Sum();
        Sum acquisition = new Sum();
        Sum brokerage = new Sum();
        for (Trade t : s.trades) {
            if (!t.user_id.equals(u.id) || !within(day(t.addtime), from, to)) {
                continue;
            }
            switch (t.type) {
                case Trade.RECHARGE:
                    recharge.add(t.money);
                    break;
                case Trade.WITHDRAW:
                    withdraw.add(t.money);
                    break;
                case Trade.WITHDRAW_FEE:
                    withdrawFee.add(t.money);
                    break;
                case Trade.TENDER:
                    investment.add(t.money);
                    break;
                case Trade.TRANSFER_BOUGHT:
                    acquisition.add(t.money);
                    break;
                case Trade.COMMISSION:
                    brokerage.add(t.money);
                    break;
                default:
                    break;
            }
        }
        Sum capital = new Sum();
        Sum interest = new Sum();
        for (Tender t : s.tendersOf(u.id)) {
            for (Recover r : t.recovers) {
                if (r.status == 1 && within(Fmt.date(r.date), from, to)) {
                    if (r.capital.signum() > 0) {
                        capital.add(r.capital);
                    }
                    if (r.interest.signum() > 0) {
                        interest.add(r.interest);
                    }
                }
            }
        }
        Sum sold = new Sum();
        Sum transferFee = new Sum();
        for (Transfer tr : s.transfers) {
            if (tr.seller_id.equals(u.id) && Transfer.SOLD.equals(tr.status) && tr.sold_time != null
                    && within(day(tr.sold_time), from, to)) {
                sold.add(s.transferCost(tr));
                if (tr.fee.signum() > 0) {
                    transferFee.add(tr.fee);
                }
            }
        }
        BigDecimal income = capital.amount.add(interest.amount).add(brokerage.amount).add(sold.amount);
        BigDecimal outlay = investment.amount.add(acquisition.amount).add(withdrawFee.amount).add(transferFee.amount);
        return Reply.ok(Fmt.obj("success", true, "income", Fmt.money(income), "outlay", Fmt.money(outlay),
                "capital_repay", capital.json(), "interest_repay", interest.json(), "brokerage", brokerage.json(),
                "withdraw_fee", withdrawFee.json(), "transfer_fee", transferFee.json(),
                "cumulative_investment", investment.json(), "cumulative_transfer", sold.json(),
                "claims_transfer", sold.json(), "recharge", recharge.json(), "withdraw", withdraw.json(),
                "acquisition_transfer", acquisition.json()));
    }

    /**
     * D-36: type 0 = all, else that type; time 1 today, 2 the last 7 days, 3 the last month,
     * 4 the last 3 months, anything else all; newest first.
     */
    private Reply trades(Req q) {
        int type = Fmt.toInt(q.param("type"), 0);
        int time = Fmt.toInt(q.param("time"), 3);
        LocalDate today = Fmt.today();
        LocalDate from = time == 1 ? today : time == 2 ? today.minusDays(7) : time == 3 ? today.minusMonths(1)
                : time == 4 ? today.minusMonths(3) : null;
        List<Trade> own = new ArrayList<>();
        for (Trade t : s.trades) {
            if (t.user_id.equals(q.user.id) && (type == 0 || t.type == type)
                    && (from == null || !day(t.addtime).isBefore(from))) {
                own.add(t);
            }
        }
        Collections.sort(own, new Comparator<Trade>() {
            @Override
            public int compare(Trade a, Trade b) {
                return Fmt.ts(b.addtime).compareTo(Fmt.ts(a.addtime));
            }
        });
        JsonArray list = new JsonArray();
        for (Trade t : Views.page(own, q.page())) {
            Project p = t.project_id == null ? null : s.project(t.project_id);
            list.add(Fmt.obj("type", t.type, "remark", t.remark, "money", Fmt.money(t.money), "addtime", t.addtime,
                    "project_from", p == null ? "" : p.name, "brokerage_from", t.brokerage_from == null ? "" : t.brokerage_from,
                    "show_url", p == null ? "" : p.showUrl()));
        }
        return Reply.ok(Fmt.obj("trades", list));
    }

    private static LocalDate day(String ts) {
        return Fmt.ts(ts).withZoneSameInstant(Fmt.ZONE).toLocalDate();
    }

    private static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return !d.isBefore(from) && !d.isAfter(to);
    }

    /** One DataBean of the funds report. */
    private static class Sum {
        BigDecimal amount = BigDecimal.ZERO;
        int number;

        void add(BigDecimal v) {
            amount = amount.add(v);
            number++;
        }

        JsonObject json() {
            return Fmt.obj("amount", Fmt.money(amount), "number", String.valueOf(number));
        }
    }
}

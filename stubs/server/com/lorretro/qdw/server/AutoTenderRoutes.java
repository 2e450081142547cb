// Stands in for the app's HTTP backend (see Server): auto tender (E-10 ... E-13): the state page
// with the user's queue ranks, switching on and off, the settings and saving them. When a project
// opens for lending, enabled users bid on it in queue order, each within his filters, and go to
// the end of the queue.
package com.lorretro.qdw.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lorretro.qdw.server.Router.Auth.USER;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class AutoTenderRoutes implements Routes {

    private static final BigDecimal MIN_TENDER = new BigDecimal("100");
    private static final BigDecimal MAX_TENDER = new BigDecimal("1000000");
    private static final BigDecimal MIN_APR = new BigDecimal("0.08");
    private static final BigDecimal MAX_APR = new BigDecimal("0.18");
    private static final BigDecimal MAX_MONEY_LIMIT = new BigDecimal("10000000");
    private static final int MAX_PERIOD = 9999;

    private State s;
    /** Settings by user id. */
    private final Map<String, AutoTender> settings = new LinkedHashMap<>();
    /** Projects already offered to the queue (or open before the start). */
    private final Set<String> offered = new HashSet<>();
    private long lastQueued;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v2/account/auto_tender/index.json", USER, this::index);
        r.post("/api/v1/account/auto_tender/switch", USER_T, this::toggle);
        r.get("/api/v1/account/auto_tender/show", USER, this::show);
        r.post("/api/v1/account/auto_tender/update", USER_T, this::update);
        for (Project p : state.projects) {
            if (p.status != Project.UPCOMING) {
                offered.add(p.id);
            }
        }
        state.ticks.add(this::offerOpened);
    }

    // ------------------------------------------------------------------ routes

    /** E-10: balance, and the settings with the ranks (data null before the first save). */
    private Reply index(Req q) {
        AutoTender a = settings.get(q.user.id);
        JsonObject data = null;
        if (a != null) {
            List<AutoTender> queue = queue();
            int rank = queue.indexOf(a) + 1;
            int available = 0;
            int pos = 0;
            for (AutoTender o : queue) {
                if (bid(o) != null) {
                    pos++;
                    if (o == a) {
                        available = pos;
                    }
                }
            }
            data = Fmt.obj("my_rank", String.valueOf(rank), "my_avaliable_rank", available > 0 ? String.valueOf(available) : null,
                    "filter_apr_min", rate(a.filter_apr_min), "filter_apr_max", rate(a.filter_apr_max),
                    "filter_period_min", String.valueOf(a.filter_period_min), "filter_period_max", String.valueOf(a.filter_period_max),
                    "tender_money", money(a.tender_money), "filter_money_limit", money(a.filter_money_limit), "enable", a.enable);
        }
        return Reply.ok(Fmt.obj("balance_cash", Fmt.money(q.user.balance_cash), "data", data));
    }

    /** E-11: switches on or off (the app has checked the trade password); on = end of the queue. */
    private Reply toggle(Req q) {
        AutoTender a = settings.get(q.user.id);
        if (a == null) {
            return Reply.of(422, Fmt.obj("success", false, "result", false, "info", "请先设置自动投标"));
        }
        if (!a.enable && !q.user.hasPaypass()) {
            return Reply.of(422, Fmt.obj("success", false, "result", false, "info", "请先设置交易密码"));
        }
        a.enable = !a.enable;
        if (a.enable) {
            a.queued = ++lastQueued;
        }
        s.log("user " + q.user.id + " auto tender " + (a.enable ? "on" : "off"));
        return Reply.ok(Fmt.obj("success", true, "result", true, "info", a.enable ? "自动投标已开启" : "自动投标已关闭"));
    }

    /** E-12: the settings (null before the first save) and the queue totals. */
    private Reply show(Req q) {
        AutoTender a = settings.get(q.user.id);
        JsonObject bean = null;
        if (a != null) {
            bean = Fmt.obj("id", a.id, "user_id", a.user_id, "enable", a.enable, "tender_money", money(a.tender_money),
                    "filter_period_min", String.valueOf(a.filter_period_min), "filter_period_max", String.valueOf(a.filter_period_max),
                    "filter_apr_min", rate(a.filter_apr_min), "filter_apr_max", rate(a.filter_apr_max),
                    "filter_money_limit", money(a.filter_money_limit), "tender_time", a.tender_time,
                    "auto_transfer_buy", a.auto_transfer_buy);
        }
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal available = BigDecimal.ZERO;
        for (AutoTender o : queue()) {
            BigDecimal size = o.tender_money.signum() > 0 ? o.tender_money : s.user(o.user_id).balance_cash;
            all = all.add(size);
            BigDecimal bid = bid(o);
            if (bid != null) {
                available = available.add(bid);
            }
        }
        return Reply.ok(Fmt.obj("success", true, "auto_tender", bean,
                "ladder", Fmt.obj("abs_ladder", Fmt.money(all), "ava_ladder", Fmt.money(available))));
    }

    /** E-13: checks and saves the settings ("" = no limit); switching on puts the user at the end of the queue. */
    private Reply update(Req q) {
        JsonObject in = q.body();
        BigDecimal money = amount(Fmt.str(in, "tender_money"));
        BigDecimal limit = amount(Fmt.str(in, "filter_money_limit"));
        BigDecimal aprMin = amount(Fmt.str(in, "filter_apr_min"));
        BigDecimal aprMax = amount(Fmt.str(in, "filter_apr_max"));
        int periodMin = period(Fmt.str(in, "filter_period_min"));
        int periodMax = period(Fmt.str(in, "filter_period_max"));
        if (money == null || money.scale() > 2 || (money.signum() != 0 && money.compareTo(MIN_TENDER) < 0)) {
            return Reply.refuse("出借金额至少100元");
        }
        if (money.compareTo(MAX_TENDER) > 0) {
            return Reply.refuse("自动出借金额不能超过100万!");
        }
        if (!rateOk(aprMin) || !rateOk(aprMax)) {
            return Reply.refuse("利率超出范围!");
        }
        if (aprMax.signum() != 0 && aprMin.compareTo(aprMax) > 0) {
            return Reply.refuse("最高利率不能小于最低利率!");
        }
        if (periodMin < 0 || periodMax < 0) {
            return Reply.refuse("期限超出范围!");
        }
        if (periodMax != 0 && periodMin > periodMax) {
            return Reply.refuse("最高期限不能小于最低期限!");
        }
        if (limit == null || limit.scale() > 2 || limit.signum() < 0) {
            return Reply.refuse("可投金额不能为负数!");
        }
        if (limit.compareTo(MAX_MONEY_LIMIT) > 0) {
            return Reply.refuse("可投金额不能超过1000万");
        }
        boolean enable = in.has("enable") && !in.get("enable").isJsonNull() && in.get("enable").getAsBoolean();
        if (enable && !q.user.hasPaypass()) {
            return Reply.refuse("请先设置交易密码");
        }
        AutoTender a = settings.get(q.user.id);
        if (a == null) {
            a = new AutoTender();
            a.id = s.nextId();
            a.user_id = q.user.id;
            settings.put(a.user_id, a);
        }
        if (enable && !a.enable) {
            a.queued = ++lastQueued;
        }
        a.enable = enable;
        a.tender_money = money;
        a.filter_money_limit = limit;
        a.filter_apr_min = aprMin;
        a.filter_apr_max = aprMax;
        a.filter_period_min = periodMin;
        a.filter_period_max = periodMax;
        a.auto_transfer_buy = in.has("auto_transfer_buy") && !in.get("auto_transfer_buy").isJsonNull()
                && in.get("auto_transfer_buy").getAsBoolean();
        s.log("user " + q.user.id + " saved auto tender (" + (enable ? "on" : "off") + ")");
        return Reply.success("自动投标设置已保存");
    }

    // ------------------------------------------------------------------ queue

    /** Enabled settings in queue order. */
    private List<AutoTender> queue() {
        List<AutoTender> list = new ArrayList<>();
        for (AutoTender a : settings.values()) {
            if (a.enable) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<AutoTender>() {
            @Override
            public int compare(AutoTender x, AutoTender y) {
                return Long.compare(x.queued, y.queued);
            }
        });
        return list;
    }

    /** What the user can bid now (his amount, or his whole balance), or null when his balance can't cover a bid. */
    private BigDecimal bid(AutoTender a) {
        BigDecimal balance = s.user(a.user_id).balance_cash;
        BigDecimal money = a.tender_money.signum() > 0 ? a.tender_money : balance.setScale(2, RoundingMode.DOWN);
        return money.compareTo(MIN_TENDER) >= 0 && money.compareTo(balance) <= 0 ? money : null;
    }

    /** Runs before each request: a project newly open for lending is offered to the queue once. */
    private void offerOpened() {
        for (Project p : s.projects) {
            if (p.status == Project.RAISING && offered.add(p.id)) {
                autoInvest(p);
            }
        }
    }

    private void autoInvest(Project p) {
        for (AutoTender a : queue()) {
            BigDecimal wait = p.accountWait();
            if (wait.signum() <= 0) {
                return;
            }
            if ((a.filter_apr_min.signum() > 0 && p.apr.compareTo(a.filter_apr_min) < 0)
                    || (a.filter_apr_max.signum() > 0 && p.apr.compareTo(a.filter_apr_max) > 0)
                    || (a.filter_period_min > 0 && p.period < a.filter_period_min)
                    || (a.filter_period_max > 0 && p.period > a.filter_period_max)
                    || (a.filter_money_limit.signum() > 0 && wait.compareTo(a.filter_money_limit) < 0)) {
                continue;
            }
            BigDecimal money = bid(a);
            if (money == null) {
                continue;
            }
            if (money.compareTo(wait) > 0) {
                money = wait;
            }
            User u = s.user(a.user_id);
            Tender t = s.invest(u, p, money);
            a.tender_time = Fmt.time(Fmt.ts(t.addtime));
            a.queued = ++lastQueued;
            s.log("auto tender: user " + u.id + " lent " + Fmt.money(money) + " on project " + p.id + " (tender " + t.id + ")");
        }
    }

    // ------------------------------------------------------------------ values

    /** "" or null = 0; null when not a number. */
    private static BigDecimal amount(String v) {
        if (v == null || v.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return Fmt.dec(v);
    }

    /** "" or null = 0; -1 when not a whole number of days up to 9999. */
    private static int period(String v) {
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        int d = Fmt.toInt(v, -1);
        return d > MAX_PERIOD ? -1 : d;
    }

    /** 0, or a whole percent from 8 to 18. */
    private static boolean rateOk(BigDecimal r) {
        return r != null && (r.signum() == 0 || (r.compareTo(MIN_APR) >= 0 && r.compareTo(MAX_APR) <= 0
                && r.movePointRight(2).stripTrailingZeros().scale() <= 0));
    }

    private static String rate(BigDecimal r) {
        return r.signum() == 0 ? "0" : r.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : Fmt.money(v);
    }
}

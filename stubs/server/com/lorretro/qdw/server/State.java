// Stands in for the app's HTTP backend (see Server): the in-memory store (users with their
// accounts, projects, tenders, transfers, trades, articles, messages, sessions, issued codes),
// loaded from seed.json, and the money moves that several routes share.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {

    private static final BigDecimal DAYS_OF_YEAR = new BigDecimal("365");
    private static final BigDecimal HUNDRED = new BigDecimal("100");
    /** Transfer fee: 0.5 % of the principal. */
    public static final BigDecimal TRANSFER_FEE_RATE = new BigDecimal("0.005");

    /** The port the server listens on (set at start). */
    public int port;
    /** Prints every request when true; issued codes are always printed. */
    public boolean verbose = true;
    /** The whole seed file, relative times resolved; other areas read their own keys here. */
    public final JsonObject seed;

    public final List<User> users;
    public final List<Project> projects;
    public final List<Tender> tenders;
    public final List<Transfer> transfers;
    public final List<Trade> trades;
    public final List<Article> articles;
    public final List<Message> messages;
    /** Loan applications as sent (B-10). */
    public final List<JsonObject> loans = new ArrayList<>();
    /** Route groups' own time-driven steps, run by tick() after projects open (e.g. auto tender). */
    public final List<Runnable> ticks = new ArrayList<>();
    /** Recharge orders (D-24); paid only by the pay channel's notify (D-25). */
    public final List<Recharge> recharges = new ArrayList<>();
    /** Withdrawal requests (D-27), with the seeded ones (CashRoutes). */
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    /** sys_info.update ({"android":{...}}); tests may raise android.version. */
    public final JsonObject update;
    public final Map<String, WebSession> sessions = new HashMap<>();
    /** Every request's method and path, in order (tests count what the app sent). */
    public final List<String> requests = new ArrayList<>();

    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new SecureRandom();
    private long lastId = 1000;
    private boolean loaded;

    private static class Code {
        String code;
        long expires;
    }

    public static State load(InputStream in) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        return new State(seed);
    }

    public State(JsonObject seed) {
        this.seed = Fmt.resolveRelative(seed).getAsJsonObject();
        users = seedList("users", User.class);
        projects = seedList("projects", Project.class);
        tenders = seedList("tenders", Tender.class);
        transfers = seedList("transfers", Transfer.class);
        trades = seedList("trades", Trade.class);
        articles = seedList("articles", Article.class);
        messages = seedList("messages", Message.class);
        update = this.seed.has("update") ? this.seed.getAsJsonObject("update") : null;
        prepareProjects();
        prepareTransfers();
        loaded = true;
    }

    /** A seed key as a list of T (empty when absent). */
    public <T> List<T> seedList(String key, Class<T> type) {
        if (!seed.has(key)) {
            return new ArrayList<>();
        }
        List<T> list = Fmt.GSON.fromJson(seed.get(key), TypeToken.getParameterized(List.class, type).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    // ------------------------------------------------------------------ ids, log

    /** A new id, unique over all kinds (seeded ids stay below 1000). */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    public void log(String line) {
        if (verbose) {
            System.out.println("[backend] " + line);
        }
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ lookups

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** By phone or user name. */
    public User userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (User u : users) {
            if (login.equals(u.phone) || login.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose login phone or message phone is this phone. */
    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && (phone.equals(u.phone) || phone.equals(u.sms_phone))) {
                return u;
            }
        }
        return null;
    }

    public User userByOpenid(String provider, String openid) {
        for (User u : users) {
            if (openid != null && openid.equals(u.oauth.get(provider))) {
                return u;
            }
        }
        return null;
    }

    public Project project(String id) {
        for (Project p : projects) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public Tender tender(String id) {
        for (Tender t : tenders) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public Tender tenderByKey(String key) {
        for (Tender t : tenders) {
            if (t.secrect_key.equals(key)) {
                return t;
            }
        }
        return null;
    }

    public Transfer transfer(String id) {
        for (Transfer t : transfers) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public Article article(String id) {
        for (Article a : articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public List<Tender> tendersOf(String userId) {
        List<Tender> list = new ArrayList<>();
        for (Tender t : tenders) {
            if (t.user_id.equals(userId)) {
                list.add(t);
            }
        }
        return list;
    }

    public List<Tender> tendersOn(String projectId) {
        List<Tender> list = new ArrayList<>();
        for (Tender t : tenders) {
            if (t.project_id.equals(projectId)) {
                list.add(t);
            }
        }
        return list;
    }

    /** The transfer on sale for this holding, or null. */
    public Transfer transferOnSale(String tenderId) {
        for (Transfer t : transfers) {
            if (t.tender_id.equals(tenderId) && Transfer.ON_SALE.equals(t.status)) {
                return t;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ sessions

    public WebSession newSession(String userId) {
        WebSession s = new WebSession();
        s.id = randomHex(16);
        s.token = randomHex(24);
        s.user_id = userId;
        sessions.put(s.id, s);
        return s;
    }

    public WebSession session(String id) {
        return id == null ? null : sessions.get(id);
    }

    public void endSession(WebSession s) {
        if (s != null) {
            sessions.remove(s.id);
        }
    }

    // ------------------------------------------------------------------ verification codes

    /**
     * Issues a 6-digit code for (phone, act), valid 10 minutes, and prints it. With reuse, a
     * still valid code is given again (the voice call reads the SMS code).
     */
    public String issueCode(String phone, String act, boolean reuse, String channel) {
        String key = phone + "|" + act;
        Code c = codes.get(key);
        if (!reuse || c == null || c.expires < System.currentTimeMillis()) {
            c = new Code();
            c.code = String.format("%06d", random.nextInt(1000000));
            codes.put(key, c);
        }
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        lastCodes.put(phone, c.code);
        lastCodes.put(key, c.code);
        System.out.println("[backend] " + channel + " code for " + phone + " (" + act + "): " + c.code);
        return c.code;
    }

    /** True when the code is the valid one for (phone, act); a matching code is used up. */
    public boolean checkCode(String phone, String act, String code) {
        String key = phone + "|" + act;
        Code c = codes.get(key);
        if (c == null || code == null || !c.code.equals(code.trim()) || c.expires < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /** The latest code issued to this phone (any act), or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public String lastCode(String phone, String act) {
        return lastCodes.get(phone + "|" + act);
    }

    // ------------------------------------------------------------------ time passing

    /** Runs before every request: upcoming projects whose countdown has passed open for lending. */
    public void tick() {
        ZonedDateTime now = Fmt.now();
        for (Project p : projects) {
            if (p.status == Project.UPCOMING && p.countdown != null && !Fmt.ts(p.countdown).isAfter(now)) {
                p.status = Project.RAISING;
                p.countdown = null;
                log("project " + p.id + " opened for lending");
            }
        }
        for (Runnable r : ticks) {
            r.run();
        }
    }

    // ------------------------------------------------------------------ money moves

    /**
     * Monthly instalments (every 30 days, the last on the final day): interest on the principal
     * for each instalment's days, principal with the last one.
     */
    public List<Recover> schedule(BigDecimal principal, BigDecimal apr, int period, LocalDate start) {
        List<Recover> list = new ArrayList<>();
        int n = Math.max(1, (period + 29) / 30);
        LocalDate prev = start;
        for (int k = 1; k <= n; k++) {
            LocalDate due = start.plusDays(Math.min(30L * k, period));
            Recover r = new Recover();
            r.period = k;
            r.periods = n;
            r.date = Fmt.date(due);
            r.interest = interest(principal, apr, Fmt.days(prev, due));
            r.capital = k == n ? principal : BigDecimal.ZERO;
            list.add(r);
            prev = due;
        }
        return list;
    }

    public BigDecimal interest(BigDecimal principal, BigDecimal apr, long days) {
        return principal.multiply(apr).multiply(BigDecimal.valueOf(days)).divide(DAYS_OF_YEAR, 2, RoundingMode.HALF_UP);
    }

    /**
     * Starts repayment of a project (full or not): status 2, value date, its plan and every
     * bidding tender's recover schedule; bidding tenders become holdings.
     */
    public void startRepayment(Project p, LocalDate valueDate) {
        p.status = Project.REPAYING;
        p.start_time = Fmt.date(valueDate);
        p.end_time = Fmt.date(valueDate.plusDays(p.period));
        p.repays = schedule(p.account_yes, p.apr, p.period, valueDate);
        for (Tender t : tendersOn(p.id)) {
            if (t.status == Tender.BIDDING) {
                t.status = Tender.HOLDING;
                t.recovers = schedule(t.account, p.apr, p.period, valueDate);
            }
        }
        if (loaded) {
            log("project " + p.id + " repaying from " + p.start_time);
        }
    }

    /** Lends money on a raising project (checks are the caller's): balance, project, tender, trade. */
    public Tender invest(User u, Project p, BigDecimal money) {
        u.balance_cash = u.balance_cash.subtract(money);
        p.account_yes = p.account_yes.add(money);
        Tender t = new Tender();
        t.id = nextId();
        t.project_id = p.id;
        t.user_id = u.id;
        t.account = money;
        t.addtime = Fmt.ts(Fmt.now());
        t.status = Tender.BIDDING;
        t.secrect_key = contractKey(t.id);
        tenders.add(t);
        addTrade(u.id, Trade.TENDER, money, "出借" + p.name, p.id, t.addtime);
        return t;
    }

    /** Days from the holding's last paid instalment (or the value date) to the given day. */
    public BigDecimal accruedInterest(Tender t, LocalDate on) {
        Project p = project(t.project_id);
        Recover next = nextRecover(t);
        long days = Math.max(0, Fmt.days(accrualStart(t), on));
        BigDecimal v = interest(t.unpaidCapital(), p.apr, days);
        return next != null && v.compareTo(next.interest) > 0 ? next.interest : v;
    }

    /** The holding's first unpaid instalment, or null. */
    public Recover nextRecover(Tender t) {
        for (Recover r : t.recovers) {
            if (r.status == 0) {
                return r;
            }
        }
        return null;
    }

    /**
     * Where interest now accrues from: the due date of the instalment before the first unpaid one
     * (from the project's plan, as a holding bought through a transfer has only the unpaid ones),
     * or the value date.
     */
    public LocalDate accrualStart(Tender t) {
        Project p = project(t.project_id);
        Recover next = nextRecover(t);
        if (next != null && next.period > 1 && next.period - 2 < p.repays.size()) {
            return Fmt.date(p.repays.get(next.period - 2).date);
        }
        return Fmt.date(p.start_time);
    }

    /** Days left until the project's last instalment (0 when past). */
    public long residualDays(Project p) {
        if (p.end_time == null) {
            return p.period;
        }
        return Math.max(0, Fmt.days(Fmt.today(), Fmt.date(p.end_time)));
    }

    /**
     * Offers a holding for sale: principal left, price after the discount (percent), accrued
     * interest and the fee.
     */
    public Transfer listTransfer(Tender t, BigDecimal discount, LocalDate listed) {
        Transfer tr = new Transfer();
        tr.id = nextId();
        tr.tender_id = t.id;
        fillTransfer(tr, t, discount, listed);
        transfers.add(tr);
        return tr;
    }

    private void fillTransfer(Transfer tr, Tender t, BigDecimal discount, LocalDate listed) {
        tr.seller_id = t.user_id;
        tr.discount = discount;
        tr.capital = t.unpaidCapital();
        tr.amount = tr.capital.multiply(BigDecimal.ONE.subtract(discount.divide(HUNDRED, 6, RoundingMode.HALF_UP)))
                .setScale(2, RoundingMode.HALF_UP);
        tr.present_month_interest = accruedInterest(t, listed);
        tr.fee = tr.capital.multiply(TRANSFER_FEE_RATE).setScale(2, RoundingMode.HALF_UP);
        tr.listed_date = Fmt.date(listed);
    }

    /** The buyer's yield in percent: interest still to come plus the discount, per year of what he pays. */
    public BigDecimal annualizedRate(Transfer tr) {
        Project p = project(tender(tr.tender_id).project_id);
        long days = residualDays(p);
        if (days <= 0 || tr.amount.signum() <= 0) {
            return p.apr.multiply(HUNDRED).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal gain = tr.capital.multiply(p.apr).multiply(BigDecimal.valueOf(days)).divide(DAYS_OF_YEAR, 6, RoundingMode.HALF_UP)
                .add(tr.capital.subtract(tr.amount));
        return gain.multiply(DAYS_OF_YEAR).multiply(HUNDRED).divide(tr.amount.multiply(BigDecimal.valueOf(days)), 2, RoundingMode.HALF_UP);
    }

    /** What a buyer pays: price plus accrued interest. */
    public BigDecimal transferCost(Transfer tr) {
        return tr.amount.add(tr.present_month_interest);
    }

    /**
     * Buys a transfer (checks are the caller's): the buyer pays price + interest, the seller gets it
     * less the fee, the holding moves, both get a trade.
     */
    public Tender buyTransfer(User buyer, Transfer tr) {
        User seller = user(tr.seller_id);
        BigDecimal cost = transferCost(tr);
        BigDecimal proceeds = cost.subtract(tr.fee);
        buyer.balance_cash = buyer.balance_cash.subtract(cost);
        seller.balance_cash = seller.balance_cash.add(proceeds);
        String now = Fmt.ts(Fmt.now());
        Tender t = moveHolding(tr, buyer.id, now);
        Project p = project(t.project_id);
        addTrade(buyer.id, Trade.TRANSFER_BOUGHT, cost, "认购债权" + p.name, p.id, now);
        addTrade(seller.id, Trade.TRANSFER_SOLD, proceeds, "转让债权" + p.name + "，扣除手续费" + Fmt.money(tr.fee) + "元", p.id, now);
        return t;
    }

    /** The holding part of a sale: the seller's tender ends, the buyer gets the unpaid instalments. */
    private Tender moveHolding(Transfer tr, String buyerId, String when) {
        Tender old = tender(tr.tender_id);
        Tender t = new Tender();
        t.id = nextId();
        t.project_id = old.project_id;
        t.user_id = buyerId;
        t.account = tr.capital;
        t.addtime = when;
        t.status = Tender.HOLDING;
        t.transfer_id = tr.id;
        t.secrect_key = contractKey(t.id);
        for (Recover r : old.recovers) {
            if (r.status == 0) {
                t.recovers.add(r.copy());
            }
        }
        old.status = Tender.TRANSFERRED;
        tenders.add(t);
        tr.status = Transfer.SOLD;
        tr.buyer_id = buyerId;
        tr.buyer_tender_id = t.id;
        tr.sold_time = when;
        return t;
    }

    public Trade addTrade(String userId, int type, BigDecimal money, String remark, String projectId, String addtime) {
        Trade t = new Trade();
        t.id = nextId();
        t.user_id = userId;
        t.type = type;
        t.money = money;
        t.remark = remark;
        t.project_id = projectId;
        t.addtime = addtime;
        trades.add(t);
        return t;
    }

    public String contractKey(String tenderId) {
        return "ct" + Integer.toHexString(("tender-" + tenderId).hashCode() & 0x7fffffff) + tenderId;
    }

    // ------------------------------------------------------------------ seed preparation

    private void prepareProjects() {
        JsonObject defaults = Fmt.child(seed, "project_defaults");
        for (Project p : projects) {
            p.risk = merge(Fmt.child(defaults, "risk"), p.risk);
            p.companey = merge(Fmt.child(defaults, "companey"), p.companey);
            if (p.finances == null) {
                p.finances = defaults.has("finances") ? defaults.getAsJsonArray("finances").deepCopy() : new JsonArray();
            }
            if (p.borrow_other_information == null) {
                p.borrow_other_information = defaults.has("borrow_other_information")
                        ? defaults.getAsJsonArray("borrow_other_information").deepCopy() : new JsonArray();
                for (JsonElement e : p.borrow_other_information) {
                    e.getAsJsonObject().addProperty("borrow_id", p.id);
                }
            }
            if (p.related_images == null) {
                p.related_images = images(p.id, "r");
            }
            if (p.business_images == null) {
                p.business_images = images(p.id, "b");
            }
            if (p.claims_no == null) {
                p.claims_no = "ZQ" + p.start_time.replace("-", "") + String.format("%03d", Integer.parseInt(p.id));
            }
            if (p.end_time == null && p.start_time != null) {
                p.end_time = Fmt.date(Fmt.date(p.start_time).plusDays(p.period));
            }
            p.account_yes = BigDecimal.ZERO;
            for (Tender t : tendersOn(p.id)) {
                p.account_yes = p.account_yes.add(t.account);
                t.status = p.status == Project.FAILED ? Tender.FAILED : Tender.BIDDING;
                t.secrect_key = contractKey(t.id);
                if (p.status != Project.FAILED) {
                    addTrade(t.user_id, Trade.TENDER, t.account, "出借" + p.name, p.id, t.addtime);
                }
            }
            if (p.status == Project.REPAYING || p.status == Project.REPAID) {
                int status = p.status;
                startRepayment(p, Fmt.date(p.start_time));
                payDue(p, Fmt.today());
                if (status == Project.REPAID) {
                    p.status = Project.REPAID;
                }
            }
        }
    }

    /** Seed history: instalments due up to the day count as paid (with their trades). */
    private void payDue(Project p, LocalDate upTo) {
        for (Recover r : p.repays) {
            if (!Fmt.date(r.date).isAfter(upTo)) {
                r.status = 1;
            }
        }
        for (Tender t : tendersOn(p.id)) {
            boolean open = false;
            for (Recover r : t.recovers) {
                if (!Fmt.date(r.date).isAfter(upTo)) {
                    r.status = 1;
                    addTrade(t.user_id, Trade.REPAYMENT, r.total(), p.name + " 第" + r.period + "/" + r.periods + "期回款",
                            p.id, Fmt.ts(Fmt.date(r.date).atTime(10, 0).atZone(Fmt.ZONE)));
                } else {
                    open = true;
                }
            }
            if (!open && t.status == Tender.HOLDING) {
                t.status = Tender.REPAID;
            }
        }
    }

    private void prepareTransfers() {
        for (Transfer tr : transfers) {
            Tender t = tender(tr.tender_id);
            fillTransfer(tr, t, tr.discount == null ? BigDecimal.ZERO : tr.discount, Fmt.date(tr.listed_date));
            if (Transfer.SOLD.equals(tr.status)) {
                String buyer = tr.buyer_id;
                String when = tr.sold_time != null ? tr.sold_time : Fmt.ts(Fmt.date(tr.listed_date).atTime(12, 0).atZone(Fmt.ZONE));
                Tender bought = moveHolding(tr, buyer, when);
                Project p = project(t.project_id);
                addTrade(buyer, Trade.TRANSFER_BOUGHT, transferCost(tr), "认购债权" + p.name, p.id, when);
                addTrade(tr.seller_id, Trade.TRANSFER_SOLD, transferCost(tr).subtract(tr.fee),
                        "转让债权" + p.name + "，扣除手续费" + Fmt.money(tr.fee) + "元", p.id, when);
                bought.addtime = when;
            }
        }
    }

    private static JsonObject merge(JsonObject defaults, JsonObject own) {
        JsonObject o = defaults.deepCopy();
        if (own != null) {
            for (Map.Entry<String, JsonElement> e : own.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private static JsonArray images(String projectId, String kind) {
        JsonArray a = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            String name = "/assets/project/" + projectId + "_" + kind + i;
            a.add(Fmt.obj("url", name + ".png", "small_url", name + "_s.png"));
        }
        return a;
    }
}

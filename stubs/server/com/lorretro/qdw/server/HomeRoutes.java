// Stands in for the app's HTTP backend (see Server): splash graphs, home (sys_info), platform
// statements, articles, the loan application and the risk questionnaire result.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.ANON_T;
import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class HomeRoutes implements Routes {

    private static final List<String> LOAN_FIELDS = Arrays.asList("loan_type", "company_name", "quyu", "operation_year",
            "last_year_income", "profit_rate", "transport_type", "industry", "gender", "age", "career", "annual_income",
            "contracted_land", "last_year_planting_crops", "store_area", "monthly_transaction_amount", "use", "amount",
            "term", "name", "tel", "type_id");

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v1/common/app_graphs", NONE, q -> Reply.ok(Fmt.obj("app_graphs", s.seed.get("app_graphs"))));
        r.get("/api/v2/common/sys_info.json", NONE, this::sysInfo);
        r.get("/api/v2/common/statement.json", NONE, this::statements);
        r.get("/api/v1/message/article.json", NONE, this::article);
        r.post("/api/v2/loan_application/create.json", ANON_T, this::createLoan);
        r.post("/api/v2/common/risk_rating", USER_T, this::riskRating);
    }

    /** B-1: newest raising project, newest transfer on sale, newest notice, banners, update. */
    private Reply sysInfo(Req q) {
        Project first = null;
        for (Project p : s.projects) {
            if (p.status == Project.RAISING && better(p, first)) {
                first = p;
            }
        }
        if (first == null) {
            for (Project p : s.projects) {
                if (p.status == Project.UPCOMING && (first == null || newer(p.id, first.id))) {
                    first = p;
                }
            }
        }
        Transfer credit = null;
        for (Transfer t : s.transfers) {
            if (Transfer.ON_SALE.equals(t.status) && (credit == null || newer(t.id, credit.id))) {
                credit = t;
            }
        }
        Article news = null;
        for (Article a : s.articles) {
            if (Article.GLOBAL.equals(a.kind) && (news == null || Fmt.ts(a.add_time).isAfter(Fmt.ts(news.add_time)))) {
                news = a;
            }
        }
        JsonObject update = null;
        if (s.update != null) {
            update = s.update.deepCopy();
            JsonObject android = update.getAsJsonObject("android");
            String url = Fmt.text(android, "download_url");
            if (url.startsWith("/")) {
                android.addProperty("download_url", q.baseUrl() + url);
            }
        }
        JsonObject info = Fmt.obj(
                "first_article", news == null ? null : Fmt.obj("title", news.title, "show_url", news.showUrl()),
                "first_project", first == null ? null : Views.projectBean(first),
                "first_credit", credit == null ? null : Views.transferBean(s, credit),
                "update", update, "force_update", 0, "internal_version", 1.0,
                "banners", s.seed.has("banners") ? s.seed.get("banners") : new JsonArray());
        return Reply.ok(Fmt.obj("sys_info", info));
    }

    /** A raising project with money still to lend beats a full one; then the newest. */
    private static boolean better(Project p, Project than) {
        if (than == null) {
            return true;
        }
        boolean open = p.accountWait().signum() > 0;
        boolean thanOpen = than.accountWait().signum() > 0;
        return open != thanOpen ? open : newer(p.id, than.id);
    }

    private static boolean newer(String id, String than) {
        return Long.parseLong(id) > Long.parseLong(than);
    }

    /** B-2. */
    private Reply statements(Req q) {
        JsonArray list = new JsonArray();
        for (Article a : s.articles) {
            if (Article.STATEMENT.equals(a.kind)) {
                list.add(Fmt.obj("title", a.title, "updated_at", a.add_time, "article_id", a.id));
            }
        }
        return Reply.ok(Fmt.obj("success", true, "statement_articles", list));
    }

    /** B-3 / B-4: one article with its HTML; unknown ids 404. */
    private Reply article(Req q) {
        Article a = s.article(String.valueOf(q.param("id")));
        return a == null ? Reply.notFound() : Reply.ok(Views.article(a, true));
    }

    /** B-10: stores the application. */
    private Reply createLoan(Req q) {
        JsonObject b = q.body();
        if (Fmt.text(b, "name").trim().isEmpty()) {
            return Reply.refuse("请填写联系人姓名");
        }
        if (!Fmt.text(b, "tel").trim().matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            return Reply.refuse("请填写正确的联系电话");
        }
        BigDecimal amount = Fmt.dec(Fmt.str(b, "amount"));
        if (amount == null || amount.signum() <= 0) {
            return Reply.refuse("请填写正确的借款金额");
        }
        JsonObject loan = new JsonObject();
        for (String k : LOAN_FIELDS) {
            JsonElement v = b.get(k);
            if (v != null) {
                loan.add(k, v);
            }
        }
        loan.addProperty("id", s.nextId());
        loan.addProperty("user_id", q.user == null ? null : q.user.id);
        loan.addProperty("created_at", Fmt.ts(Fmt.now()));
        s.loans.add(loan);
        s.log("loan application " + loan.get("id").getAsString() + " from " + Fmt.text(b, "name"));
        return Reply.success("您的借款申请已提交，我们的工作人员会尽快与您联系");
    }

    /** B-11: stores the score and its band. */
    private Reply riskRating(Req q) {
        String num = Fmt.str(q.body(), "num");
        int score = Fmt.toInt(num, -1);
        if (score < 0 || score > 100) {
            return Reply.refuse("测评结果无效");
        }
        String band = score <= 22 ? "保守型" : score <= 44 ? "稳健型" : score <= 66 ? "平衡型" : score <= 88 ? "积极型" : "激进型";
        q.user.risk_score = score;
        q.user.risk_band = band;
        q.user.risk_status = true;
        return Reply.success("您的风险承受能力为：" + band);
    }
}

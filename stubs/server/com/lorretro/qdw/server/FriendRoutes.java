// Stands in for the app's HTTP backend (see Server): referrals (E-14, E-15): the friends a user
// invited with their lending and the commission he earned from each (his commission trades), the
// projects one friend lent on, and the sign-up page the invite link and QR code point at.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER;

public class FriendRoutes implements Routes {

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v2/account/friend/index.json", USER, this::friends);
        r.get("/api/v2/account/friend/{id}/tenders.json", USER, this::friendTenders);
        r.get("/users/sign_up", NONE, this::signUpPage);
    }

    /** E-14: the user's friends, newest first, with totals over all of them. */
    private Reply friends(Req q) {
        List<User> friends = new ArrayList<>();
        for (User u : s.users) {
            if (q.user.id.equals(u.referrer_id)) {
                friends.add(u);
            }
        }
        Collections.sort(friends, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
            }
        });
        BigDecimal total = BigDecimal.ZERO;
        for (User f : friends) {
            total = total.add(lent(f));
        }
        JsonArray list = new JsonArray();
        for (User f : Views.page(friends, q.page())) {
            list.add(Fmt.obj("username", f.username, "cancel_url", "/api/v2/account/friend/" + f.id + "/tenders.json",
                    "sum_account_tender", Fmt.money(lent(f)), "brokerage", Fmt.money(commission(q.user, f, null))));
        }
        return Reply.ok(Fmt.obj("total_friend", String.valueOf(friends.size()), "total_amount", Fmt.money(total),
                "amt", Fmt.money(q.user.brokerage), "friend_list", list));
    }

    /**
     * E-15: the projects one friend lent on (failed ones left out), latest tender first: his amount
     * on each and the commission the user earned from it.
     */
    private Reply friendTenders(Req q) {
        User f = s.user(q.param("id"));
        JsonArray list = new JsonArray();
        if (f == null || !q.user.id.equals(f.referrer_id)) {
            return Reply.of(422, Fmt.obj("success", false, "info", "好友不存在", "friend_detail", list));
        }
        List<Tender> own = lending(f);
        Collections.sort(own, new Comparator<Tender>() {
            @Override
            public int compare(Tender a, Tender b) {
                return Fmt.ts(b.addtime).compareTo(Fmt.ts(a.addtime));
            }
        });
        Map<String, List<Tender>> byProject = new LinkedHashMap<>();
        for (Tender t : own) {
            if (!byProject.containsKey(t.project_id)) {
                byProject.put(t.project_id, new ArrayList<Tender>());
            }
            byProject.get(t.project_id).add(t);
        }
        for (List<Tender> tenders : Views.page(new ArrayList<>(byProject.values()), q.page())) {
            Project p = s.project(tenders.get(0).project_id);
            BigDecimal amount = BigDecimal.ZERO;
            String updated = Fmt.time(Fmt.ts(tenders.get(0).addtime));
            for (Tender t : tenders) {
                amount = amount.add(t.account);
                for (Recover r : t.recovers) {
                    String paid = r.date + " 10:00:00";
                    if (r.status == 1 && paid.compareTo(updated) > 0) {
                        updated = paid;
                    }
                }
            }
            list.add(Fmt.obj("borrow_name", p.name, "borrow_tenders_account_tender", Fmt.money(amount),
                    "brokerage", Fmt.money(commission(q.user, f, p.id)), "borrow_tenders_updated_at", updated,
                    "borrows_status", p.status, "borrows_url", p.showUrl(), "borrow_user_name", Fmt.text(p.companey, "name"),
                    "borrow_tenders_uptime", Fmt.time(Fmt.ts(tenders.get(0).addtime))));
        }
        return Reply.ok(Fmt.obj("success", true, "friend_detail", list));
    }

    /** The friend's own lending (bought transfers and failed projects left out). */
    private List<Tender> lending(User f) {
        List<Tender> list = new ArrayList<>();
        for (Tender t : s.tendersOf(f.id)) {
            if (t.transfer_id == null && t.status != Tender.FAILED) {
                list.add(t);
            }
        }
        return list;
    }

    private BigDecimal lent(User f) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Tender t : lending(f)) {
            sum = sum.add(t.account);
        }
        return sum;
    }

    /** The user's commission trades from this friend (on one project, or all when null). */
    private BigDecimal commission(User u, User f, String projectId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Trade t : s.trades) {
            if (t.type == Trade.COMMISSION && t.user_id.equals(u.id)
                    && (f.username.equals(t.brokerage_from) || f.phone.equals(t.brokerage_from))
                    && (projectId == null || projectId.equals(t.project_id))) {
                sum = sum.add(t.money);
            }
        }
        return sum;
    }

    /** The page behind the invite link and QR code: the invite code of cell_no (qdw<user id>). */
    private Reply signUpPage(Req q) {
        String code = q.param("cell_no") == null ? "" : q.param("cell_no");
        User from = code.startsWith("qdw") ? s.user(code.substring(3)) : null;
        String who = from == null ? "" : "<p>您的好友 " + mask(from.username) + " 邀请您加入</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body><h3>注册</h3>" + who
                + "<p>邀请码：" + (from == null ? "无" : code) + "</p><p>请下载客户端，注册时填写邀请码。</p></body></html>";
        return Reply.html(200, html);
    }

    private static String mask(String name) {
        return name.length() <= 4 ? name : name.substring(0, 2) + "****" + name.substring(name.length() - 2);
    }
}

// Stands in for the app's HTTP backend (see Server): account settings (D-2, D-5 ... D-14): the
// approve page, user name, real name, trade password set / reset, login password change and
// recovery, phone number change.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.lorretro.qdw.server.Router.Auth.ANON_T;
import static com.lorretro.qdw.server.Router.Auth.USER;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class AccountRoutes implements Routes {

    static final String PAYPASS_RESET = "/api/v1/account/paypass_phone/update.json";
    static final String LOGINPASS_RESET = "/api/v1/account/password_reset/update.json";
    static final String PHONE_UPDATE = "/api/v1/account/phonereal/update.json";

    private State s;
    /** Sessions whose owner passed the SMS check of D-8 (one paypass reset each). */
    private final Set<String> paypassResets = new HashSet<>();
    /** Session id to the user whose phone passed the SMS check of D-11 (one password reset). */
    private final Map<String, String> loginpassResets = new HashMap<>();
    /** Sessions whose owner passed the ID and paypass check of D-13 (one phone change). */
    private final Set<String> phoneChanges = new HashSet<>();

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v2/account/approve/index.json", USER, this::approve);
        r.post("/api/v2/account/approve/edit_username.json", USER_T, this::editUsername);
        r.post("/api/v1/account/approve/addrealname.json", USER_T, this::realname);
        r.post("/api/v1/account/paypass/create.json", USER_T, this::setPaypass);
        r.post("/api/v1/account/paypass_phone/create.json", USER_T, this::checkPaypassCode);
        r.post(PAYPASS_RESET, USER_T, this::resetPaypass);
        r.post("/api/v1/update.json", USER_T, this::updateLoginpass);
        r.post("/api/v1/account/password_reset/create.json", ANON_T, this::checkLoginpassCode);
        r.post(LOGINPASS_RESET, ANON_T, this::resetLoginpass);
        r.post("/api/v1/account/phonereal/create.json", USER_T, this::checkIdentity);
        r.post(PHONE_UPDATE, USER_T, this::updatePhone);
    }

    /** D-2: flat, with the binding flags of every provider. */
    private Reply approve(Req q) {
        User u = q.user;
        JsonObject binding = new JsonObject();
        for (String p : AuthRoutes.PROVIDERS) {
            binding.addProperty(p, u.oauth.containsKey(p));
        }
        return Reply.ok(Fmt.obj("user_name", u.username, "rename", u.rename, "id5_status", u.id5_status,
                "realname", u.realname, "card_id", u.card_id, "sms_status", String.valueOf(u.sms_status),
                "sms_phone", u.sms_phone, "active", u.risk_status, "oauth_binding_state", binding,
                "email_status", u.email_status, "email", u.email, "lasttime", u.lasttime, "extra_status", "0",
                "urgenttel", "", "address", "", "auto_tender_enable", "0"));
    }

    /** D-5: once only; the name must be free (as a user name and as a phone). */
    private Reply editUsername(Req q) {
        User u = q.user;
        String name = Fmt.text(q.body(), "uname").trim();
        if (u.rename == 1) {
            return Reply.refuse("用户名只能修改一次");
        }
        if (name.length() < 2 || name.length() > 20 || !name.matches("[\\w\\u4e00-\\u9fa5]+")) {
            return Reply.refuse("用户名应为2-20位字母、数字、下划线或汉字");
        }
        if (name.matches("\\d+")) {
            return Reply.refuse("用户名不能为纯数字");
        }
        if (name.equals(u.username)) {
            return Reply.refuse("新用户名与原用户名相同");
        }
        User other = s.userByLogin(name);
        if (other != null && other != u) {
            return Reply.refuse("该用户名已被使用");
        }
        u.username = name;
        u.rename = 1;
        s.log("user " + u.id + " renamed to " + name);
        return Reply.success("用户名修改成功");
    }

    /** D-6: an 18-character ID number not used by another user. */
    private Reply realname(Req q) {
        User u = q.user;
        JsonObject b = q.body();
        String cardId = Fmt.text(b, "card_id").trim().toUpperCase();
        String name = Fmt.text(b, "realname").trim();
        if ("1".equals(u.id5_status)) {
            return Reply.refuse("您已完成实名认证");
        }
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return Reply.refuse("请输入正确的真实姓名");
        }
        if (!cardId.matches("\\d{17}[\\dX]")) {
            return Reply.refuse("请输入正确的身份证号");
        }
        for (User other : s.users) {
            if (other != u && cardId.equalsIgnoreCase(other.card_id) && "1".equals(other.id5_status)) {
                return Reply.refuse("该身份证号已被认证");
            }
        }
        u.realname = name;
        u.card_id = cardId;
        u.id5_status = "1";
        s.log("user " + u.id + " verified as " + name);
        return Reply.success("实名认证成功");
    }

    /** D-7. */
    private Reply setPaypass(Req q) {
        User u = q.user;
        JsonObject p = Fmt.child(q.body(), "paypass");
        String pass = Fmt.text(p, "paypass");
        if (u.hasPaypass()) {
            return Reply.refuse("您已设置过交易密码");
        }
        Reply bad = checkNewPaypass(pass, Fmt.str(p, "paypass_confirmation"));
        if (bad != null) {
            return bad;
        }
        u.paypass = pass;
        return Reply.success("交易密码设置成功");
    }

    /** D-8: the code sent to the user's own phone for forgot_paypass. */
    private Reply checkPaypassCode(Req q) {
        User u = q.user;
        if (!u.hasPaypass()) {
            return Reply.refuse("您还未设置交易密码");
        }
        if (!s.checkCode(u.sms_phone, "forgot_paypass", Fmt.str(q.body(), "credit"))) {
            return Reply.refuse("验证码错误或已过期");
        }
        paypassResets.add(q.session.id);
        return Reply.ok(Fmt.obj("success", true, "info", "验证成功，请设置新的交易密码", "data", PAYPASS_RESET));
    }

    /** D-9: only after D-8 in the same session. */
    private Reply resetPaypass(Req q) {
        JsonObject p = Fmt.child(q.body(), "paypass");
        String pass = Fmt.text(p, "paypass");
        if (!paypassResets.contains(q.session.id)) {
            return Reply.refuse("请先验证手机验证码");
        }
        Reply bad = checkNewPaypass(pass, Fmt.str(p, "paypass_confirmation"));
        if (bad != null) {
            return bad;
        }
        paypassResets.remove(q.session.id);
        q.user.paypass = pass;
        return Reply.success("交易密码重置成功");
    }

    private static Reply checkNewPaypass(String pass, String confirmation) {
        if (pass.length() < 6) {
            return Reply.refuse("交易密码至少6位");
        }
        if (!pass.equals(confirmation)) {
            return Reply.refuse("两次输入的密码不一致");
        }
        return null;
    }

    /** D-10: refusals name the field ({"password":[...],"current_password":[...]}). */
    private Reply updateLoginpass(Req q) {
        User u = q.user;
        JsonObject in = Fmt.child(q.body(), "user");
        String pass = Fmt.text(in, "password");
        JsonArray currentErrors = new JsonArray();
        JsonArray passErrors = new JsonArray();
        if (!u.password.equals(Fmt.str(in, "current_password"))) {
            currentErrors.add("原密码错误");
        }
        if (pass.length() < 8 || pass.length() > 20) {
            passErrors.add("密码长度应为8-20位");
        } else if (!pass.equals(Fmt.str(in, "password_confirmation"))) {
            passErrors.add("两次输入的密码不一致");
        }
        if (currentErrors.size() > 0 || passErrors.size() > 0) {
            String info = currentErrors.size() > 0 ? currentErrors.get(0).getAsString() : passErrors.get(0).getAsString();
            return Reply.of(422, Fmt.obj("success", false, "info", info, "password", passErrors, "current_password", currentErrors));
        }
        u.password = pass;
        s.log("user " + u.id + " changed the login password");
        return Reply.ok(Fmt.obj("success", true, "info", "密码修改成功，"));
    }

    /** D-11 (logged out): the code sent to a registered phone for forgot_loginpass. */
    private Reply checkLoginpassCode(Req q) {
        JsonObject b = q.body();
        String phone = Fmt.text(b, "phone").trim();
        User u = s.userByPhone(phone);
        if (u == null) {
            return Reply.refuse("该手机号未注册");
        }
        if (!s.checkCode(phone, "forgot_loginpass", Fmt.str(b, "credit"))) {
            return Reply.refuse("验证码错误或已过期");
        }
        loginpassResets.put(q.session.id, u.id);
        return Reply.ok(Fmt.obj("success", true, "info", "验证成功，请设置新的登录密码", "data", LOGINPASS_RESET));
    }

    /** D-12: sets the password of the user whose phone passed D-11 in this session. */
    private Reply resetLoginpass(Req q) {
        JsonObject in = Fmt.child(q.body(), "user");
        String pass = Fmt.text(in, "password");
        User u = s.user(String.valueOf(loginpassResets.get(q.session.id)));
        if (u == null) {
            return Reply.refuse("请先验证手机验证码");
        }
        if (pass.length() < 8 || pass.length() > 20) {
            return Reply.refuse("密码长度应为8-20位");
        }
        if (!pass.equals(Fmt.str(in, "password_confirmation"))) {
            return Reply.refuse("两次输入的密码不一致");
        }
        loginpassResets.remove(q.session.id);
        u.password = pass;
        s.log("user " + u.id + " reset the login password");
        return Reply.ok(Fmt.obj("success", true, "info", "密码重置成功，请使用新密码登录", "data", ""));
    }

    /** D-13: the user's ID number and trade password allow one phone change in this session. */
    private Reply checkIdentity(Req q) {
        User u = q.user;
        JsonObject b = q.body();
        if (!"1".equals(u.id5_status)) {
            return Reply.refuse("请先完成实名认证");
        }
        if (!u.card_id.equalsIgnoreCase(Fmt.text(b, "cardid").trim())) {
            return Reply.refuse("身份证号错误");
        }
        if (!u.hasPaypass()) {
            return Reply.refuse("请先设置交易密码");
        }
        if (!u.paypass.equals(Fmt.str(b, "paypass"))) {
            return Reply.refuse("交易密码错误");
        }
        phoneChanges.add(q.session.id);
        return Reply.ok(Fmt.obj("success", true, "info", "身份验证成功，请验证新手机号", "data", PHONE_UPDATE));
    }

    /** D-14: the code sent to the new phone; it becomes the message and login phone. */
    private Reply updatePhone(Req q) {
        User u = q.user;
        JsonObject in = Fmt.child(q.body(), "phonereal");
        String phone = Fmt.text(in, "phone").trim();
        if (!phoneChanges.contains(q.session.id)) {
            return Reply.refuse("请先验证身份信息");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.refuse("请输入正确的手机号");
        }
        if (s.userByPhone(phone) != null || s.userByLogin(phone) != null) {
            return Reply.refuse("该手机号已被使用");
        }
        if (!s.checkCode(phone, "validate_new_phone", Fmt.str(in, "credit"))) {
            return Reply.refuse("验证码错误或已过期");
        }
        phoneChanges.remove(q.session.id);
        s.log("user " + u.id + " changed phone " + u.sms_phone + " -> " + phone);
        u.sms_phone = phone;
        u.phone = phone;
        u.sms_status = 1;
        return Reply.success("手机号修改成功");
    }
}

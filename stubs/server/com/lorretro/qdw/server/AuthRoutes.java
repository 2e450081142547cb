// Stands in for the app's HTTP backend (see Server): token, login and logout, registration with
// SMS / voice codes, third-party login, binding and unbinding, the trade-password check.
package com.lorretro.qdw.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import static com.lorretro.qdw.server.Router.Auth.ANON_T;
import static com.lorretro.qdw.server.Router.Auth.NONE;
import static com.lorretro.qdw.server.Router.Auth.USER_T;

public class AuthRoutes implements Routes {

    public static final List<String> PROVIDERS = Arrays.asList("weixin", "qq_connect", "sina_weibo");
    static final List<String> ACTS = Arrays.asList("sign_up", "withdraw", "validate_new_phone", "forgot_loginpass", "forgot_paypass");

    private State s;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v1/common/index.json", NONE, this::token);
        r.post("/api/v1/sessions.json", NONE, this::login);
        r.get("/api/v1/sessions.json", NONE, this::logout);
        r.post("/api/v2/users/oauth/login.json", NONE, this::oauthLogin);
        r.post("/api/v2/users/oauth/binding.json", NONE, this::oauthBinding);
        r.post("/api/v2/users/oauth/binding_signed_in.json", USER_T, this::bindSignedIn);
        r.post("/api/v2/users/oauth/unbinding.json", USER_T, this::unbind);
        r.post("/api/v2/common/general_sms_captcha.json", ANON_T, q -> captcha(q, false));
        r.post("/api/v2/common/voice_verification.json", ANON_T, q -> captcha(q, true));
        r.post("/api/v2/registrations.json", NONE, this::register);
        r.post("/api/v1/account/paypass/update.json", USER_T, this::updatePaypass);
    }

    /** B-5: the session's token; a new anonymous session when the request has none. */
    private Reply token(Req q) {
        if (q.session != null) {
            return Reply.ok(Fmt.obj("success", true, "info", "")).token(q.session);
        }
        return Reply.ok(Fmt.obj("success", true, "info", "")).session(s.newSession(null));
    }

    /** */
    private Reply login(Req q) {
        JsonObject user = Fmt.child(q.body(), "user");
        User u = s.userByLogin(Fmt.str(user, "login"));
        if (u == null || !u.password.equals(Fmt.str(user, "password"))) {
            return Reply.of(422, Fmt.obj("success", false, "error", "用户名或密码错误", "info", ""));
        }
        return Reply.ok(Fmt.obj("success", true, "info", "登录成功", "data", Views.session(u, !u.oauth.isEmpty())))
                .session(startSession(q, u));
    }

    /** always succeeds. */
    private Reply logout(Req q) {
        s.endSession(q.session);
        return Reply.ok(Fmt.obj("success", true, "info", "Logged out"));
    }

    /** */
    private Reply oauthLogin(Req q) {
        JsonObject b = q.body();
        String provider = Fmt.str(b, "oauth_provider");
        String openid = Fmt.text(b, "openid");
        if (!PROVIDERS.contains(provider) || openid.isEmpty()) {
            return meta(422, false, "不支持的登录方式");
        }
        User u = s.userByOpenid(provider, openid);
        if (u == null) {
            JsonObject body = meta(200, true, "该第三方帐号尚未绑定").json;
            body.add("data", Fmt.obj("binding_state", false));
            return Reply.ok(body);
        }
        JsonObject body = meta(200, true, "登录成功").json;
        body.add("data", Views.session(u, true));
        return Reply.ok(body).session(startSession(q, u));
    }

    /** B-9: checks the credentials, binds the openid, logs in. */
    private Reply oauthBinding(Req q) {
        JsonObject b = q.body();
        String provider = Fmt.str(b, "oauth_provider");
        String openid = Fmt.text(b, "openid");
        if (!PROVIDERS.contains(provider) || openid.isEmpty()) {
            return meta(422, false, "不支持的登录方式");
        }
        User u = s.userByLogin(Fmt.str(b, "login"));
        if (u == null || !u.password.equals(Fmt.str(b, "password"))) {
            return meta(422, false, "用户名或密码错误");
        }
        User owner = s.userByOpenid(provider, openid);
        if (owner != null && owner != u) {
            return meta(422, false, "该第三方帐号已绑定其他用户");
        }
        u.oauth.put(provider, openid);
        JsonObject body = meta(200, true, "绑定成功").json;
        body.add("data", Views.session(u, true));
        return Reply.ok(body).session(startSession(q, u));
    }

    /** D-3. */
    private Reply bindSignedIn(Req q) {
        JsonObject b = q.body();
        String provider = Fmt.str(b, "oauth_provider");
        String openid = Fmt.text(b, "openid");
        if (!PROVIDERS.contains(provider) || openid.isEmpty()) {
            return meta(422, false, "不支持的绑定方式");
        }
        User owner = s.userByOpenid(provider, openid);
        if (owner != null && owner != q.user) {
            return meta(422, false, "该第三方帐号已绑定其他用户");
        }
        q.user.oauth.put(provider, openid);
        return meta(200, true, "绑定成功");
    }

    /** D-4. */
    private Reply unbind(Req q) {
        String provider = Fmt.str(q.body(), "oauth_provider");
        if (provider == null || !q.user.oauth.containsKey(provider)) {
            return meta(422, false, "尚未绑定该帐号");
        }
        q.user.oauth.remove(provider);
        return meta(200, true, "解绑成功");
    }

    /** B-6 / B-7: issues the code for (phone, act); the voice call repeats a valid SMS code. */
    private Reply captcha(Req q, boolean voice) {
        JsonObject b = q.body();
        String phone = Fmt.text(b, "phone").trim();
        String act = Fmt.text(b, "act");
        if (!ACTS.contains(act)) {
            return Reply.refuse("不支持的验证码类型");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.refuse("请输入正确的手机号");
        }
        User owner = s.userByPhone(phone);
        if (act.equals("sign_up") && owner != null) {
            return Reply.refuse("该手机号已注册");
        }
        if (act.equals("forgot_loginpass") && owner == null) {
            return Reply.refuse("该手机号未注册");
        }
        if (act.equals("validate_new_phone") || act.equals("withdraw") || act.equals("forgot_paypass")) {
            if (q.user == null) {
                return Reply.unauthorized();
            }
            if (act.equals("validate_new_phone") && owner != null) {
                return Reply.refuse("该手机号已被使用");
            }
            if (!act.equals("validate_new_phone") && !phone.equals(q.user.sms_phone)) {
                return Reply.refuse("手机号与绑定手机号不一致");
            }
        }
        s.issueCode(phone, act, voice, voice ? "voice" : "SMS");
        return Reply.success(voice ? "语音验证码已发送，请注意接听" : "验证码已发送");
    }

    /** B-8: checks the code and the input, creates the user, logs in. */
    private Reply register(Req q) {
        JsonObject b = q.body();
        JsonObject in = Fmt.child(b, "user");
        String phone = Fmt.text(in, "phone").trim();
        String password = Fmt.text(in, "password");
        String cellNo = Fmt.text(in, "cell_no").trim();
        String provider = Fmt.str(b, "oauth_provider");
        String openid = Fmt.text(b, "openid");
        if (!phone.matches("1\\d{10}")) {
            return Reply.refuse("请输入正确的手机号");
        }
        if (s.userByPhone(phone) != null || s.userByLogin(phone) != null) {
            return Reply.refuse("该手机号已注册");
        }
        if (password.length() < 8 || password.length() > 20) {
            return Reply.refuse("密码长度应为8-20位");
        }
        if (!password.equals(Fmt.str(in, "password_confirmation"))) {
            return Reply.refuse("两次输入的密码不一致");
        }
        User referrer = null;
        if (!cellNo.isEmpty()) {
            referrer = cellNo.startsWith("qdw") ? s.user(cellNo.substring(3)) : null;
            if (referrer == null) {
                return Reply.refuse("邀请码不存在");
            }
        }
        boolean bind = provider != null && !openid.isEmpty();
        if (bind && (!PROVIDERS.contains(provider) || s.userByOpenid(provider, openid) != null)) {
            return Reply.refuse("该第三方帐号不能绑定");
        }
        if (!s.checkCode(phone, "sign_up", Fmt.str(in, "token"))) {
            return Reply.refuse("验证码错误或已过期");
        }
        User u = new User();
        u.id = s.nextId();
        u.phone = phone;
        u.username = phone;
        u.password = password;
        u.sms_phone = phone;
        u.sms_status = 1;
        u.referrer_id = referrer == null ? null : referrer.id;
        u.created_at = Fmt.ts(Fmt.now());
        u.balance_cash = BigDecimal.ZERO;
        if (bind) {
            u.oauth.put(provider, openid);
        }
        s.users.add(u);
        s.log("registered user " + u.id + " (" + phone + ")");
        return Reply.ok(Fmt.obj("success", true, "info", "注册成功", "data", Views.session(u, bind)))
                .session(startSession(q, u));
    }

    /** also the app's trade-password check (all three values the same password). */
    private Reply updatePaypass(Req q) {
        JsonObject p = Fmt.child(q.body(), "paypass");
        String old = Fmt.str(p, "oldpaypass");
        String pass = Fmt.text(p, "paypass");
        if (!q.user.hasPaypass()) {
            return Reply.refuse("您还未设置交易密码");
        }
        if (!q.user.paypass.equals(old) || !pass.equals(Fmt.str(p, "paypass_confirmation"))) {
            return Reply.refuse("交易密码错误");
        }
        if (pass.length() < 6) {
            return Reply.refuse("交易密码至少6位");
        }
        q.user.paypass = pass;
        return Reply.success("交易密码修改成功");
    }

    /** A new logged-in session in place of the request's one. */
    private WebSession startSession(Req q, User u) {
        s.endSession(q.session);
        u.lasttime = Fmt.time(Fmt.now());
        return s.newSession(u.id);
    }

    private static Reply meta(int status, boolean success, String message) {
        return Reply.of(status, Fmt.obj("success", success, "info", message, "meta", Fmt.obj("success", success, "message", message)));
    }
}

// Stands in for the app's HTTP backend (see Server): one answer (status, body, headers).
package com.lorretro.qdw.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
    public static final String COOKIE = "qdw_session";

    public int status = 200;
    public String contentType = "application/json;charset=utf-8";
    public JsonObject json;
    public byte[] bytes;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public static Reply ok(JsonObject body) {
        return of(200, body);
    }

    public static Reply of(int status, JsonObject body) {
        Reply r = new Reply();
        r.status = status;
        r.json = body;
        return r;
    }

    /** 200 {"success":true,"info":info}. */
    public static Reply success(String info) {
        return ok(Fmt.obj("success", true, "info", info, "meta", Fmt.obj("success", true, "message", info)));
    }

    /** A business refusal: 422 {"success":false,"info":info,"meta":{"success":false,"message":info}}. */
    public static Reply refuse(String info) {
        return of(422, Fmt.obj("success", false, "info", info, "meta", Fmt.obj("success", false, "message", info)));
    }

    /** The only "not logged in" answer: 401 {"error":"请先登录"}. */
    public static Reply unauthorized() {
        return of(401, Fmt.obj("error", "请先登录"));
    }

    public static Reply notFound() {
        return of(404, Fmt.obj("success", false, "error", "not found", "info", "请求的资源不存在"));
    }

    public static Reply html(int status, String html) {
        return bytes(status, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] data) {
        Reply r = new Reply();
        r.status = status;
        r.contentType = contentType;
        r.bytes = data;
        return r;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Sends the session's cookie (one Set-Cookie header) and its X-Csrf-Token. */
    public Reply session(WebSession s) {
        header("Set-Cookie", COOKIE + "=" + s.id + "; Path=/; HttpOnly");
        return token(s);
    }

    /** Sends only the session's X-Csrf-Token. */
    public Reply token(WebSession s) {
        return header("X-Csrf-Token", s.token);
    }

    byte[] data() {
        return bytes != null ? bytes : Fmt.GSON.toJson(json != null ? json : new JsonObject()).getBytes(StandardCharsets.UTF_8);
    }
}

// Stands in for the app's HTTP backend (see Server): one incoming request as a route sees it.
package com.lorretro.qdw.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final Headers headers;
    public final State state;
    /** The session named by the request's cookie, or null. */
    public WebSession session;
    /** The session's user, or null. */
    public User user;
    private final byte[] raw;
    private JsonObject body;

    Req(String method, String path, String rawQuery, Headers headers, byte[] raw, State state) {
        this.method = method;
        this.path = path;
        this.query = parsePairs(rawQuery);
        this.headers = headers;
        this.raw = raw;
        this.state = state;
    }

    /**
     * The body as an object: JSON bodies as sent; form bodies as string members; an empty body
     * as {}. A malformed body answers 400.
     */
    public JsonObject body() {
        if (body == null) {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            String type = header("Content-Type");
            if (s.isEmpty()) {
                body = new JsonObject();
            } else if (s.startsWith("{") || (type != null && type.contains("json"))) {
                try {
                    JsonElement e = JsonParser.parseString(s);
                    if (!e.isJsonObject()) {
                        throw new BadRequest();
                    }
                    body = e.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    throw new BadRequest();
                }
            } else {
                body = new JsonObject();
                for (Map.Entry<String, String> m : parsePairs(s).entrySet()) {
                    body.addProperty(m.getKey(), m.getValue());
                }
            }
        }
        return body;
    }

    /** A path parameter, else a query parameter; null when absent. */
    public String param(String name) {
        String v = pathParams.get(name);
        return v != null ? v : query.get(name);
    }

    /** The query's page (1 when absent or wrong). */
    public int page() {
        int p = Fmt.toInt(query.get("page"), 1);
        return p < 1 ? 1 : p;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** Scheme and host the app used, e.g. "http://127.0.0.1:8080". */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + state.port);
    }

    /** The value of one request cookie, or null. */
    public String cookie(String name) {
        if (headers.get("Cookie") == null) {
            return null;
        }
        for (String line : headers.get("Cookie")) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** Splits "a=1&b=2", skipping empty pairs ("?&page=2"), URL-decoding values. */
    static Map<String, String> parsePairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Thrown for a body that can't be read; answered with 400. */
    public static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }
}

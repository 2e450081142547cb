// Stands in for the app's HTTP backend (see Server): routes requests by method and path (with
// {name} parameters), resolves the session cookie, checks logins and X-CSRF-Token, and writes
// the replies.
package com.lorretro.qdw.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Router implements HttpHandler {

    /** Who may call a route. */
    public enum Auth {
        /** Anyone; the session is still resolved when a cookie is sent. */
        NONE,
        /** A session (an anonymous one is enough) and its token in X-CSRF-Token. */
        ANON_T,
        /** A logged-in session. */
        USER,
        /** A logged-in session and its token in X-CSRF-Token. */
        USER_T
    }

    public interface Handler {
        Reply handle(Req q) throws Exception;
    }

    private static class Route {
        String method;
        String spec;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        int weight;
        Auth auth;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    private final State state;

    public Router(State state) {
        this.state = state;
    }

    public Router get(String path, Auth auth, Handler h) {
        return add("GET", path, auth, h);
    }

    public Router post(String path, Auth auth, Handler h) {
        return add("POST", path, auth, h);
    }

    /**
     * Registers a route. In the path, "{id}" matches one segment or part of one (e.g.
     * "/api/v1/account/bankcard/{id}.json"), "{rest*}" matches the rest of the path. When several
     * routes match, the one with fewer parameters wins, so literal paths beat patterns.
     */
    public Router add(String method, String path, Auth auth, Handler h) {
        Route r = new Route();
        r.method = method;
        r.spec = path;
        r.auth = auth;
        r.handler = h;
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)\\}").matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start())));
            boolean rest = !m.group(2).isEmpty();
            re.append(rest ? "(.+)" : "([^/]+?)");
            r.names.add(m.group(1));
            r.weight += rest ? 100 : 1;
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        r.pattern = Pattern.compile(re.toString());
        routes.add(r);
        return this;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        try {
            byte[] raw = readAll(ex.getRequestBody());
            Req q = new Req(method, ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), raw, state);
            synchronized (state) {
                state.requests.add(method + " " + q.path);
                reply = dispatch(q);
            }
        } catch (Req.BadRequest e) {
            reply = Reply.of(400, Fmt.obj("success", false, "info", "请求格式错误"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.of(500, Fmt.obj("success", false, "error", "服务器错误", "info", String.valueOf(e)));
        }
        byte[] data = reply.data();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        state.log(method + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.sendResponseHeaders(reply.status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private Reply dispatch(Req q) throws Exception {
        Route best = null;
        Matcher bestMatch = null;
        for (Route r : routes) {
            if (!r.method.equals(q.method)) {
                continue;
            }
            Matcher m = r.pattern.matcher(q.path);
            if (m.matches() && (best == null || r.weight < best.weight)) {
                best = r;
                bestMatch = m;
            }
        }
        if (best == null) {
            return Reply.notFound();
        }
        for (int i = 0; i < best.names.size(); i++) {
            q.pathParams.put(best.names.get(i), bestMatch.group(i + 1));
        }
        state.tick();
        q.session = state.session(q.cookie(Reply.COOKIE));
        q.user = q.session == null || q.session.user_id == null ? null : state.user(q.session.user_id);
        boolean needUser = best.auth == Auth.USER || best.auth == Auth.USER_T;
        boolean needToken = best.auth == Auth.ANON_T || best.auth == Auth.USER_T;
        if (q.session == null || (needUser && q.user == null)
                || (needToken && !q.session.token.equals(q.header("X-CSRF-Token")))) {
            if (best.auth != Auth.NONE) {
                return Reply.unauthorized();
            }
        }
        return best.handler.handle(q);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

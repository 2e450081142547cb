// Stands in for the app's HTTP backend (HttpConstant.DOMAIN): a small working server with
// in-memory state, seeded from seed.json beside it.
//
// README
// ------
// Start:   Server server = Server.start(0);            // 0 = any free port on 127.0.0.1
//          server.port() / server.url()                 // "http://127.0.0.1:<port>" for SP_KEY_URLDOMAIN
//          server.lastCode("13800000001")               // latest SMS / voice code issued to a phone
//          server.lastCode("13800000001", "sign_up")    // ... for one act
//          server.startRepayment("7")                   // a raising project starts repaying
//          server.state()                               // the store (synchronize on it from other threads)
//          server.state().verbose = false               // no request log (codes are still printed)
//          server.state().update.getAsJsonObject("android").addProperty("version", 80)  // offer an update
//          server.stop();
// Seed:    users (password Test1234, trade password 123456 where set): 13800000001 (id 1, real name,
//          card, balance 50000.00, weixin openid wx_openid_ready, holdings, transfers), 13800000002
//          (id 2, fresh: no real name, no trade password, balance 0), 13800000003 (id 3, invited by 1),
//          lender88 / 13800000004 (id 4). Projects 1-2 repaying, 3 repaid, 4 failed, 5 raising full,
//          6 raising with 50.00 left, 7 raising half, 8 upcoming (opens 2 h after start), 9 upcoming
//          without countdown, 10 hidden. Transfers 1 (of user 3), 2 (of user 1), 4 (of user 4) on sale
//          (a listing fails when its limitdate days have passed unsold), 5 (of user 1) failed,
//          3 sold by 3 to 1.
//          User 1: withdrawals 1 (pending, locked) and 2 (pending, cancellable; both frozen: frost
//          1800.00), 3 paid, 4 refused, 5 cancelled; recharge and commission trades. Cards of banks
//          by prefix, e.g. 622202... ICBC (id 2), 621700... CCB (id 5), 622848... ABC (id 3); branches
//          of banks 2, 3, 4, 5, 7 in cities 110100, 440100, 440300, 330100, 330200.
// Pay:     a recharge order stays unpaid (state().recharges) until the pay channel's notify:
//          POST /api/v1/account/recharge/receive_from_ll {"no_order":"<data of D-24>","result_pay":"SUCCESS"}
// Auto:    no auto-tender settings at start; when a project opens (countdown passed), users who
//          switched auto tender on bid on it in queue order, within their filters.
// Alone:   java -cp <classes + gson + stubs/server> com.lorretro.qdw.server.Server 8080
//
// Adding routes (another area):
//  1. Write a class implementing Routes, e.g. AccountRoutes, in this package. In register(router,
//     state) add routes: router.get(path, auth, handler) / router.post(...). Paths may hold
//     parameters: "/api/v1/account/bankcard/{id}.json" (read with q.param("id"); query values too).
//     Auth: NONE, ANON_T (session + X-CSRF-Token), USER (logged in), USER_T (logged in + token);
//     the router answers 401 {"error":"请先登录"} itself. Handlers get a Req (body() as a JsonObject
//     for JSON and form bodies, user, session, page(), baseUrl()) and return a Reply: Reply.ok(obj),
//     Reply.success(info), Reply.refuse(info) (422), Reply.of(status, obj), Reply.notFound().
//     Build bodies with Fmt.obj(k, v, ...); money with Fmt.money, rates Fmt.rate, dates Fmt.date,
//     timestamps Fmt.ts; shared shapes are in Views (session, projectBean, transferBean, account...).
//  2. Add one line (new YourRoutes()) to routes() below.
//  3. Data: add your own keys to seed.json and read them in register() with state.seedList(key,
//     YourBean.class) or state.seed.get(key). Relative times ("today-3", "now-2h") are resolved.
//     Keep your lists in your route class or add them to State. New ids: state.nextId().
// Requests run one at a time (synchronized on the State), so handlers need no locking.
package com.lorretro.qdw.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Server {

    /** The route groups, in order. Other areas add theirs here. */
    private static Routes[] routes() {
        return new Routes[]{
                new AuthRoutes(),
                new HomeRoutes(),
                new LendingRoutes(),
                new WebRoutes(),
                new AccountRoutes(),
                new BankRoutes(),
                new CashRoutes(),
                new RecordRoutes(),
                new InvestRoutes(),
                new TransferRoutes(),
                new AutoTenderRoutes(),
                new FriendRoutes(),
        };
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;

    private Server(HttpServer http, ExecutorService executor, State state) {
        this.http = http;
        this.executor = executor;
        this.state = state;
    }

    /** Loads seed.json from the class path and listens on 127.0.0.1:port (0 = any free port). */
    public static Server start(int port) throws IOException {
        State state;
        try (InputStream in = Server.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the class path");
            }
            state = State.load(in);
        }
        Router router = new Router(state);
        for (Routes r : routes()) {
            r.register(router, state);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", router);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
        state.port = http.getAddress().getPort();
        System.out.println("[backend] listening on http://127.0.0.1:" + state.port);
        return new Server(http, executor, state);
    }

    public int port() {
        return state.port;
    }

    public String url() {
        return "http://127.0.0.1:" + state.port;
    }

    public State state() {
        return state;
    }

    /** The latest SMS / voice code issued to this phone, or null. */
    public String lastCode(String phone) {
        synchronized (state) {
            return state.lastCode(phone);
        }
    }

    /** The latest code issued to this phone for one act (sign_up, withdraw, ...), or null. */
    public String lastCode(String phone, String act) {
        synchronized (state) {
            return state.lastCode(phone, act);
        }
    }

    /** Starts repayment of a project today (the step after raising). */
    public void startRepayment(String projectId) {
        synchronized (state) {
            state.startRepayment(state.project(projectId), LocalDate.now(Fmt.ZONE));
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}

/*
 * Shared setup and UI steps for the lending tests: a static project with known tenders is built
 * once per test class and torn down after it, and helpers drive the app's screens and the
 * in-process backend. lendOnOwnProject copies seeded project 7, registers lenders with lender(),
 * lends through post() as the invest screen does, then starts repayment; dropOwnProject removes
 * everything that touched the project. Any change to server.state() is made while synchronized on
 * it, since the backend answers requests from other threads; open() uses the same lock to keep
 * replies back until the new screen has laid out. Row helpers (tapRow, below, inTab) read only the
 * rows currently shown, so tests use tall screens.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Project;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.Tender;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.AfterClass;
import org.junit.Before;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Steps of the lending tests (E1-E14): users who lent through the tender endpoint as the invest
 * screen calls it, on a project of the tests' own (the seeded ones stay as other areas expect),
 * which then repays from today (180 days at 11%, an instalment every 30 days).
 */
public abstract class InvestSteps extends AccountSteps {

    /**
     * Every lender() gets this trade password, and invest() sends it with each tender.
     */
    protected static final String PAYPASS = "123456";
    /**
     * Static so the tender setup survives between the tests of a class; non-null also marks the
     * setup as done.
     */
    protected static Project project;
    /** lender88 lent 1000.00 on it (besides his seeded lending), friend 500.00, the others 2000.00-3000.00. */
    protected static User lender88, holder, seller, seller2, seller3, friend, idleFriend, referrer;

    /**
     * Runs before each test but returns early once the project exists, so the lending happens once
     * per class until dropOwnProject clears it.
     */
    @Before
    public void lendOnOwnProject() {
        if (project != null) {
            return;
        }
        State s = server.state();
        synchronized (s) {
            // A JSON round trip gives a separate Project object, so changing its id, name and
            // terms below leaves seeded project 7 as other areas expect.
            project = Fmt.GSON.fromJson(Fmt.GSON.toJson(s.project("7")), Project.class);
            // A fresh id from the state keeps the copy from clashing with the seeded projects and
            // their tenders.
            project.id = s.nextId();
            project.name = "仓储物流周转借款";
            project.claims_no = "ZQJE" + project.id;
            project.account = new BigDecimal("100000.00");
            project.apr = new BigDecimal("0.1100");
            project.period = 180;
            // The project must be in the state before any tender, since the tender endpoint looks
            // it up by id.
            s.projects.add(project);
            lender88 = s.user("4");
        }
        // The referrer lends nothing; he only owns the two friends.
        referrer = lender("0.00");
        // friend gets a 1000.00 balance and lends 500.00 of it below; idleFriend has no balance
        // and no tenders.
        friend = lender("1000.00");
        idleFriend = newUser();
        friend.referrer_id = idleFriend.referrer_id = referrer.id;
        invest(lender88, "1000.00");
        invest(holder = lender("10000.00"), "3000.00");
        invest(seller = lender("10000.00"), "2000.00");
        invest(seller2 = lender("10000.00"), "2000.00");
        invest(seller3 = lender("10000.00"), "2000.00");
        // Totals: 1000.00 + 3000.00 + 2000.00 × 3 + 500.00 = 10500.00 of the 100000.00 project.
        invest(friend, "500.00");
        // Repayment starts only after all tenders are in, so every tender's schedule is built from
        // today.
        server.startRepayment(project.id);
    }

    /** Takes the project out again with its tenders, transfers and trades: other areas count the projects. */
    @AfterClass
    public static void dropOwnProject() {
        // Nothing to remove when no test of the class ran lendOnOwnProject.
        if (project == null) {
            return;
        }
        State s = server.state();
        synchronized (s) {
            // Transfers go first because their filter reaches each transfer's project through
            // s.tender(tr.tender_id), which needs the tenders still present.
            s.transfers.removeIf(tr -> s.tender(tr.tender_id).project_id.equals(project.id));
            s.tenders.removeIf(t -> t.project_id.equals(project.id));
            // Calling equals on project.id keeps a trade with no project_id from failing the
            // filter; such trades stay.
            s.trades.removeIf(t -> project.id.equals(t.project_id));
            s.projects.remove(project);
        }
        // Cleared so the next class's first test builds its own project again.
        project = null;
    }

    /** A registered user with a real name, trade password 123456 and the balance. */
    protected static User lender(String balance) {
        User u = newUser();
        u.realname = "赵敏";
        // Together with realname and paypass, this sets up the user for the tender endpoint as a
        // verified lender.
        u.id5_status = "1";
        u.paypass = PAYPASS;
        u.balance_cash = new BigDecimal(balance);
        return u;
    }

    /** Signs in as the user, then lends as InvestmentActivity does (POST TENDER). */
    protected static void invest(User u, String money) {
        invest(u, project.id, money);
    }

    protected static void invest(User u, String projectId, String money) {
        // The POST goes out under the session of this sign-in, so each tender belongs to the user
        // just signed in.
        signIn(u.phone, PASSWORD);
        // The body has the fields the invest screen sends; channel 22 is passed as the screen
        // passes it. Any status other than 200 fails the setup.
        assertEquals(200, post(HttpConstant.TENDER, "{\"projecttender\":{\"id\":\"" + projectId + "\",\"money\":\""
                + money + "\",\"channel\":22,\"password\":\"" + PAYPASS + "\"}}"));
    }

    /** POSTs JSON as the app's screens do (session cookie, X-CSRF-Token); the HTTP status. */
    protected static int post(String url, String json) {
        // A one-element array lets the callback set the result; 0 means no reply yet.
        final int[] code = {0};
        OkGo.<BaseResponse>post(url).upJson(json).execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                code[0] = response.code();
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                // -1 marks a failure, so waitFor stops and the caller's status check fails instead
                // of hanging.
                code[0] = -1;
            }
        });
        // The request completes on OkGo's threads; waitFor keeps running until a callback has set
        // a non-zero code.
        waitFor(url, () -> code[0] != 0);
        return code[0];
    }

    /**
     * Follows the app to the screen it started, the backend's replies held until its first frame
     * is drawn, as on a device (there the first layout runs before any reply; Robolectric runs the
     * looper between the steps of starting a screen, and InvestmentRecordActivity asks for its
     * first tab's list before the tab has a view).
     */
    protected static Activity open(Activity from) throws Exception {
        // The backend answers while synchronized on the same state, so holding the lock holds
        // every reply.
        synchronized (server.state()) {
            Activity next = follow(from);
            // The looper runs the new screen's layout and first frame while replies are still
            // held; replies go out once the lock is released on return.
            advance(100);
            return next;
        }
    }

    /** E1 as the account tab's 出借记录 opens it. */
    protected static InvestmentRecordActivity record(TabMainActivity tabs) throws Exception {
        press(tabs, R.id.myaccount_tzjl);
        return (InvestmentRecordActivity) open(tabs);
    }

    protected static String text(View v, int id) {
        // The view with that id must be a TextView, or the cast fails.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(Activity a, int... ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) {
            list.add(text(a, id));
        }
        return list;
    }

    /** A view of the tab page whose fragment is of that type (the pages share their ids). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T inTab(FragmentActivity a, Class<?> fragment, int id) {
        // The tab pages share view ids, so the search starts from the matching fragment's own view
        // instead of the activity's.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return (T) f.getView().findViewById(id);
            }
        }
        // Named after the fragment class, so a failure shows which page was missing.
        throw new AssertionError(fragment.getSimpleName());
    }

    /** The texts of the row below the one that holds the text (an expanded group's child). */
    protected static List<String> below(ListView list, String text) {
        // Stops one short of the last child so that i + 1 is always a shown row; only rows on
        // screen are searched.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // In an expanded ExpandableListView the group's child row comes right after the
                // group row.
                return texts(list.getChildAt(i + 1));
            }
        }
        throw new AssertionError(text);
    }

    /** Types the trade password into the shown PayAlert and confirms. */
    protected static void pay(String password) {
        waitFor("the trade password dialog", () -> findText("请输入交易密码") != null);
        // The dialog lives in its own window, so every window is searched, and only a field on
        // screen is filled.
        for (View root : windows()) {
            EditText field = root.findViewById(R.id.etName);
            if (field != null && field.isShown()) {
                field.setText(password);
            }
        }
        // The dialog is confirmed even when no field was found; the test then fails on what
        // follows.
        click("确认");
    }

    /** Presses the view with that text on this screen (earlier screens may show the same text). */
    protected static void clickIn(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on part of the text, so the loop below
        // keeps only a shown view whose text is exactly equal.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Assumes every view matched by text is a TextView.
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                // Runs the looper so the click's effects happen before the next step.
                advance(10);
                return;
            }
        }
        // Fails with the text when no shown view matched.
        fail(text);
    }

    /** Taps the shown row of the list that holds the text, as a user taps it. */
    protected static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Child indexes count from the first shown row, so the adapter position is the
                // first visible position plus the child index.
                int pos = list.getFirstVisiblePosition() + i;
                // performItemClick runs the list's item click listener as a user's tap would.
                list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                advance(10);
                return;
            }
        }
        fail(text);
    }

    /** A tender of the user on the tests' project in that state (a holding without instalments). */
    protected static Tender tender(User u, int status) {
        synchronized (server.state()) {
            // The state's invest adds a 100.00 tender on the tests' project; the status is then
            // set directly, without a repayment schedule.
            Tender t = server.state().invest(u, project, new BigDecimal("100.00"));
            t.status = status;
            return t;
        }
    }

    /** The next request whose URL holds the part fails as with no network; later ones go through. */
    protected static void offlineOnce(String urlPart) {
        // The current client is kept so that it can be put back.
        okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            // Requests whose URL does not match go on through the wrapped client unchanged.
            if (chain.request().url().toString().contains(urlPart)) {
                // The earlier client is put back before throwing, so only this one request fails
                // and later ones go out through it.
                OkGo.getInstance().setOkHttpClient(client);
                // OkHttp treats an IOException from an interceptor as a failed network call, so
                // the app sees the same error as with no connection.
                throw new java.io.IOException("offline: " + urlPart);
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /**
     * Load-more on a list of ten rows (one page) of the user, the login forgotten by the backend:
     * the empty second page after the new login; then a new row, whose first load fails (pageTwo:
     * part of that URL): the next load shows it.
     */
    protected static void loadsTheNextPage(ListView list, User u, String pageTwo, Runnable newRow) {
        // Ten rows is one full page, so the list offers to load more.
        waitFor("the first page", () -> list.getCount() == 10);
        synchronized (server.state()) {
            // Dropping the user's backend sessions makes the next request need a new login.
            server.state().sessions.values().removeIf(x -> u.id.equals(x.user_id));
        }
        loadMore(list);
        // The footer goes away when a load ends, and no rows are added after the empty page.
        waitFor("the empty page after the new login", () -> list.getFooterViewsCount() == 0);
        newRow.run();
        // Set up after the new row exists, so the page-2 load that would show it fails once.
        offlineOnce(pageTwo);
        loadMore(list);
        // After the failure the footer is gone and the count stays at 10.
        waitFor("the failed load", () -> list.getFooterViewsCount() == 0);
        loadMore(list);
        // 10 + 1: the retried page 2 holds only the row added above.
        waitFor("the new row", () -> list.getCount() == 11 && list.getFooterViewsCount() == 0);
    }

    /**
     * The backend forgot the login and the password was changed elsewhere: a pull to refresh asks
     * once (path, as the backend logs it), the new login fails, the alert.
     */
    protected static void failedReloginAsksOnce(SwipeRefreshLayout layout, User u, String path) throws Exception {
        // Dropping the sessions forces a new login, and changing the password on the backend makes
        // that login fail.
        synchronized (server.state()) {
            server.state().sessions.values().removeIf(x -> u.id.equals(x.user_id));
            u.password = "Other5678";
        }
        // Counts the requests for the path the backend has logged so far; sent() compares the path
        // with the backend's log.
        int asked = sent(path);
        AccountMoneyBase.pullToRefresh(layout);
        waitFor("the alert", () -> findText("链接错误，请尝试重新登录") != null);
        // Gives any retry about a second of real time and the looper time to run, so a second
        // request would be seen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            advance(50);
        }
        // Exactly one more request: the refresh asked once and nothing was sent after the failed
        // login.
        assertEquals("no request again after the failed login", asked + 1, sent(path));
        click("确定");
        // Restored so later steps with the same user can sign in again.
        u.password = PASSWORD;
    }
}

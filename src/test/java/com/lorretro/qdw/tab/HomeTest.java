/*
 * Checks the home tab against the same data the app reads: tests fetch sys_info.json straight from
 * the backend and compare the featured project, transfer, news line and tiles, then the screens
 * each tap requests. Several tests edit the shared backend State under its lock, hiding or adding
 * projects, transfers or banners. They put everything back in finally blocks so later tests see
 * the seed data again. Helpers reach what the screen does not expose: the progress wheel's private
 * text, the last requested screen, a synthetic pull-to-refresh and a banner tap. MoreTest reuses
 * started.
 */
package com.lorretro.qdw.tab;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Project;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.Transfer;
import com.lzy.okgo.OkGo;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.ProgressWheel;

import org.junit.Test;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B1-B4: the home tab, its banners, the featured project and transfer, the news line and tiles. */
public class HomeTest extends AppTest {

    public static JsonObject json(String path) throws Exception {
        // Fetches a backend path over HTTP and parses the body as one JSON object.
        // try-with-resources closes the reader even if parsing throws.
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + path).openStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The text the progress wheel draws. */
    static String wheel(TabMainActivity tabs) throws Exception {
        // The drawn text lives in a private field named text, read by reflection. Renaming that
        // field makes this throw NoSuchFieldException.
        java.lang.reflect.Field text = ProgressWheel.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(tabs.findViewById(R.id.lorretro_project_roundProgressBar));
    }

    /** The screen the tab asked for last: its class and intentType. */
    static String started(TabMainActivity tabs) {
        // Consumes the next started intent, so each call sees a new one, or null when none is
        // queued. The regex drops everything up to the last dot of the class name, and a missing
        // intentType prints as -1, e.g. "MessageActivity 1".
        Intent next = shadowOf(tabs).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getIntExtra("intentType", -1);
    }

    /** A finger drag down from the middle of the view and let go: pull to refresh. */
    public static void pullDown(View view) {
        // Scaling by density makes the drag 40 dp and then 400 dp below the middle whatever the
        // screen. All events share one timestamp.
        float d = view.getResources().getDisplayMetrics().density, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (float[] s : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + 40 * d},
                {MotionEvent.ACTION_MOVE, y + 400 * d}, {MotionEvent.ACTION_UP, y + 400 * d}}) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; x is
            // fixed at 10.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) s[0], 10, s[1], 0));
        }
        advance(10);
    }

    @Test
    public void homeTabShowsTheHomeDataAndItsTilesOpenTheirScreens() throws Exception { // B1
        // Expected values come from the endpoint the tab loads, so the test follows whatever the
        // seed holds.
        JsonObject info = json("/api/v2/common/sys_info.json").getAsJsonObject("sys_info");
        JsonObject p = info.getAsJsonObject("first_project");
        TabMainActivity tabs = launchToTabs(activity -> { });
        waitFor("the featured project", () -> findText(p.get("name").getAsString()) != null);
        assertTrue(texts(tabs.findViewById(R.id.lorretro_project_days)).contains(p.get("period").getAsString()));
        assertTrue(texts(tabs.findViewById(R.id.lorretro_project_account)).contains("万"));
        // Expected wheel text is raised over total as a whole percent, rounded half up: 3333 of
        // 10000 gives 33.33, shown as 33%.
        BigDecimal pct = new BigDecimal(p.get("account_yes").getAsString()).multiply(new BigDecimal(100))
                .divide(new BigDecimal(p.get("account").getAsString()), 0, RoundingMode.HALF_UP);
        assertEquals(pct + "%", wheel(tabs));
        assertNotNull(findText(info.getAsJsonObject("first_credit").get("borrow_name").getAsString()));
        assertNotNull(findText("正在转让"));
        tap(info.getAsJsonObject("first_article").get("title").getAsString()); // the news line
        Intent article = shadowOf(tabs).getNextStartedActivity();
        // The news line opens AboutActivity with INTENT_TYPE2 1 and the article's show_url.
        assertEquals(1, article.getIntExtra(AboutActivity.INTENT_TYPE2, 0));
        assertEquals(info.getAsJsonObject("first_article").get("show_url").getAsString(), article.getStringExtra(AboutActivity.URL));
        tap("平台公告");
        assertEquals("MessageActivity 1", started(tabs));
        tap("投资大数据");
        // The data tile passes COMMON_APP_DATA as the page URL.
        assertEquals(HttpConstant.COMMON_APP_DATA, shadowOf(tabs).getNextStartedActivity().getStringExtra(AboutActivity.URL));
        tap("我要借款");
        assertEquals("LoanActivity -1", started(tabs));
        tap("邀请好友");
        // Without a session the invite tile asks for login.
        assertEquals("LoginActivity -1", started(tabs));
    }

    @Test
    public void homeShowsAnErrorWhenItsDataFailsToLoad() throws Exception { // B1
        // The request is made to fail in the setup hook, before the tab's first load.
        launchToTabs(activity -> offline("sys_info"));
        waitFor("the error", () -> findText("请求失败，请检查网络连接后重试！") != null);
    }

    @Test
    public void upcomingProjectShowsItsCountdownThenItsPercent() throws Exception { // B1
        State s = server.state();
        List<Project> raising = new ArrayList<>();
        Project p = new Project();
        // Hides every raising project so the new upcoming one is featured, and remembers them so
        // finally can restore them.
        synchronized (s) { // only an upcoming project of its own to feature
            for (Project q : s.projects) {
                if (q.status == Project.RAISING) {
                    raising.add(q);
                    q.status = Project.HIDDEN;
                }
            }
            p.id = s.nextId();
            p.name = "jb即将上线项目";
            p.account = p.account_yes = new BigDecimal("10000.00"); // full: no auto tender bids when it opens
            p.apr = new BigDecimal("0.1");
            p.status = Project.UPCOMING;
            s.projects.add(p);
        }
        try {
            TabMainActivity tabs = launchToTabs(activity -> { });
            waitFor("the upcoming project", () -> findText(p.name) != null);
            // Before any countdown is set, the wheel shows 即将上线.
            assertEquals("即将上线", wheel(tabs));
            synchronized (s) {
                // The start is six seconds ahead. The refresh below loads it, so the wheel counts
                // down from at most 00:00:06.
                p.countdown = Fmt.ts(Fmt.now().plusSeconds(6));
            }
            pullDown(tabs.findViewById(R.id.lorretro_swipeRefreshLayout));
            waitFor("the countdown", () -> wheel(tabs).matches("00:00:0[0-6]"));
            // at its end the wheel shows the percent raised, not the degrees of the bar (then it
            // fetches the home data again: let that fail, so the text stays)
            offline("sys_info");
            // No colon means the countdown text has been replaced.
            waitFor("the countdown's end", () -> !wheel(tabs).contains(":"));
            // account_yes equals account, so 100%.
            assertEquals("100%", wheel(tabs));
        } finally {
            synchronized (s) {
                s.projects.remove(p);
                for (Project q : raising) {
                    q.status = Project.RAISING;
                }
            }
        }
    }

    @Test
    public void cardsWithoutDataOpenNothingAndAnOverdueCountdownAsksOnce() throws Exception { // B1, B3
        State s = server.state();
        Map<Project, Integer> featured = new HashMap<>();
        List<Transfer> selling = new ArrayList<>();
        Project p = new Project();
        // Hides every raising or upcoming project and every transfer on sale, keeping their old
        // statuses for finally.
        synchronized (s) { // nothing to feature
            for (Project q : s.projects) {
                if (q.status == Project.RAISING || q.status == Project.UPCOMING) {
                    featured.put(q, q.status);
                    q.status = Project.HIDDEN;
                }
            }
            for (Transfer t : s.transfers) {
                if (Transfer.ON_SALE.equals(t.status)) {
                    selling.add(t);
                    t.status = Transfer.FAILED;
                }
            }
        }
        try {
            // Counts sys_info requests so far, so the wait can tell when this tab's own first load
            // has gone out.
            int asked = sent("GET /api/v2/common/sys_info.json");
            TabMainActivity tabs = launchToTabs(activity -> { });
            waitFor("the home data", () -> sent("GET /api/v2/common/sys_info.json") > asked);
            advance(500);
            signIn("lender88", "Test1234");
            tabs.findViewById(R.id.lorretro_ztxmLayout).performClick();
            tabs.findViewById(R.id.lorretro_zqzrLayout).performClick();
            // With nothing featured, neither card starts a screen even with a session.
            assertNull(shadowOf(tabs).getNextStartedActivity());
            // an upcoming project whose start the backend's clock has not reached, though this one has
            synchronized (s) {
                p.id = s.nextId();
                p.name = "jb倒计时已过项目";
                p.account = p.account_yes = new BigDecimal("10000.00");
                p.apr = new BigDecimal("0.1");
                p.status = Project.UPCOMING;
                // In the backend state the start stays an hour ahead.
                p.countdown = Fmt.ts(Fmt.now().plusHours(1));
                s.projects.add(p);
            }
            String passed = Fmt.ts(Fmt.now().minusMinutes(1));
            okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
            // Rewrites every response body, replacing that countdown text with one a minute in the
            // past. The app sees an elapsed countdown while the backend still lists the project as
            // upcoming. The body can be read only once, so a new one is built with the same
            // content type.
            OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
                okhttp3.Response r = chain.proceed(chain.request());
                String body = r.body().string().replace(p.countdown, passed);
                return r.newBuilder().body(okhttp3.ResponseBody.create(r.body().contentType(), body)).build();
            }).build());
            pullDown(tabs.findViewById(R.id.lorretro_swipeRefreshLayout));
            waitFor("the project", () -> findText(p.name) != null);
            // From here, 20 rounds of 20 ms real time and 100 ms of clock, about 2 s of simulated
            // time. Each reload would show the countdown elapsed again, so more than one extra
            // request means the app keeps asking.
            int shown = sent("GET /api/v2/common/sys_info.json");
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                advance(100);
            }
            assertTrue("asked again at most once", sent("GET /api/v2/common/sys_info.json") <= shown + 1);
        } finally {
            synchronized (s) {
                s.projects.remove(p);
                // Puts each project back to the status it had, raising or upcoming.
                featured.forEach((q, status) -> q.status = status);
                for (Transfer t : selling) {
                    t.status = Transfer.ON_SALE;
                }
            }
        }
    }

    /** Shows banner i of the slider and taps it. */
    public static void tapBanner(TabMainActivity tabs, int i) {
        SliderLayout banner = tabs.findViewById(R.id.lorretro_banner);
        waitFor("the home data and its banners", () -> findText("正在转让") != null); // the slider throws while empty
        // Stopping the auto cycle keeps the slide chosen without animation current while it is
        // clicked.
        banner.stopAutoCycle();
        banner.setCurrentPosition(i, false);
        banner.getCurrentSlider().getView().performClick();
        advance(10);
    }

    @Test
    public void bannersOpenTheScreenOfTheirClickType() throws Exception { // B2
        String[] redirects = {"04", "09", "06", "08", "01"}; // banners of click_type 1 besides the seed's "03"
        // Expected screen for each added redirect, in the same order; null means that banner opens
        // nothing.
        String[] opens = {"MessageActivity 0", "MessageActivity 1", "FriendsListActivity -1", "LoginActivity -1", null};
        JsonArray banners = server.state().seed.getAsJsonArray("banners");
        List<JsonElement> added = new ArrayList<>();
        synchronized (server.state()) {
            for (String r : redirects) {
                // Gson's parseString is lenient, so unquoted keys and single quotes parse. Keeping
                // each element lets finally remove exactly those.
                added.add(JsonParser.parseString("{click_type:1,redirect:'" + r + "'}"));
                banners.add(added.get(added.size() - 1));
            }
        }
        try {
            TabMainActivity tabs = launchToTabs(activity -> { });
            tapBanner(tabs, 0); // 1 "03"
            assertEquals("TransactionListActivity -1", started(tabs));
            tapBanner(tabs, 1); // 2 "/activity/newcomer": B14
            // peek reads the intent without consuming it, so started() below still sees it.
            assertEquals("/activity/newcomer", shadowOf(tabs).peekNextStartedActivity().getStringExtra(AboutActivity.URL));
            assertEquals("AboutActivity 4", started(tabs));
            tapBanner(tabs, 2); // 3 "7"
            assertEquals("/api/v2/project/detail.json?id=7", shadowOf(tabs).getNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
            tapBanner(tabs, 3); // 4 "1"
            assertEquals("1", shadowOf(tabs).peekNextStartedActivity().getStringExtra(AboutActivity.URL));
            assertEquals("AboutActivity 3", started(tabs));
            // The added banners follow the seed's four, at slider positions 4 to 8 in redirect
            // order.
            for (int i = 0; i < redirects.length; i++) { // "08" without a session: login
                tapBanner(tabs, 4 + i);
                assertEquals(redirects[i], opens[i], started(tabs));
            }
            signIn("lender88", "Test1234");
            // Position 7 is redirect 08 again. Signed in now, it opens the invite screen with
            // intentData 4.
            tapBanner(tabs, 7);
            assertEquals("4", shadowOf(tabs).peekNextStartedActivity().getStringExtra("intentData"));
            assertEquals("InviteFriendsActivity -1", started(tabs));
        } finally {
            synchronized (server.state()) {
                for (JsonElement b : added) {
                    banners.remove(b);
                }
            }
        }
    }

    @Test
    public void featuredCardsOpenTheirDetailOrList() throws Exception { // B3, B4
        JsonObject info = json("/api/v2/common/sys_info.json").getAsJsonObject("sys_info");
        TabMainActivity tabs = launchToTabs(activity -> { });
        waitFor("the featured project", () -> findText(info.getAsJsonObject("first_project").get("name").getAsString()) != null);
        tabs.findViewById(R.id.lorretro_ztxmLayout).performClick();
        assertEquals(info.getAsJsonObject("first_project").get("show_url").getAsString(),
                shadowOf(tabs).peekNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
        assertEquals("ProjectDetailActivity -1", started(tabs));
        tabs.findViewById(R.id.lorretro_zqzrLayout).performClick(); // without a session
        assertEquals("LoginActivity -1", started(tabs));
        signIn("lender88", "Test1234");
        tabs.findViewById(R.id.lorretro_zqzrLayout).performClick();
        // The transfer card passes its cdetail_url as intentData.
        assertEquals(info.getAsJsonObject("first_credit").get("cdetail_url").getAsString(),
                shadowOf(tabs).peekNextStartedActivity().getStringExtra("intentData"));
        assertEquals("CreditTransferDetailActivity -1", started(tabs));
        // 更多, before the 出借 tab was ever shown, switches to it, on the list of its card
        tabs.findViewById(R.id.lorretro_zqzrMove).performClick();
        waitFor("the transfer list", () -> listShown(tabs, R.id.creditTransfer_list_listview));
        tap("首页");
        // The project card's 更多 switches to the project list in the same way.
        tabs.findViewById(R.id.lorretro_ztxmMove).performClick();
        waitFor("the project list", () -> listShown(tabs, R.id.project_list_listview));
    }

    private static boolean listShown(TabMainActivity tabs, int id) {
        // Counts as shown only when the list exists, is visible up its hierarchy and has rows. A
        // null list means that content is not inflated yet.
        ListView list = tabs.findViewById(id);
        return list != null && list.isShown() && list.getCount() > 0;
    }
}

/*
 * Every test class extends this Robolectric base. Before each test, pointAppAtServer starts the
 * shared Server once, clears SPManage's cached instances, and writes the server URL into the debug
 * settings. The helpers then drive the real UI: waitFor and advance pump the main looper while
 * background HTTP calls finish. windows, findText, click and tap find views by their visible text
 * across activity, dialog and popup windows. offline and failing make matching OkGo requests fail
 * with an IOException, and launchToTabs and signIn build on all of these to reach the main tabs
 * and a signed-in state.
 */
package com.lorretro.qdw;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretro.qdw.server.Server;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.welcome.WelcomeActivity;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the app's tests: one backend stand-in per test JVM, the app pointed at it the way
 * the code offers (the debug host setting, written before HttpConstant loads), helpers to follow
 * the app from screen to screen and to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so it survives from test to test in the same JVM; it is created only when still
     * null.
     */
    protected static Server server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = Server.start(0);
            server.state().verbose = false;
        }
        // SPManage keeps the files of an earlier test's Application in static fields
        for (String name : new String[]{"spManage", "spManageCustomize"}) {
            // Each named field must exist on SPManage, or getDeclaredField throws and the test
            // set-up fails.
            setStatic(SPManage.class, name, null);
        }
        SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setBoolean(SPManage.SP_KEY_ISDEBUGNET, true);
        // The URL is written with the debug-network flag set to true in the SP_NAME_DEBUGDATA
        // store.
        SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setString(SPManage.SP_KEY_URLDOMAIN, server.url());
    }

    /** The backend forgets the user's logins, as when they expire there. */
    protected static void expire(User u) {
        synchronized (server.state()) {
            // Holding the state's monitor, this drops every session whose user_id equals u.id.
            server.state().sessions.values().removeIf(x -> u.id.equals(x.user_id));
        }
    }

    /** How many requests the backend got as "METHOD /path", e.g. "GET /api/v1/account/center.json". */
    protected static int sent(String request) {
        synchronized (server.state()) {
            // Entries are compared as whole strings: three logged "GET
            // /api/v1/account/center.json" entries count 3, and one with a query string does not
            // match.
            return java.util.Collections.frequency(server.state().requests, request);
        }
    }

    /**
     * The backend forgot the login and the password changed elsewhere: the screen that opens asks
     * the URL, the re-login fails into its alert, and the screen does not ask again. Then the user
     * dismisses the alert and signs in again.
     */
    protected static void reloginFails(User u, String url, Callable<?> open) throws Exception {
        String request = "GET " + java.net.URI.create(url).getPath();
        String password = u.password;
        expire(u);
        u.password = "Other5678";
        // The count before the screen opens; the assertion below expects exactly one more.
        int asked = sent(request);
        open.call();
        waitFor("the alert", () -> findText("链接错误，请尝试重新登录") != null);
        // About a second of extra looper time, 20 rounds of 50 ms with real sleeps between them,
        // lets a repeated request show up if one is made.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            advance(50);
        }
        assertEquals("no request again after the failed login", asked + 1, sent(request));
        click("确定");
        // Dismissing the alert must have started TabMainActivity; getNextStartedActivity also
        // consumes that intent.
        assertEquals(TabMainActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The real password is restored before signing in again, so the final login succeeds.
        u.password = password;
        signIn(u.phone, password);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets this write private fields; the null target works because the field is
        // static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds: work on other threads posts back to it, and
     * its clock moves on as the waiting goes, so delayed posts fall due.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; ; i++) {
                // idle runs everything already due on the main looper, including results posted
                // from worker threads.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The wait gives up after 751 rounds, about 15 s of real sleep and about 37.5 s of
                // looper time.
                if (i > 750) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
                advance(50);
            }
        } catch (AssertionError e) {
            // AssertionError is rethrown as it is, so the timeout message survives; other
            // exceptions from the condition or the sleep are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper's clock on by the given time, running what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() drives the activity through create, start, resume and visible before returning
        // it.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call follows a newer
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return start(activityClass(next), next);
    }

    /** The root view of every window of a live activity: the activity, its dialogs and popups. */
    @SuppressWarnings("unchecked")
    protected static List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            // This reads WindowManagerGlobal's private mViews list through reflection; any failure
            // becomes a RuntimeException.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : (List<View>) views.get(instance)) {
                Context context = root.getContext();
                // Dialog and popup contexts are often ContextWrappers, so the chain is unwrapped
                // until an Activity or a plain context is reached.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Windows whose context is not an activity are kept, while windows of finishing
                // activities are left out.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    roots.add(root);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return roots;
    }

    /** The shown texts of a view tree, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** All shown texts of all windows. */
    protected static String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            for (String t : texts(root)) {
                sb.append(t).append('\n');
            }
        }
        return sb.toString();
    }

    /** The shown view, in any window, whose text is exactly the given one. */
    protected static TextView findText(String text) {
        for (View root : windows()) {
            TextView found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first exact match in depth-first order; windows are searched in mViews order.
     */
    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the shown view with that text, as a user would. */
    protected static void click(String text) {
        waitFor("\"" + text + "\" on screen", () -> findText(text) != null);
        // performClick runs the click listener directly, without touch events, and idle then runs
        // whatever it posted.
        findText(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For the rest of this test, requests whose URL contains the part fail as with no network. */
    protected static void offline(String urlPart) {
        okhttp3.OkHttpClient client = com.lzy.okgo.OkGo.getInstance().getOkHttpClient();
        // The interceptor is added to a copy of the current client, so it stacks with earlier ones
        // and affects only requests made afterwards.
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(urlPart)) {
                throw new java.io.IOException("offline: " + urlPart);
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** Scrolls the list as a finger does, until its last row shows. */
    protected static void scrollToEnd(android.widget.ListView list) {
        waitFor("the last row", () -> {
            // Each round scrolls 200 px and stops once the last position shows.
            list.scrollListBy(200);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
    }

    /** Scrolls the list up a little, then down as a finger does until its loading footer shows (view/RefreshLayout). */
    protected static void loadMore(android.widget.ListView list) {
        ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // Scrolling up first moves the list away from its end, so the later downward scrolls reach
        // the end afresh.
        list.scrollListBy(-400);
        waitFor("a load-more", () -> {
            list.scrollListBy(200);
            // This is done as soon as the list has any footer view.
            return list.getFooterViewsCount() > 0;
        });
    }

    /** Runs the step with requests whose URL contains the part failing as with no network, until one failed. */
    protected static void failing(String urlPart, Runnable step) throws InterruptedException {
        // The original client is kept so it can be restored once a request has failed.
        okhttp3.OkHttpClient online = com.lzy.okgo.OkGo.getInstance().getOkHttpClient();
        java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean();
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(urlPart)) {
                failed.set(true);
                throw new java.io.IOException("offline: " + urlPart);
            }
            return chain.proceed(chain.request());
        }).build());
        step.run();
        waitFor("a failed request of " + urlPart, failed::get);
        // Extra real and looper time lets the failure's callback run before the network comes
        // back.
        Thread.sleep(100);
        advance(100);
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(online);
    }

    /** Presses the nearest clickable view around the shown text: a row, tile or tab it labels. */
    protected static void tap(String text) {
        waitFor("\"" + text + "\" on screen", () -> findText(text) != null);
        View view = findText(text);
        // The climb goes up the parents to the first clickable one; if none is clickable, it
        // presses the root.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until no loading dialog is showing, as a user must: it is modal, and its dismissal
     * cancels the screen's tagged calls (JsonCallBack).
     */
    protected static void loadingDone() {
        waitFor("the loading dialog to close", () -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // Only LoadingDialog instances that are still showing hold the wait; other shown
                // dialogs are ignored.
                if (dialog instanceof com.lorretro.qdw.view.LoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** What a test or the start does with each screen the app shows on its way to the tabs. */
    protected interface Screen {
        void shown(Activity activity) throws Exception;
    }

    /**
     * Starts the manifest's launcher activity and follows the app as a first-time user: the
     * splash's debug notice ("确定"), the guide pages, on to the main tabs.
     */
    protected static TabMainActivity launchToTabs(Screen screen) throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        Activity activity = start(activityClass(launcher), launcher);
        waitFor("the debug notice", () -> findText("确定") != null);
        screen.shown(activity);
        click("确定");
        while (!(activity instanceof TabMainActivity)) {
            final Activity from = activity;
            // peekNextStartedActivity leaves the intent in place, so follow can take it.
            waitFor(from.getClass().getSimpleName() + " to move on", () -> shadowOf(from).peekNextStartedActivity() != null);
            activity = follow(from);
            screen.shown(activity);
            if (activity instanceof WelcomeActivity) {
                android.support.v4.view.ViewPager pages = activity.findViewById(R.id.welcome_viewpager);
                // This jumps straight to the last guide page, where "立即体验" is expected to show.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                advance(1000); // the pager settles on the last page
                screen.shown(activity);
                click("立即体验");
            }
        }
        return (TabMainActivity) activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() returns null.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Signs in through the app's own re-login path, with credentials stored as LoginActivity stores them. */
    protected static void signIn(String login, String password) {
        BaseApplication app = BaseApplication.getInstance();
        // The login type, user name and password are stored before login runs.
        SPManage.getInstance().setLoginType(app, 1);
        SPManage.getInstance().setUserName(app, login);
        SPManage.getInstance().setPassWord(app, password);
        // The one-element array lets the lambda record the result; null means no answer yet.
        final Boolean[] result = {null};
        app.login(isLogin -> result[0] = isLogin);
        waitFor("sign-in", () -> result[0] != null);
        // By this point result[0] is non-null, so false means the login was refused.
        if (!result[0]) {
            fail("sign-in refused for " + login);
        }
    }
}

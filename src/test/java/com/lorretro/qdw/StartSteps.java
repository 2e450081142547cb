/*
 * Shared steps on top of AppTest: they create users straight in the backend's state and keep their
 * own back stack of activity controllers, so screens pause, stop, restart and get destroyed in
 * device order. open, next and back are the only writers of the task deque and top reads its head;
 * newTask empties it before each test, so coldStart or open must run before top, back or awayFor.
 * Other helpers press tabs, draw a lock pattern with touch events, type into fields in any window
 * and set up a fingerprint sensor.
 */
package com.lorretro.qdw;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.server.WebSession;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the start-and-shared tests (A1-A15): own users, a login the backend forgot, a pattern
 * drawn with a finger, and screens moved through their lifecycle as the system does (the screen
 * on top pauses before the next one shows), which the app lock counts on.
 */
public abstract class StartSteps extends AppTest {

    /**
     * Login password of every user newUser makes; tests sign in with it.
     */
    protected static final String PASSWORD = "Test1234";
    protected static final String PAYPASS = "123456";

    /**
     * The head is the screen on top; static, so every helper shares it and newTask clears it.
     */
    private static final Deque<ActivityController<Activity>> task = new ArrayDeque<>();

    @Before
    public void newTask() {
        task.clear();
        // A static field outlives a test; -1 clears any account-tab jump left by an earlier test,
        // and TabsTest checks that the login gate sets it to 1.
        TabMainActivity.JUMP_MYACCOUNT_TYPE = -1;
    }

    /** A user with a verified real name, a trade password, a risk rating and 5000.00 cash. */
    protected static User newUser() {
        State s = server.state();
        // Locks the backend state, the same monitor logins uses, so the new id and the added user
        // are not mixed with other code holding that lock.
        synchronized (s) {
            User u = new User();
            u.id = s.nextId();
            // The phone comes from the id so each user differs: id "7" gives 13600000007;
            // Long.parseLong throws if the id is not numeric.
            u.phone = String.valueOf(13600000000L + Long.parseLong(u.id));
            u.username = "ja" + u.id;
            u.password = PASSWORD;
            u.paypass = PAYPASS;
            u.realname = "测试用户";
            u.card_id = "110101199001011234";
            u.id5_status = "1";
            u.sms_phone = u.phone;
            u.sms_status = 1;
            u.risk_status = true;
            u.balance_cash = new java.math.BigDecimal("5000.00");
            u.created_at = Fmt.ts(Fmt.now());
            s.users.add(u);
            return u;
        }
    }

    protected static int logins(User u) {
        synchronized (server.state()) {
            int n = 0;
            for (WebSession x : server.state().sessions.values()) {
                // Counts every stored session whose user_id equals u's id; sessions of other users
                // add 0.
                n += u.id.equals(x.user_id) ? 1 : 0;
            }
            return n;
        }
    }

    /** A returning user's start: launcher, the debug notice's "确定", no guide, to the tabs. */
    protected static TabMainActivity coldStart() throws Exception {
        // Marks the first-run guide as seen, so the launcher skips the welcome pages.
        SPManage.getInstance(SPManage.SP_NAME_APPDATA).setBoolean(SPManage.SP_KEY_FIRSTUSE, true);
        android.content.Context app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Closes the debug notice the splash screen shows.
        click("确定");
        // Each pass opens what the current top started, until the tabs are on top.
        while (!(top() instanceof TabMainActivity)) {
            next();
        }
        return (TabMainActivity) top();
    }

    protected static Activity top() {
        // peek gives null on an empty deque, so top before any open throws NullPointerException.
        return task.peek().get();
    }

    /** Starts the activity as the system does: the one on top pauses first and stops behind it. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws Exception {
        ActivityController<Activity> below = task.peek();
        if (below != null) {
            // The old top pauses before the new one is created, the order the app lock counts on.
            below.pause();
        }
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the new activity through create, start, postCreate, resume and visible.
        ActivityController<Activity> c = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            // The old top stops only after the new one has resumed; if it called finish meanwhile,
            // it is destroyed and taken off the stack.
            below.stop();
            if (below.get().isFinishing()) {
                task.pop().destroy();
            }
        }
        task.push(c);
        return c.get();
    }

    /** Opens what the top activity started last. */
    protected static Activity next() throws Exception {
        final Activity from = top();
        // peek leaves the started intent in place while waiting; getNextStartedActivity then takes
        // it, so each intent is opened once.
        waitFor(from.getClass().getSimpleName() + " to start a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The top activity has finished: it pauses, the one below comes back, then it goes. */
    protected static Activity back() {
        ActivityController<Activity> gone = task.pop();
        // The top screen must have called finish itself; the assertion names one that did not.
        assertTrue(gone.get().getClass().getSimpleName() + " still open", gone.get().isFinishing());
        gone.pause();
        // Order as on a device: the finishing screen pauses, the one below restarts and resumes,
        // then the finished one stops and is destroyed.
        task.peek().restart().resume();
        gone.stop().destroy();
        return top();
    }

    /** The user leaves the app (home key) and comes back after the given real time. */
    protected static void awayFor(long millis) throws InterruptedException {
        // Sleeps in real time, so code that reads the wall clock sees the gap; advance(10) then
        // lets work posted on resume run.
        task.peek().pause().stop();
        Thread.sleep(millis);
        task.peek().restart().resume();
        advance(10);
    }

    /** Draws the pattern through the cells (row * 3 + column) with one finger. */
    protected static void draw(View pattern, int... cells) {
        waitFor("the pattern shown", () -> pattern.isShown() && pattern.getWidth() > 0);
        // Width of one column of the 3x3 grid: a 330 px view with 15 px padding each side gives
        // 100.
        float w = (pattern.getWidth() - pattern.getPaddingLeft() - pattern.getPaddingRight()) / 3f;
        float h = (pattern.getHeight() - pattern.getPaddingTop() - pattern.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE to each later cell, then UP on
        // the last; {0, 4, 8} gives DOWN 0, MOVE 4, MOVE 8, UP 8. An empty cells array throws.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // All events share down time t and are 20 ms apart in event time.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action,
                    pattern.getPaddingLeft() + (cell % 3 + 0.5f) * w, pattern.getPaddingTop() + (cell / 3 + 0.5f) * h, 0);
            pattern.dispatchTouchEvent(e);
            e.recycle();
        }
        advance(10);
    }

    /** The tab bar's button with that label, pressed. */
    protected static void tab(TabMainActivity tabs, String name) {
        android.view.ViewGroup menu = tabs.findViewById(R.id.tab_tabMainActivity_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Matches a button by any text inside it; a label on no button ends in the
            // AssertionError below.
            if (texts(menu.getChildAt(i)).contains(name)) {
                menu.getChildAt(i).performClick();
                advance(10);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The fragment of the tab on show. */
    protected static Class<?> shownTab(TabMainActivity tabs) {
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // The first fragment that is added and not hidden; null when none is.
            if (f.isAdded() && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** The device's fingerprint sensor, with a secure screen lock and one finger enrolled or none. */
    protected static ShadowFingerprintManager sensor(boolean enrolled) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Sets the system feature, a secure keyguard and detected hardware, so checks on any of
        // them pass; enrolled chooses between 1 and 0 fingerprints.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf((KeyguardManager) app.getSystemService(android.content.Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
        return sensor;
    }

    /** Types into the shown field with that id, in any window (dialogs included). */
    protected static void typeIn(int id, String text) {
        for (View root : windows()) {
            View field = root.findViewById(id);
            // Only a shown field counts, so a hidden one with the same id in another window is
            // passed over; the field must be an EditText or the cast throws.
            if (field != null && field.isShown()) {
                ((EditText) field).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + id + " shown");
    }
}

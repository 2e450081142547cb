/*
 * Shared helpers that let the lending tests drive real screens against an in-process server state.
 * New users are added straight into that shared state while holding its lock. Screens are started
 * with the extra their callers would pass and polled with waitFor until data shows. Taps, drags
 * and reads act on views the way a user would, and each action is followed by advance so that
 * posted work runs. Launched activities are read back from the shadow's record, so started and
 * next must come after the action that launched them.
 */
package com.lorretro.qdw.projectlist;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the lending tests (C1-C14): own users, opening C4/C7, taps, typing, reading. */
public abstract class LendingSteps extends AppTest {

    /** A user of the test's own: real name ("1") or not, a trade password or none, a balance. */
    protected static User newUser(String id5, String paypass, String balance) {
        // The state is also used by the server's request handling, so the new id and the add to
        // users happen together under its monitor.
        State s = server.state();
        synchronized (s) {
            User u = new User();
            u.id = s.nextId();
            // The phone is derived from the new id, so it is unique per user: id "42" gives
            // 13600000042. The id must parse as a long.
            u.phone = String.valueOf(13600000000L + Long.parseLong(u.id));
            u.username = u.phone;
            u.password = "Test1234";
            u.sms_phone = u.phone;
            u.sms_status = 1;
            u.created_at = Fmt.ts(Fmt.now());
            u.id5_status = id5;
            u.paypass = paypass;
            // new BigDecimal throws on text that is not a number, such as an empty string.
            u.balance_cash = new BigDecimal(balance);
            s.users.add(u);
            return u;
        }
    }

    protected static void signIn(User u) {
        signIn(u.phone, u.password);
    }

    /** C4 as a list row opens it (show_url), with its data. */
    protected static ProjectDetailActivity detail(String projectId) {
        // The detail screen takes its data URL under the list-row key, just as a tapped list row
        // passes it.
        return open(ProjectDetailActivity.class, Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=" + projectId).get();
    }

    /** C4 or C7 started with its caller's extra, once its data has come. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // The view that signals loaded data depends on the screen: the project name for the detail
        // and the purchase amount otherwise. Any other type must therefore contain the transfer
        // view id.
        int id = type == ProjectDetailActivity.class ? R.id.projectdetail_name : R.id.creditTransferdetail_purchaseAmount;
        waitFor("the data of " + value, () -> text(c.get(), id).length() > 0);
        return c;
    }

    /** Taps a view as a user can: only when it is shown and enabled. */
    protected static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The check keeps a hidden or disabled view from being tapped, which performClick on its
        // own would allow.
        assertTrue("not tappable: " + activity.getResources().getResourceEntryName(id), view.isShown() && view.isEnabled());
        view.performClick();
        // advance lets work posted by the click run before the caller looks at the result.
        advance(10);
    }

    protected static void tab(TabMainActivity tabs, String name) {
        ViewGroup menu = tabs.findViewById(R.id.tab_tabMainActivity_menu);
        // Clicks every menu child whose texts contain the name; if none matches, nothing is
        // clicked and no error is raised.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(name)) {
                menu.getChildAt(i).performClick();
            }
        }
        advance(10);
    }

    /** Types key by key, so the field's input filter sees each key. */
    protected static void type(EditText field, String keys) {
        // Clearing first drops any earlier text. Appending one char at a time sends each key
        // through the field's filters and watchers.
        field.setText("");
        for (char c : keys.toCharArray()) {
            field.getText().append(c);
        }
    }

    /** PayAlert's dialog (A12): the trade password, then 确认. */
    protected static void payWith(String password) {
        shows("请输入交易密码");
        ((EditText) findText("请输入交易密码").getRootView().findViewById(R.id.etName)).setText(password);
        click("确认");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String title(Activity activity) {
        return text(activity, R.id.actionBar_titleText1);
    }

    /** Waits until the text shows in a window (a message, an alert). */
    protected static void shows(String text) {
        waitFor("\"" + text + "\"", () -> findText(text) != null);
    }

    /** The shown texts of each row of a list, as its adapter draws them. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView is called with no recycled view, so every position is built fresh, including
        // rows off screen. A row's texts are joined by single spaces, which is the form the tests'
        // patterns match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The intent the activity started last, asserting its target. */
    protected static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the latest intent off the shadow's record, so each launch
        // can be checked only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing intent or a different target class fails, and the message names the activity
        // and the intent.
        assertTrue(from + " started " + next, next != null && type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Starts what the activity started last, asserting its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** A finger drawn down (to > from) or up over a view. */
    protected static void drag(View view, float from, float to) {
        // All events share one down time, and their event times step 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // The first move goes 40 px in the drag's direction before the jump to the end. For
        // example, a drag from 10 to 400 first moves to 50, and a drag from 400 to 10 first moves
        // to 360.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, from + Math.signum(to - from) * 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
        advance(10);
    }
}

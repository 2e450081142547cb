/*
 * Shared steps for the account tests: seed users into the server state, sign in and open the 我的
 * tab, open the settings screen, and press and read views. press asserts the view is shown and
 * enabled, so a test cannot tap what a user could not, and every action advances 10 ms so posted
 * work runs before the next check.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;

import static org.junit.Assert.assertTrue;

/** Steps shared by the account tests (D1-D13): a fresh user, the account tab, the settings screen. */
public abstract class AccountSteps extends AppTest {

    protected static final String PASSWORD = "Test1234";

    /** A user as the backend's registration leaves it: no real name, no trade password, no card. */
    protected static User newUser() {
        State s = server.state();
        synchronized (s) {
            User u = new User();
            u.id = s.nextId();
            // Phone derived from the id: id 42 gives 13700000042.
            u.phone = String.valueOf(13700000000L + Long.parseLong(u.id));
            u.username = u.phone;
            u.password = PASSWORD;
            u.sms_phone = u.phone;
            u.sms_status = 1;
            u.created_at = Fmt.ts(Fmt.now());
            s.users.add(u);
            return u;
        }
    }

    /** A user with a verified real name and the given trade password (null: none). */
    protected static User verifiedUser(String paypass) {
        User u = newUser();
        u.realname = "张三";
        // The ID number appends 10000000 plus the id: id 42 gives 110101199010000042, 18
        // characters.
        u.card_id = "1101011990" + (10000000 + Long.parseLong(u.id));
        u.id5_status = "1";
        u.paypass = paypass;
        return u;
    }

    /** Launches the app, signs the user in and opens the 我的 tab, waiting for its data. */
    protected static TabMainActivity accountTab(User u) throws Exception {
        // The app launches with a no-op setup and the sign-in follows, so the tab screen exists
        // before the sign-in.
        TabMainActivity tabs = launchToTabs(activity -> { });
        signIn(u.phone, PASSWORD);
        tab(tabs, "我的");
        // The null check lets the wait start before the tab's layout is inflated.
        waitFor("the account data", () -> tabs.findViewById(R.id.myaccount_userName) != null
                && u.username.equals(((TextView) tabs.findViewById(R.id.myaccount_userName)).getText().toString()));
        return tabs;
    }

    /** Taps a button of the tab bar. */
    protected static void tab(TabMainActivity tabs, String name) {
        ViewGroup menu = tabs.findViewById(R.id.tab_tabMainActivity_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every child whose texts hold the name is clicked; no loop break stops at the first.
            if (texts(menu.getChildAt(i)).contains(name)) {
                menu.getChildAt(i).performClick();
                advance(10);
            }
        }
    }

    /** D1 账户设置 on the account tab, then AccountManageActivity with its ACCOUNT_APPROVE data. */
    protected static AccountManageActivity settings(User u) throws Exception {
        TabMainActivity tabs = accountTab(u);
        press(tabs, R.id.myaccount_zhzx);
        AccountManageActivity settings = (AccountManageActivity) follow(tabs);
        // The questionnaire state stays empty until the ACCOUNT_APPROVE data arrives.
        waitFor("the settings data", () -> ((TextView) settings.findViewById(R.id.questionnaire_states)).length() > 0);
        return settings;
    }

    /** Taps a view as a user can: only when it is shown and enabled. */
    protected static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure names the view's resource entry, not its numeric id.
        assertTrue("not tappable: " + activity.getResources().getResourceEntryName(id), view.isShown() && view.isEnabled());
        view.performClick();
        advance(10);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The shown view with that id in any window (e.g. a dialog's input). */
    protected static View inWindows(int id) {
        for (View root : windows()) {
            View view = root.findViewById(id);
            // The first shown match in window order wins; a hidden view with the same id is passed
            // over.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("nothing shown with id " + id);
    }

    /** The user comes back to the screen (e.g. from one it opened). */
    protected static void comeBack(Activity activity) {
        // Pause then resume runs the screen's onResume again, as returning to it does.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        advance(10);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the text shows in a window, or on the given activity even while it finishes. */
    protected static void shows(Activity activity, String text) {
        // Also reads the activity's own window, which still holds its texts while it finishes.
        waitFor("\"" + text + "\"", () -> findText(text) != null || texts(activity.getWindow().getDecorView()).contains(text));
    }
}

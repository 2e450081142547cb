/*
 * Supplies the steps for the card, cash and record tests. It seeds users, bank cards and trades
 * into the shared server state under that state's lock, signs a user in and opens the 我的 tab, then
 * drives screens the way a finger would. Screen lookups read texts across every open window,
 * searching from the newest back, because windows of earlier screens stay listed. After each tap
 * the main looper is idled so posted work finishes before the next check. Pickers are started
 * activities whose results are handed back by hand through answer, so pick needs the screen that
 * opened the row.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.BankCard;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the card, cash and record tests (D14-D27): own users in the stand-in, the 我的 tab, rows, pickers. */
abstract class AccountMoneyBase extends AppTest {

    static final String PASSWORD = "Test1234";
    static final String PAYPASS = "123456";

    /** A user of its own (phone 139..., password Test1234) with the balance; verified: real name and trade password 123456. */
    static User newUser(boolean verified, String balance) {
        // The id taken, the fields set and the add to the users list all happen under one lock, so
        // anything else synchronizing on the state sees the user whole or not at all.
        synchronized (server.state()) {
            User u = new User();
            u.id = server.state().nextId();
            // The phone is built from the numeric id, padded to eight digits: id "42" gives
            // 13900000042, and Integer.parseInt requires the id to be a plain integer.
            u.phone = String.format("139%08d", Integer.parseInt(u.id));
            u.username = u.phone;
            u.sms_phone = u.phone;
            u.sms_status = 1;
            u.password = PASSWORD;
            u.created_at = Fmt.ts(Fmt.now().minusDays(10));
            u.balance_cash = new BigDecimal(balance);
            u.risk_status = true;
            if (verified) {
                u.paypass = PAYPASS;
                u.realname = "赵敏";
                // The id fills the last five digits of the ID number: id 42 ends it in 00042.
                u.card_id = String.format("3201021988080%05d", Integer.parseInt(u.id));
                u.id5_status = "1";
            }
            server.state().users.add(u);
            return u;
        }
    }

    /** A card number of the bank with that prefix, bound to no one. */
    static String cardNo(String prefix) {
        // Zero-pads a fresh id so prefix plus digits make 19 characters: prefix 622202 (6 chars)
        // leaves 13 digits, so id 7 gives 6222020000000000007.
        return prefix + String.format("%0" + (19 - prefix.length()) + "d", Integer.parseInt(server.state().nextId()));
    }

    /** Binds an ICBC card to the user, with its Beijing branch unless bare. */
    static BankCard addCard(User u, boolean bare) {
        BankCard c = new BankCard();
        c.id = server.state().nextId();
        c.bank = "中国工商银行";
        c.bank_id = "2";
        c.account = cardNo("622202");
        // A bare card keeps province, city, branch and bank number null.
        if (!bare) {
            c.provincename = "北京市";
            c.cityname = "北京市";
            c.province_id = "110000";
            c.city_id = "110100";
            c.created_place = "中国工商银行北京西单支行";
            c.open_bank_no = "102100000030";
        }
        u.cards.add(c);
        return c;
    }

    /** The card number as the lists show it (StringUtil.stringAddStar(4, 4, 4)). */
    static String masked(BankCard c) {
        // Keeps the first and last four characters around four stars: 6222020000000000007 becomes
        // 6222****0007.
        return c.account.substring(0, 4) + "****" + c.account.substring(c.account.length() - 4);
    }

    /** A trade of the user in the stand-in, that many hours ago (commissions come from 13800000003). */
    static void trade(User u, int type, String money, String remark, String project, long hoursAgo) {
        synchronized (server.state()) {
            // The trade is stamped hoursAgo hours before Fmt.now(); only type 99 gets a
            // brokerage_from, and every other type has it set to null.
            server.state().addTrade(u.id, type, new BigDecimal(money), remark, project, Fmt.ts(Fmt.now().minusHours(hoursAgo)))
                    .brokerage_from = type == 99 ? "13800000003" : null;
        }
    }

    /** The backend forgets the user's logins; a changed password then fails the re-login. */
    static void expire(User u, String password) {
        synchronized (server.state()) {
            // Every session whose user_id is this user's is dropped, and the password changes
            // under the same lock, so a re-login with PASSWORD is refused.
            server.state().sessions.values().removeIf(x -> u.id.equals(x.user_id));
            u.password = password;
        }
    }

    /** Signs the user in, starts the tabs, taps 我的 and waits for the account data. */
    static TabMainActivity accountTab(User u) {
        signIn(u.phone, PASSWORD);
        TabMainActivity tabs = start(TabMainActivity.class);
        View tab = topText("我的");
        // Walks up from the label to the first clickable ancestor, since the text view of the tab
        // need not take clicks itself.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The user name field only matches once the account data has arrived and been shown.
        waitFor("the account data", () -> u.username.equals(text(tabs, R.id.myaccount_userName)));
        return tabs;
    }

    /** Presses the view with that id and starts what it started. */
    static Activity open(Activity from, int id) throws Exception {
        press(from, id);
        return follow(from);
    }

    static void press(Activity in, int id) {
        in.findViewById(id).performClick();
        // Idling runs everything posted to the main looper, so the click's follow-up work is done
        // when press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static void type(Activity in, int id, String value) {
        ((EditText) in.findViewById(id)).setText(value);
    }

    /** The texts shown on one activity's own window, one a line. */
    static String shownOn(Activity activity) {
        // The trailing newline makes every line end in \n, the same shape rows gives.
        return String.join("\n", texts(activity.getWindow().getDecorView())) + "\n";
    }

    /** The texts of every row of a list, as each row shows when scrolled to, one a line. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows
            // scrolled out of sight are read too.
            sb.append(String.join("\n", texts(list.getAdapter().getView(i, null, list)))).append('\n');
        }
        return sb.toString();
    }

    /** The view with exactly that text in the topmost window showing one (windows of earlier screens stay listed). */
    static TextView topText(String text) {
        List<View> roots = windows();
        // From the last window back to the first, so the newest screen wins when an older one
        // shows the same text.
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : all(roots.get(i))) {
                // contentEquals compares any CharSequence, so styled texts match; isShown skips
                // views hidden themselves or through a parent.
                if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                    return (TextView) v;
                }
            }
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> views = new java.util.ArrayList<>();
        views.add(root);
        // Breadth-first walk: the list grows while it is read, so an index loop is used rather
        // than an iterator.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) views.get(i)).getChildCount(); k++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(k));
                }
            }
        }
        return views;
    }

    /** Taps the list row that shows the text, scrolling a shown list to it first, as a finger would. */
    static void clickItem(String text) {
        // The first wait either finds the text shown or scrolls a list to the row holding it; the
        // second waits until that scrolled row is laid out and shown.
        waitFor("row \"" + text + "\"", () -> topText(text) != null || scrollTo(text));
        waitFor("row \"" + text + "\" shown", () -> topText(text) != null);
        View row = topText(text);
        // Climbs to the row that is a direct child of the list, the view getPositionForView needs.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a real tap does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean scrollTo(String text) {
        // Only shown lists with an adapter are searched; setSelection moves the first row whose
        // texts hold the text into view, then the looper is idled to lay it out.
        for (View root : windows()) {
            for (View v : all(root)) {
                if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
                    ListView list = (ListView) v;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                            list.setSelection(i);
                            shadowOf(Looper.getMainLooper()).idle();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Opens a picker from the row with that id, taps the entry and hands its answer back. */
    static void pick(Activity from, int id, String entry) throws Exception {
        Activity picker = open(from, id);
        // an earlier picker's window may still show the same entry until this one's list is filled
        waitFor("the picker's rows", () -> all(picker.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof ListView && ((ListView) v).getCount() > 0));
        clickItem(entry);
        // The tapped entry must have finished the picker, which answer asserts.
        answer(from, picker);
    }

    /** Hands a closed picker's answer back to the screen that opened it. */
    static void answer(Activity to, Activity picker) {
        assertTrue(picker.isFinishing());
        // Robolectric delivers no result by itself: receiveResult matches the picker's starting
        // intent and passes its result code and data to the opener.
        shadowOf(to).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a date field and sets that day in its picker dialog. */
    static void pickDate(Activity in, int id, LocalDate day) {
        press(in, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate counts months 1 to 12 and the dialog 0 to 11: March (3) is set as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the view from one height to another (dp) and let go. */
    static void drag(View view, float fromDp, float toDp) {
        float d = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Down at fromDp, a move 40 dp toward toDp, then a move and the release at toDp:
        // drag(layout, 10, 400) at density 1 gives y = 10, 50, 400, 400.
        float[] ys = {fromDp * d, (fromDp + Math.signum(toDp - fromDp) * 40) * d, toDp * d, toDp * d};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Each event is 10 ms after the one before and carries no meta keys.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, ys[i], 0));
        }
        advance(10);
    }

    /**
     * Pulls a SwipeRefreshLayout down: the gesture starts the refresh; its listener runs when the
     * spinner's animation ends, which Robolectric does not draw, so the test ends it.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        drag(layout, 10, 400);
        assertTrue("the pull started no refresh", layout.isRefreshing());
        // The listener is read by reflection from the private field mListener, so this depends on
        // that name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown text (a toast line or an alert). */
    static void shows(String text) {
        try {
            waitFor("\"" + text + "\"", () -> screenText().contains(text));
        } catch (AssertionError e) {
            // Rethrows with the whole screen text appended, to show what was there instead.
            throw new AssertionError(e.getMessage() + " on " + screenText());
        }
    }

    static Intent next(Activity from) {
        // Peeking leaves the intent on the started list, so a later taken still returns it; taken
        // removes it.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The intent the activity started last, taken off its list. */
    static Intent taken(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}

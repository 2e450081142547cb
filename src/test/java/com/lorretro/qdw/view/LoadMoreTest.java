/*
 * Checks that the withdrawal-records list appends a second page when it is scrolled to its last
 * row. records() seeds twelve paid withdrawals for one user, signs in, opens the records screen
 * and waits for ten rows. The tests then scroll to the end and wait for twelve rows with the
 * footer gone, including after the login expires and after a page-2 request fails once.
 */
package com.lorretro.qdw.view;

import android.app.ActivityThread;
import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.StartSteps;
import com.lorretro.qdw.myaccount.ExtractCaseRecordActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.server.Withdrawal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertTrue;

/** view/RefreshLayout: a list scrolled to its last row loads the next page (提现记录, 10 a page). */
public class LoadMoreTest extends StartSteps {

    /** A user with 12 paid withdrawals (100.00 ... 1200.00), the newest first, on the records screen. */
    private static ListView records(User u) throws Exception {
        // The whole loop holds the state's lock, so other code that synchronizes on it sees all
        // twelve rows or none.
        synchronized (server.state()) {
            for (int i = 1; i <= 12; i++) {
                Withdrawal w = new Withdrawal();
                w.id = server.state().nextId();
                w.user_id = u.id;
                w.card = "6222020000000000001";
                w.bank_name = "中国工商银行";
                w.money = new BigDecimal(100 * i);
                w.status = Withdrawal.PAID;
                // i=1 gives 100.00 applied a day ago and i=12 gives 1200.00 twelve days ago, so
                // 1100.00 and 1200.00 are the two oldest and fall on page 2.
                w.apply_time = Fmt.ts(Fmt.now().minusDays(i));
                server.state().withdrawals.add(w);
            }
        }
        signIn(u.phone, PASSWORD);
        // a finger on the screen: touch mode (no row stays selected, so new rows don't move the list)
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        ExtractCaseRecordActivity screen = start(ExtractCaseRecordActivity.class);
        ListView list = screen.findViewById(R.id.extractcaserecprd_listview);
        waitFor("the first page", () -> list.getCount() == 10);
        return list;
    }

    @Test
    public void theListsEndLoadsTheNextPage() throws Exception {
        ListView list = records(newUser());
        scrollToEnd(list);
        // getCount includes footer views, so a count of 12 alone could be 11 rows plus the loading
        // footer; the footer count rules that out.
        waitFor("the second page", () -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
        // the oldest request, of page 2, shows at the end
        scrollToEnd(list);
        assertTrue(texts(list).contains("1200.00 元"));
    }

    @Test
    public void aLoadAfterANewLoginOrAFailureStillAppends() throws Exception {
        User u = newUser();
        ListView list = records(u);
        // the login expired: after the new one, page 2 comes below page 1
        expire(u);
        scrollToEnd(list);
        // Twelve, not ten or twenty, shows that page 2 was asked for and appended below the ten
        // rows already there.
        waitFor("page 2 after the login", () -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
        // page 2 fails to come: the footer goes, a message shows, the next load asks for page 2
        ListView other = records(newUser());
        failing("page=2", () -> scrollToEnd(other));
        waitFor("the failure shown", () -> screenText().contains("请求失败") && other.getFooterViewsCount() == 0);
        other.setSelection(0);
        scrollToEnd(other);
        waitFor("the second page", () -> other.getCount() == 12 && other.getFooterViewsCount() == 0);
    }
}

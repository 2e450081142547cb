/*
 * Opens the pending-income plan from the investment record's box and checks its rows against the
 * test server's state. One test checks that the list header follows the server's month_status,
 * another moves the project's end date before the instalment's date, and a third gives a new user
 * twelve tenders so that its paging can be driven through an expired login and a failed page.
 */
package com.lorretro.qdw.myaccount;

import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Tender;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.server.Views;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.RefreshLayout;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E6: the pending-income plan, opened from the record's box. */
public class BackMoneyPlanTest extends InvestSteps {

    /** The user's plan (the holder's: 3000.00 on the tests' project only), its rows loaded. */
    private static BackMoneyPlanMonthActivity plan(User u) throws Exception {
        // The box on the record page starts the plan, follow() brings it up, and the wait ends
        // once a row names the project.
        InvestmentRecordActivity record = record(accountTab(u));
        press(record, R.id.investmentrecord_layout01);
        BackMoneyPlanMonthActivity plan = (BackMoneyPlanMonthActivity) follow(record);
        waitFor("the plan", () -> texts(plan.findViewById(R.id.backmoneyplanmonth_listview)).contains(project.name));
        return plan;
    }

    @Test
    public void planListsTheComingInstalments() throws Exception { // E6
        BackMoneyPlanMonthActivity plan = plan(holder);
        int month;
        // month_status is read under the server state's lock; 1 picks the "本月" header and any
        // other value picks "下月".
        synchronized (server.state()) {
            month = Views.account(server.state(), holder).get("month_status").getAsInt();
        }
        assertNotNull(findText(month == 1 ? "本月待收收益列表" : "下月待收收益列表"));
        ListView list = plan.findViewById(R.id.backmoneyplanmonth_listview);
        // The holder's 3000.00 tender has its next instalment 30 days from today.
        assertTrue(texts(list).containsAll(Arrays.asList("3000.00元", "27.12元", Fmt.date(Fmt.today().plusDays(30)))));
        tapRow(list, project.name);
        assertEquals("/api/v2/project/detail.json?id=" + project.id,
                shadowOf(plan).getNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
    }

    @Test
    public void instalmentADayAfterTheEndShowsTheEndDate() throws Exception { // E6 回款时间, TimeUtil
        String end = project.end_time;
        // An end date 29 days out falls a day before the instalment's date, so the row must show
        // the end date instead.
        project.end_time = Fmt.date(Fmt.today().plusDays(29));
        try {
            BackMoneyPlanMonthActivity plan = plan(holder);
            assertTrue(texts(plan.findViewById(R.id.backmoneyplanmonth_listview)).contains(project.end_time));
        } finally {
            // The project is shared by all the tests, so its end date is always put back, even
            // when the assertion fails.
            project.end_time = end;
        }
    }

    @Test
    public void morePagesAfterANewLoginOrAFailure() throws Exception { // E6 pages
        User u = newUser();
        synchronized (server.state()) {
            Tender of = server.state().tendersOf(holder.id).get(0);
            for (int i = 0; i < 12; i++) {
                // A JSON round trip copies the holder's tender, and each copy gets a new id and
                // the new user, so 12 of them are enough for two pages.
                Tender t = Fmt.GSON.fromJson(Fmt.GSON.toJson(of), Tender.class);
                t.id = server.state().nextId();
                t.user_id = u.id;
                server.state().tenders.add(t);
            }
        }
        ListView list = plan(u).findViewById(R.id.backmoneyplanmonth_listview);
        // the login expired: after the new one, page 2 comes below page 1
        AccountMoneyBase.expire(u, PASSWORD);
        loadMore(list);
        // Page 1 holds 10 rows, so 12 rows with no footer left means page 2 was added below it
        // once the new login succeeded.
        waitFor("page 2 after the login", () -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
        // page 2 fails to come: the next load asks for it again
        list.setSelection(0);
        // Pulling from the top resets the list to its first page of 10.
        AccountMoneyBase.pullToRefresh((RefreshLayout) list.getParent());
        waitFor("page 1 again", () -> list.getCount() == 10);
        // When the page=2 request fails, the footer goes away and the failure shows; the next
        // load-more asks for page 2 again and reaches 12 rows.
        failing("page=2", () -> loadMore(list));
        waitFor("the failure shown", () -> screenText().contains("请求失败") && list.getFooterViewsCount() == 0);
        list.setSelection(0);
        loadMore(list);
        waitFor("page 2", () -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
    }
}

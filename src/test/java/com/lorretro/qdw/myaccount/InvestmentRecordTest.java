/*
 * Drives lender88's lending record screen and its three tab fragments (holdings, repaid, bidding)
 * against the backend's state, including load-more, new logins and failed logins. Each test opens
 * the screen from the account tab via record(), then waits for rows before asserting, because
 * every tab loads asynchronously. Rows are found by text through InvestSteps' helpers, so the
 * class uses a tall screen to keep every group on screen. Tests that change shared state build
 * their own users with lender() and tender(), or put a seeded value back in a finally block.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.myaccount.fragment.InvestementHoldFragment;
import com.lorretro.qdw.myaccount.fragment.InvestementIndexFragment;
import com.lorretro.qdw.myaccount.fragment.InvestementRecoveredFragment;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Recover;
import com.lorretro.qdw.server.Tender;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.server.Views;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1-E5: lender88's lending record (his 1000.00 on the tests' project besides his seeded lending). */
@Config(qualifiers = "w360dp-h2000dp")
public class InvestmentRecordTest extends InvestSteps {

    /**
     * A seeded project lender88 already holds; waiting for it shows that the holdings list has
     * loaded.
     */
    private static final String CAR = "车辆抵押经营借款";

    private static ExpandableListView holdings(InvestmentRecordActivity a) {
        ExpandableListView list = inTab(a, InvestementHoldFragment.class, R.id.investmentHold_listview);
        // The holdings tab loads after the screen opens, so rows are only read once the seeded
        // group shows.
        waitFor("the holdings", () -> texts(list).contains(CAR));
        return list;
    }

    private static boolean before(ExpandableListView list, String a, String b) {
        // A name that is not shown gives index -1 and so counts as before any shown one.
        return texts(list).indexOf(a) < texts(list).indexOf(b);
    }

    private static boolean expanded(ExpandableListView list, String name) {
        // The child index is taken as the flat list position, which holds while the list is at its
        // top, as on this class's tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.isGroupExpanded(ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(i)));
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void recordShowsTheTotalsAndOpensThePlan() throws Exception { // E1
        TabMainActivity tabs = accountTab(lender88);
        InvestmentRecordActivity record = record(tabs);
        JsonObject account;
        // The expected values come from the backend's account view, built under the state lock as
        // the backend builds it.
        synchronized (server.state()) {
            account = Views.account(server.state(), lender88);
        }
        assertEquals(Fmt.str(account, "tender"), text(record, R.id.investmentRecord_total));
        assertEquals(Fmt.str(account, "interest_yes"), text(record, R.id.investmentRecord_myMoney));
        int month = account.get("month_status").getAsInt();
        // month_status 1 selects the this-month title; any other value selects the next-month one.
        assertEquals(month == 1 ? "本月待收收益（元）" : "下月待收收益（元）", text(record, R.id.investmentRecord_expectedTitle));
        assertEquals(Fmt.str(account, "total_interest_month"), text(record, R.id.investmentRecord_expectedValue));
        assertTrue(texts(holdings(record)).contains(project.name));
        press(record, R.id.investmentrecord_layout01);
        // Pressing the layout only records the intent, which carries month_status on to the plan
        // screen.
        Intent plan = shadowOf(record).getNextStartedActivity();
        assertEquals(BackMoneyPlanMonthActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(month, plan.getIntExtra(BackMoneyPlanMonthActivity.INTENT_DATA, -1));
        // nothing lent
        record.onBackPressed();
        // The app now uses the referrer's session, who lent nothing, so a newly opened record
        // screen shows the no-data text.
        signIn(referrer.phone, PASSWORD);
        shows(record(tabs), "没有数据");
    }

    @Test
    public void holdingsShowTheScheduleOfTheTappedGroup() throws Exception { // E2
        InvestmentRecordActivity record = record(accountTab(lender88));
        ExpandableListView list = holdings(record);
        // 1000.00 lent, the 180-day term, and the expected interest.
        assertTrue(texts(list).containsAll(Arrays.asList("1,000.00", "180", "54.24")));
        tapRow(list, project.name);
        waitFor("the schedule", () -> expanded(list, project.name));
        List<String> child = below(list, project.name);
        // Value date today, the next instalment 30 days later, and nothing received yet.
        assertTrue(child.containsAll(Arrays.asList(Fmt.date(Fmt.today()), "11%", "0.00 元", Fmt.date(Fmt.today().plusDays(30)))));
        // 180 days in 30-day instalments: six rows, the first due next and the other five still
        // pending.
        assertEquals(1, Collections.frequency(child, "即将回款"));
        assertEquals(5, Collections.frequency(child, "正在回款"));
        // another group closes the first; paid instalments read 准时回款
        tapRow(list, CAR);
        // Only one group stays open, so expanding CAR closes the project's group.
        waitFor("the other schedule", () -> expanded(list, CAR));
        assertFalse(expanded(list, project.name));
        child = below(list, CAR);
        // Only the status texts are kept, in row order: two paid instalments come before the next
        // due and the pending ones.
        child.retainAll(Arrays.asList("准时回款", "即将回款", "正在回款"));
        assertEquals(Arrays.asList("准时回款", "准时回款", "即将回款", "正在回款"), child.subList(0, 4));
        // Child 0 is the project's group, which sorts first with the latest value date.
        list.getChildAt(0).findViewById(R.id.investementHoldGroup_proName).performClick();
        assertEquals("/api/v2/project/detail.json?id=" + project.id,
                shadowOf(record).getNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
        list.getChildAt(0).findViewById(R.id.investementHoldGroup_title3).performClick();
        waitFor("the help", () -> findText("指项目未回款的收益金额，因借款人提前还款导致的收益金额变化，以实收收益金额为准") != null);
    }

    @Test
    public void sortBarOrdersTheHoldings() throws Exception { // E2 sort columns and orders
        InvestmentRecordActivity record = record(accountTab(lender88));
        ExpandableListView list = holdings(record);
        // By default the holdings come latest value date first, so the tests' project, started
        // today, precedes CAR.
        assertTrue(before(list, project.name, CAR)); // value date, latest first
        // 剩余期限 down; 出借金额 up, then down; 利率 down; 起息日 up (the first tap), then down
        int[] buttons = {R.id.investmentHold_ck5, R.id.investmentHold_ck2, R.id.investmentHold_ck2, R.id.investmentHold_ck4,
                R.id.investmentHold_ck1, R.id.investmentHold_ck1};
        // One entry per press in buttons: whether the project should come before CAR after that
        // press, matching the orders in the comment above.
        boolean[] ownFirst = {false, true, false, true, false, true};
        for (int i = 0; i < buttons.length; i++) {
            final boolean first = ownFirst[i];
            inTab(record, InvestementHoldFragment.class, buttons[i]).performClick();
            // Each press reloads the list, so each order is awaited rather than checked at once.
            waitFor("order " + i, () -> before(list, project.name, CAR) == first);
        }
    }

    @Test
    public void retryAfterReloginOpensTheTappedGroup() throws Exception { // E2 slip
        ExpandableListView list = holdings(record(accountTab(lender88)));
        tapRow(list, CAR);
        waitFor("the first schedule", () -> expanded(list, CAR));
        // With the sessions gone, the next group's schedule request needs a new login first.
        synchronized (server.state()) {
            server.state().sessions.values().removeIf(w -> lender88.id.equals(w.user_id));
        }
        tapRow(list, project.name);
        // After the new login the schedule of the group tapped last is opened, and CAR's group is
        // closed.
        waitFor("the tapped group", () -> expanded(list, project.name));
        assertFalse(expanded(list, CAR));
    }

    /** The repaid tab of a new record screen, its only group (the seeded project 3) opened. */
    private static List<String> repaid(TabMainActivity tabs) throws Exception {
        InvestmentRecordActivity record = record(tabs);
        // clickIn searches only this screen, since the account tab behind it can show the same
        // text.
        clickIn(record, "已回款");
        ExpandableListView list = inTab(record, InvestementRecoveredFragment.class, R.id.investmentHold_listview);
        waitFor("the repaid tenders", () -> texts(list).contains("担保短期周转借款"));
        // The seeded tender's amount, its interest and 8.
        assertTrue(texts(list).containsAll(Arrays.asList("45,000.00", "591.78", "8")));
        tapRow(list, "担保短期周转借款");
        waitFor("the schedule", () -> list.isGroupExpanded(0));
        List<String> child = below(list, "担保短期周转借款");
        // Going back lets the next call open a new record screen from the same tab.
        record.onBackPressed();
        return child;
    }

    @Test
    public void repaidTabShowsTheDaysHeldAndHowItWasRepaid() throws Exception { // E3, TimeUtil
        TabMainActivity tabs = accountTab(lender88);
        List<String> child = repaid(tabs);
        String end = Fmt.date(Fmt.today().minusDays(40));
        // Held from 100 to 40 days ago gives 60 days; 45,295.89 is the 45,000.00 capital plus
        // 295.89 interest.
        assertTrue(child.containsAll(Arrays.asList(Fmt.date(Fmt.today().minusDays(100)), end, "60天", "295.89 元", "45,295.89 元")));
        assertEquals(2, Collections.frequency(child, "准时回款"));
        // the last instalment paid a day before the end date
        Recover last = server.state().tender("10").recovers.get(1);
        last.date = Fmt.date(Fmt.today().minusDays(41));
        // The seeded date is put back even if the screen fails, since other tests read the same
        // tender.
        try {
            child = repaid(tabs);
        } finally {
            last.date = end;
        }
        // 100 to 41 days ago gives 59 days, and the repayment reads as early.
        assertTrue(child.containsAll(Arrays.asList("59天", "提前回款")));
    }

    @Test
    public void biddingTabShowsATenderOnARaisingProject() throws Exception { // E4
        // Seeded project 7 is still raising, so this tender shows on the bidding tab.
        invest(lender88, "7", "100.00");
        InvestmentRecordActivity record = record(accountTab(lender88));
        clickIn(record, "投标中");
        ExpandableListView list = inTab(record, InvestementIndexFragment.class, R.id.investmentHold_listview);
        waitFor("the bids", () -> texts(list).contains("100.00"));
        tapRow(list, "100.00");
        String start = server.state().project("7").start_time;
        // The child row lists the project's start time as its first date once loaded.
        waitFor("the dates", () -> below(list, "100.00").contains(start));
        // 360 days after the start is the expected end, with the 360-day term and 11.84 interest.
        assertTrue(below(list, "100.00").containsAll(Arrays.asList(Fmt.date(Fmt.date(start).plusDays(360)), "360 天", "11.84 元")));
    }

    @Test
    public void contractLinkOpensTheSignedInContract() throws Exception { // E5
        InvestmentRecordActivity record = record(accountTab(lender88));
        // Child 0 is the tests' project's group, since it sorts first.
        holdings(record).getChildAt(0).findViewById(R.id.investementHoldGroup_contract).performClick();
        WebView page = follow(record).findViewById(R.id.webview);
        // The contract page is addressed by the secret key of lender88's tender on the tests'
        // project.
        String url = HttpConstant.DOMAIN + "/project/contract/" + server.state().tendersOf(lender88.id).stream()
                .filter(t -> t.project_id.equals(project.id)).findFirst().get().secrect_key;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A cookie with a name=value pair for that URL means the WebView page is requested with a
        // session.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("="));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachTabLoadsItsNextPageAgainAfterANewLoginOrAFailure() throws Exception { // E2-E4 load-more
        User u = lender("10000.00");
        // Ten tenders in each state make one full page on each tab.
        for (int i = 0; i < 10; i++) {
            tender(u, Tender.HOLDING);
            tender(u, Tender.REPAID);
            tender(u, Tender.BIDDING);
        }
        InvestmentRecordActivity record = record(accountTab(u));
        loadsTheNextPage(inTab(record, InvestementHoldFragment.class, R.id.investmentHold_listview), u,
                "invest/index.json?page=2", () -> tender(u, Tender.HOLDING));
        clickIn(record, "已回款");
        loadsTheNextPage(inTab(record, InvestementRecoveredFragment.class, R.id.investmentHold_listview), u,
                "recovered.json?page=2", () -> tender(u, Tender.REPAID));
        clickIn(record, "投标中");
        loadsTheNextPage(inTab(record, InvestementIndexFragment.class, R.id.investmentHold_listview), u,
                "bidding.json?page=2", () -> tender(u, Tender.BIDDING));
    }

    @Test
    public void aFailedNewLoginEndsTheTabsRequests() throws Exception { // E2-E4 login
        User u = lender("10000.00");
        String[] tabs = {"持有中", "已回款", "投标中"};
        Class<?>[] fragments = {InvestementHoldFragment.class, InvestementRecoveredFragment.class, InvestementIndexFragment.class};
        String[] paths = {"index.json", "recovered.json", "bidding.json"};
        for (int i = 0; i < 3; i++) {
            // One tender per tab: holding for the first, repaid for the second, bidding for the
            // third.
            tender(u, new int[]{Tender.HOLDING, Tender.REPAID, Tender.BIDDING}[i]);
            InvestmentRecordActivity record = record(accountTab(u));
            clickIn(record, tabs[i]);
            ExpandableListView list = inTab(record, fragments[i], R.id.investmentHold_listview);
            // One row means the tab loaded under a working login before the login is broken.
            waitFor("the row", () -> list.getCount() == 1);
            // The list's parent is the tab's SwipeRefreshLayout; the helper puts the password back
            // so the next pass can sign in.
            failedReloginAsksOnce((SwipeRefreshLayout) list.getParent(), u, "GET /api/v2/account/invest/" + paths[i]);
        }
    }

    @Test
    public void refreshedRepaidTabOpensTheNewFirstGroupsSchedule() throws Exception { // E3
        User u = lender("10000.00");
        // Repaid 50 days ago, the only repaid tender of this new user.
        repaid(u, "100.00", 50);
        InvestmentRecordActivity record = record(accountTab(u));
        clickIn(record, "已回款");
        ExpandableListView list = inTab(record, InvestementRecoveredFragment.class, R.id.investmentHold_listview);
        waitFor("the repaid tender", () -> texts(list).contains("100.00"));
        tapRow(list, "100.00");
        waitFor("its schedule", () -> list.isGroupExpanded(0));
        // A second tap closes the group, so no group is open before the refresh.
        tapRow(list, "100.00");
        assertFalse(list.isGroupExpanded(0));
        // a tender repaid since comes first after a pull
        repaid(u, "200.00", 5);
        // The 200.00 tender, repaid 5 days ago, is newer and so becomes the first row after the
        // pull.
        AccountMoneyBase.pullToRefresh((SwipeRefreshLayout) list.getParent());
        waitFor("the new first row", () -> texts(list.getChildAt(0)).contains("200.00"));
        tapRow(list, "200.00");
        // Group 0 must now hold the new tender's schedule: its repayment date shows and the old
        // tender's date does not.
        waitFor("the new tender's schedule", () -> list.isGroupExpanded(0)
                && below(list, "200.00").contains(Fmt.date(Fmt.today().minusDays(5))));
        assertFalse(below(list, "200.00").contains(Fmt.date(Fmt.today().minusDays(50))));
    }

    /** A tender of the user repaid in one instalment the given days ago. */
    private static Tender repaid(User u, String money, int daysAgo) {
        // tender() adds the tender with no recovers; one is added below.
        Tender t = tender(u, Tender.REPAID);
        synchronized (server.state()) {
            t.account = new BigDecimal(money);
            // Added ten days before the repayment: for daysAgo 50 the tender is 60 days old.
            t.addtime = Fmt.ts(Fmt.now().minusDays(daysAgo + 10));
            Recover r = new Recover();
            // A single instalment, 1 of 1, returning the whole amount as capital.
            r.period = r.periods = 1;
            r.date = Fmt.date(Fmt.today().minusDays(daysAgo));
            r.capital = t.account;
            // Status 1 marks the instalment as paid.
            r.status = 1;
            t.recovers.add(r);
        }
        return t;
    }
}

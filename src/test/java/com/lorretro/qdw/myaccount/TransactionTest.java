/*
 * Tests the transaction list and each trade's detail screen against trades seeded at given ages.
 * Rows are compared with dates formatted through day, which shifts the server clock into the
 * device zone, so the expectations hold in whatever zone the JVM runs; the last test sets that
 * zone to UTC to show the shift. The tests cover the default and preset ranges, the type filter
 * and the date-picker checks. They also cover paging after a failed page, detail rows drawn on
 * recycled views and the link from a detail to its project.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Trade;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** D25, D26: the transactions list with its filters and a transaction's detail. */
public class TransactionTest extends AccountMoneyBase {

    /**
     * Formats the moment hoursAgo before the server clock's now in the device's default zone; for
     * example, day("yyyy-MM-dd", 72) is the date three days back as the list would show it.
     */
    private static String day(String pattern, long hoursAgo) {
        return Fmt.now().minusHours(hoursAgo).withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static Activity transactions(User u) throws Exception {
        // Opens the list from the account tab and checks that its title is drawn before handing it
        // back.
        Activity list = open(accountTab(u), R.id.myaccount_jymx);
        assertTrue(shownOn(list).contains("交易明细\n"));
        return list;
    }

    @Test
    public void transactionsOfTheMonthAndTheirDetail() throws Exception {
        User u = newUser(true, "0.00");
        trade(u, Trade.RECHARGE, "1000.00", "快捷充值（尾号4567）", null, 0);
        trade(u, Trade.TENDER, "200.00", "出借批发零售扩店借款", "6", 24 * 3);
        trade(u, Trade.REPAYMENT, "50.25", "商贸流动资金周转借款 第1/6期回款", "1", 24 * 10);
        trade(u, Trade.COMMISSION, "8.80", "好友出借佣金", "1", 24 * 20);
        trade(u, Trade.RECHARGE, "300.00", "上上月充值", null, 24 * 45);
        Activity list = transactions(u);
        ListView rows = list.findViewById(R.id.transaction_listview);
        // Four rows: the 45-day-old recharge falls outside the default range, while the other
        // trades, at most 20 days old, are inside it.
        waitFor("the month's trades", () -> rows.getCount() == 4);
        String shown = rows(rows);
        // A row reads date, description, then the amount, with + for money in and - for money out.
        assertTrue(shown, shown.contains(day("yyyy-MM-dd", 0) + "\n快捷充值（尾号4567）\n+ 1000.00"));
        assertTrue(shown, shown.contains(day("yyyy-MM-dd", 72) + "\n出借批发零售扩店借款\n- 200.00"));
        assertTrue(shown.contains("+ 50.25") && shown.contains("+ 8.80") && !shown.contains("上上月充值"));
        clickItem("商贸流动资金周转借款 第1/6期回款");
        Activity detail = follow(list);
        String text = screenText();
        // 240 hours back is the 10-day-old repayment, shown to the minute.
        assertTrue(text, text.contains("交易金额\n+ 50.25元\n交易类型\n商贸流动资金周转借款 第1/6期回款\n交易时间\n" + day("yyyy-MM-dd HH:mm", 240)));
        assertTrue(text, text.contains("交易信息\n来自项目：\n商贸流动资金周转借款"));
        click("商贸流动资金周转借款");
        Intent project = taken(detail);
        assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
        // The project link starts the project detail with the detail URL of the trade's project
        // id, 1.
        assertEquals("/api/v2/project/detail.json?id=1", project.getStringExtra(Constant.PROJECTLIST_ITEM_URL));
        // Finishing the detail returns to the list, so the next item can be clicked.
        detail.finish();
        clickItem("好友出借佣金");
        follow(list);
        // A commission's detail names the friend it came from instead of a project.
        assertTrue(screenText().contains("交易信息\n来自好友：13800000003"));
    }

    @Test
    public void timeAndTypeFiltersAndDateChecks() throws Exception {
        User u = newUser(true, "0.00");
        trade(u, Trade.RECHARGE, "1000.00", "今天的充值", null, 0);
        trade(u, Trade.TENDER, "200.00", "上周的出借", "6", 24 * 5);
        trade(u, Trade.RECHARGE, "300.00", "上上月充值", null, 24 * 45);
        Activity list = transactions(u);
        ListView rows = list.findViewById(R.id.transaction_listview);
        // The default range holds only today's recharge and the 5-day-old tender; the 45-day-old
        // one appears only with 三个月内.
        waitFor("the month's trades", () -> rows.getCount() == 2);
        press(list, R.id.transaction_timeSpinner_layout);
        clickItem("三个月内");
        waitFor("three months", () -> rows.getCount() == 3);
        // Choosing a time preset also rewrites the start label.
        assertEquals(LocalDate.now().minusMonths(3).toString(), text(list, R.id.transaction_date1));
        press(list, R.id.transaction_typeSpinner_layout);
        clickItem("充值");
        // The type filter combines with the time range: of the three trades only the two recharges
        // stay.
        waitFor("the recharges", () -> rows.getCount() == 2 && findText("上周的出借") == null);
        press(list, R.id.transaction_timeSpinner_layout);
        clickItem("今天");
        waitFor("today's recharge", () -> rows.getCount() == 1);
        assertEquals(LocalDate.now().toString(), text(list, R.id.transaction_date1));
        assertTrue(screenText().contains("今天的充值"));
        // the pickers check the range they would show
        pickDate(list, R.id.transaction_date1, LocalDate.now().minusDays(120));
        shows("您设置的查询区间应小于90天！");
        click("确定");
        // After 今天 the start is today, so an end 40 days back lies before it.
        pickDate(list, R.id.transaction_date2, LocalDate.now().minusDays(40));
        shows("结束日期应大于起始日期！");
    }

    @Test
    public void morePagesAfterAFailureAndANewDate() throws Exception {
        User u = newUser(true, "0.00");
        for (int i = 1; i <= 12; i++) {
            // Twelve recharges of 100.00 to 1200.00, one to twelve hours old, more than the 10
            // rows of one page.
            trade(u, Trade.RECHARGE, i + "00.00", "充值" + i, null, i);
        }
        Activity list = transactions(u);
        ListView rows = list.findViewById(R.id.transaction_listview);
        waitFor("page 1", () -> rows.getCount() == 10);
        // page 2 fails to come: the next load-more asks for it again
        failing("page=2", () -> rows.setSelection(rows.getCount() - 1));
        rows.setSelection(0);
        advance(100);
        rows.setSelection(rows.getCount() - 1);
        waitFor("page 2", () -> rows.getCount() == 12);
        // a new start date shows page 1 again
        pickDate(list, R.id.transaction_date1, LocalDate.now().minusDays(20));
        // A new start date reloads from page 1, so the list drops back to 10 rows.
        waitFor("page 1 again", () -> rows.getCount() == 10);
        // a recharge's last detail row, drawn on a recycled row, shows no stale value
        clickItem("充值3");
        ListView detail = follow(list).findViewById(R.id.myaccount_detail_listview);
        // Row 0 is built fresh and then handed back as the convertView for row 3, which must show
        // only its heading and none of the carried-over text.
        View used = detail.getAdapter().getView(0, null, detail);
        assertEquals(java.util.Collections.singletonList("交易信息"), texts(detail.getAdapter().getView(3, used, detail)));
    }

    @Test
    public void serverTimesShowInTheDevicesZone() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            User u = newUser(true, "0.00");
            // 07:30 in the server's zone (+08:00) five days ago is 23:30 UTC the day before
            ZonedDateTime at = Fmt.now().minusDays(5).withHour(7).withMinute(30).withSecond(0);
            synchronized (server.state()) {
                // The trade is written straight into the server state, under its lock as elsewhere
                // in these tests, with its time passed through Fmt.ts.
                server.state().addTrade(u.id, Trade.RECHARGE, new java.math.BigDecimal("100.00"), "清晨充值", null, Fmt.ts(at));
            }
            Activity list = transactions(u);
            waitFor("the trade", () -> findText("清晨充值") != null);
            // The UTC date is one day before the server-zone date, because 07:30 at +08:00 is
            // 23:30 UTC.
            String utcDay = at.toLocalDate().minusDays(1).toString();
            assertTrue(rows((ListView) list.findViewById(R.id.transaction_listview)).contains(utcDay + "\n清晨充值"));
            clickItem("清晨充值");
            follow(list);
            assertTrue(screenText().contains(utcDay + " 23:30"));
            // The server-zone wall time must not appear anywhere on the screen.
            assertNull(findText(at.toLocalDate() + " 07:30"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

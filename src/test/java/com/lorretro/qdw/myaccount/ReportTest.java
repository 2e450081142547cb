/*
 * Drives the funds report screen, opened from the account tab, against seeded trades and checks
 * its totals, its date labels and its range controls. Each test creates a user and records trades
 * with an amount and an age in hours. It then opens the report and waits for the first figure to
 * be drawn before asserting, because the figures are filled in after the screen opens. The last
 * test checks that a report whose re-login fails sends its request only once.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;

import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Trade;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** D24: the funds report over the last 30 days, its date pickers and presets. */
public class ReportTest extends AccountMoneyBase {

    @Test
    public void fundsReportOfTheLastThirtyDays() throws Exception {
        User u = newUser(true, "0.00");
        trade(u, Trade.RECHARGE, "1000.00", "快捷充值", null, 48);
        // 24 * 40 hours is 40 days back, outside the default 30-day range, so the recharge total
        // below stays at one trade of 1,000.00.
        trade(u, Trade.RECHARGE, "500.00", "快捷充值", null, 24 * 40);
        trade(u, Trade.COMMISSION, "12.50", "好友出借佣金", "1", 72);
        trade(u, Trade.WITHDRAW, "297.00", "提现", null, 30);
        trade(u, Trade.WITHDRAW_FEE, "3.00", "提现手续费", null, 30);
        trade(u, Trade.TENDER, "200.00", "出借", "6", 20);
        trade(u, Trade.TRANSFER_BOUGHT, "100.00", "认购债权", "1", 10);
        Activity report = open(accountTab(u), R.id.myaccount_zjbb);
        waitFor("the report", () -> text(report, R.id.fundsReport_recharge).startsWith("￥"));
        LocalDate today = LocalDate.now();
        // The default range runs from 30 days ago to today.
        assertEquals(today.minusDays(30).toString(), text(report, R.id.fundsReport_date1));
        assertEquals(today.toString(), text(report, R.id.fundsReport_date2));
        assertEquals("￥1,000.00（1笔）", text(report, R.id.fundsReport_recharge));
        assertEquals("￥297.00（1笔）", text(report, R.id.fundsReport_withdraw));
        assertEquals("￥12.50（1笔）", text(report, R.id.fundsReport_brokerage));
        assertEquals("￥3.00（1笔）", text(report, R.id.fundsReport_withdraw_fee));
        // lent = own tenders plus transfers bought
        assertEquals("￥300.00（2笔）", text(report, R.id.fundsReport_cumulative_investment));
        assertEquals("￥100.00（1笔）", text(report, R.id.fundsReport_acquisition_transfer));
        assertEquals("￥0.00（0笔）", text(report, R.id.fundsReport_capital_repay));
        assertEquals("￥12.50", text(report, R.id.fundsReport_income));
        // The expected 303.00 equals the 300.00 lent plus the 3.00 withdrawal fee; the 297.00
        // withdrawn is not part of it.
        assertEquals("￥303.00", text(report, R.id.fundsReport_outlay));
    }

    @Test
    public void datePickersAndPresets() throws Exception {
        User u = newUser(true, "0.00");
        trade(u, Trade.RECHARGE, "1000.00", "快捷充值", null, 24 * 3);
        trade(u, Trade.RECHARGE, "2500.00", "快捷充值", null, 24 * 40);
        Activity report = open(accountTab(u), R.id.myaccount_zjbb);
        waitFor("the report", () -> "￥1,000.00（1笔）".equals(text(report, R.id.fundsReport_recharge)));
        LocalDate today = LocalDate.now();
        // An end 31 days back falls before the default start 30 days back, so the picker refuses
        // it and keeps the range.
        pickDate(report, R.id.fundsReport_date2, today.minusDays(31));
        shows("结束日期应大于起始日期！");
        click("确定");
        pickDate(report, R.id.fundsReport_date1, today.minusDays(45));
        // Moving the start 45 days back takes in the 40-day-old recharge too: 1,000.00 + 2,500.00
        // over two trades.
        waitFor("the longer range", () -> "￥3,500.00（2笔）".equals(text(report, R.id.fundsReport_recharge)));
        assertEquals(today.minusDays(45).toString(), text(report, R.id.fundsReport_date1));
        // a preset sets the labels and asks for that range
        click("今天");
        // Today's range holds no trade, since the nearer recharge is three days old.
        waitFor("today's report", () -> "￥0.00（0笔）".equals(text(report, R.id.fundsReport_recharge)));
        assertEquals(today.toString(), text(report, R.id.fundsReport_date1));
        click("7天");
        waitFor("the week's report", () -> "￥1,000.00（1笔）".equals(text(report, R.id.fundsReport_recharge)));
        // the picker checks against the preset's range: an end before its start is refused
        pickDate(report, R.id.fundsReport_date2, today.minusDays(20));
        shows("结束日期应大于起始日期！");
        assertEquals(today.toString(), text(report, R.id.fundsReport_date2));
    }

    @Test
    public void failedReloginAsksNoMore() throws Exception {
        User u = newUser(true, "0.00");
        TabMainActivity tabs = accountTab(u);
        expire(u, "Other5678");
        // The count is taken before the report opens, so only the report's own requests are
        // compared.
        int asked = sent("GET /api/v2/account/funds_report/index.json");
        open(tabs, R.id.myaccount_zjbb);
        shows("链接错误，请尝试重新登录");
        advance(2000);
        // One request and no second within the 2000 ms advanced: a failed re-login is not followed
        // by another attempt.
        assertEquals(asked + 1, sent("GET /api/v2/account/funds_report/index.json"));
    }
}

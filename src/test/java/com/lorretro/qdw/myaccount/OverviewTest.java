/*
 * Checks the account overview against a user with balance 1234.5, 100 frozen and 12.3 brokerage.
 * It then starts MyAccountActivity with the overview's own intent extra to test the pie chart. The
 * overview test reads the figure views, the WebView's chart asset and the JavaScript call made
 * once the page finishes, then opens the tip dialogs. The chart test draws the chart into a bitmap
 * so its geometry is computed, then reads private PieChart fields by reflection to place a tap
 * inside a slice.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.github.mikephil.charting.charts.PieChart;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.User;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D27: the account overview (figures, chart page, tips); MyAccountActivity's pie chart, launched directly. */
public class OverviewTest extends AccountMoneyBase {

    private static User account() {
        // Nothing is invested, so the waiting and earned amounts show 0.00. Balance plus frozen
        // gives the 1334.50 total passed to the chart.
        User u = newUser(true, "1234.5");
        u.frost = new BigDecimal("100");
        u.brokerage = new BigDecimal("12.3");
        return u;
    }

    @Test
    public void overviewShowsFiguresChartAndTips() throws Exception {
        User u = account();
        Activity overview = open(accountTab(u), R.id.myaccount_zhzl);
        assertTrue(shownOn(overview).contains("账户总览\n"));
        assertEquals("1234.50", text(overview, R.id.accountoverview_bnalance_cash));
        assertEquals("100.00", text(overview, R.id.accountoverview_frost));
        assertEquals("0.00", text(overview, R.id.accountoverview_wait));
        assertTrue(shownOn(overview).contains("已赚收益\n0.00\n已赚佣金\n12.30"));
        // the chart page, then its data once loaded
        WebView web = overview.findViewById(R.id.accountoverview_webview);
        String page = "file:///android_asset/echart/account_overiew.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The asset must declare setAccountData with these five parameters, in the order the app
        // passes the values.
        try (InputStream in = overview.getAssets().open("echart/account_overiew.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("function setAccountData(interest_wait, wait, balance_cash, frost, total)"));
        }
        // Calling the client's onPageFinished directly triggers the data call. The arguments are
        // interest_wait 0.00, wait 0.00, balance 1234.50, frost 100.00 and total 1334.50 (1234.50
        // + 100.00).
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals("javascript:setAccountData(0.00,0.00,1234.50,100.00,1334.50);", shadowOf(web).getLastLoadedUrl());
        press(overview, R.id.accountoverview_tip1);
        shows("您出借的项目尚未回款的利息收益总额");
        click("确定");
        press(overview, R.id.accountoverview_tip4);
        shows("出借投标中或提现申请中暂时冻结的金额");
        click("确定");
        // The brokerage tip opens from its row, not from a tip view.
        clickItem("已赚佣金");
        shows("您邀请的好友出借后您获得的佣金总额");
    }

    @Test
    public void pieChartLaunchedDirectly() throws Exception {
        User u = account();
        Activity overview = open(accountTab(u), R.id.myaccount_zhzl);
        // MyAccountActivity takes the same AccountBean extra; nothing in the app starts it
        Intent intent = new Intent(overview, MyAccountActivity.class)
                .putExtra(MyAccountActivity.INTENT_DATA, overview.getIntent().getSerializableExtra(AccountOverviewActivity.INTENT_DATA));
        Activity mine = start(MyAccountActivity.class, intent);
        assertTrue(shownOn(mine).contains("我的账户\n"));
        PieChart chart = mine.findViewById(R.id.myaccount_pieChart);
        // Drawing once computes centerX, centerY and radius. The bitmap is at least 1x1 because
        // createBitmap rejects a zero width or height.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 1), Math.max(chart.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        // a tap in the first slice (the balance, starting at 6 o'clock)
        float x = value(chart, "centerX");
        // A point 0.8 of the radius straight below the center lies inside the pie. x - 1 moves it
        // just off the start line so it falls within the first slice and not on its edge.
        float y = value(chart, "centerY") + value(chart, "radius") * 0.8f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap on the chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 1, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - 1, y, 0));
        shows("账户余额＝可用余额＋冻结余额");
    }

    private static float value(PieChart chart, String name) throws Exception {
        // The field must be declared on PieChart itself; otherwise getDeclaredField throws
        // NoSuchFieldException.
        Field f = PieChart.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(chart);
    }
}

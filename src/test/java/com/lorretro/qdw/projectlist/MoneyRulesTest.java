/*
 * Checks the project list adapter's row rules and the CalculateUtil rate and money helpers,
 * without the server. bean builds a ProjectBean whose name, rate, period and flag are fixed, so
 * only status, amounts and countdown vary. view draws the bean through a one-item
 * ProjectFrgAdapater that posts to a main-looper handler the test can inspect, and row joins the
 * drawn texts. Countdown times are set relative to the device clock, so expectations allow for the
 * seconds that pass while a row is drawn.
 */
package com.lorretro.qdw.projectlist;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lorretro.qdw.R;

import com.lorretro.qdw.projectlist.adapter.ProjectFrgAdapater;
import com.lorretro.qdw.projectlist.bean.ProjectBean;
import com.lorretro.qdw.utils.CalculateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the lending screens rest on: list rows (countdown, money on strings) and the rate helpers. */
public class MoneyRulesTest extends LendingSteps {

    /**
     * The adapter receives this handler, so hasMessages(1) shows whether drawing a row posted
     * message 1.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static ProjectBean bean(int status, String account, String yes, String countdown) {
        ProjectBean p = new ProjectBean();
        p.setStatus(status);
        p.setName("p");
        p.setApr("0.0950");
        p.setPeriod("90");
        p.setAccount(account);
        p.setAccount_yes(yes);
        p.setCountdown(countdown);
        p.setBorrow_flag(1);
        return p;
    }

    /** A row as the project list draws it. */
    private View view(ProjectBean p) {
        ProjectFrgAdapater adapter = new ProjectFrgAdapater(RuntimeEnvironment.getApplication(), Arrays.asList(p), handler);
        return adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private String row(ProjectBean p) {
        return String.join(" ", texts(view(p)));
    }

    /** A server time this many seconds from the device's clock. */
    private static String at(long seconds) {
        // Formats an ISO-8601 time with an offset. For example, 125 gives a moment 2 minutes 5
        // seconds ahead of now.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(System.currentTimeMillis() + seconds * 1000));
    }

    @Test
    public void countdownShowsAllItsHoursAndOpensTheProjectWhenDone() {
        // the clock runs on while the row is drawn
        assertTrue(row(bean(0, "1000.00", "0.00", at(61 * 3600 + 125))).matches(".* 倒计时：61 : 0[12] : \\d\\d"));
        // Three hours and five seconds ahead can read 03:00:0x, or 02:59:5x if time passes or the
        // row rounds down, so both are accepted.
        assertTrue(row(bean(0, "1000.00", "0.00", at(3 * 3600 + 5))).matches(".* 倒计时：0[23] : [05]\\d : \\d\\d"));
        // Rows with a future countdown post nothing.
        assertFalse(handler.hasMessages(1));
        // A countdown already past shows the project as open and posts message 1.
        assertTrue(row(bean(0, "1000.00", "0.00", at(-1))).endsWith(" 正在出借"));
        assertTrue("the list reloads", handler.hasMessages(1));
        // A null countdown shows the upcoming state instead of a timer.
        assertTrue(row(bean(0, "1000.00", "0.00", null)).endsWith(" 即将上线"));
    }

    @Test
    public void moneyOnStringsTreatsEmptyAndDotAsZero() {
        // full whatever the scale; the remainder and progress on strings
        assertTrue(row(bean(1, "100000", "100000.00", null)).endsWith(" 可投余额 0.00 元 募集完成"));
        // With 3000.00 to raise and 1000.005 raised, the remainder 1999.995 shows as 2000.00.
        // Progress is 1000.005 / 3000, or 33.3 %, which becomes 33.
        View third = view(bean(1, "3000.00", "1000.005", null));
        assertTrue(String.join(" ", texts(third)).endsWith(" 可投余额 2000.00 元 正在出借"));
        assertEquals(33, ((SeekBar) third.findViewById(R.id.projectList_roundProgressBar)).getProgress());
        // An empty amount and "." are both read as zero, so the row shows nothing left and raising
        // finished.
        assertTrue(row(bean(1, "", ".", null)).endsWith(" 0.00 万 项目金额 可投余额 0.00 元 募集完成"));
        assertTrue(row(bean(1, "1000.00", "", null)).endsWith(" 可投余额 1000.00 元 正在出借"));
        // the rates: a fraction shown in percent, the flag's +1 %
        assertEquals("9.5", CalculateUtil.getApr1("0.085", "1"));
        assertEquals("0", CalculateUtil.getApr1("", null));
        // The rate 0.0950 shows as 9.5, and the flag is returned beside it.
        assertArrayEquals(new String[]{"9.5", "1"}, CalculateUtil.getStringsAprFormatAdd("0.0950", "1"));
        assertArrayEquals(new String[]{"0", null}, CalculateUtil.getStringsAprFormatAdd(".", null));
        // 123456 / 10000 is 12.3456, which shows as 12.34: digits past the second are dropped, not
        // rounded.
        assertEquals("12.34", CalculateUtil.moneyToTentousand("123456"));
        assertEquals("0.00", CalculateUtil.moneyToTentousand(""));
    }
}

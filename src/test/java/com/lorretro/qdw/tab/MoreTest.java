/*
 * Drives the 发现 tab. Each row and icon is tapped and the requested screen read through
 * HomeTest.started. The income calculator is fed values and its prompt or result checked, and the
 * share, cache and debug-host dialogs are confirmed or cancelled. The host tests enter a tap
 * sequence on the rows, then press a button whose handler ends the process. A temporary
 * SecurityManager turns that exit into an exception, so the saved preferences can be checked
 * afterwards.
 */
package com.lorretro.qdw.tab;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static com.lorretro.qdw.tab.HomeTest.started;
import static org.junit.Assert.*;

/** B5-B9: the 发现 tab, its rows and icons, the income calculator, sharing, the cache, the hidden host switch. */
public class MoreTest extends AppTest {

    public static TabMainActivity moreTab() throws Exception {
        TabMainActivity tabs = launchToTabs(activity -> { });
        tap("发现");
        // The calculator row's text is the sign that the tab's content is on screen.
        waitFor("the 发现 tab", () -> findText("收益计算器") != null);
        return tabs;
    }

    @Test
    public void moreTabShowsTheVersionAndOpensEachRowAndIcon() throws Exception { // B5
        TabMainActivity tabs = moreTab();
        assertNotNull(findText("V 4.4.4"));
        String[][] rows = {{"收益计算器", "IncomCalculateActivity -1"}, {"联系我们", "AboutActivity 11"}, {"意见反馈", "OpinionBackActivity -1"},
                {"关于我们", "AboutActivity 1"}, {"机构信息", "AboutActivity 9"}, {"常见问题", "AboutActivity 6"},
                {"项目公告", "MessageActivity 2"}, {"还款公告", "MessageActivity 3"}};
        for (String[] row : rows) {
            tap(row[0]);
            assertEquals(row[1], started(tabs));
        }
        // The cover-flow icon opens BillActivity.
        tabs.findViewById(R.id.move_fancyCoverFlow).performClick();
        assertEquals("BillActivity -1", started(tabs));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void incomeCalculatorComputesTheInterest() throws Exception { // B6
        TabMainActivity tabs = moreTab();
        tap("收益计算器");
        Activity calc = follow(tabs);
        // 5000 at 8.5% for 90 days: 5000 × 0.085 × 90 / 365 = 104.794, shown as 104.79元.
        type(calc, R.id.calculate_amount, "5000");
        type(calc, R.id.calculate_apr, "8.5");
        type(calc, R.id.calculate_days, "90");
        click("计算");
        assertNotNull(findText("104.79元"));
    }

    @Test
    public void incomeCalculatorAsksForEachValue() throws Exception { // B6
        Activity calc = start(IncomCalculateActivity.class);
        // Each step fills one more field and expects the prompt for the next empty one. The last
        // step has all three: 10000 × 0.12 × 365 / 365 = 1200.00元.
        String[][] steps = {{"", "请输入出借金额"}, {"10000", "请输入年化利率"}, {"12", "请输入出借天数"}, {"365", "1200.00元"}};
        int[] fields = {0, R.id.calculate_amount, R.id.calculate_apr, R.id.calculate_days};
        for (int i = 0; i < steps.length; i++) {
            // Step 0 clicks with nothing typed, so fields[0] is never used.
            if (i > 0) {
                type(calc, fields[i], steps[i][0]);
            }
            click("计算");
            assertNotNull(steps[i][1], findText(steps[i][1]));
        }
    }

    @Test
    public void shareSheetCopiesTheDownloadLink() throws Exception { // B7
        TabMainActivity tabs = moreTab();
        tap("分享给朋友");
        String link = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lorretro.qdw";
        assertNotNull(findText(link));
        // 复制 puts the same link the sheet shows on the clipboard.
        click("复制");
        assertNotNull(findText("已复制到剪贴板"));
        assertEquals(link, ((ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void clearCacheShowsTheSizeAndDeletesOnConfirm() throws Exception { // B8
        // A 2 KB file under BASE_PATH makes the size non-zero and its deletion observable.
        File cached = new File(Constant.BASE_PATH, "jb/cache.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        moreTab();
        // The expected size uses the same FileUtils call after the tab has opened and is shown in
        // KB with two decimals; 2048 bytes alone would give 2.00KB.
        long size = com.lorretro.qdw.utils.FileUtils.getFilesSize(Constant.BASE_PATH);
        tap("清除缓存");
        assertTrue(screenText().contains("清除缓存" + new java.text.DecimalFormat("0.00").format(size / 1024.0) + "KB"));
        click("取消");
        // Cancelling leaves the files in place.
        assertTrue(cached.exists());
        tap("清除缓存");
        click("确定");
        assertFalse(cached.exists());
    }

    private static void tapRows(TabMainActivity tabs, int... rows) {
        // Row numbers index straight into this table; slots 0 and 4 hold 0 as placeholders.
        int[] ids = {0, R.id.more_page_row1, R.id.more_page_row2, R.id.more_page_row3, 0, R.id.more_page_row5,
                R.id.more_page_row6, R.id.more_page_row7};
        for (int row : rows) {
            tabs.findViewById(ids[row]).performClick();
        }
    }

    /** Presses the button; the process exit that follows is stopped there (it would end the test JVM). */
    private static void pressStoppingTheExit(String button) {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but exit, which throws with its status. The click passes
        // that exception up, and finally restores the previous manager even when an assertion
        // fails.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(button);
            // Reaching this line means the button returned without exiting.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void hiddenCodeOnTheRowsOpensTheHostDialogThatSavesTheHost() throws Exception { // B9
        TabMainActivity tabs = moreTab();
        // Ten taps on row 7, then rows 6, 2, 1, 3, 5 and 7, open the host dialog.
        tapRows(tabs, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 2, 1, 3, 5, 7);
        assertTrue(screenText().contains("新设置的ip将在重启后生效"));
        // The dialog's field is found by the text it is preset with.
        EditText host = (EditText) findText("http://192.168.2.:3000");
        host.setText("http://127.0.0.1:3000");
        pressStoppingTheExit("确定");
        SPManage debug = SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA);
        // The typed host is saved in the debug preferences with the debug flag on.
        assertEquals("http://127.0.0.1:3000", debug.getString(SPManage.SP_KEY_URLDOMAIN));
        assertTrue(debug.getBoolean(SPManage.SP_KEY_ISDEBUGNET));
    }

    @Test
    public void hostDialogTurnsTheDebugHostOff() throws Exception { // B9
        tapRows(moreTab(), 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 2, 1, 3, 5, 7);
        pressStoppingTheExit("关闭调试模式");
        // Turning debug off clears the saved host to an empty string and the flag to false.
        assertEquals("", SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).getString(SPManage.SP_KEY_URLDOMAIN));
        assertFalse(SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).getBoolean(SPManage.SP_KEY_ISDEBUGNET));
    }

    @Test
    public void hiddenCodeInAnotherOrderOpensNothing() throws Exception { // B9
        TabMainActivity tabs = moreTab();
        // The same taps with rows 1 and 3 swapped.
        tapRows(tabs, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 2, 3, 1, 5, 7);
        assertNull(findText("关闭调试模式"));
        assertNull(started(tabs)); // the rows open nothing while the code is entered
        tapRows(tabs, 7, 7, 7, 7, 7, 7, 7, 7, 7, 1); // nine taps: the rows work as usual
        assertEquals("IncomCalculateActivity -1", started(tabs));
    }
}

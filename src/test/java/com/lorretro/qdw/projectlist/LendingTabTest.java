/*
 * Drives the lending tab of the main screen. It covers switching between the project list and the
 * credit-transfer market, the home links that pick one of them, the rows each list draws, pull to
 * refresh, loading more, and tapping rows. Data comes from the shared server state. Tests that
 * change that state do so under its lock, and projects and transfers they add are removed in
 * finally so that later tests see the usual set. Lists are read with rows, which builds every
 * adapter row, so assertions also see rows that are off screen.
 */
package com.lorretro.qdw.projectlist;

import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Project;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.Transfer;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1-C3: the 出借 tab, its project list and its credit-transfer market. */
public class LendingTabTest extends LendingSteps {

    private static ListView list(TabMainActivity tabs, int id) {
        // The sub-tab's list may not exist or hold data right after the tab switch, so this waits
        // for both before returning it.
        waitFor("the list", () -> tabs.findViewById(id) != null && ((ListView) tabs.findViewById(id)).getCount() > 0);
        return tabs.findViewById(id);
    }

    /**
     * Returns the first row containing the name, or an empty string, so callers fail on their own
     * check rather than on null.
     */
    private static String row(ListView list, String name) {
        for (String row : rows(list)) {
            if (row.contains(name)) {
                return row;
            }
        }
        return "";
    }

    @Test
    public void lendingTabHostsBothListsAndTheHomeMoreLinksPickOne() throws Exception {
        TabMainActivity tabs = launchToTabs(activity -> { });
        tab(tabs, "出借");
        ListView projects = list(tabs, R.id.project_list_listview);
        click("债权转让");
        ListView credits = list(tabs, R.id.creditTransfer_list_listview);
        // Only the chosen sub-list is visible; the other one is hidden.
        assertTrue(credits.isShown() && !projects.isShown());
        tab(tabs, "首页");
        press(tabs, R.id.lorretro_ztxmMove);
        waitFor("the project sub-tab", () -> projects.isShown() && !credits.isShown());
        tab(tabs, "首页");
        press(tabs, R.id.lorretro_zqzrMove);
        waitFor("the transfer sub-tab", () -> credits.isShown() && !projects.isShown());
    }

    @Test
    public void projectListShowsEachStateRefreshesLoadsMoreAndOpensTheDetail() throws Exception {
        TabMainActivity tabs = launchToTabs(activity -> { });
        tab(tabs, "出借");
        ListView list = list(tabs, R.id.project_list_listview);
        String all = String.join("\n", rows(list));
        assertFalse("status 99 is dropped", all.contains("内部测试借款"));
        // The (?s) flag lets .* span the newlines that rows uses to separate rows. The pattern
        // pins one whole row: type label, name, rate, period, amount in ten thousands, remainder
        // and status.
        assertTrue(all, all.matches("(?s).*信 批发零售扩店借款 12 % 约定年化借款利率 360 天 项目期限 10.00 万 项目金额 可投余额 \\d+\\.\\d\\d 元 正在出借.*"));
        // The countdown must show hours 00 or 01 followed by minutes and seconds.
        assertTrue(all, all.matches("(?s).*抵 物流车辆购置借款 .* 12.00 万 项目金额 倒计时：0[01] : \\d\\d : \\d\\d\n.*"));
        for (String s : new String[]{"担 餐饮门店装修借款", "质 设备质押借款", "募集完成", "即将上线", "正在回款", "完成还款", "流        标"}) {
            assertTrue(s, all.contains(s));
        }
        // another lender takes 100.00 of project 7; a pull from the top shows it
        String before = row(list, "批发零售扩店借款");
        // The second user has a real name, a trade password and exactly 100.00 to lend.
        User other = newUser("1", "123456", "100.00");
        State s = server.state();
        synchronized (s) {
            // The investment changes the shared state directly, so the list still shows the old
            // remainder until it reloads.
            s.invest(other, s.project("7"), new BigDecimal("100.00"));
        }
        // Dragging down over the refresh layout, from 10 to 400, is the pull from the top.
        drag(tabs.findViewById(R.id.project_list_refreshLayout), 10, 400);
        // Takes the remainder out of the old row, then subtracts the investment. For example, a
        // row with 可投余额 5000.00 元 gives 5000.00, so the expected after value is 4900.00.
        String wait = before.replaceAll(".*可投余额 (\\S+) 元.*", "$1");
        String after = new BigDecimal(wait).subtract(new BigDecimal("100.00")).toPlainString();
        waitFor("the refreshed row", () -> row(list, "批发零售扩店借款").contains("可投余额 " + after + " 元"));
        // one page only: scrolling to the end asks for page 2
        list.setSelection(list.getCount() - 1);
        drag(tabs.findViewById(R.id.project_list_refreshLayout), 400, 10);
        shows("没有更多信息了");
        assertEquals(9, list.getCount());
        list.setSelection(0);
        advance(10);
        // Tapping the first row must start the detail screen with that row's data.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ProjectDetailActivity detail = next(tabs, ProjectDetailActivity.class);
        // The detail title must equal the row's second word, which is the name after the one-char
        // type label.
        waitFor("the detail of the first row", () -> title(detail).equals(rows(list).get(0).split(" ")[1]));
    }

    @Test
    public void creditMarketShowsTransfersLoadsMoreAndOpensDetailLoginOrProject() throws Exception {
        TabMainActivity tabs = launchToTabs(activity -> { });
        tab(tabs, "出借");
        click("债权转让");
        ListView list = list(tabs, R.id.creditTransfer_list_listview);
        List<String> rows = rows(list);
        // This price pattern is shared by the open and the finished transfer rows.
        String price = "\\d+\\.\\d\\d % 折后约定借款年利率 \\d+ 天 剩余期限 \\d+\\.\\d\\d 元 转让价格 原标约定借款年利率 [\\d.]+% 债权价值 \\d+\\.\\d\\d元";
        assertTrue(rows.get(0), rows.get(0).matches(". \\S+ 正在转让 " + price));
        assertTrue(String.join("\n", rows), String.join("\n", rows).matches("(?s).*完成转让 " + price + ".*"));
        list.setSelection(list.getCount() - 1);
        drag(tabs.findViewById(R.id.creditTransfer_list_refreshLayout), 400, 10);
        shows("没有更多信息了");
        // a row without a session asks for the login; the name opens the project
        list.performItemClick(list.getChildAt(0), 0, 0);
        started(tabs, LoginActivity.class);
        // The name inside the row has its own click, which starts the project detail with a detail
        // URL rather than the transfer detail.
        list.getChildAt(0).findViewById(R.id.creditTransfer_proName).performClick();
        String url = started(tabs, ProjectDetailActivity.class).getStringExtra(Constant.PROJECTLIST_ITEM_URL);
        assertTrue(url, url.matches("/api/v2/project/detail.json\\?id=\\d+"));
        // Once a session exists, tapping the same row starts the transfer detail instead of the
        // login.
        signIn(newUser("1", "123456", "0.00"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        CreditTransferDetailActivity detail = next(tabs, CreditTransferDetailActivity.class);
        waitFor("the transfer detail", () -> text(detail, R.id.creditTransferdetail_purchaseAmount).endsWith(" 元"));
        // The transfer detail's title must equal the row's second word.
        assertEquals(rows.get(0).split(" ")[1], title(detail));
    }

    /** The list's load-more fails offline, then comes with the second page. */
    private static void loadMoreFailsThenComes(TabMainActivity tabs, ListView list, int layout, String url) {
        // The first page holds ten rows, and loading more is expected to add exactly one.
        waitFor("the first page", () -> list.getCount() == 10);
        // Waiting for any earlier failure message to disappear keeps the shows check below from
        // matching a stale one.
        waitFor("no earlier message", () -> findText("请求失败，请检查网络连接后重试！") == null);
        // The current client is kept so it can be put back after offline.
        okhttp3.OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        offline(url);
        list.setSelection(list.getCount() - 1);
        drag(tabs.findViewById(layout), 400, 10);
        shows("请求失败，请检查网络连接后重试！");
        // After the client is restored, the second drag asks again for the page that failed.
        OkGo.getInstance().setOkHttpClient(online);
        drag(tabs.findViewById(layout), 400, 10);
        // The wait ends on either outcome, so the count check below reports whether the retry
        // brought the second page (11 rows) rather than nothing.
        waitFor("the next answer", () -> list.getCount() > 10 || findText("没有更多信息了") != null);
        assertEquals(11, list.getCount());
    }

    @Test
    public void aLoadMoreThatFailedAsksForThatPageAgain() throws Exception {
        List<Project> projects = new ArrayList<>();
        List<Transfer> transfers = new ArrayList<>();
        State s = server.state();
        synchronized (s) {
            // Adds two copies of project 7 and seven copies of transfer 3.
            for (int i = 0; i < 7; i++) {
                if (i < 2) {
                    // The JSON round trip makes a separate object, so giving it a new id leaves
                    // the original entry untouched.
                    projects.add(Fmt.GSON.fromJson(Fmt.GSON.toJson(s.project("7")), Project.class));
                    projects.get(i).id = s.nextId();
                }
                transfers.add(Fmt.GSON.fromJson(Fmt.GSON.toJson(s.transfer("3")), Transfer.class));
                transfers.get(i).id = s.nextId();
            }
            s.projects.addAll(projects);
            s.transfers.addAll(transfers);
        }
        try { // 11 open projects and 11 transfers on the market: two pages each
            TabMainActivity tabs = launchToTabs(activity -> { });
            tab(tabs, "出借");
            loadMoreFailsThenComes(tabs, list(tabs, R.id.project_list_listview), R.id.project_list_refreshLayout, "project/index.json");
            click("债权转让");
            loadMoreFailsThenComes(tabs, list(tabs, R.id.creditTransfer_list_listview), R.id.creditTransfer_list_refreshLayout, "project/credit.json");
        } finally {
            // Removing the added entries in finally keeps a failed run from changing the lists
            // seen by other tests.
            synchronized (s) {
                s.projects.removeAll(projects);
                s.transfers.removeAll(transfers);
            }
        }
    }
}

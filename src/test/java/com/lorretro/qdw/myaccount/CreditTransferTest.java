/*
 * Covers the credit-transfer hub on the account tab: its transferable credits, a credit put up for
 * transfer, the transfer records and the acquisitions. The helpers post to the same endpoints the
 * screens use to set up listings and sales, then open the hub from the account tab on the wanted
 * tab and wait for a row. Because sell() fills the static sold and buyer only once, the record and
 * acquisition tests share one sale whatever order they run in.
 */
package com.lorretro.qdw.myaccount;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.myaccount.bean.CreditResponse;
import com.lorretro.qdw.myaccount.fragment.CTAcceptCreditFragment;
import com.lorretro.qdw.myaccount.fragment.CTTransferFragment;
import com.lorretro.qdw.myaccount.fragment.CTTransferRecordFragment;
import com.lorretro.qdw.projectlist.CreditTransferDetailActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Tender;
import com.lorretro.qdw.server.Transfer;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E7-E10: transferable credits, putting one up for transfer, transfer records, acquisitions. */
@Config(qualifiers = "w360dp-h2000dp")
public class CreditTransferTest extends InvestSteps {

    /** seller2's holding, sold to the buyer (once a run). */
    private static Transfer sold;
    /**
     * Set by sell() to the lender who bought sold.
     */
    private static User buyer;

    private static Tender holding(User u) {
        // Finds the user's tender on the tests' project; get() throws when the user has none.
        return server.state().tendersOf(u.id).stream().filter(t -> t.project_id.equals(project.id)).findFirst().get();
    }

    /** Lists the holding as CTTransferActivity sends it (no discount, one day). */
    private static void list(User u) {
        signIn(u.phone, PASSWORD);
        // Discount "0" and limitdate "1" match what CTTransferActivity sends: no discount, listed
        // for one day.
        assertEquals(200, post(HttpConstant.TRANSFER_CREDIT, "{\"paypass\":\"" + PAYPASS + "\",\"tid\":\"" + holding(u).id
                + "\",\"discount\":\"0\",\"limitdate\":\"1\"}"));
    }

    /** seller2 lists, the buyer buys as CreditTransferDetailActivity sends it. */
    private static void sell() {
        // Runs once; later calls reuse sold and buyer, so seller2 never lists or sells twice.
        if (sold == null) {
            list(seller2);
            sold = server.state().transferOnSale(holding(seller2).id);
            signIn((buyer = lender("5000.00")).phone, PASSWORD);
            assertEquals(200, post(HttpConstant.TRANSFER_TENDER, "{\"transfer_id\":\"" + sold.id + "\",\"paypass\":\"" + PAYPASS + "\"}"));
        }
    }

    /** 债权转让 from the account tab, on that tab, its list showing the text. */
    private static ListView hub(TabMainActivity tabs, String tab, Class<?> fragment, String text) throws Exception {
        press(tabs, R.id.myaccount_zqzr);
        CreditTransferActivity hub = (CreditTransferActivity) open(tabs);
        // clickIn picks the hub's tab by its title, and inTab finds that tab's fragment's list.
        clickIn(hub, tab);
        ListView list = inTab(hub, fragment, R.id.creditTransfer_listview);
        waitFor(text, () -> texts(list).contains(text));
        return list;
    }

    @Test
    public void transferableCreditsListTheHoldings() throws Exception { // E7
        TabMainActivity tabs = accountTab(holder);
        ListView list = hub(tabs, "可转让的债权", CTTransferFragment.class, project.name);
        // The holder's 3000.00 tender shows as "3,000.00", with its figures and the 转让 action.
        assertTrue(texts(list).containsAll(Arrays.asList("3,000.00", "11", "180", "转让")));
        // The name in a row opens the project detail, while a tap on the row opens
        // CTTransferActivity with the row's data, whose tid is the tender's id.
        list.getChildAt(0).findViewById(R.id.creditTransfer_proName).performClick();
        assertEquals("/api/v2/project/detail.json?id=" + project.id,
                shadowOf(tabs).getNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
        tapRow(list, project.name);
        CreditResponse.Transfer row = (CreditResponse.Transfer) shadowOf(tabs).getNextStartedActivity()
                .getSerializableExtra(CTTransferActivity.INTENT_DATA);
        assertEquals(holding(holder).id, row.getTid());
        // nothing to transfer: the tip, with the rules
        signIn(referrer.phone, PASSWORD);
        press(tabs, R.id.myaccount_zqzr);
        CreditTransferActivity empty = (CreditTransferActivity) open(tabs);
        waitFor("the tip", () -> empty.findViewById(R.id.creditTransfer_tipLayout).isShown());
        clickIn(empty, "查看转让规则");
        waitFor("the rules", () -> findText("还息日当天不允许申请债权转让，项目到期日前30日之内以及逾期状态不可申请债权转让") != null);
    }

    @Test
    public void creditGoesUpForTransfer() throws Exception { // E8
        TabMainActivity tabs = accountTab(seller);
        tapRow(hub(tabs, "可转让的债权", CTTransferFragment.class, project.name), project.name);
        CTTransferActivity screen = (CTTransferActivity) follow(tabs);
        assertEquals("10.00元", text(screen, R.id.ct_transfer_fee));
        // The shown values are consistent with a 2000.00 holding: 2000.00 minus the 10.00 fee is
        // 1990.00, and a 2.5 discount takes off 50.00 (2.5% of 2000.00), which leaves 1940.00.
        assertEquals("1990.00元", text(screen, R.id.ct_transfer_actualAccount));
        // A rate of 6 is out of range, so the field is cleared after the message.
        type(screen, R.id.ct_transfer_rate, "6");
        shows(screen, "输入的数字超出范围");
        assertEquals("", text(screen, R.id.ct_transfer_rate));
        type(screen, R.id.ct_transfer_rate, "2.5");
        assertEquals("1940.00元", text(screen, R.id.ct_transfer_actualAccount));
        press(screen, R.id.ct_transfer_submit);
        // An empty password and then a wrong one are each refused with their own message, and only
        // PAYPASS lists the credit.
        pay("");
        shows(screen, "请填写交易密码");
        press(screen, R.id.ct_transfer_submit);
        pay("654321");
        shows(screen, "交易密码错误");
        press(screen, R.id.ct_transfer_submit);
        pay(PAYPASS);
        click("确定");
        assertTrue(screen.isFinishing());
        // The listing must carry the 2.5 discount and the one-day limit that the screen sent.
        Transfer listed = server.state().transferOnSale(holding(seller).id);
        assertEquals(new BigDecimal("2.5"), listed.discount);
        assertEquals("1", listed.limitdate);
    }

    @Test
    public void transferRecordsShowWhatBecameOfTheListing() throws Exception { // E9
        sell();
        TabMainActivity tabs = accountTab(seller2);
        ListView list = hub(tabs, "债权转让记录", CTTransferRecordFragment.class, "转让成功");
        assertTrue(texts(list).containsAll(Arrays.asList(project.name, "2,000.00", "11.00", "180")));
        tapRow(list, project.name);
        // A tap on the record passes the sold transfer's detail URL to
        // CreditTransferDetailActivity.
        assertEquals(sold.detailUrl(), shadowOf(tabs).getNextStartedActivity().getStringExtra(CreditTransferDetailActivity.INTENT_DATA));
    }

    @Test
    public void unsoldListingFailsAndMayBeListedAgain() throws Exception { // E9 statuses
        list(seller3);
        // Backdating the first listing by two days puts it past its one-day limit, so listing
        // again leaves it failed and the new listing in progress; the new one shows first.
        server.state().transferOnSale(holding(seller3).id).listed_date = Fmt.date(Fmt.today().minusDays(2));
        TabMainActivity tabs = accountTab(seller3);
        list(seller3); // the first listing's day has passed unsold
        ListView list = hub(tabs, "债权转让记录", CTTransferRecordFragment.class, "正在转让");
        assertEquals(Arrays.asList("正在转让", "转让失败"), Arrays.asList(
                text(list.getChildAt(0), R.id.creditTransfer_status), text(list.getChildAt(1), R.id.creditTransfer_status)));
    }

    @Test
    public void acquisitionsShowTheBoughtCredits() throws Exception { // E10
        sell();
        TabMainActivity tabs = accountTab(buyer);
        ListView list = hub(tabs, "债权受让记录", CTAcceptCreditFragment.class, project.name);
        assertTrue(texts(list).containsAll(Arrays.asList("2,000.00", "11.00", "180")));
        tapRow(list, project.name);
        assertEquals(sold.detailUrl(), shadowOf(tabs).getNextStartedActivity().getStringExtra(CreditTransferDetailActivity.INTENT_DATA));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachListLoadsItsNextPageAgainAfterANewLoginOrAFailure() throws Exception { // E7, E9, E10 load-more
        User u = lender("10000.00"), other = lender("10000.00");
        synchronized (server.state()) {
            for (int i = 0; i < 10; i++) {
                server.state().listTransfer(tender(u, Tender.HOLDING), BigDecimal.ZERO, Fmt.today());
                // Each pass lists one holding of u and has u buy one of other's listings, so every
                // list gets ten entries.
                server.state().buyTransfer(u, server.state().listTransfer(tender(other, Tender.HOLDING), BigDecimal.ZERO, Fmt.today()));
            }
        }
        TabMainActivity tabs = accountTab(u);
        // Each call is given that list's page-2 path and a step that works on the same list's own
        // data.
        loadsTheNextPage(hub(tabs, "可转让的债权", CTTransferFragment.class, project.name), u,
                "transfer/index.json?page=2", () -> tender(u, Tender.HOLDING));
        loadsTheNextPage(hub(tabs, "债权转让记录", CTTransferRecordFragment.class, project.name), u,
                "transfered_record.json?page=2", () -> {
                    synchronized (server.state()) {
                        server.state().listTransfer(tender(u, Tender.HOLDING), BigDecimal.ZERO, Fmt.today());
                    }
                });
        loadsTheNextPage(hub(tabs, "债权受让记录", CTAcceptCreditFragment.class, project.name), u,
                "acquisition_record.json?page=2", () -> {
                    synchronized (server.state()) {
                        server.state().buyTransfer(u, server.state().listTransfer(tender(other, Tender.HOLDING), BigDecimal.ZERO, Fmt.today()));
                    }
                });
    }

    @Test
    public void aFailedNewLoginEndsTheListsRequests() throws Exception { // E7, E9, E10 login
        User u = lender("10000.00"), other = lender("10000.00");
        synchronized (server.state()) {
            server.state().listTransfer(tender(u, Tender.HOLDING), BigDecimal.ZERO, Fmt.today());
            server.state().buyTransfer(u, server.state().listTransfer(tender(other, Tender.HOLDING), BigDecimal.ZERO, Fmt.today()));
        }
        String[] tabs = {"可转让的债权", "债权转让记录", "债权受让记录"};
        Class<?>[] fragments = {CTTransferFragment.class, CTTransferRecordFragment.class, CTAcceptCreditFragment.class};
        String[] paths = {"index.json", "transfered_record.json", "acquisition_record.json"};
        for (int i = 0; i < 3; i++) {
            ListView list = hub(accountTab(u), tabs[i], fragments[i], project.name);
            // For each tab, a failed re-login must end the list's request after asking once, on
            // that list's own endpoint.
            failedReloginAsksOnce((SwipeRefreshLayout) list.getParent(), u, "GET /api/v2/account/transfer/" + paths[i]);
        }
    }
}

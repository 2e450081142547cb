/*
 * Drives the referrer's 好友管理 screen from the account tab and checks it against the backend's
 * seeded state: the totals and rows of the friends list, the friend's lending screen each row
 * opens, and paging of that list. friends() opens the list and waits for the friend's masked phone
 * before any test asserts, because the rows load asynchronously. The users and the project come
 * from InvestSteps, which lends on the project once before the first test of the class. Rows are
 * found by the masked phone, so masked() must mask the same way the screen does.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E13-E14: the referrer's friends (one lent 500.00 on the tests' project, one nothing) and a friend's lending. */
@Config(qualifiers = "w360dp-h2000dp")
public class FriendsTest extends InvestSteps {

    /**
     * Keeps the phone's first and last two characters around four asterisks, so "13812345678"
     * becomes "13****78"; a phone shorter than two characters makes substring throw.
     */
    private static String masked(User u) {
        return u.phone.substring(0, 2) + "****" + u.phone.substring(u.phone.length() - 2);
    }

    /** 好友管理 from the account tab, its friends loaded. */
    private static FriendsListActivity friends() throws Exception {
        // The referrer's friends come from the friend's and idleFriend's referrer_id set in
        // InvestSteps.
        TabMainActivity tabs = accountTab(referrer);
        press(tabs, R.id.myaccount_hygl);
        // open() keeps backend replies from arriving before the new screen's first frame.
        FriendsListActivity list = (FriendsListActivity) open(tabs);
        // Waiting on the friend's row means the first page has been applied, so the totals
        // asserted next are loaded ones rather than layout defaults.
        waitFor("the friends", () -> texts(list.findViewById(R.id.friends_listview)).contains(masked(friend)));
        return list;
    }

    @Test
    public void friendsListShowsTheTotalsAndEachFriend() throws Exception { // E13
        FriendsListActivity friends = friends();
        // Two friends: friend and idleFriend, the two users given the referrer's id.
        assertEquals("2", text(friends, R.id.friendslist_friendCount));
        // 500.00 is the one tender friend made on the tests' project; idleFriend lent nothing,
        // hence 0.00 in his row.
        assertEquals("500.00", text(friends, R.id.friendslist_friendInves));
        assertEquals("0.00", text(friends, R.id.friendslist_brokerage));
        ListView list = friends.findViewById(R.id.friends_listview);
        assertTrue(texts(list).containsAll(Arrays.asList(masked(idleFriend), "500.00元", "0.00元")));
        // Tapping only records the started intent with Robolectric; the next screen is inspected
        // through getNextStartedActivity without being launched.
        tapRow(list, masked(friend));
        Intent lending = shadowOf(friends).getNextStartedActivity();
        // The lending screen is handed the friend's tenders path, built from his id, rather than
        // the friend object.
        assertEquals("/api/v2/account/friend/" + friend.id + "/tenders.json", lending.getStringExtra(FriendsProjectActivity.INTENT_DATA));
        assertEquals(masked(friend), lending.getStringExtra(FriendsProjectActivity.INTENT_NAME));
    }

    @Test
    public void friendsLendingListsTheProjects() throws Exception { // E14
        FriendsListActivity friends = friends();
        tapRow(friends.findViewById(R.id.friends_listview), masked(friend));
        // follow() launches the intent recorded by the tap, here the friend's lending screen.
        FriendsProjectActivity lending = (FriendsProjectActivity) follow(friends);
        ListView list = lending.findViewById(R.id.agentpaln_listview);
        // The project rows arrive asynchronously, so nothing is asserted before the project's name
        // shows.
        waitFor("the projects", () -> texts(list).contains(project.name));
        assertNotNull(findText("来自好友：" + masked(friend)));
        // 500.00 lent, 0.00 received so far, and the repaying state because repayment started when
        // InvestSteps set the project up.
        assertTrue(texts(list).containsAll(Arrays.asList("500.00", "0.00", "正在回款")));
        tapRow(list, project.name);
        assertEquals("/api/v2/project/detail.json?id=" + project.id,
                shadowOf(lending).getNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
        // a friend who lent nothing
        lending.onBackPressed();
        // After going back, the friends list still holds both rows, so idleFriend's row can be
        // tapped without reloading.
        tapRow(friends.findViewById(R.id.friends_listview), masked(idleFriend));
        FriendsProjectActivity none = (FriendsProjectActivity) follow(friends);
        // With no tenders the screen shows the dialog instead of a list, and confirming it
        // finishes the screen.
        shows(none, "此好友还没有出借！");
        click("确定");
        assertTrue(none.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void morePagesAfterANewLogin() throws Exception { // E13 pages
        User u = newUser();
        // Twelve friends give one full page of ten plus a second page of two.
        for (int i = 0; i < 12; i++) {
            // Each newUser() is a separate user whose referrer becomes u, so u's friend count
            // rises by one per loop.
            newUser().referrer_id = u.id;
        }
        TabMainActivity tabs = accountTab(u);
        press(tabs, R.id.myaccount_hygl);
        ListView list = open(tabs).findViewById(R.id.friends_listview);
        // Page size is ten: the first page stops at ten of the twelve rows.
        waitFor("page 1", () -> list.getCount() == 10);
        // the login expired: after the new one, page 2 comes below page 1
        AccountMoneyBase.expire(u, PASSWORD);
        // The request for page 2 has to go through a new login first; the count of 12 with no
        // footer shows page 2 was appended below page 1 and the list has nothing more to load.
        loadMore(list);
        waitFor("page 2 after the login", () -> list.getCount() == 12 && list.getFooterViewsCount() == 0);
    }
}

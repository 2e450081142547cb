/*
 * Exercises the tab bar of a returning user: taps choose fragments, the home transfer card's
 * button moves to the lending tab, the account tab needs a session, and a back press warns. Each
 * step is checked through shownTab, the started intent or the screen text.
 */
package com.lorretro.qdw;

import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.tab.fragment.LorreTroFragment;
import com.lorretro.qdw.tab.fragment.MoveFragment;
import com.lorretro.qdw.tab.fragment.MyAccountFragment;
import com.lorretro.qdw.tab.fragment.ProjectFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A5: the tabs by tap and by the "tabActivity" broadcast, the login gate of 我的, the first back press. */
public class TabsTest extends StartSteps {

    @Test
    public void tabsSwitchByTapAndByBroadcast() throws Exception {
        TabMainActivity tabs = coldStart();
        tab(tabs, "出借");
        assertEquals(ProjectFragment.class, shownTab(tabs));
        tab(tabs, "发现");
        assertEquals(MoveFragment.class, shownTab(tabs));
        tab(tabs, "首页");
        assertEquals(LorreTroFragment.class, shownTab(tabs));
        // 更多 of the home transfer card: the lending tab on its transfer list
        tabs.findViewById(R.id.lorretro_zqzrMove).performClick();
        waitFor("the lending tab", () -> shownTab(tabs) == ProjectFragment.class);
        // The list type is set by the card's switch, so 1 here shows the card opened the tab
        // rather than a tap.
        assertEquals(1, tabs.getProjectListType());
        // 我的 without a session: the login, marked to come back to the account tab
        tab(tabs, "我的");
        // Without a session the tap starts LoginActivity instead of switching the tab.
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, TabMainActivity.JUMP_MYACCOUNT_TYPE);
        // the account tab of a session that ended meanwhile sends the home tab
        User u = newUser();
        signIn(u.phone, PASSWORD);
        tab(tabs, "我的");
        assertEquals(MyAccountFragment.class, shownTab(tabs));
        BaseApplication.getInstance().exitLogin();
        // Leaving and coming back resumes the tabs, where the ended session moves the view to the
        // home tab.
        awayFor(10);
        waitFor("the home tab", () -> shownTab(tabs) == LorreTroFragment.class);
        // one back press warns (a second within 2 s would end the process)
        tabs.onBackPressed();
        waitFor("the warning", () -> findText("再按一次退出程序") != null);
    }
}

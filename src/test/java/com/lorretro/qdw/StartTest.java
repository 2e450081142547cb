/*
 * Follows the launcher to the tabs as a first-time user, checking each screen as launchToTabs
 * reaches it, then checks the stored flags and a second launch. The callback collects every
 * activity in order, so the first entry is the first screen and the list size counts the screens
 * of the later start.
 */
package com.lorretro.qdw;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.welcome.SplashScreenActivity;
import com.lorretro.qdw.welcome.WelcomeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A1-A5: the launcher, the debug notice, the first-run guide, the main tabs with the stand-in's home data. */
public class StartTest extends AppTest {

    @Test
    public void launcherReachesTheTabsWithHomeData() throws Exception {
        List<Activity> seen = new ArrayList<>();
        TabMainActivity tabs = launchToTabs(activity -> {
            seen.add(activity);
            if (activity instanceof SplashScreenActivity) { // A3: the notice names the backend
                assertNotNull(findText("当前为调试模式\nip地址为：" + server.url()));
                assertNotNull(findText("关闭调试"));
            }
            if (activity instanceof WelcomeActivity) { // A4: the start button on the last page only
                ViewPager pages = activity.findViewById(R.id.welcome_viewpager);
                // Both sides are true on the last page and both false before it, so the button
                // shows on the last page and nowhere else.
                assertEquals(pages.getCurrentItem() == pages.getAdapter().getCount() - 1, findText("立即体验") != null);
            }
        });
        // A2: the splash image of app_graphs was shown
        assertEquals(View.VISIBLE, seen.get(0).findViewById(R.id.splash_image).getVisibility());
        // the featured project of the stand-in's sys_info
        waitFor("the featured project", () -> findText("批发零售扩店借款") != null);
        assertNotNull(findText("首页"));
        // The first run set the first-use flag in the app-data file.
        assertTrue(SPManage.getInstance(SPManage.SP_NAME_APPDATA).getBoolean(SPManage.SP_KEY_FIRSTUSE));
        // each file keeps its own keys, and a held instance its own file
        SPManage debug = SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA);
        // The same key read from the debug file is still false, so the two files keep separate
        // keys.
        assertFalse(debug.getBoolean(SPManage.SP_KEY_FIRSTUSE));
        // Uses the default instance first, then reads through the held debug instance, which must
        // still read its own file and find the server's URL.
        SPManage.getInstance().getLoginType(tabs);
        assertEquals(server.url(), debug.getString(SPManage.SP_KEY_URLDOMAIN));
        // a later start goes from the splash straight to the tabs
        seen.clear();
        launchToTabs(seen::add);
        // Only the splash and the tabs: no notice and no guide on the later start.
        assertEquals(2, seen.size());
        assertTrue(seen.get(1) instanceof TabMainActivity);
    }
}

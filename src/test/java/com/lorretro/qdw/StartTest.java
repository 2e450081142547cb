package com.lorretro.qdw;

import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A1-A5: the launcher, the debug notice, the first-run guide, the main tabs with the stand-in's home data. */
public class StartTest extends AppTest {

    @Test
    public void launcherReachesTheTabsWithHomeData() throws Exception {
        TabMainActivity tabs = launchToTabs(activity -> { });
        // the featured project of the stand-in's sys_info
        waitFor("the featured project", () -> findText("批发零售扩店借款") != null);
        assertNotNull(findText("首页"));
        assertTrue(SPManage.getInstance(SPManage.SP_NAME_APPDATA).getBoolean(SPManage.SP_KEY_FIRSTUSE));
    }
}

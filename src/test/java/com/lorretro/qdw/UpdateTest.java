/*
 * Tests the update prompt of the home tab and the download screen it opens, by editing the
 * "android" object of the backend's update data. offer sets a field under the state lock, offered
 * presses a prompt button and checks the AppUpDataActivity intent, download starts that screen
 * directly, and noUpdate puts version 79 and forced version "0" back after each test so later
 * tests see no prompt. The download test runs twice: first the package check fails and the file is
 * deleted, then with a matching signature on Wi-Fi it reaches the installer.
 */
package com.lorretro.qdw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorretro.qdw.qdw.AppUpDataActivity;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A14, A15: the update prompt of the home tab, the download with its progress and the installer. */
public class UpdateTest extends StartSteps {

    private static JsonObject android() {
        // Returns the object held in the backend's state, so writes through it change what the
        // backend serves next.
        return server.state().update.getAsJsonObject("android");
    }

    @After
    public void noUpdate() {
        synchronized (server.state()) {
            android().addProperty("version", 79);
            android().addProperty("force_update_version", "0");
        }
    }

    private static Intent offered(TabMainActivity tabs, String button) {
        waitFor("the update prompt", () -> findText(button) != null);
        click(button);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AppUpDataActivity.class.getName(), next.getComponent().getClassName());
        // 80 is the version offer set, so the prompt passes the backend's version to the download
        // screen.
        assertEquals(80, next.getIntExtra("Key_Down_Version", 0));
        return next;
    }

    private static void offer(String key, Object value) {
        synchronized (server.state()) {
            // Values are stored as strings, so 80 becomes "80".
            android().addProperty(key, String.valueOf(value));
        }
    }

    @Test
    public void homeOffersTheUpdateOncePerRun() throws Exception { // A14
        offer("version", 80);
        TabMainActivity tabs = launchToTabs(a -> { });
        waitFor("发现新版本", () -> findText("发现新版本") != null);
        // Opened only to read the Content-Length the backend reports; the prompt must show that
        // size formatted by FileUtils.FormetFileSize.
        HttpURLConnection apk = (HttpURLConnection) new URL(server.url() + "/download/qdw.apk").openConnection();
        String text = screenText();
        assertTrue(text, text.contains("文件大小：" + FileUtils.FormetFileSize(apk.getContentLength()) + "\n\n修复已知问题\n优化出借体验"));
        click("稍后更新");
        // "稍后更新" starts nothing.
        assertNull(shadowOf(tabs).peekNextStartedActivity());
        // the home tab loads again: no second prompt in this run
        TabMainActivity more = start(TabMainActivity.class);
        waitFor("the home data", () -> ((TextView) more.findViewById(R.id.lorretro_news)).length() > 0);
        // Nothing appears to wait for, so 25 rounds of sleep and looper time give the second home
        // load its time before the prompt's absence is checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            advance(50);
        }
        assertNull(findText("发现新版本"));
        // the next run: "好的" opens the download
        BaseApplication.getInstance().setIsShowUpData(true);
        TabMainActivity next = start(TabMainActivity.class);
        assertFalse(offered(next, "好的").getBooleanExtra("Key_isForce", true));
        // a forced update: "下载" only, and the tabs close
        offer("force_update_version", 80);
        TabMainActivity forced = start(TabMainActivity.class);
        waitFor("更新版本", () -> findText("更新版本") != null);
        assertNull(findText("稍后更新"));
        assertTrue(offered(forced, "下载").getBooleanExtra("Key_isForce", false));
        // A forced update also finishes the tabs.
        assertTrue(forced.isFinishing());
    }

    private static AppUpDataActivity download(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpDataActivity.class)
                .putExtra("Key_App_Name", "示例金融").putExtra("Key_Down_Version", 80)
                .putExtra("Key_App_url", server.url() + url).putExtra("Key_isForce", false);
        // Carries the extras the prompt passes, with force off.
        return start(AppUpDataActivity.class, intent);
    }

    private static String button(AppUpDataActivity screen) {
        return ((TextView) screen.findViewById(R.id.appupdata_installBtn)).getText().toString();
    }

    @Test
    public void updateDownloadsChecksAndOpensTheInstaller() throws Exception { // A15, as A14's "好的" opens it
        offer("version", 80);
        Context app = RuntimeEnvironment.getApplication();
        AppUpDataActivity screen = download("/download/qdw.apk");
        // off Wi-Fi the user is asked first
        assertNotNull(findText("当前非wifi网络，继续更新会消耗手机流量。"));
        click("土豪继续");
        // The button leaves its downloading text once the download ends, whether or not the check
        // then passes.
        waitFor("the download", () -> !button(screen).equals("正在努力下载中，请稍后"));
        assertEquals("已下载100%", ((TextView) screen.findViewById(R.id.appupdata_title)).getText().toString());
        // The file name is built from version 80.
        File apk = new File(Constant.DOWNLOAD_PATH, "qdw-android-80.apk");
        // the stand-in's package is not this app signed as it: refused and deleted
        waitFor("the refusal", () -> findText("安装包校验失败，请重试") != null);
        assertEquals("下载失败，点击重试", button(screen));
        // The refused package is removed from storage.
        assertFalse(apk.exists());
        click("确定");
        // a package of this app with its signature (what the device's parser reads from a real one), on Wi-Fi
        Signature[] signed = {new Signature("3082019a")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signed;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // A connected Wi-Fi network, so the retry goes ahead without the mobile-data question.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click("下载失败，点击重试");
        // Waits until the screen starts the installer.
        waitFor("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("下载完成，点击安装", button(screen));
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer opens the downloaded file by its path.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // back asks first
        screen.onBackPressed();
        // "取消" keeps the screen open; the next back press with "确定" finishes it.
        click("取消");
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        click("确定"); // 确定要退出更新？
        assertTrue(screen.isFinishing());
        // a package the backend does not have: the download fails
        AppUpDataActivity missing = download("/download/none.apk");
        waitFor("the failure", () -> findText("下载失败，请重试") != null);
        assertEquals("下载失败，点击重试", button(missing));
    }
}

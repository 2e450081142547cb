/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sign-in/share service SDK, not served).
 * Holds one Platform per name, and the users tests may set for them.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();
    private static final HashMap<String, String[]> TEST_USERS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        // Any name gets a new Platform here; ShareSDK returns null for a platform it has not
        // loaded.
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /**
     * For tests only: the user that a sign-in on this platform (e.g. Wechat.NAME) answers with
     * from now on; a null id clears it, so sign-ins answer as cancelled again. Setting or clearing
     * also signs the platform out.
     */
    public static synchronized void setTestUser(String platformName, String id, String name, String icon) {
        if (id == null) {
            TEST_USERS.remove(platformName);
        } else {
            TEST_USERS.put(platformName, new String[]{id, name, icon});
        }
        getPlatform(platformName).removeAccount(true);
    }

    static synchronized String[] getTestUser(String platformName) {
        return TEST_USERS.get(platformName);
    }
}

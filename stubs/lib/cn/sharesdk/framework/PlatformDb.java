/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served): the signed-in user's data.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    /**
     * Memory only; ShareSDK persists this data across app restarts.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public String getUserId() {
        return values.get("userID");
    }

    public String get(String key) {
        return values.get(key);
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    void removeAccount() {
        values.clear();
    }
}

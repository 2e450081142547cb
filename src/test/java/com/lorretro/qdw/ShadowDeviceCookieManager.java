/*
 * Replaces CookieManager.getInstance with one shared RoboCookieManager that ignores a null cookie
 * value.
 */
package com.lorretro.qdw;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's part, not the app's: a device's CookieManager takes a null cookie (AboutActivity
 * syncs the session's cookie, null before any login) without throwing, where Robolectric's
 * RoboCookieManager throws a NullPointerException. Named in robolectric.properties, so the start
 * and every test get it.
 */
@Implements(CookieManager.class)
public class ShadowDeviceCookieManager {

    /**
     * One instance for all callers until reset clears it.
     */
    private static CookieManager manager;

    @Implementation
    protected static CookieManager getInstance() {
        // Created lazily, so the first call after a reset gets an empty store.
        if (manager == null) {
            manager = new RoboCookieManager() {
                @Override
                public void setCookie(String url, String value) {
                    // Non-null values reach Robolectric's store unchanged.
                    if (value != null) {
                        super.setCookie(url, value);
                    }
                }
            };
        }
        return manager;
    }

    @Resetter
    public static void reset() {
        // Run by Robolectric between tests, so cookies do not carry over.
        manager = null;
    }
}

/*
 * Marks external storage as mounted in Robolectric's environment, then runs the app's normal
 * start-up.
 */
package com.lorretro.qdw;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** The host's part: the device's external storage is mounted before the app starts (Constant needs it). */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate(), since start-up reads this state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}

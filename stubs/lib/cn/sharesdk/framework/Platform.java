/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (sign-in/share service SDK, not served).
 * No third-party service is reached: showUser answers through the listener, on the main looper,
 * as cancelled, unless a test has set a user with ShareSDK.setTestUser.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** True once a user has signed in here and has not been removed. */
    public boolean isAuthValid() {
        // Only a user id is checked; ShareSDK's version also needs an unexpired token.
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Accepted; there is no client app to sign in with. */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs in and fetches the user. With a test user set for this platform the listener gets
     * onComplete (the db then holds the user's id, also as "unionid", name and icon); otherwise
     * onCancel.
     */
    public void showUser(String account) {
        // The account is ignored and onError is never called; ShareSDK's showUser fetches that
        // account and reports failures through onError.
        final String[] user = ShareSDK.getTestUser(name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    if (listener != null) {
                        listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    }
                    return;
                }
                db.put("userID", user[0]);
                db.put("unionid", user[0]);
                db.put("nickname", user[1]);
                db.put("icon", user[2]);
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", user[0]);
                res.put("nickname", user[1]);
                res.put("icon", user[2]);
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /** Signs out: the db is emptied. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }
}

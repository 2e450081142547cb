/*
 * Background service that keeps retrying the login on a worker thread every five minutes, and also
 * on demand when it receives a SERVICE_LOGIN_ACTION broadcast. Each start command replaces the
 * worker thread, and destroying the service interrupts it. login() reads the saved login type and
 * credentials from SPManage and builds the JSON body for either account-and-password or
 * third-party login, stopping early if any required stored value is empty. Through count and
 * isTip, the loop may send a single SERVICE_NONET_ACTION broadcast, and only while this app's
 * activity is on top of a recent task.
 */
package com.lorretro.qdw.login.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:登录
 */

public class LoginService extends Service implements Runnable {

    public static final String SERVICE_LOGIN_ACTION = "com.lorretro.qdw.login.service.login";
    public static final String SERVICE_NONET_ACTION = "com.lorretro.qdw.login.service.nonet";
    /**
     * Created in onCreate and unregistered in onDestroy, so it is registered for the whole life of
     * the service.
     */
    private MyServiceReciver receiver;
    /**
     * Reset to 0 on every start command; run() clamps it back to 1 whenever it goes above 1.
     */
    public int count = 0;
    private Activity activity;
    /**
     * Starts true and is set false after the first check in run(), so the no-network broadcast
     * goes out at most once per service instance.
     */
    private boolean isTip = true;
    /**
     * The single worker running run(); replaced on each start command and interrupted on destroy.
     */
    private Thread mThread;


    @Override
    public void onCreate() {
        // Broadcasts matching SERVICE_LOGIN_ACTION are delivered to onReceive on the main thread,
        // so a login triggered that way runs there rather than on mThread.
        receiver = new MyServiceReciver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_LOGIN_ACTION);
        registerReceiver(receiver, filter);

        super.onCreate();
    }

    /**
     * 绑定
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {

        // Returns no binder, so the service can only be started, not bound.
        return null;

    }

    /**
     * 服务销毁
     */
    @Override
    public void onDestroy() {
        // Unregister before dropping the reference; unregisterReceiver needs the same instance
        // that was registered.
        unregisterReceiver(receiver);
        receiver = null;
        if (mThread != null) {
            // The interrupt makes the worker's current or next sleep throw InterruptedException,
            // which breaks the loop so the thread does not outlive the service.
            mThread.interrupt();
        }
        super.onDestroy();

    }

    /**
     * 启动服务
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        LogUtil.d("22", "启动了登录服务！onStartCommand");

        // Interrupting the old worker before starting a new one keeps only one loop running;
        // without it, every start command would add another five-minute login loop.
        if (mThread != null && mThread.isAlive()) {
            LogUtil.d("22", "线程运行呢，结束在启动");
            mThread.interrupt();//给线程打标记
            mThread = null;
            // The old thread may still be finishing login(), but its interrupt flag stays set, so
            // its next sleep throws at once and it exits.
            mThread = new Thread(this);
            mThread.start();
            count = 0;
        } else {
            LogUtil.d("22", "线程没有运行，直接启动");
            mThread = new Thread(this);
            mThread.start();
            count = 0;
        }

        // Uses the default Service restart behaviour for the return value.
        return super.onStartCommand(intent, flags, startId);
    }


    private void login() {
        // Local login needs both a stored user name and password; the other branch needs a stored
        // third-party provider and id.
        if (SPManage.getInstance().getLoginType(BaseApplication.getInstance()) == Constant.LOGIN_TYPE_LOCAL) {
            // Returns without building anything if either value is empty, so a user with no saved
            // credentials causes no login attempt.
            if (SPManage.getInstance().getUserName(BaseApplication.getInstance()).equals("") || SPManage.getInstance().getPassWord(BaseApplication.getInstance()).equals("")) {
                return;
            }
            // The credentials are nested as {"user":{"login":..., "password":...}}.
            JSONObject userJson = new JSONObject();
            JSONObject requestJson = new JSONObject();
            try {
                userJson.put("login", SPManage.getInstance().getUserName(BaseApplication.getInstance()));
                userJson.put("password", SPManage.getInstance().getPassWord(BaseApplication.getInstance()));
                requestJson.put("user", userJson);
            } catch (JSONException e) {
                // A JSONException is only printed, so the request object may be left partly
                // filled.
                e.printStackTrace();
            }
            LogUtil.d("22", "执行了帐号登录方法");
        } else {
            if (SPManage.getInstance().getLoginTypeOther(BaseApplication.getInstance()).equals("") || SPManage.getInstance().getLoginOtherId(BaseApplication.getInstance()).equals("")) {
                return;
            }
            // The third-party body is flat: {"oauth_provider":..., "openid":...}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("oauth_provider", SPManage.getInstance().getLoginTypeOther(BaseApplication.getInstance()));
                jsonObject.put("openid", SPManage.getInstance().getLoginOtherId(BaseApplication.getInstance()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.d("22", "执行了第三方登录方法");

        }
    }


    @Override
    public void run() {

        //线程睡眠5分钟

        while (true) {
            try {

                // When count has gone above 1 it is pinned at 1, so this block runs again only if
                // count rises again.
                if (count > 1) {
                    count = 1;
                    if (isTip) {
                        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                        // Asks for at most three running tasks; the broadcast fires only if one of
                        // them has an activity from the package "com.lorretro.qdw" on top.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(3);//取出当前系统中前三个正在运行的任务
                        for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
                            if (info.topActivity.getPackageName().equals("com.lorretro.qdw")) {
                                Intent intent = new Intent(SERVICE_NONET_ACTION);
                                intent.putExtra("msg", true);
                                // The "msg" extra is true, and the loop breaks after the first
                                // match so only one broadcast is sent.
                                sendBroadcast(intent);
                                break;
                            }

                        }
                        // Cleared even when no matching task was found, so the check is never
                        // repeated for this service instance.
                        isTip = false;
                    }


                }

                // Login runs first and then the thread sleeps, so the first attempt happens as
                // soon as the thread starts.
                login();

                // The sleep below is 1000 * 60 * 5 = 300,000 ms, which is five minutes between
                // attempts.
                LogUtil.d("22", "启动了登录服务！线程要睡了");
                //睡5分钟
                Thread.sleep(1000 * 60 * 5);
                LogUtil.d("22", "启动了登录服务！睡了");
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt is the only way out of the loop; any other exception is not caught
                // here and ends the thread.
                break;
            }
        }


    }


    private class MyServiceReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs login() right away on the receiving thread, separate from the worker's
            // five-minute cycle.
            login();
        }
    }
}

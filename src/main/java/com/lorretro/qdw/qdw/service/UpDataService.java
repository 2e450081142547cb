/*
 * Downloads an APK in the background, shows its progress in a status-bar notification, then opens
 * the package installer on the downloaded file. onStartCommand reads the name, version and URL
 * extras, createNotification builds the shared notification, and downloadUpdateFile starts the
 * request whose callbacks redraw that notification. createNotification must run first, because
 * every callback uses notification and notificationManager. The service stops itself on error and
 * after success.
 */
package com.lorretro.qdw.qdw.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lorretro.qdw.R;
import com.lorretro.qdw.http.callback.ResultCallback;
import com.lorretro.qdw.http.request.OkHttpRequest;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.LogUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

public class UpDataService extends Service {
    RemoteViews contentView;
    private Notification notification;
    private NotificationManager notificationManager;
    private int notification_id = 1;
    private PendingIntent pendingIntent;
    private String app_name;
    private int versionCode;
    private String url;
    /**
     * Last percent drawn, so the notification is repainted only when the whole-number percent
     * rises; reset to 0 at the start of each download.
     */
    private int updataSize = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent nothing is read and no download starts.
        if (intent != null) {
            try {
                app_name = intent.getStringExtra("Key_App_Name");
                versionCode = intent.getIntExtra("Key_Down_Version", 0);
                url = intent.getStringExtra("Key_App_url");
                createNotification();
                downloadUpdateFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public void createNotification() {
        // 创建一个NotificationManager的引用
        notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setAutoCancel(true)
                .setContentTitle(app_name)
                .setContentText("下载：0%")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        notification = builder.getNotification(); // 获取构建好的Notification
        //设置任务栏中下载进程显示的文字
        notification.tickerText = "开始下载";
        //将下载任务添加到任务栏中
        upDataNotificationView("开始下载", 0);
    }

    /**
     * Builds a new RemoteViews on every call and re-posts it under the same notification_id, so
     * the existing notification is updated rather than a second one added.
     */
    private void upDataNotificationView(String text, int percent) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.alertext_updata);
        //修改自定义View中的标题、百分比和进度条
        contentView.setTextViewText(R.id.notificationTitle,text);
        contentView.setTextViewText(R.id.notificationPercent,percent+"%");
        // The maximum of 100 matches the percent scale; false makes the bar determinate.
        contentView.setProgressBar(R.id.notificationProgress,100,percent,false);

        notification.contentView = contentView;
        //将下载任务添加到状态栏中
        notificationManager.notify(notification_id, notification);
    }


    public void downloadUpdateFile() throws Exception {
        updataSize = 0;
       // The file name includes versionCode, so version 12 is saved as qdw-android-12.apk in
       // Constant.DOWNLOAD_PATH.
       new OkHttpRequest.Builder().
                url(url).destFileName("qdw-android-" + versionCode + ".apk")
                .destFileDir(Constant.DOWNLOAD_PATH).download(new ResultCallback<String>() {
           @Override
           public void onError(Request request, Exception e) {
               // Uses the same id, so the progress notification is removed.
               notificationManager.cancel(notification_id);
               stopSelf();
           }

           @Override
           public void inProgress(float progress) {
                // The incoming fraction is scaled by 100 and truncated, so 0.457 becomes 45.
                progress = progress * 100;
                int currentValue = (int) progress;
                // Only a strictly higher percent triggers a repaint, so many callbacks within one
                // percent cause a single update.
                if (currentValue > updataSize) {
                    LogUtil.d("22", "下载进度=" + currentValue);
                    upDataNotificationView("正在下载", currentValue);
                    updataSize = currentValue;
                }
           }

           @Override
           public void onResponse(Response response, String path) {
                   //下载完毕后给提示 下载完成并点击安装
                   File file = new File(path);
                   Intent intent = new Intent();
                   //下载成功后自动打开
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent.setAction(Intent.ACTION_VIEW);
                   // The package-archive MIME type sends the file to the system installer.
                   intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                   startActivity(intent);
                   //再次修改设置Intent，使其与状态条一致
                   pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,0);
                   //设置通知的PendingIntent
                   notification.contentIntent = pendingIntent;
                   // This last repaint re-posts the notification with the new contentIntent and
                   // shows 100%.
                   upDataNotificationView("下载成功，点击安装", 100);
                   stopSelf();
           }
       });
    }

}

/*
 * Downloads an update package and installs it, then hands it to the system installer. initDate
 * reads the extras and calls checkNetWork, which starts downloadUpdateFile at once on Wi-Fi or
 * asks the user first on any other network. The download callbacks drive one state field,
 * downloadType, and the single button reads it to choose between retrying and installing.
 * installApk runs only after a package check against the running app's own package name and
 * signatures. When the update is forced, every way of backing out ends the whole application
 * instead of just this screen.
 */
package com.lorretro.qdw.qdw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.Constant;

import java.io.File;
import java.util.Arrays;

public class AppUpDataActivity extends BaseActivity {

    /**
     * When true, declining the update or backing out calls BaseApplication.exit instead of finish.
     */
    private boolean isForce;
    private String url;
    private int versionCode;
    private ProgressBar loadingProgress;
    private TextView appupdata_title;
    private Button appupdata_installBtn;
    /**
     * Values stored in downloadType; the initial 0 matches none of them, so the button does
     * nothing until a download callback sets a state.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_ERROR = 2;
    private static final int DOWNLOAD_INSTALL = 3;
    private int downloadType = 0;
    /**
     * Assigned only in onSuccess, and the button calls installApk only in the DOWNLOAD_INSTALL
     * state set there.
     */
    private File file;
    /**
     * Keeps repeated back presses from stacking exit dialogs; cleared when a dialog item is
     * clicked.
     */
    private boolean isShowDialog = false;

    @Override
    protected int setContentView() {
        return R.layout.activity_appupdata;
    }

    @Override
    protected void initView() {
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        appupdata_title = (TextView) findViewById(R.id.appupdata_title);
        appupdata_installBtn = (Button) findViewById(R.id.appupdata_installBtn);
        appupdata_installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While downloading, or before any callback has run, no case matches and the click
                // is ignored.
                switch (downloadType) {
                    case DOWNLOAD_ERROR:
                        // Resets the text and bar to zero before retrying, so a failed download's
                        // last percentage does not stay on screen.
                        appupdata_title.setText("已下载0%");
                        loadingProgress.setProgress(0);
                        checkNetWork();
                        break;
                    case DOWNLOAD_INSTALL:
                        installApk();
                        break;
                }
            }
        });
        baseActionbar.setBackViewVisible(false);
    }

    @Override
    protected void initDate() {
        isForce = getIntent().getBooleanExtra("Key_isForce", false);
        versionCode = getIntent().getIntExtra("Key_Down_Version", 0);
        url = getIntent().getStringExtra("Key_App_url");
        checkNetWork();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

    }

    /**
     * A missing active network counts as not Wi-Fi, so offline devices also get the mobile-data
     * prompt.
     */
    private void checkNetWork() {
        if (isWifi(this)) {
            downloadUpdateFile();
        } else {
            new AlertView("提示", "当前非wifi网络，继续更新会消耗手机流量。", "稍后更新", new String[]{"土豪继续"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position 0 is the single extra button ("continue"); any other position is
                    // treated as declining the update.
                    if (position == 0) {
                        downloadUpdateFile();
                    } else {
                        if (isForce) {
                            BaseApplication.getInstance().exit();
                        } else {
                            finish();
                        }
                    }
                }
            }).show();
        }
    }

    //拿到wifi判断手机网络类型是否wifi
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network whose type is TYPE_WIFI returns true; mobile, ethernet or no
        // connection all return false.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Saves the file under Constant.DOWNLOAD_PATH as qdw-android-<versionCode>.apk, so versionCode
     * 57 gives qdw-android-57.apk, and a re-download overwrites the same name. Accept-Encoding
     * identity asks for uncompressed bytes, and the tag lets onDestroy and the exit dialog cancel
     * the request.
     */
    public void downloadUpdateFile() {
        ((GetRequest) (OkGo.get(url).headers("Accept-Encoding", "identity")).tag(this))
                .execute(new FileCallback(Constant.DOWNLOAD_PATH, "qdw-android-" + versionCode + ".apk") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // Disabling the button here stops a second download from starting while
                        // this one runs.
                        downloadType = DOWNLOADING;
                        appupdata_installBtn.setEnabled(false);
                        appupdata_installBtn.setText("正在努力下载中，请稍后");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        downloadType = DOWNLOAD_ERROR;
                        appupdata_installBtn.setEnabled(true);
                        appupdata_installBtn.setText("下载失败，点击重试");
                        showAlertView("提示", "下载失败，请重试");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and the int cast truncates, so 0.456 shows as
                        // 45% and the bar gets 45.
                        appupdata_title.setText("已下载" + (int) (progress.fraction * 100) + "%");
                        loadingProgress.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        appupdata_installBtn.setEnabled(true);
                        appupdata_installBtn.setText("下载完成，点击安装");
                        // The state is set before installApk runs, so if the installer is
                        // dismissed, a button tap starts installation again without downloading.
                        downloadType = DOWNLOAD_INSTALL;
                        file = response.body();
                        installApk();
                    }
                });
    }

    /**
     * A vanished file restarts the download path; a file that fails the signature check is deleted
     * and the user must tap to retry.
     */
    private void installApk() {
        if (!file.exists()){
            downloadType = DOWNLOAD_ERROR;
            appupdata_installBtn.setEnabled(false);
            appupdata_installBtn.setText("文件已失效，正在重新下载");
            // The button is left disabled here because checkNetWork either restarts the download,
            // whose callbacks re-enable it, or leaves the screen.
            checkNetWork();
        } else if (!isSignedLikeThisApp(file)) {
            // The rejected file is deleted so a later retry cannot reuse it.
            file.delete();
            downloadType = DOWNLOAD_ERROR;
            appupdata_installBtn.setEnabled(true);
            appupdata_installBtn.setText("下载失败，点击重试");
            showAlertView("提示", "安装包校验失败，请重试");
        }else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Opens the file: URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK starts the
            // installer in its own task.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Returns true only if the archive parses, carries signatures, has this app's package name,
     * and has the same signatures as the installed app.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // A null archive means the file could not be parsed as a package; all three failures
            // count as a mismatch.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the signature sets must have
            // the same length and order.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops download callbacks from updating views after the activity is
        // gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens this confirmation and never
        // closes the screen directly.
        if (!isShowDialog) {
            isShowDialog = true;
            showAlertView("提示", "确定要退出更新？", "取消", new String[]{"确定"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position 0 is "confirm": it cancels the running download before exiting or
                    // finishing.
                    if (position==0){
                        OkGo.getInstance().cancelTag(AppUpDataActivity.this);
                        if (isForce) {
                            BaseApplication.getInstance().exit();
                        } else {
                            finish();
                        }
                    }
                    isShowDialog = false;
                }
            });
        }
    }
}

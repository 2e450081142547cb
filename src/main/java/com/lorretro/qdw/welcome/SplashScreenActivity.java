/*
 * Splash screen that, after a one-second delay, requests the splash settings from the server,
 * applies the returned theme, loads the splash image and then moves on to the main tabs or the
 * welcome screen. When the debug-network flag is set, an alert first shows the debug domain. From
 * there the user can either turn debug mode off, which clears the settings and ends the process,
 * or continue with the same flow but without request retries. Every path that gets a server reply
 * ends in getImage, whose image listener schedules the move to the next screen through
 * startTabMain.
 */
package com.lorretro.qdw.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.welcome.bean.WelcomeResponse;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Wait in milliseconds before the splash request is sent, in both debug and normal mode.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView splashImageView;

    @Override
    protected int setContentView() {
        return R.layout.activity_splash;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        splashImageView=(ImageView) findViewById(R.id.splash_image);
    }

    @Override
    protected void initDate() {
        // Debug settings live in their own preferences file, separate from the app data that
        // startTabMain reads.
        if(SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).getBoolean(SPManage.SP_KEY_ISDEBUGNET)){
            showAlertView("重要提示！！", "当前为调试模式\nip地址为：" + SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).getString(SPManage.SP_KEY_URLDOMAIN),
                    "关闭调试", new String[]{"确定"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position -1 is the cancel button, labelled to turn debug off. It
                            // clears the flag and the domain, closes the app's activities through
                            // BaseApplication, sends the user to the home screen and ends the
                            // process, so the next launch starts without debug mode.
                            if (position == -1) {
                                SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setBoolean(SPManage.SP_KEY_ISDEBUGNET, false);
                                SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setString(SPManage.SP_KEY_URLDOMAIN, "");
                                BaseApplication.getInstance().exit();
                                Intent home = new Intent(Intent.ACTION_MAIN);
                                home.addCategory(Intent.CATEGORY_HOME);
                                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(home);
                                System.exit(0);
                            } else {
                                // Confirm keeps debug mode and runs the normal splash request,
                                // except that retryCount(0) allows no retries.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OkGo.<WelcomeResponse>get(HttpConstant.SPLASH)
                                                .retryCount(0)
                                                .execute(new JsonCallBack<WelcomeResponse>() {
                                                    @Override
                                                    public void onError(Response<WelcomeResponse> response) {
                                                        LogUtil.d("22", "onError：" + response.message());
                                                        // After a failed request the image path is empty, so
                                                        // the loader asks for HttpConstant.DOMAIN alone. A
                                                        // completed or failed load still leads on to
                                                        // startTabMain, so a failed request does not stop
                                                        // the app from moving on.
                                                        getImage("");
                                                    }

                                                    @Override
                                                    public void onSuccess(Response<WelcomeResponse> response) {
                                                        // The body must contain app_graphs with a theme and
                                                        // a splash entry; the theme is set before the image
                                                        // load starts.
                                                        BaseApplication.getInstance().setMyTheme(response.body().getApp_graphs().getTheme());
                                                        getImage(response.body().getApp_graphs().getSplash().getBig());
                                                        LogUtil.d("22", "onResponse：" + response);
                                                    }
                                                });
                                    }
                                }, SPLASH_DISPLAY_LENGHT);
                            }
                        }
                    });
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Normal mode allows one retry before onError falls back to getImage with an
                    // empty path.
                    OkGo.<WelcomeResponse>get(HttpConstant.SPLASH)
                            .retryCount(1)
                            .execute(new JsonCallBack<WelcomeResponse>() {
                                @Override
                                public void onError(Response<WelcomeResponse> response) {
                                    LogUtil.d("22", "onError：" + response.message());
                                    getImage("");
                                }
                                @Override
                                public void onSuccess(Response<WelcomeResponse> response) {
                                    BaseApplication.getInstance().setMyTheme(response.body().getApp_graphs().getTheme());
                                    getImage(response.body().getApp_graphs().getSplash().getBig());
                                    LogUtil.d("22", "onResponse：" + response);
                                }
                            });
                }
            }, SPLASH_DISPLAY_LENGHT);
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void registerListener() {

    }
    /**
     * Loads DOMAIN + imageUrl into the splash view. A completed load fades the image in over 2000
     * ms and routes after 2000 ms, so the switch comes as the fade ends; a failed load routes
     * after 1000 ms. Start and cancel events schedule nothing.
     */
    private void getImage(String imageUrl){
        imageLoader.displayImage(HttpConstant.DOMAIN+imageUrl, splashImageView, BaseApplication.getInstance().getImageLoaderOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                startTabMain(1000);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view is made visible before the fade, which runs from fully transparent to
                // opaque.
                view.setVisibility(View.VISIBLE);
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(2000);
                view.setAnimation(fadeIn);
                view.startAnimation(fadeIn);
                startTabMain(2000);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 判断是否第一次使用，做跳转到欢迎页面或主页面处理
     * @param time
     */
    private void startTabMain(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A true SP_KEY_FIRSTUSE opens TabMainActivity with CLEAR_TOP, while a false value
                // or a missing app-data store opens WelcomeActivity. Both paths finish the splash
                // so Back does not return to it.
                if (SPManage.getInstance(SPManage.SP_NAME_APPDATA)!=null&&SPManage.getInstance(SPManage.SP_NAME_APPDATA).getBoolean(SPManage.SP_KEY_FIRSTUSE)) {//判断是否第一次使用app，
                    Intent intent=new Intent(SplashScreenActivity.this,TabMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent i = new Intent(SplashScreenActivity.this,WelcomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, time);
    }
}

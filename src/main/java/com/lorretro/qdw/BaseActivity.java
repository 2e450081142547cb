/*
 * Base class for the app's activities. onCreate inflates the layout id from setContentView(),
 * builds a custom action bar whose left button finishes the activity, and keeps the soft keyboard
 * hidden. It then calls initView, initDate and registerListener in that order and registers the
 * activity with BaseApplication. Each onResume registers a fresh receiver for the "baseActivity"
 * action and calls resumeInitDate; onPause unregisters it, so login-failure broadcasts are handled
 * only between those two calls. Helpers trim widget text, test for emptiness, show alerts and a
 * questionnaire dialog, and read the version name.
 */
package com.lorretro.qdw;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.lorretro.qdw.questionnaire.QuestionnaireActivity;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.Actionbar;
import com.xw.repo.xedittext.XEditText;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The suffix is this instance's hashCode(), so each activity object normally gets its own key.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();
    public String methodName;


    /**
     * Created in onCreate before initActionbar and the subclass hooks, so it is null before
     * onCreate and usable inside initView and the other hooks.
     */
    public AppMsgUtils appMsgUtils;

    //关闭软件盘
    public void closeInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Hides only when the input method is active and some view has focus; without a focused
        // view there is no window token to pass.
        if (manager.isActive() && focus != null) {

            manager.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
       * 获取EditText内容并且去除空格
       */
    public String getText(EditText et) {
        return et.getText().toString().trim();
    }

    public String getText(XEditText et) {
        // Separator characters inserted by the XEditText are dropped before trimming, so only the
        // typed content is returned.
        return et.getNonSeparatorText().toString().trim();
    }

    /*
     * 获取TextView内容并且去除空格
     */
    public String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    // 判断XEditText是否为空
    public boolean isNull(XEditText et) {
        // Whitespace-only input counts as empty because the text is trimmed before comparing.
        return et.getNonSeparatorText().toString().trim().equals("");
    }

    // 判断EditText是否为空
    public boolean isNull(EditText et) {
        return et.getText().toString().trim().equals("");
    }

    // 判断TextView是否为空
    public boolean isNull(TextView tv) {
        return tv.getText().toString().trim().equals("");
    }

    // 判断String是否为空
    public boolean isNull(String str) {
        // Unlike the widget overloads, this does not trim, so a string of spaces is not treated as
        // empty.
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public Actionbar baseActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A return of 0 skips inflation. The abstract method is called twice, so it should return
        // the same id both times.
        if (setContentView() != 0) {
            setContentView(setContentView());
        }
        appMsgUtils = new AppMsgUtils(this);
        initActionbar();
        // Keeps the keyboard closed when the window first appears, even if an EditText in the
        // layout takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The hooks run after the layout and action bar exist, so initView can look up views and
        // use baseActionbar.
        initView();
        initDate();
        registerListener();
        // Paired with removeActivity in onDestroy.
        BaseApplication.getInstance().addActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume; this depends on onPause unregistering the
        // previous one first.
        registerBoradcastReceiver();
        resumeInitDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the instance created by the most recent onResume.
        unregisterReceiver(myReceiver);
    }

    /**
     * Does not call super, so neither view hierarchy nor fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 在activity进入后台时候不保存Fragment状态
    }

    /**
     * 设置自定义ActionBar，左侧按钮关闭当前界面
     */
    private void initActionbar() {
        // The custom view fills the bar's width and height and is centred.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
                null);
        // baseActionbar is assigned even when the window has no action bar; in that case it is
        // configured but never attached and gets no click listener.
        baseActionbar = (Actionbar) viewTitleBar
                .findViewById(R.id.actionbar);
        baseActionbar
                .setActionBarBackGroundColor(getResources().getColor(R.color.c_FFFFFF));

        if (getActionBar() != null) {
            getActionBar().setCustomView(viewTitleBar, layout);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setDisplayShowCustomEnabled(true);

            baseActionbar
                    .setLeftButtonOnClickListener(new com.lorretro.qdw.view.Actionbar.LeftButtonOnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            // setElevation exists only from API 21, so older devices skip the call.
            if (Build.VERSION.SDK_INT >= 21) {
                baseActionbar.setElevation(0);
            }
        }

    }

    /**
     * Returns the layout resource id for this screen; 0 means none is set here.
     */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initDate();

    protected abstract void registerListener();

    /**
     * Called on every onResume, including the first one after onCreate, so it always runs after
     * initDate.
     */
    protected abstract void resumeInitDate();

    private AlertView mAlertView;

    public void showAlertView(String title, String Msg) {
        // A single "确定" button and no item listener; the alert is only shown.
        new AlertView(title, Msg, null, new String[]{"确定"}, null, this,
                AlertView.Style.Alert, null).show();

    }

    public void showAlertView(String title, String Msg, String buttonMsg2,
                              String[] buttonMsg, OnItemClickListener listener) {
        // Caller supplies the labels: buttonMsg2 fills the third constructor argument and
        // buttonMsg the fourth, and the listener receives item clicks.
        new AlertView(title, Msg, buttonMsg2, buttonMsg, null, this,
                AlertView.Style.Alert, listener).show();
    }

    public void showAlertView(String title, String Msg,
                              OnDismissListener listener) {
        // The listener runs when the alert closes; the receiver uses this to log out only after
        // the user dismisses the message.
        new AlertView(title, Msg, null, new String[]{"确定"}, null, this,
                AlertView.Style.Alert, null).setOnDismissListener(listener)
                .show();
    }

    private myReceiver myReceiver;

    private void registerBoradcastReceiver() {
        myReceiver = new myReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        // 注册广播
        myIntentFilter.addAction("baseActivity");
        // Only broadcasts from senders holding the JPUSH_MESSAGE permission are delivered to this
        // receiver.
        registerReceiver(myReceiver, myIntentFilter,
                Manifest.permission.JPUSH_MESSAGE, null);
    }

    class myReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "from" extra selects the case; a missing extra or an unmatched value does
            // nothing.
            String type = intent.getStringExtra("from");
            if (type == null) {
                return;
            }
            switch (type) {

                // On dismiss, clears the login through exitLogin and then opens TabMainActivity.
                case "loginFailuer":
                    showAlertView("提示", "链接错误，请尝试重新登录",
                            new OnDismissListener() {

                                @Override
                                public void onDismiss(Object object) {
                                    BaseApplication.getInstance().exitLogin();
                                    Intent intent = new Intent(BaseActivity.this,
                                            TabMainActivity.class);
                                    startActivity(intent);
                                }
                            });
                    break;

                case "OtherLoginFailuer": // 第三方登录帐号已解绑
                    showAlertView("提示", "您的第三方登录帐号已在其他设备解绑，请重新登录！",
                            new OnDismissListener() {

                                @Override
                                public void onDismiss(Object object) {
                                    BaseApplication.getInstance().exitLogin();
                                    Intent intent = new Intent(BaseActivity.this,
                                            TabMainActivity.class);
                                    startActivity(intent);
                                }
                            });
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the application's activity list in step with the add in onCreate.
        BaseApplication.getInstance().removeActivity(this);

    }

    public String getAppVersion() {
        // Stays empty if the package lookup throws, so callers get "" rather than an exception.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before onCreate inflates any layout, so Calligraphy applies to
        // every view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * 显示问卷调查入口弹窗
     */
    public void showQuestionDailog(final Context mycontext) {

        // mycontext is used only to build the questionnaire intent; the dialog itself belongs to
        // this activity.
        final Dialog dialog = new Dialog(this, R.style.Dialog_trans);
        View view = View.inflate(BaseActivity.this,
                R.layout.dailog_questionnaire_tip, null);
        dialog.setContentView(view);
        view.findViewById(R.id.questionnairetip_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.questionnairetip_active).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the questionnaire first and then closes the dialog; the close
                        // button only dismisses it.
                        startActivity(new Intent(mycontext,
                                QuestionnaireActivity.class));
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


}

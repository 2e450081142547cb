/*
 * Hosts a four-tab home screen: initView builds the bottom menu buttons from menusStr, initDate
 * adds the first fragment, and addOrShowFragment swaps fragments by hiding the current one and
 * adding or showing the next. Each tab switch repeats the same steps, whether it comes from a
 * button click, from a "tabActivity" broadcast, from onActivityResult or from the
 * JUMP_MYACCOUNT_TYPE check on resume: highlight the chosen button, gray out the other three, set
 * the selected flags, sometimes restyle the status bar, then create the fragment lazily and show
 * it. currentFragment is the shared state all these paths read and update. The receiver is
 * registered in resumeInitDate and unregistered in onPause, so broadcasts only switch tabs between
 * those two calls.
 */
package com.lorretro.qdw.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.tab.fragment.MoveFragment;
import com.lorretro.qdw.tab.fragment.MyAccountFragment;
import com.lorretro.qdw.tab.fragment.ProjectFragment;
import com.lorretro.qdw.tab.fragment.LorreTroFragment;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.ImageAndTextButton;
import com.lorretro.qdw.view.statusbar.StatusBarUtil;

/**
 * * 类描述：首页
 */
public class TabMainActivity extends BaseActivity {
    /**
     * 跳转到个人中心的类型
     */
    public static int JUMP_MYACCOUNT_TYPE = -1;
    /**
     * Menu labels; their count (4) sizes menusBt and must match the four drawables in each array
     * built in initView, because both are indexed by the same n.
     */
    private String[] menusStr = new String[]{"首页", "出借", "发现", "我的"};
    /**
     * Holds the bottom menu buttons by tab index; click handling tells tabs apart by reference
     * equality against these entries, so the index order here defines which fragment each button
     * opens.
     */
    private ImageAndTextButton menusBt[] = new ImageAndTextButton[menusStr.length];
    private LinearLayout tabWidget;
    private FrameLayout frameLayout;
    /**
     * 签到网fragment
     */
    private Fragment lorretroFragment;
    /**
     * 项目列表fragment
     */
    private Fragment projectListFragment;
    /**
     * 我的账户fragment
     */
    private Fragment myAccountFragment;
    /**
     * 发现fragment
     */
    private Fragment moveFragment;
    private FragmentManager fManager;

    /**
     * The fragment now visible in the frame; addOrShowFragment hides it before showing another, so
     * it must be non-null before the first switch, which initDate ensures.
     */
    private Fragment currentFragment;
    /**
     * A new instance is assigned on every resumeInitDate call, and onPause unregisters whichever
     * instance this field holds at that moment.
     */
    private myReceiver myReceiver;
    /**
     * 项目列表类型
     */
    private int projectListType = 0;

    /**
     * Default 0; only these accessors read or write it in this class.
     */
    public int getProjectListType() {
        return projectListType;
    }

    public void setProjectListType(int projectListType) {
        this.projectListType = projectListType;
    }

    /**
     * 判断app退出的时间
     */
    private long firstTime;

    /**
     * 不保存实例状态
     *
     * @param outState outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Supplies the layout id containing the frame and the menu bar that initView looks up.
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        //修改状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the status bar gets the light gray background used by the other tabs.
            StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.c_F7F7F7));
        }
        // Same call the home and account tab clicks make, so the first screen matches the status
        // bar style those tabs use.
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        getActionBar().hide();
        frameLayout = (FrameLayout) findViewById(R.id.fl_tabMainActivity_frame);

        Drawable[] menusBg = new Drawable[]{ContextCompat.getDrawable(this, R.drawable.table1_select),
                ContextCompat.getDrawable(this, R.drawable.table2_select),
                ContextCompat.getDrawable(this, R.drawable.table3_select),
                ContextCompat.getDrawable(this, R.drawable.table4_select),};
        Drawable[] menusBg_new = new Drawable[]{ContextCompat.getDrawable(this, R.drawable.table1_new_select),
                ContextCompat.getDrawable(this, R.drawable.table2_new_select),
                ContextCompat.getDrawable(this, R.drawable.table3_new_select),
                ContextCompat.getDrawable(this, R.drawable.table4_new_select),};
        tabWidget = (LinearLayout) findViewById(R.id.tab_tabMainActivity_menu);
        tabWidget.setBackgroundResource(R.drawable.bottommenu_bg);
        // One shared params object with weight 1 for every item, so the four buttons split the bar
        // evenly.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int n = 0; n < menusStr.length; n++) {
            ImageAndTextButton menuItem = new ImageAndTextButton(this);
            menuItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            menuItem.setLayoutParams(param);
            menuItem.setTextSize(9);
            menuItem.setText(menusStr[n]);
            // The theme picks both the icon set and the label color: the "new" drawables with
            // color c_E34463, otherwise the plain drawables with black text.
            if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                menuItem.setImageViewBackground(menusBg_new[n]);

                menuItem.setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
            } else {
                menuItem.setImageViewBackground(menusBg[n]);
                menuItem.setTextColor(Color.BLACK);
            }
            menusBt[n] = menuItem;
            // All four buttons share one listener, which branches on which button was clicked.
            menusBt[n].setOnClickListener(mTabClickListener);
            tabWidget.addView(menusBt[n]);
        }

        //登录
        BaseApplication.getInstance().login();
    }

    @Override
    protected void resumeInitDate() {
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        // When this static flag is 2 on resume, the account tab is selected and shown; in every
        // case it is reset to -1 below, so the jump happens once per setting.
        if (JUMP_MYACCOUNT_TYPE == 2) {
            if (myAccountFragment == null) {
                this.myAccountFragment = new MyAccountFragment();
            }
            if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
            } else {
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
            }
            menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
            menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
            menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
            menusBt[3].setSelected(true);
            menusBt[0].setSelected(false);
            menusBt[2].setSelected(false);
            menusBt[1].setSelected(false);

            // This is called after initDate has set currentFragment, so addOrShowFragment can hide
            // the visible fragment.
            addOrShowFragment(myAccountFragment);
        }
        JUMP_MYACCOUNT_TYPE = -1;
        // Registration happens on every resume and is undone in onPause, keeping exactly one
        // receiver registered while the activity is in the foreground.
        registerBoradcastReceiver();
    }

    @Override
    protected void initDate() {
        // Must run before any addOrShowFragment call, since that method uses fManager.
        fManager = getSupportFragmentManager();
        lorretroFragment = new LorreTroFragment();

        // A fragment created on the line above is never added yet, so this branch always runs and
        // makes the home fragment both visible and current.
        if (!lorretroFragment.isAdded()) {

            fManager.beginTransaction().add(R.id
                    .fl_tabMainActivity_frame, lorretroFragment).commit();
            currentFragment = lorretroFragment;
        }
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
            menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
        } else {
            menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
        }

        menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
        menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
        menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
        // Only button 0 is marked selected; the other buttons keep their default unselected state
        // at startup.
        menusBt[0].setSelected(true);
    }

    @Override
    protected void registerListener() {

    }


    /**
     * 底部菜单 单击事件
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {

        // The first three branches switch tabs directly; the fourth needs a logged-in session,
        // otherwise it opens the login screen and leaves the current tab highlighted.
        public void onClick(View v) {
            if (v == menusBt[0]) {
                if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                    menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
                } else {
                    menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
                }
                menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[0].setSelected(true);
                menusBt[1].setSelected(false);
                menusBt[2].setSelected(false);
                menusBt[3].setSelected(false);

                // Home and account tabs use the transparent status bar style; lending and discover
                // tabs use a solid bar.
                StatusBarUtil.setTransparentForImageViewInFragment(TabMainActivity.this, null);
                if (lorretroFragment == null) {
                    lorretroFragment = new LorreTroFragment();
                }
                addOrShowFragment(lorretroFragment);

            } else if (v == menusBt[1]) {
                if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                    menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
                } else {
                    menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
                }
                menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[1].setSelected(true);
                menusBt[0].setSelected(false);
                menusBt[2].setSelected(false);
                menusBt[3].setSelected(false);
                // API 21 and below get a gray bar; newer versions switch to light status bar mode
                // with the light gray background, which keeps dark icons readable.
                if (android.os.Build.VERSION.SDK_INT <= 21) {
                    StatusBarUtil.setColorNoTranslucent(TabMainActivity.this, ContextCompat.getColor(TabMainActivity.this, R.color
                            .c_textcolorGray));
                } else {
                    StatusBarUtil.StatusBarLightMode(TabMainActivity.this);
                    StatusBarUtil.setColorNoTranslucent(TabMainActivity.this, ContextCompat.getColor(TabMainActivity.this, R.color
                            .c_F7F7F7));
                }

                // Fragments are created on first use and kept in their fields, so a revisited tab
                // is shown again rather than recreated.
                if (projectListFragment == null) {
                    projectListFragment = new ProjectFragment();
                }
                addOrShowFragment(projectListFragment);
            } else if (v == menusBt[2]) {
                if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                    menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
                } else {
                    menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
                }
                menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                menusBt[2].setSelected(true);
                menusBt[0].setSelected(false);
                menusBt[1].setSelected(false);
                menusBt[3].setSelected(false);
                if (android.os.Build.VERSION.SDK_INT <= 21) {
                    StatusBarUtil.setColorNoTranslucent(TabMainActivity.this, ContextCompat.getColor(TabMainActivity.this, R.color
                            .c_textcolorGray));
                } else {
                    StatusBarUtil.StatusBarLightMode(TabMainActivity.this);
                    StatusBarUtil.setColorNoTranslucent(TabMainActivity.this, ContextCompat.getColor(TabMainActivity.this, R.color
                            .c_F7F7F7));
                }

                if (moveFragment == null) {
                    moveFragment = new MoveFragment();
                }
                addOrShowFragment(moveFragment);
            } else if (v == menusBt[3]) {
                // A null session means no login; JUMP_MYACCOUNT_TYPE is set to 1 before
                // LoginActivity starts, and resumeInitDate only reacts to 2, so this value alone
                // does not open the account tab on return.
                if (BaseApplication.getInstance().getSession() == null) {
                    JUMP_MYACCOUNT_TYPE = 1;
                    Intent intent = new Intent(TabMainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                        menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
                    } else {
                        menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
                    }
                    menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[3].setSelected(true);
                    menusBt[0].setSelected(false);
                    menusBt[2].setSelected(false);
                    menusBt[1].setSelected(false);

                    StatusBarUtil.setTransparentForImageViewInFragment(TabMainActivity.this, null);
                    if (myAccountFragment == null) {
                        myAccountFragment = new MyAccountFragment();
                    }
                    addOrShowFragment(myAccountFragment);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: first press at t=10000 finds 0+2000 < 10000,
        // shows the toast and stores 10000; a press at 11500 sees 12000 > 11500 and exits; a press
        // at 12500 instead shows the toast again.
        if ((firstTime + 2000) > System.currentTimeMillis()) {
            super.onBackPressed();
            // After the normal back handling, the application-level exit runs, the home screen is
            // brought up in a new task, and the process is terminated.
            BaseApplication.getInstance().exit();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            System.exit(0);
        } else {
            appMsgUtils.show("再按一次退出程序");
        }

        // Runs on both branches, so every press restarts the 2000 ms window.
        firstTime = System.currentTimeMillis();
    }

    /**
     * 显示/添加 fragment,并隐藏先前的fragment
     */
    private void addOrShowFragment(Fragment nextF) {
        // Choosing the tab that is already visible does nothing, which avoids committing an empty
        // hide-and-show transaction.
        if (currentFragment != nextF) {
            // The first visit adds the fragment to the frame container; later visits only show it,
            // which keeps each fragment's view state while it is hidden.
            if (!nextF.isAdded()) {
                fManager.beginTransaction().hide(currentFragment).
                        add(R.id.fl_tabMainActivity_frame, nextF).commit();

            } else {
                fManager.beginTransaction().hide(currentFragment).
                        show(nextF).commit();
            }
            // Updated right after commit is called, before the transaction actually runs, so a
            // quick second switch already hides the new fragment.
            currentFragment = nextF;
        }
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        myReceiver = new myReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts whose action is "tabActivity" reach this receiver.
        filter.addAction("tabActivity");
        registerReceiver(myReceiver, filter);
    }

    /**
     * 广播接收者
     */
    class myReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with action "tabActivity" drive tab switches from inside fragments. Extra
            // "from" set to "myAccountFragment" opens the home tab, and "lorretroFragment"
            // opens the lending tab.
            if (intent.getAction().equals("tabActivity")) {

                // Both checks below compare against the same value, so at most one of them matches
                // for a given broadcast.
                String type = intent.getStringExtra("from");
                if (type.equals("myAccountFragment")) {
                    if (lorretroFragment == null) {
                        lorretroFragment = new LorreTroFragment();
                    }
                    if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                        menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
                    } else {
                        menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
                    }
                    menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[0].setSelected(true);
                    menusBt[3].setSelected(false);
                    menusBt[2].setSelected(false);
                    menusBt[1].setSelected(false);
                    addOrShowFragment(lorretroFragment);
                }
                if (type.equals("lorretroFragment")) {
                    if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                        menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
                    } else {
                        menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
                    }
                    menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
                    menusBt[1].setSelected(true);
                    menusBt[0].setSelected(false);
                    menusBt[2].setSelected(false);
                    menusBt[3].setSelected(false);
                    if (android.os.Build.VERSION.SDK_INT <= 21) {
                        StatusBarUtil.setColorNoTranslucent(TabMainActivity.this, ContextCompat.getColor(TabMainActivity.this, R.color
                                .c_textcolorGray));
                    } else {
                        StatusBarUtil.StatusBarLightMode(TabMainActivity.this);
                        StatusBarUtil.setColorNoTranslucent(TabMainActivity.this, ContextCompat.getColor(TabMainActivity.this, R.color
                                .c_F7F7F7));
                    }
                    if (projectListFragment == null) {
                        projectListFragment = new ProjectFragment();
                    }
                    addOrShowFragment(projectListFragment);
                }
            }
        }
    }


    /**
     * Undoes the registration from resumeInitDate; the next resume registers a fresh receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
        JPushInterface.onPause(this);
    }

    /***
     * 回调返回数.
     * 返回结果为154时切换到我的账户界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other request or result leaves the current tab unchanged.
        if (requestCode == Constant.REQUEST_TAB_ACTIVITY && resultCode == Constant.RESULT_LOGIN_ACTIVITY) {
            if (myAccountFragment == null) {
                myAccountFragment = new MyAccountFragment();
            }
            if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_E34463));
            } else {
                menusBt[3].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_2389FB));
            }
            menusBt[0].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
            menusBt[1].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
            menusBt[2].setTextColor(ContextCompat.getColor(TabMainActivity.this, R.color.c_textcolorGray));
            menusBt[3].setSelected(true);
            menusBt[0].setSelected(false);
            menusBt[2].setSelected(false);
            menusBt[1].setSelected(false);
            // Shows the account tab after a successful login result, with the same styling steps
            // as a click on button 3.
            addOrShowFragment(myAccountFragment);
        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name; if the identifier is not
     * found it is 0, and getDimensionPixelSize then throws Resources.NotFoundException.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


}

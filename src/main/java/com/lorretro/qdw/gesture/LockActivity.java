/*
 * Locks the app behind a gesture pattern or, when the preference is on, a fingerprint, in one of
 * three modes picked by the INTENT_TYPE extra. Mode 1 creates a pattern: the user draws it twice,
 * both drawings are compared, and the first is saved as a string in SPManage. Mode 2 unlocks: the
 * drawing must match the stored pattern within a limited number of tries, or a fingerprint must be
 * accepted. Mode 3 checks the old pattern and then switches itself into mode 1. The fields
 * intentType, step, choosePattern, confirm and triesLeft carry this state between the pattern
 * callbacks and updateView; repeated failures lead to logout through exit().
 */
package com.lorretro.qdw.gesture;

import android.content.Intent;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.bean.SessionResponse;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.FingerprintUtil;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.view.LoadingDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码类
 */
public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {
    private static final String TAG = "LockActivity";
    /**
     * Key of the int extra that selects the mode; 1 creates, 2 unlocks, 3 changes, and any other
     * value, including the default 0, shows an error dialog and finishes.
     */
    public static final String INTENT_TYPE = "intentType";
    /**
     * STEP_2 never stays current: updateView moves straight from it to STEP_3, so after the first
     * drawing the screen always waits in STEP_3.
     */
    private static final int STEP_1 = 1; // 开始设置密码
    private static final int STEP_2 = 2; // 确认密码
    private static final int STEP_3 = 3; // 第二次输入
    private static final int STEP_4 = 4; // 校验两次输入
    /**
     * Counts down once per wrong drawing in mode 2 and mode 3; it starts at 5 and is not reset
     * here, so five wrong drawings use it up.
     */
    private int triesLeft = 5;// 限制输入次数

    /**
     * Read once in initView, but onPatternDetected changes it from 3 to 1 after the old pattern is
     * verified, so later drawings go to the creation branch.
     */
    private int intentType = 0;
    private LoadingDialog loadingDialog;

    /**
     * Current step of the creation flow; only updateView reads it, and onClick and resumeInitDate
     * reset it to STEP_1.
     */
    private int step;

    /**
     * Set by the second drawing in mode 1 and read only by the STEP_4 branch of updateView.
     */
    private boolean confirm = false; // 保存再次输入是否正确
    // 保存锁定规则
    private List<LockPatternView.Cell> lockPattern;
    // 选择规则
    private List<LockPatternView.Cell> choosePattern;
    /**
     * The input grid; it is the only view given this activity as its pattern listener, so every
     * drawing arrives in onPatternDetected.
     */
    private LockPatternView lockPatternView;
    private LockPatternView lock_pattern_Preview; // 只读图案
    private TextView lock_tips;
    private ImageView lock_image;
    private LinearLayout lock_layout;
    private LinearLayout lock_layout1;
    private TextView lock_Reset; // 重置
    private TextView lock_forget; // 忘记密码
    private TextView lock_other; // 更换帐号


    @Override
    protected int setContentView() {
        return R.layout.activity_lock;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        getActionBar().hide(); // 手势密码界面不显示actionbar
        // With no extra, intentType stays 0 and resumeInitDate falls through to the error dialog.
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        lockPatternView = findViewById(R.id.lock_pattern);
        lock_pattern_Preview = findViewById(R.id.lock_pattern_Preview);
        lock_tips = (TextView) findViewById(R.id.lock_tips);
        lock_image = (ImageView) findViewById(R.id.lock_image);
        lock_layout = (LinearLayout) findViewById(R.id.lock_layout);
        lock_layout1 = (LinearLayout) findViewById(R.id.lock_layout1);
        lock_Reset = (TextView) findViewById(R.id.lock_Reset);
        lock_forget = (TextView) findViewById(R.id.lock_forget);
        lock_other = (TextView) findViewById(R.id.lock_other);
        lock_Reset.setOnClickListener(this);
        lock_forget.setOnClickListener(this);
        lock_other.setOnClickListener(this);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    protected void initDate() {

    }

    /**
     * Sets up the screen for the current intentType; onPatternDetected also calls it directly when
     * mode 3 turns into mode 1.
     */
    @Override
    protected void resumeInitDate() {
        if (intentType == 1) {
            // 创建手势密码
            lockPatternView.setVisibility(View.VISIBLE);
            lock_pattern_Preview.setVisibility(View.VISIBLE);
            lock_tips.setTextColor(getResources().getColor(R.color.c_FFFFFF));
            // Starting at STEP_1 makes updateView discard any earlier first drawing and enable
            // input on the main grid.
            step = STEP_1;
            updateView();
        } else if (intentType == 2) {
            // When the fingerprint preference is true, only the fingerprint path runs and the
            // stored pattern is not read at all.
            if (SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK)) {
                // 指纹锁
                FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
                    @Override
                    public void onSupportFailed() {
                        // All three setup failures show the same dialog and call exit() on
                        // dismiss, so without a usable fingerprint the user is logged out rather
                        // than left at the lock.
                        showAlertView("提示", "没有检测到录入的指纹，请到设置中设置指纹", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                exit();
                            }
                        });
                        LogUtil.d("22", "当前设备不支持指纹");
                    }

                    @Override
                    public void onInsecurity() {
                        showAlertView("提示", "没有检测到录入的指纹，请到设置中设置指纹", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                exit();
                            }
                        });
                        LogUtil.d("22", "当前设备未处于安全保护中");
                    }

                    @Override
                    public void onEnrollFailed() {
                        showAlertView("提示", "没有检测到录入的指纹，请到设置中设置指纹", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                exit();
                            }
                        });
                        LogUtil.d("22", "请到设置中设置指纹");
                    }

                    @Override
                    public void onAuthenticationStart() {
                        // 条件都满足开始监控指纹
                        lock_image.setVisibility(View.VISIBLE);
                        lock_tips.setText("请通过指纹解锁");
                        LogUtil.d("22", "条件都满足开始监控指纹");
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // 多次验证失败
                        showAlertView("验证错误", errString.toString(), "稍后重试", new String[]{"重新登录"}, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    exit();
                                }
                            }
                        });
                        LogUtil.d("22", "多次验证失败");
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // 对比失败
                        lock_tips.setText("验证失败请重试");// 使用动画，提示用户验证失败。
                        Animation warningAnim = AnimationUtils.loadAnimation(LockActivity.this, R.anim.warning);
                        lock_tips.setTextColor(getResources().getColor(R.color.c_DC143C));
                        lock_tips.startAnimation(warningAnim);
                        LogUtil.d("22", "解锁失败");
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        // 辅助信息 例如："传感器脏了，请清洁"，
                        lock_tips.setText(helpString);
                        Animation warningAnim = AnimationUtils.loadAnimation(LockActivity.this, R.anim.warning);
                        lock_tips.setTextColor(getResources().getColor(R.color.c_DC143C));
                        lock_tips.startAnimation(warningAnim);
                        LogUtil.d("22", helpString.toString());
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        // 验证通过
                        finish();
                        LogUtil.d("22", "解锁成功");
                    }
                });
            } else {
                // 手势锁
                lockPatternView.setVisibility(View.VISIBLE);
                String patternString = SPManage.getInstance().getString(SPManage.SP_KEY_APP_GESTURELOCK);
                // With no stored pattern there is nothing to check, so the lock finishes at once
                // and lets the user through.
                if (patternString == null || patternString.equals("")) {
                    finish();
                } else {
                    //设置密码
                    lockPattern = LockPatternView.stringToPattern(patternString);
                    // lock_layout is made visible only in pattern unlock mode.
                    lock_layout.setVisibility(View.VISIBLE);
                    lock_tips.setText("请输入解锁密码");
                }
            }
        } else if (intentType == 3) {
            // 修改原来的密码
            lockPatternView.setVisibility(View.VISIBLE);
            String patternString = SPManage.getInstance().getString(SPManage.SP_KEY_APP_GESTURELOCK);
            // A null stored string finishes without changing anything; otherwise the decoded
            // pattern is what the user must redraw first.
            if (patternString == null) {
                finish();
            } else {
                //设置密码
                lockPattern = LockPatternView.stringToPattern(patternString);
                lock_tips.setText("请输入原来的密码");
            }
        } else {
            // 错误
            showAlertView("传入参数有问题", "标记一下，通知程序员需要修改", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void registerListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only in unlock mode, so the lock cannot be skipped; in create and
        // change modes back behaves normally.
        if (intentType == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果是手势解锁 拦截返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    /**
     * 图案绘制完成后的处理
     *
     * @param pattern 绘制的图案
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Dispatches on the mode at the time of drawing, not the mode the activity was started
        // with.
        switch (intentType) {
            case 1:
                // 创建手势
                if (pattern.size() < 1) { // 图案过短，重新输入
                    Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG)
                            .show();
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    break;
                }
                // 第一次绘制密码
                if (choosePattern == null) {
                    // A copy of the first drawing is kept; a non-null choosePattern is what marks
                    // that the first drawing has been made.
                    choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
                    step = STEP_2;   //  绘制完成之后再绘制一次
                    updateView();
                    break;
                }

                // 再次绘制密码
                if (choosePattern.equals(pattern)) {
                    confirm = true;
                } else {
                    confirm = false;
                }
                // On a mismatch choosePattern is kept, so the next drawing is compared with the
                // same first drawing until the reset button clears it.
                step = STEP_4;
                updateView();
                break;
            case 2:
                // 锁
                // 判断用户输入的密码是否正确
                if (pattern.equals(lockPattern)) {
                    // 手势解锁成功
                    finish();
                } else {
                    // 解锁失败显示
                    lockPatternView.clearPattern();
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Example: after the first wrong drawing triesLeft is 4 and the tip reads
                    // "还可以在输入4次"; at 1 it shows the last-chance text, and at 0 the logout dialog
                    // appears.
                    triesLeft--;
                    if (triesLeft <= 0) {
                        // Dismissing this dialog calls exit(), which logs out on the server before
                        // leaving.
                        showAlertView("提示", "输错密码超过最大次数，请重新登录", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                exit();
                            }
                        });
                    } else if (triesLeft == 1) {
                        lock_tips.setText("最后的机会咯-_-!");
                    } else {
                        lock_tips.setText("密码错误，还可以在输入" + triesLeft + "次");
                    }
                    // 使用动画，提示用户验证失败。
                    Animation warningAnim = AnimationUtils.loadAnimation(this, R.anim.warning);
                    lock_tips.setTextColor(getResources().getColor(R.color.c_DC143C));
                    lock_tips.startAnimation(warningAnim);
                }
                break;
            case 3:
                // 修改原来手势密码
                // 判断用户输入的密码是否正确
                if (pattern.equals(lockPattern)) {
                    // 密码正确后设置新的手势密码
                    intentType = 1;
                    resumeInitDate();
                } else {
                    // 解锁失败显示
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong); //解锁失败提示
                    triesLeft--;
                    if (triesLeft == 0) {
                        showAlertView("提示", "输错密码超过最大次数，请重新登录", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                // 退出账号
                                BaseApplication.getInstance().exitLogin();
                                finish();
                            }
                        });
                    } else if (triesLeft == 1) {
                        lock_tips.setText("最后的机会咯-_-!");
                    } else {
                        lock_tips.setText("密码错误，还可以在输入" + triesLeft + "次");
                    }
                    // 使用动画，提示用户验证失败。
                    Animation warningAnim = AnimationUtils.loadAnimation(this, R.anim.warning);
                    lock_tips.setTextColor(getResources().getColor(R.color.c_DC143C));
                    lock_tips.startAnimation(warningAnim);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换界面
     */
    private void updateView() {
        // Drives the creation flow; STEP_1 resets it, STEP_2 and STEP_3 show the first drawing and
        // wait for the second, and STEP_4 saves or rejects.
        switch (step) {
            // 开始设置密码
            case STEP_1:
                lock_tips.setText("创建手势密码");
                // Clearing choosePattern makes the next drawing count as the first one again.
                choosePattern = null;
                confirm = false;
                lock_pattern_Preview.disableInput();
                lock_pattern_Preview.clearPattern();
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            // 进入再次绘制密码
            case STEP_2:
                lock_tips.setText("请再次绘制解锁密码");
                // Advancing to STEP_3 and recursing lets one call both show the repeat prompt and
                // set up the grids.
                step = STEP_3;
                lock_layout1.setVisibility(View.VISIBLE);
                updateView();
                break;
            case STEP_3:
                // 解锁密码只读显示
                lock_pattern_Preview.setPattern(LockPatternView.DisplayMode.Animate, choosePattern);
                lock_pattern_Preview.disableInput();
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            // 校验再次绘制的密码
            case STEP_4:
                if (confirm) {
                    //全部设置完成
                    SPManage.getInstance().setString(SPManage.SP_KEY_APP_GESTURELOCK, LockPatternView.patternToString(choosePattern));
                    setResult(Constant.RESULT_LOCK_ACTIVITY);
                    // JUMP_MYACCOUNT_TYPE is a static field of TabMainActivity; only when it is 1
                    // is it moved to 2 and the gesture lock preference turned on.
                    if (TabMainActivity.JUMP_MYACCOUNT_TYPE == 1) {
                        TabMainActivity.JUMP_MYACCOUNT_TYPE = 2;
                        SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK, true);
                    }
                    finish();
                    break;
                }
                // 与上次绘制不一致
                lock_tips.setText("与上一次绘制不一致，请重新绘制");
                Animation warningAnim = AnimationUtils.loadAnimation(this, R.anim.warning);
                lock_tips.setTextColor(getResources().getColor(R.color.c_DC143C));
                lock_tips.startAnimation(warningAnim);
                // The first drawing is kept and input stays enabled, so the user retries only the
                // second drawing.
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.enableInput();
                break;
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_forget:
                // Position 0 is the "确定" item; choosing it logs out, while cancel leaves the lock
                // screen as it was.
                showAlertView("提示", "如果忘记密码，请重新登录设置！", "取消", new String[]{"确定"}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            exit();
                        }
                    }
                });
                break;
            case R.id.lock_other:
                showAlertView("提示", "更换帐号，请重新登录！", "取消", new String[]{"确定"}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            exit();
                        }
                    }
                });
                break;
            case R.id.lock_Reset:
                // 跳转到手势锁初始状态
                step = STEP_1;
                updateView();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void exit(){
        // Logs out by sending a GET to the sessions endpoint; the activity only leaves the lock
        // screen when the server answers 200 with a successful body whose info is "Logged out".
        OkGo.<SessionResponse>get(HttpConstant.SESSIONS) // 发送网络请求
                .tag(this)
                .execute(new JsonCallBack<SessionResponse>(LockActivity.this) {
                    @Override
                    public void onSuccess(Response<SessionResponse> response) {
                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                                if (response.body() != null && response.body().isSuccess()
                                        && response.body().getInfo().equals("Logged out")) {
                                    new AppMsgUtils(LockActivity.this).show("退出成功");
                                    BaseApplication.getInstance().exitLogin();
                                    // 注销登录跳转到首页
                                    Intent intent = new Intent(LockActivity.this, TabMainActivity.class);
                                    // CLEAR_TOP removes the activities above an existing
                                    // TabMainActivity, so the user lands on the main tabs instead
                                    // of returning to a locked screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A 200 answer without the expected body counts as failure,
                                    // and the lock screen stays open.
                                    new AppMsgUtils(LockActivity.this).show("退出失败");
                                }
                                break;
                            default:
                                // Any status other than 200 also leaves the user on the lock
                                // screen.
                                new AppMsgUtils(LockActivity.this).show("退出失败");
                                break;
                        }
                    }

                    @Override
                    public void onError(Response<SessionResponse> response) {
                        // On a network error only a message is shown; the user is neither logged
                        // out nor let through.
                        new AppMsgUtils(LockActivity.this).show("退出失败,请检查网络");
                    }
                });
    }
}

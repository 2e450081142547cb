/*
 * Shows the signed-in user's account settings and lets them change them: verification states,
 * trade password, bank card, risk questionnaire, gesture and fingerprint locks, fingerprint
 * payment, and QQ, WeChat and Weibo bindings. initView finds the views. initDate paints a first
 * state from the intent's AccountBean, the application session and SPManage flags. resumeInitDate
 * either sends the user to login or calls getData, whose reply is cached in accountCenterResponse
 * and repaints the rows through initStatus and the three binding-state methods. onClick reads that
 * cache and the session to choose which screen or prompt to open. Bind, unbind and password-check
 * requests post JSON, then reload through getData or write SPManage.
 */
package com.lorretro.qdw.myaccount;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.myaccount.bean.AccountBean;
import com.lorretro.qdw.myaccount.bean.AccountCenterResponse;
import com.lorretro.qdw.myaccount.bean.ModifyResponse;
import com.lorretro.qdw.questionnaire.QuestionnaireActivity;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.FingerprintUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户设置
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the launching screen must put a serializable AccountBean. initDate and
     * the bank-card click both call methods on accountBean without a null check, so the extra has
     * to be present.
     */
    public static String INTENT_DATA = "intentData";// 传递的数据
    /**
     * Snapshot handed in by the caller. Only its bank status and total are read, and getData never
     * refreshes it, so those two values stay as they were at launch.
     */
    private AccountBean accountBean;
    /**
     * The checkboxes act as status indicators: checked state plus text show whether each item is
     * verified or bound. checkbox11 and checkbox13 are the gesture-lock and fingerprint-lock
     * switches, and their changes are written to SPManage.
     */
    private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox9, checkbox10, checkbox11, checkbox13;
    /**
     * Clickable rows. Row 01 is disabled once real-name verification is done, and row 09 when the
     * username may not change. Row 05 is shown only while a trade password exists, and row 12 only
     * while the gesture lock is on.
     */
    private RelativeLayout accountcenter_layout01, accountcenter_layout05, accountcenter_layout09, accountcenter_layout12;
    private RelativeLayout accountcenter_layout13, accountcenter_layout14;
    /**
     * From onClick and the state methods: button6 is QQ, button7 Weibo and button8 WeChat.
     * button14 toggles fingerprint payment, and its background (kai or guan) mirrors isPayPass.
     */
    private Button button6, button7, button8, button14;
    private TextView questionnaire_states;
    /**
     * Stays null until the first successful getData. Every click case that needs it breaks out
     * early while it is still null.
     */
    private AccountCenterResponse accountCenterResponse;
    /**
     * The three binding flags mirror the server's binding state and decide whether a button offers
     * bind or unbind. isPayPass mirrors the saved fingerprint-pay flag.
     */
    private boolean isWeixinBinbing = false, isWeiboBinbind = false, isQQBinbind = false, isPayPass = false;
    /**
     * etName, mAlertViewExt and imm are all reassigned on each showPayPasswordAlert call. They are
     * set before that dialog is shown, so its listeners read the current dialog's objects.
     */
    private EditText etName;
    private AlertView mAlertViewExt;//窗口拓展例子
    private InputMethodManager imm;
    private LoadingDialog loadingDialog;//加载等待框


    @Override
    protected int setContentView() {
        return R.layout.activity_accountcenter;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);

        checkbox1 = (CheckBox) findViewById(R.id.accountcenter_layout01_checkbox);
        checkbox2 = (CheckBox) findViewById(R.id.accountcenter_layout02_checkbox);
        checkbox3 = (CheckBox) findViewById(R.id.accountcenter_layout03_checkbox);
        checkbox4 = (CheckBox) findViewById(R.id.accountcenter_layout04_checkbox);
        checkbox9 = (CheckBox) findViewById(R.id.accountcenter_layout09_checkbox);
        checkbox10 = (CheckBox) findViewById(R.id.accountcenter_layout10_checkbox);
        checkbox11 = (CheckBox) findViewById(R.id.accountcenter_layout11_checkbox);
        checkbox13 = (CheckBox) findViewById(R.id.accountcenter_layout13_checkbox);
        button14 = (Button) findViewById(R.id.accountcenter_layout14_button);
        accountcenter_layout01 = (RelativeLayout) findViewById(R.id.accountcenter_layout01);
        accountcenter_layout05 = (RelativeLayout) findViewById(R.id.accountcenter_layout05);
        accountcenter_layout09 = (RelativeLayout) findViewById(R.id.accountcenter_layout09);
        accountcenter_layout12 = (RelativeLayout) findViewById(R.id.accountcenter_layout12); // 手势密码设置
        accountcenter_layout13 = (RelativeLayout) findViewById(R.id.accountcenter_layout13); // 指纹锁
        accountcenter_layout14 = (RelativeLayout) findViewById(R.id.accountcenter_layout14);
        // The questionnaire row is registered here rather than in registerListener. onClick
        // handles it under accountcenter_layout15.
        findViewById(R.id.accountcenter_layout15).setOnClickListener(this); // 风险问卷
        button6 = (Button) findViewById(R.id.accountcenter_layout06_button);
        button7 = (Button) findViewById(R.id.accountcenter_layout07_button);
        button8 = (Button) findViewById(R.id.accountcenter_layout08_button);
        questionnaire_states = (TextView) findViewById(R.id.questionnaire_states);
    }

    @Override
    protected void initDate() {
        // getSerializableExtra gives null when the extra is missing. The
        // accountBean.isBank_status() call at the end of this method depends on it being present.
        accountBean = (AccountBean) getIntent().getSerializableExtra(INTENT_DATA);
        baseActionbar.setTitle1("账户设置");
        // On devices without fingerprint support, both the fingerprint-lock row (13) and the
        // fingerprint-pay row (14) are hidden. The button14 click checks support again before
        // opening the password dialog.
        if (!FingerprintUtil.isUserFingerPrint()) { // 不支持指纹
            accountcenter_layout13.setVisibility(View.GONE);
            accountcenter_layout14.setVisibility(View.GONE);
        }

        // 安全设置状态加载
        checkbox11.setChecked(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK));
        checkbox13.setChecked(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK));
        isPayPass = SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY);
        // The gesture settings row follows the saved gesture flag. From here on the checkbox11
        // listener keeps the row and the flag in step.
        if (checkbox11.isChecked()) {
            accountcenter_layout12.setVisibility(View.VISIBLE);
        } else {
            accountcenter_layout12.setVisibility(View.GONE);
        }

        // Image mapping used everywhere for this toggle: kai for on, guan for off. The click
        // handler and checkPayPasswordNet apply the same mapping.
        if (isPayPass) {
            button14.setBackgroundResource(R.mipmap.kai);
        } else {
            button14.setBackgroundResource(R.mipmap.guan);
        }

        // The session can be absent, so each block tests it for null first. A known username marks
        // row 09 as set and disables it; initStatus may enable it again later, depending on
        // getRename.
        if (null != BaseApplication.getInstance().getSession() && null != BaseApplication.getInstance().getSession().getUsername()) {// 用户名
            checkbox9.setChecked(true);
            checkbox9.setText(BaseApplication.getInstance().getSession().getUsername());
            accountcenter_layout09.setEnabled(false);
        }

        // Only the exact string "1" counts as real-name verified. Null or any other value leaves
        // row 01 enabled, so the user can start verification through ModifyActivity type 5.
        if (null != BaseApplication.getInstance().getSession() && null != BaseApplication.getInstance().getSession().getId5_status() && BaseApplication.getInstance().getSession().getId5_status()
                .equals("1")) {
            checkbox1.setChecked(true);
            checkbox1.setText("已认证");
            accountcenter_layout01.setEnabled(false);
        } else {// 实名认证
            checkbox1.setChecked(false);
            checkbox1.setText("未认证");
            accountcenter_layout01.setEnabled(true);
        }

        // In the session the SMS status is a number, and 0 means not verified. A missing session
        // is shown as not verified too. initStatus later reads the same state from the server
        // reply, where it is a string.
        if (null == BaseApplication.getInstance().getSession() || BaseApplication.getInstance().getSession().getSms_status() == 0) {
            checkbox2.setChecked(false);
            checkbox2.setText("未认证");
        } else {
            checkbox2.setChecked(true);
            checkbox2.setText("已认证");
        }

        // Row 05, which changes the phone via SMS code, is shown only once a trade password has
        // been set.
        if (null != BaseApplication.getInstance().getSession() && BaseApplication.getInstance().getSession().isPaypass_status()) {// 交易密码
            checkbox3.setChecked(true);
            checkbox3.setText("已认证");
            accountcenter_layout05.setVisibility(View.VISIBLE);//手机验证码
        } else {
            checkbox3.setChecked(false);
            checkbox3.setText("未认证");
            accountcenter_layout05.setVisibility(View.GONE);
        }

        // The email row is always shown as verified; no state is consulted.
        checkbox4.setChecked(true);
        checkbox4.setText("已认证");

        // The first bank-card state comes from the intent bean. resumeInitDate can later switch it
        // to bound, but it never switches it back.
        if (accountBean.isBank_status()) {// 银行卡
            checkbox10.setChecked(true);
            checkbox10.setText("已绑定");
        } else {
            checkbox10.setChecked(false);
            checkbox10.setText("未绑定");
        }
    }

    @Override
    protected void resumeInitDate() {
        // When a session exists with a non-empty token, this refreshes the screen from the server.
        // Otherwise it opens LoginActivity and finishes this screen, so going back does not return
        // to a logged-out settings page.
        if (null != BaseApplication.getInstance().getSession() && !BaseApplication.getInstance().getToken().equals("")) {

            // Only an application bank state of exactly 1 changes the row. Any other value leaves
            // whatever initDate set from the intent bean.
            if (BaseApplication.getInstance().getBank_state() == 1) {// 银行卡
                checkbox10.setChecked(true);
                checkbox10.setText("已绑定");
            }

            getData();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void registerListener() {
        // The gesture and fingerprint locks are mutually exclusive. Turning gesture on calls
        // checkbox13.setChecked(false); if checkbox13 was checked, its own listener fires and
        // writes FINGERPRINTLOCK false. If it was already unchecked, CompoundButton fires no
        // callback and nothing else is written.
        checkbox11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showAlertView("提示", "手势密码已打开");
                    checkbox13.setChecked(false);
                    accountcenter_layout12.setVisibility(View.VISIBLE);
                } else {
                    accountcenter_layout12.setVisibility(View.GONE);
                }
                // The flag is written for both on and off, after the settings row has been shown
                // or hidden.
                SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK, isChecked);
            }
        });

        checkbox13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning fingerprint on unchecks checkbox11. That fires the gesture listener with
                // false, which hides row 12 and writes GESTURELOCK false. Fingerprint has no
                // settings row of its own, so only the flag is stored.
                if (isChecked) {
                    showAlertView("提示", "指纹密码已打开");
                    checkbox11.setChecked(false);
                }
                SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK, isChecked);
            }
        });

        // Turning fingerprint payment on needs device support and a trade password accepted by the
        // server; nothing is saved until checkPayPasswordNet gets a 200. Turning it off is purely
        // local: it clears the flag and overwrites the stored password string with "".
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When payment is off and the device has no fingerprint support, the click does
                // nothing.
                if (!isPayPass) {
                    if (FingerprintUtil.isUserFingerPrint()) {
                        showPayPasswordAlert();
                    }
                } else {
                    isPayPass = false;
                    button14.setBackgroundResource(R.mipmap.guan);
                    showAlertView("提示", "指纹支付已关闭");
                    SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY, false);
                    SPManage.getInstance().setString(SPManage.SP_KEY_PAYPASS, "");
                }
            }
        });

        // All remaining rows and the three binding buttons are routed to onClick, which tells them
        // apart by view id.
        findViewById(R.id.accountcenter_layout01).setOnClickListener(this);
        findViewById(R.id.accountcenter_layout02).setOnClickListener(this);
        findViewById(R.id.accountcenter_layout03).setOnClickListener(this);
        findViewById(R.id.accountcenter_layout04).setOnClickListener(this);
        findViewById(R.id.accountcenter_layout05).setOnClickListener(this);
        findViewById(R.id.accountcenter_layout09).setOnClickListener(this);
        findViewById(R.id.accountcenter_layout10).setOnClickListener(this);
        accountcenter_layout12.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
    }

    /**
     * Repaints the rows from accountCenterResponse, so it must only run after getData has stored a
     * non-null reply. Compared with initDate, it shows the real name and the phone number instead
     * of generic labels, takes username editability from the server, and adds the questionnaire
     * label.
     */
    private void initStatus() {
        checkbox9.setChecked(true);
        checkbox9.setText(accountCenterResponse.getUser_name());
        // Any rename value other than 1 enables row 09, not just 0.
        if (accountCenterResponse.getRename() == 1) { // 1不允许用户名修改，0允许修改
            accountcenter_layout09.setEnabled(false);
        } else {
            accountcenter_layout09.setEnabled(true);
        }

        // The same rule as in initDate applies: only "1" is verified. When verified, the row shows
        // the real name from the reply instead of "已认证".
        if (null != accountCenterResponse.getId5_status() && accountCenterResponse.getId5_status().equals("1")) {// 实名认证
            checkbox1.setChecked(true);
            checkbox1.setText(accountCenterResponse.getRealname());
            accountcenter_layout01.setEnabled(false);
        } else {// 实名认证
            checkbox1.setChecked(false);
            checkbox1.setText("未认证");
            accountcenter_layout01.setEnabled(true);
        }

        // Only a non-null "0" means not verified. A null status falls into the else branch, so the
        // row is checked and shows getSms_phone.
        if (null != accountCenterResponse.getSms_status() && accountCenterResponse.getSms_status().equals("0")) {//没有认证过
            checkbox2.setChecked(false);
            checkbox2.setText("未认证");
        } else {
            checkbox2.setChecked(true);
            checkbox2.setText(accountCenterResponse.getSms_phone());
        }

        // The trade-password state still comes from the session, not the server reply. A refresh
        // therefore does not change this row unless the session itself has changed.
        if (null != BaseApplication.getInstance().getSession() && BaseApplication.getInstance().getSession().isPaypass_status()) {// 交易密码
            checkbox3.setChecked(true);
            checkbox3.setText("已认证");
            accountcenter_layout05.setVisibility(View.VISIBLE);//手机验证码
        } else {
            checkbox3.setChecked(false);
            checkbox3.setText("未认证");
            accountcenter_layout05.setVisibility(View.GONE);
        }

        checkbox4.setChecked(true);
        checkbox4.setText("已认证");

        // The questionnaire label reflects isActive from the reply: true shows the test as
        // completed.
        if (accountCenterResponse.isActive()) {
            questionnaire_states.setText("已完成测评");
        } else {
            questionnaire_states.setText("未完成测评");
        }
    }

    /**
     * Loads the account state with a GET to ACCOUNT_APPROVE, tagged with this activity. It is
     * called on resume and again after every successful bind or unbind, so the buttons always end
     * up repainted from server state.
     */
    private void getData() {
        OkGo.<AccountCenterResponse>get(HttpConstant.ACCOUNT_APPROVE)//
                .tag(this)//
                .execute(new JsonCallBack<AccountCenterResponse>(this) {

                    @Override
                    public void onError(Response<AccountCenterResponse> response) {
                        // A login-state failure asks the application to log in again, and the
                        // request is repeated only if that login succeeds. Any other error shows a
                        // network-failure toast and leaves the current rows as they are.
                        if (response.getException() instanceof LoginAbnormalException) {
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean isLogin) {
                                    // 重新登录成功后再请求一次数据
                                    if (isLogin) {
                                        getData();
                                    }
                                }
                            });
                        } else {
                            appMsgUtils.show("请求失败,请检查网络后重试");
                        }
                    }

                    @Override
                    public void onSuccess(Response<AccountCenterResponse> response) {
                        // Only HTTP 200 is handled. Any other code that reaches onSuccess leaves
                        // the screen unchanged, with no message.
                        switch (response.code()) {
                            case 200:
                                if (null != response.body()) {
                                    // The reply is cached before initStatus runs, because
                                    // initStatus reads the field rather than taking a parameter.
                                    // The binding-state calls then set the three flags and restyle
                                    // the buttons.
                                    accountCenterResponse = response.body();
                                    initStatus();
                                    // 社交绑定
                                    weiBoStateChange(response.body().getOauth_binding_state().isSina_weibo());
                                    weiXinStateChange(response.body().getOauth_binding_state().isWeixin());
                                    QQStateChange(response.body().getOauth_binding_state().isQq_connect());
                                } else {
                                    appMsgUtils.show("数据为null");
                                }
                                break;
                        }
                    }

                });
    }

    /**
     * A single ModifyActivity intent is prepared up front, and each row sets its INTENT_TYPE. The
     * types used here are 9 username, 5 real-name verification, 1 phone change once everything is
     * set, 6 set trade password, 2 change trade password, 3 email, and 4 phone-code change.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, ModifyActivity.class);
        switch (view.getId()) {
            case R.id.accountcenter_layout09:// 用户名
                // Row 09 needs loaded data because it passes the current user name along to
                // ModifyActivity.
                if (null == accountCenterResponse) {// 数据尚未加载
                    break;
                }
                intent.putExtra(ModifyActivity.INTENT_TYPE, 9);
                intent.putExtra(ModifyActivity.INTENT_DATA, accountCenterResponse.getUser_name());
                startActivity(intent);
                break;
            case R.id.accountcenter_layout01:// 实名认证
                intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                startActivity(intent);
                break;

            case R.id.accountcenter_layout02:// 手机验证码--修改
                // Prerequisites are checked in order: real name first, then trade password, then
                // the phone change itself. In each dialog, position 0 is the single "好的" button;
                // cancel does not match, so it just closes.
                if (null == BaseApplication.getInstance().getSession() || !"1".equals(BaseApplication.getInstance().getSession().getId5_status())) {// 实名认证尚未认证
                    showAlertView("提示", "您未完成实名认证，请先实名认证！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            /**
                             * 点击回调
                             *
                             * @param o      点击监听器对象
                             * @param position 下标　0开始
                             */
                            if (position == 0) {
                                Intent intent = new Intent(AccountManageActivity.this, ModifyActivity.class);
                                intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                                startActivity(intent);
                            }
                        }
                    });
                } else if (!BaseApplication.getInstance().getSession().isPaypass_status()) {// 交易密码字段未认证
                    showAlertView("提示", "您未设置交易密码，请先设置！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            /**
                             * 点击回调
                             *
                             * @param o      点击监听器对象
                             * @param position 下标　0开始
                             */
                            if (position == 0) {
                                Intent intent = new Intent(AccountManageActivity.this, ModifyActivity.class);
                                intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                                startActivity(intent);
                            }
                        }
                    });
                } else {// 交易密码已认证
                    intent.putExtra(ModifyActivity.INTENT_TYPE, 1);
                    startActivity(intent);
                }
                break;

            // Unlike row 02, this reads the real-name state from the server reply. After that, the
            // trade password comes from the session, and finally the bank state from the
            // application.
            case R.id.accountcenter_layout10:// 银行卡设置
                if (null == accountCenterResponse) {// 数据尚未加载
                    break;
                }
                if (null == accountCenterResponse.getId5_status() || !accountCenterResponse.getId5_status().equals("1")) {// 实名认证尚未认证
                    showAlertView("提示", "您未完成实名认证，请先实名认证！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                Intent intent = new Intent(AccountManageActivity.this, ModifyActivity.class);
                                intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                                startActivity(intent);
                            }
                        }
                    });
                } else if (!BaseApplication.getInstance().getSession().isPaypass_status()) {// 交易密码未认证
                    showAlertView("提示", "您未设置交易密码，请先设置！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                Intent intent = new Intent(AccountManageActivity.this, ModifyActivity.class);
                                intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                                startActivity(intent);
                            }
                        }
                    });
                } else {

                    // A bank state of 1 opens the card list. The prepared intent just gets a new
                    // target, since no extras have been put on it along this path.
                    if (BaseApplication.getInstance().getBank_state() == 1) {// 银行卡认证
                        intent.setClass(this, BankCardListActivity.class);
                        startActivity(intent);
                    } else {

                        // Only a compareTo result of 1, a total above "0.00", opens
                        // BankCardBindingActivity with intentType 0. For example, a total of
                        // "250.00" opens the binding screen, while "0.00" shows the recharge
                        // prompt instead.
                        if (DecimalUtil.compareTo(accountBean.getTotal(), "0.00") == 1) {// 总额大于0
                            Intent intent1 = new Intent(this, BankCardBindingActivity.class);
                            intent1.putExtra("intentType", 0);
                            startActivity(intent1);
                        } else {
                            showAlertView("提示", "您未绑定银行卡，请充值绑定");
                        }
                    }

                }
                break;
            case R.id.accountcenter_layout03:// 交易密码
                // A missing session shows the expiry prompt and breaks before startActivity. Both
                // other branches only set the type and then fall through to the shared
                // startActivity call.
                if (null == BaseApplication.getInstance().getSession()) {
                    showAlertView("提示", "此页面过期，请重新进入我的账户或者重新登录");
                    break;
                } else if (BaseApplication.getInstance().getSession().isPaypass_status()) {// 交易密码已认证
                    intent.putExtra(ModifyActivity.INTENT_TYPE, 2);
                } else {
                    intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                }
                startActivity(intent);
                break;
            case R.id.accountcenter_layout04:// 邮箱验证
                intent.putExtra(ModifyActivity.INTENT_TYPE, 3);
                startActivity(intent);
                break;
            case R.id.accountcenter_layout05:// 手机验证码修改
                if (null == accountCenterResponse) {// 数据尚未加载
                    break;
                }
                // Row 05 needs loaded data because it passes the current SMS phone number along as
                // INTENT_DATA.
                intent.putExtra(ModifyActivity.INTENT_TYPE, 4);
                intent.putExtra(ModifyActivity.INTENT_DATA, accountCenterResponse.getSms_phone());
                startActivity(intent);
                break;

            case R.id.accountcenter_layout12: // 手势密码设置
                // The gesture settings row opens LockActivity with intentType 3, on its own
                // intent, not the prepared ModifyActivity one.
                Intent intent2 = new Intent(this, LockActivity.class);
                intent2.putExtra("intentType", 3);
                startActivity(intent2);
                break;

            case R.id.accountcenter_layout15: // 风险测评问卷
                if (null == accountCenterResponse) {// 数据尚未加载
                    break;
                }
                // The questionnaire opens only when the server reply shows real name verified.
                // Otherwise the user is offered real-name verification first.
                if (null != accountCenterResponse.getId5_status() && accountCenterResponse.getId5_status().equals("1")) {
                    startActivity(new Intent(this, QuestionnaireActivity.class));
                } else {
                    showAlertView("提示", "您未完成实名认证，请先实名认证！", "取消", new String[]{"好的"}, new OnItemClickListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                Intent intent = new Intent(AccountManageActivity.this, ModifyActivity.class);
                                intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                                startActivity(intent);
                            }
                        }
                    });
                }
                break;

            case R.id.accountcenter_layout06_button:
                // When QQ is bound, confirming unbinds it. The server request and ShareSDK's
                // removeAccount(true) start together; the local account is removed without waiting
                // for the server result. When QQ is not bound, confirming starts authorize.
                if (isQQBinbind) {
                    showAlertView("提示", "确定要解绑QQ吗?", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                unBindingNet("qq_connect");
                                ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
                            }
                        }
                    });
                } else {
                    showAlertView("提示", "确定要绑定QQ吗?", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                authorize(ShareSDK.getPlatform(QQ.NAME), "qq_connect");
                            }
                        }
                    });

                }
                break;
            case R.id.accountcenter_layout08_button:
                // Same bind and unbind flow as QQ, using provider key "weixin" and the Wechat
                // platform.
                if (isWeixinBinbing) {
                    showAlertView("提示", "确定要解绑微信吗?", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                unBindingNet("weixin");
                                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                                plat.removeAccount(true);
                            }
                        }
                    });
                } else {
                    showAlertView("提示", "确定要绑定微信吗?", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                authorize(ShareSDK.getPlatform(Wechat.NAME), "weixin");
                            }
                        }
                    });
                }
                break;
            case R.id.accountcenter_layout07_button:
                // Same bind and unbind flow as QQ, using provider key "sina_weibo" and the
                // SinaWeibo platform.
                if (isWeiboBinbind) {
                    showAlertView("提示", "确定要解绑微博吗?", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                unBindingNet("sina_weibo");
                                Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                                plat.removeAccount(true);
                            }
                        }
                    });
                } else {
                    showAlertView("提示", "确定要绑定微博吗?", "取消", new String[]{"好的"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                authorize(ShareSDK.getPlatform(SinaWeibo.NAME), "sina_weibo");
                            }
                        }
                    });
                }
                break;
        }
    }

    // 微博状态改变
    private void weiBoStateChange(boolean state) {
        // Sets the flag and restyles button7. Bound shows "解绑" in white on a filled blue
        // background; unbound shows "绑定" in blue on an outlined one. The flag then decides which
        // prompt onClick offers.
        if (state) {
            isWeiboBinbind = true;
            button7.setText("解绑");
            button7.setTextColor(ContextCompat.getColor(this, R.color.c_FFFFFF));
            button7.setBackgroundResource(R.drawable.fillet_blue_btn1);
        } else {
            isWeiboBinbind = false;
            button7.setText("绑定");
            button7.setTextColor(ContextCompat.getColor(this, R.color.c_2389FB));
            button7.setBackgroundResource(R.drawable.fillet_blue_empty_btn);
        }
    }

    // 微信状态改变
    private void weiXinStateChange(boolean state) {
        // Same mapping as the Weibo method, applied to button8 and isWeixinBinbing.
        if (state) {
            isWeixinBinbing = true;
            button8.setText("解绑");
            button8.setTextColor(ContextCompat.getColor(this, R.color.c_FFFFFF));
            button8.setBackgroundResource(R.drawable.fillet_blue_btn1);
        } else {
            isWeixinBinbing = false;
            button8.setText("绑定");
            button8.setTextColor(ContextCompat.getColor(this, R.color.c_2389FB));
            button8.setBackgroundResource(R.drawable.fillet_blue_empty_btn);
        }
    }

    // QQ状态改变
    private void QQStateChange(boolean state) {
        // Same mapping as the Weibo method, applied to button6 and isQQBinbind.
        if (state) {
            isQQBinbind = true;
            button6.setText("解绑");
            button6.setTextColor(ContextCompat.getColor(this, R.color.c_FFFFFF));
            button6.setBackgroundResource(R.drawable.fillet_blue_btn1);
        } else {
            isQQBinbind = false;
            button6.setText("绑定");
            button6.setTextColor(ContextCompat.getColor(this, R.color.c_2389FB));
            button6.setBackgroundResource(R.drawable.fillet_blue_empty_btn);
        }
    }

    /**
     * 绑定微信/微博/QQ
     *
     * @param oauth_provider
     */
    private void bindingNet(final String oauth_provider, String openid) {
        // Posts {"oauth_provider", "openid"} to OAUTH_BINDING_SIGNED_IN. With org.json, a null
        // openid removes the key instead of sending a null value. This request is not tagged with
        // the activity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oauth_provider", oauth_provider);
            jsonObject.put("openid", openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<BaseResponse>post(HttpConstant.OAUTH_BINDING_SIGNED_IN)//
                .upJson(jsonObject)//
                .execute(new JsonCallBack<BaseResponse>() {

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("绑定失败");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The flag is set right away, then getData reloads the screen; the reply's
                        // binding state overwrites the flag and restyles the button. When the
                        // server's meta reports failure, its message is shown and nothing changes.
                        if (response.body().getMeta().isSuccess()) {
                            appMsgUtils.show(response.body().getMeta().getMessage());
                            // 绑定成功，修改状态
                            if (oauth_provider.equals("weixin")) {
                                isWeixinBinbing = true;
                            } else if (oauth_provider.equals("sina_weibo")) {
                                isWeiboBinbind = true;
                            } else if (oauth_provider.equals("qq_connect")) {
                                isQQBinbind = true;
                            }
                            getData();
                        } else {
                            appMsgUtils.showAlert(response.body().getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * 解绑
     */
    private void unBindingNet(final String oauth_provider) {
        // Posts only the provider key to OAUTH_BINDING_UNBINDING, tagged with this activity. On
        // success it clears the matching flag, shows the server message and reloads through
        // getData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oauth_provider", oauth_provider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<BaseResponse>post(HttpConstant.OAUTH_BINDING_UNBINDING)//
                .upJson(jsonObject)//
                .tag(this)//
                .execute(new JsonCallBack<BaseResponse>(this) {

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("解绑失败");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        if (response.body().getMeta().isSuccess()) {
                            if (oauth_provider.equals("weixin")) {
                                isWeixinBinbing = false;
                            } else if (oauth_provider.equals("sina_weibo")) {
                                isWeiboBinbind = false;
                            } else if (oauth_provider.equals("qq_connect")) {
                                isQQBinbind = false;
                            }
                            appMsgUtils.show(response.body().getMeta().getMessage());
                            getData();
                        } else {
                            appMsgUtils.showAlert(response.body().getMeta().getMessage());
                        }
                    }
                });
    }


    /**
     * do authorize
     */
    private void authorize(Platform plat, final String platName) {
        // If the platform already holds a valid authorisation with a stored user id, binding
        // starts at once from the cached data. WeChat sends the stored "unionid" value, while the
        // others send the user id.
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                if (platName.equals("weixin")) {
                    bindingNet(platName, plat.getDb().get("unionid"));
                } else {
                    bindingNet(platName, userId);
                }
                return;
            }
        }
        // 设置授权监听器
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (platName.equals("weixin")) {
                    bindingNet(platName, platform.getDb().get("unionid"));
                } else {
                    bindingNet(platName, platform.getDb().getUserId());
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 绑定失败
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.SSOSetting(false);
        // showUser(null) fetches the authorising user's own profile. ShareSDK authorises first
        // when needed and reports back to the listener registered above.
        plat.showUser(null);//获取个人信息
    }

    // 输入交易密码开启指纹支付
    private void showPayPasswordAlert() {
        // 拓展View内容，总背景
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form, null);
        // Builds a fresh dialog on every call, with the password field inflated from alertext_form
        // as its extra view.
        etName = (EditText) extView.findViewById(R.id.etName);
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While the field has focus and the input method is active, the dialog is lifted
                // by a bottom margin of 50 so the keyboard does not cover it. Otherwise the margin
                // goes back to 0.
                boolean isOpen = imm.isActive();
                mAlertViewExt.setMarginBottom(isOpen && hasFocus ? 50 : 0);
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The dialog has a cancel button ("取消") and one other button ("确认"). The callback ignores
        // position -1, so only the confirm button submits.
        mAlertViewExt = new AlertView(null, "请输入交易密码", "取消", null, new String[]{"确认"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                /**
                 * 点击回调
                 * @param o
                 * @param position 下标　0开始
                 */
                if (position != -1) {
                    // The keyboard is hidden and the margin reset before the input is checked, so
                    // the dialog drops back into place even when the field is empty.
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0); //强制隐藏键盘
                    mAlertViewExt.setMarginBottom(0);//拉回高度
                    String payPassword = etName.getText().toString();
                    if (payPassword.isEmpty()) {
                        appMsgUtils.showAlert("请填写交易密码");
                    } else {
                        checkPayPasswordNet(payPassword);
                    }
                }
            }
        });
        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }

    // 接口验证交易密码
    private void checkPayPasswordNet(final String payPassword) {
        // Checks the entered password by sending it as old, new and confirmation at once. An input
        // p goes out as {"paypass":{"oldpaypass":p,"paypass":p,"paypass_confirmation":p}} to
        // MODIFY_UPDATE_PAYPASS. An HTTP 200 reply is taken as acceptance.
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldpaypass", payPassword);
            jsonObject.put("paypass", payPassword);
            jsonObject.put("paypass_confirmation", payPassword);
            object.put("paypass", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS)//
                .upJson(object)//
                .execute(new JsonCallBack<ModifyResponse>() {
                    @Override
                    public void onError(Response<ModifyResponse> response) {
                        // On a request error, fingerprint payment stays off, and isPayPass and the
                        // stored values are left untouched.
                        appMsgUtils.showAlert("验证交易密码失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(Response<ModifyResponse> response) {
                        // On 200, fingerprint payment is switched on: the button image, the saved
                        // flag and the stored password string are all updated. Any other code
                        // shows the body's info text and changes nothing.
                        switch (response.code()) {
                            case 200:
                                isPayPass = true;
                                button14.setBackgroundResource(R.mipmap.kai);
                                SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY, true);
                                SPManage.getInstance().setString(SPManage.SP_KEY_PAYPASS, payPassword);
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }
                });
    }
}

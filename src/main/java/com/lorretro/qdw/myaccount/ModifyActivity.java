/*
 * Runs one screen for several account changes, with the mode picked by an integer extra: phone
 * change, pay-password change or retrieval, login-password change or retrieval, identity check,
 * setting a pay password, and username change. initView relabels and shows up to three label/input
 * rows for the mode. On each submit, sendHttpData checks the inputs and posts JSON built by
 * getParam from those rows. The multi-step flows keep their current step in intentType or
 * payPasswordType, and keep the server-returned path in data, which is appended to
 * HttpConstant.DOMAIN for the next request. A countdown limits SMS code requests, and an SMS inbox
 * observer, registered in initView and unregistered in onDestroy, copies a six-character code from
 * recent messages into the second row.
 */
package com.lorretro.qdw.myaccount;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.bean.Session;
import com.lorretro.qdw.login.bean.SessionResponse;
import com.lorretro.qdw.myaccount.bean.ModifyPasswordResponse;
import com.lorretro.qdw.myaccount.bean.ModifyResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.utils.TripleDESUtils;
import com.lorretro.qdw.view.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户里面修改登录密码、交易密码、手机号、用户名及实名认证等
 */
public class ModifyActivity extends BaseActivity {

    /**
     * Key for the integer extra that selects the screen mode. initView reads it with a default of
     * 0, which reaches the default branch, shows an error and finishes. Modes 1 to 10 have their
     * own branches.
     */
    public static String INTENT_TYPE = "intentType";
    /**
     * Key whose value depends on the mode: the fixed phone number in mode 4, the int force flag in
     * mode 5, and the current username that is prefilled in mode 9.
     */
    public static String INTENT_DATA = "intentData";
    /**
     * Key read only in mode 5, as a string stored into token.
     */
    public static String INTENT_DATA1 = "intentData11";


    /**
     * All modes reuse these three rows. Row N's label, input and container are textView0N,
     * editText0N and layout0N, and getParam reads its first, second and third field values from
     * editText01, editText02 and editText03 in that order.
     */
    private TextView textView01, textView02, textView03, tips;
    private EditText editText01, editText02, editText03;
    /**
     * subimtBtton sends every mode's submit through sendHttpData. subimtBtton1 is the code-request
     * button: only changePhoneVerification shows it, and it is hidden again once a code is
     * accepted.
     */
    private Button subimtBtton,subimtBtton1;
    /**
     * modify_audioauthcode is the voice-code entry. TimeCount shows it late in a countdown, and
     * stopTimeCount hides it.
     */
    private LinearLayout layout01, layout02, layout03,modify_audioauthcode;
    /**
     * view01 is made visible together with the second row and view02 together with the third row.
     */
    private View view01, view02;

    /**
     * 为了在同一个页面呈现大量不同的输入框，这里设置一个标志位，如果是未知类型就是activity没有被正确使用，
     * 应该退出，否则填补相应的数据
     */
    private int intentType = 0;
    /**
     * Step flag for two-step flows, and its meaning is reversed between them. In mode 4, false is
     * the code step and true is the new-password step (set by changeFindPayPassword). In mode 7 it
     * starts true for the code step and is set false once the code is accepted.
     */
    private boolean payPasswordType = false;
    /**
     * Created on each successful SMS code request. stopTimeCount cancels it and sets it back to
     * null.
     */
    private TimeCount timeCount;// 发送验证码时倒计时对象
    /**
     * Filled only in mode 5, from the INTENT_DATA1 extra.
     */
    private String token = null;
    /**
     * In modes 4, 7 and 8, this holds the path the server returns after a verified step, and the
     * next POST goes to HttpConstant.DOMAIN + data. In mode 9 it holds the username passed in,
     * which initView shows in the first row.
     */
    private String data = null;// 成功提交设置时返回的数据
    private String phoneCodeUrl = "";// 短信验证码的链接请求地址(指定地址)
    /**
     * Read only in mode 5, with -1 when the extra is absent. When it is 1, a successful identity
     * check sets the result code Constant.RESULT_ID_ACTIVITY before finishing.
     */
    private int isForciblyIdCard = -1;    //是否需要强制用户填写实名认证信息（1 = 强制用户填写，others = 不强制）

    private LoadingDialog loadingDialog;

    /**短信内容观察者*/
    private SmsObserver smsObserver;

    /**短信内容提供者*/
    private Uri SMS_INBOX = Uri.parse("content://sms/");


    @Override
    protected int setContentView() {
        // A single layout serves every mode; initView decides which rows are visible.
        return R.layout.activity_modify;
    }

    /**
     * Builds the SMS observer and registers it before binding views, then branches on intentType
     * to relabel and show rows. The hints, labels and input types set here are what the user sees
     * until a step change (changePhoneVerification, changeFindPayPassword or mode 7's code
     * success) rewrites them.
     */
    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        // smsHandler is a field initializer, so it already exists when it is passed here. The
        // observer is registered with notifyForDescendants true, so a change to any URI under the
        // SMS inbox calls getSmsFromPhone; onDestroy removes this registration.
        smsObserver = new SmsObserver(ModifyActivity.this,smsHandler);
        //注册内容观察者
        getContentResolver().registerContentObserver(SMS_INBOX,true, smsObserver);
        layout01 = (LinearLayout) this.findViewById(R.id.modify_layout1);
        layout02 = (LinearLayout) this.findViewById(R.id.modify_layout2);
        layout03 = (LinearLayout) this.findViewById(R.id.modify_layout3);
        modify_audioauthcode = (LinearLayout) this.findViewById(R.id.modify_audioauthcode);
        textView01 = (TextView) this.findViewById(R.id.modify_title1);
        textView02 = (TextView) this.findViewById(R.id.modify_title2);
        textView03 = (TextView) this.findViewById(R.id.modify_title3);
        tips = (TextView) this.findViewById(R.id.modify_tips);
        editText01 = (EditText) this.findViewById(R.id.modify_value1);
        editText02 = (EditText) this.findViewById(R.id.modify_value2);
        editText03 = (EditText) this.findViewById(R.id.modify_value3);
        view01 = this.findViewById(R.id.modify_line1);
        view02 = this.findViewById(R.id.modify_line2);
        subimtBtton = (Button) this.findViewById(R.id.modify_button);
        subimtBtton1 = (Button) this.findViewById(R.id.modify_button1);
        // A missing extra gives 0, which no case handles, so the screen closes through the default
        // branch.
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        switch (intentType) {
            // Only the first step of a phone change: ID number plus pay password. On success,
            // sendHttpData sets intentType to 8 and switches the same rows to the new-phone code
            // step.
            case 1:   //选择的是"修改手机号”
                baseActionbar.setTitle1("修改手机号");
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.VISIBLE);
                view01.setVisibility(View.VISIBLE);
                textView01.setText("身份证号");
                textView02.setText("交易密码");
                editText01.setHint("请输入身份证号");
                editText02.setHint("请输入交易密码");
                // Password variation masks the typed characters; the same flag pair is used for
                // every password row below.
                editText02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                subimtBtton.setText("下一步");
                break;
            case 2:   //选择的是"修改交易密码”
                baseActionbar.setTitle1("修改交易密码");
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.VISIBLE);
                layout03.setVisibility(View.VISIBLE);
                view01.setVisibility(View.VISIBLE);
                view02.setVisibility(View.VISIBLE);
                textView01.setText("原始密码");
                textView02.setText("新设密码");
                textView03.setText("确认密码");
                editText01.setHint("请输入原始密码");
                editText02.setHint("请输入新密码");
                editText03.setHint("请再次输入新密码");
                editText01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText03.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                subimtBtton.setText("确认");
                break;
            case 3:    //选择的是"修改登录密码”
                baseActionbar.setTitle1("修改登录密码");
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.VISIBLE);
                layout03.setVisibility(View.VISIBLE);
                view01.setVisibility(View.VISIBLE);
                view02.setVisibility(View.VISIBLE);
                textView01.setText("原始密码");
                textView02.setText("新设密码");
                textView03.setText("确认密码");
                editText01.setHint("请输入原始密码");
                editText02.setHint("请输入新密码");
                editText03.setHint("请再次输入新密码");
                editText01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText03.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                subimtBtton.setText("确认");
                break;
            // Retrieving the pay password happens in two submits on the same screen: first the
            // code, then the new password, chosen by payPasswordType, which starts false here.
            case 4:    //选择的是"找回交易密码”
                //重新给短信验证的请求链接进行赋值
                phoneCodeUrl = HttpConstant.GENERAL_SMS_CAPTCHA;
                changePhoneVerification("找回交易密码");
                break;
            case 5:    //选择的是"实名认证”
                // Stored now because sendHttpData needs this flag only after the server confirms
                // the identity.
                isForciblyIdCard = getIntent().getIntExtra(INTENT_DATA, -1);
                token = getIntent().getStringExtra(INTENT_DATA1);
                baseActionbar.setTitle1("实名认证");
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.VISIBLE);
                view01.setVisibility(View.VISIBLE);
                textView01.setText("身份证号");
                textView02.setText("真实姓名");
                editText01.setHint("请输入身份证号");
                editText02.setHint("请输入真实姓名");
                subimtBtton.setText("确认");
                break;
            // Setting the pay password uses only rows 1 and 2. The emptiness, length and match
            // checks are done in sendHttpData, because checkData has no case for mode 6.
            case 6:    //选择的是"设置交易密码”
                baseActionbar.setTitle1("设置交易密码");
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.VISIBLE);
                view01.setVisibility(View.VISIBLE);
                textView01.setText("交易密码");
                textView02.setText("确认密码");
                editText01.setHint("请输入交易密码");
                editText02.setHint("请再次输入密码");
                editText01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                subimtBtton.setText("确认");
                break;
            case 7:    //选择的是"找回登录密码”
                // true here marks the code step for mode 7. The code rows appear only after the
                // token request succeeds, because getPhoneCode signs with the token stored in
                // onSuccess. On error only the message is shown and the rows stay hidden.
                payPasswordType = true;
                // 先请求token,再切换到短信验证
                OkGo.<BaseResponse>get(HttpConstant.GET_TOKEN)
                        .tag(this)
                        .execute(new JsonCallBack<BaseResponse>(this) {
                            @Override
                            public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {
                                appMsgUtils.show("找回登录密码失败，请重试");
                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                                // Keeps the X-Csrf-Token and Set-Cookie response headers in
                                // BaseApplication; getPhoneCode and getAudioPhoneCode read the
                                // token back through getToken to build their sign.
                                BaseApplication.getInstance().setToken(response.getRawResponse().header("X-Csrf-Token"));
                                BaseApplication.getInstance().setCookie(response.getRawResponse().header("Set-Cookie"));
                                changePhoneVerification("找回登录密码");
                            }
                        });
                break;
            // Entered directly, this mode only sets the title. The working route is mode 1's
            // success, which sets intentType to 8 and calls changePhoneVerification.
            case 8:   //选择的是"手机认证”
                baseActionbar.setTitle1("手机认证");
                break;
            case 9:   //选择的是"修改用户名”
                // Only the first row is used, prefilled with the current username from
                // INTENT_DATA; the extra tips view is shown only in this mode.
                tips.setVisibility(View.VISIBLE);
                data = getIntent().getStringExtra(INTENT_DATA);
                baseActionbar.setTitle1("修改用户名");
                layout01.setVisibility(View.VISIBLE);
                textView01.setText("用户名");
                editText01.setText(data);
                editText01.setHint("请输入新的用户名");
                subimtBtton.setText("确认");
                break;
            // Mode 10 keeps every row hidden, and sendHttpData's default branch does nothing for
            // it.
            case 10:
                break;
            default:
                // Reached for 0 (missing extra) and any value above 10 or below 1.
                appMsgUtils.show("页面跳转类型错误");
                finish();
                break;
        }

    }

    /**
     * 短信验证码发送的方式
     */
    private void changePhoneVerification(String title) {
        // Turns rows 1 and 2 into phone number and code, with numeric keypads, and reveals
        // subimtBtton1. It is called for mode 4, for mode 7 after the token arrives, and after
        // mode 1 succeeds with intentType already set to 8.
        baseActionbar.setTitle1(title);
        editText01.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText02.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout01.setVisibility(View.VISIBLE);
        layout02.setVisibility(View.VISIBLE);
        subimtBtton1.setVisibility(View.VISIBLE);
        view01.setVisibility(View.VISIBLE);

        textView02.setText("验证码");
        // Clearing both boxes drops the previous step's values, for example mode 1's ID number and
        // pay password, before the phone and code are typed.
        editText01.setText("");
        editText02.setText("");
        editText01.setHint("请输入手机号，并获取验证码");
        editText02.setHint("请输入验证码");

        //找回交易密码时,手机号由上个页面传入且不可修改
        if (intentType == 4) {
            editText01.setText("" + getIntent().getStringExtra(INTENT_DATA));
            // The phone comes from the previous screen and cannot be edited. changeFindPayPassword
            // enables the box again for the password step.
            editText01.setEnabled(false);
        }

        // Both branches give the first row the same label; only the submit button's text depends
        // on the mode.
        if (intentType == 1) {
            textView01.setText("手机号");
            subimtBtton.setText("确认");
        } else {
            textView01.setText("手机号");
            subimtBtton.setText("下一步");
        }
        //这里是“获取验证码”按钮,调用发送验证码的接口
        subimtBtton1.setText("获取验证码");
        // setOnClickListener replaces any earlier listener, so calling this method again does not
        // add a second request per tap.
        subimtBtton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCode();
            }
        });
    }

    /**
     * 获取语音验证码
     */
    private void getAudioPhoneCode(){
        // Checks and signs exactly as getPhoneCode does, but posts to the voice endpoint. A 200
        // response is silent and starts no countdown. Only the dismissal of the voice-code alert
        // calls this method.
        if (isNull(editText01)) {
            appMsgUtils.show("请填写手机号");
            return;
        }
        String nowTime = TimeUtil.getCurrentDate();
        String sign = "";
        try {
            // If encoding throws, the trace is printed and the request still goes out with sign at
            // its initial value.
            sign = TripleDESUtils.encode(BaseApplication.getInstance().getToken(), nowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With only the "phone" field name, getParam builds a flat object. In modes 4, 7 and 8 it
        // adds the mode's act, verification_code_source and this sign.
        OkGo.<ModifyResponse>post(HttpConstant.GENERAL_AUDIO_CAPTCHA).upJson(getParam(null, "phone", null, null, null, sign)).execute(new JsonCallBack<ModifyResponse>() {
            @Override
            public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                appMsgUtils.show("获取验证码失败，请重试");
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                switch (response.code()) {
                    case 200:  //成功
                        break;
                    default:
                        appMsgUtils.showAlert(response.body().getInfo());
                }
            }

        });
    }

    /**
     * 获取手机验证码
     */
    private void getPhoneCode() {
        // Requires a phone number in row 1. The sign is TripleDESUtils.encode of the token stored
        // by BaseApplication and the current date string from TimeUtil. For mode 7 the body is
        // {"phone":row1,"act":ACT_FORGOT_LOGINPASS,"verification_code_source":"5","sign":...}.
        if (isNull(editText01)) {
            appMsgUtils.show("请填写手机号");
            return;
        }
        String nowTime = TimeUtil.getCurrentDate();
        String sign = "";
        try {
            sign = TripleDESUtils.encode(BaseApplication.getInstance().getToken(), nowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.<ModifyResponse>post(HttpConstant.GENERAL_SMS_CAPTCHA).upJson(getParam(null, "phone", null, null, null, sign)).tag(this).execute(new JsonCallBack<ModifyResponse>(this) {
            @Override
            public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                appMsgUtils.show("获取验证码失败，请检查网络连接后重试");
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                switch (response.code()) {
                    case 200:  //成功
                        // Counts down Constant.PHONE_CODE_TIME milliseconds with one-second ticks.
                        // Each tick disables subimtBtton1, so it cannot be tapped again until
                        // onFinish re-enables it.
                        timeCount = new ModifyActivity.TimeCount(Constant.PHONE_CODE_TIME, 1000);
                        timeCount.start();
                        // A 200 response shows the server's info text as a toast; any other status
                        // shows it in an alert.
                        appMsgUtils.show(response.body().getInfo());
                        break;
                    default:
                        appMsgUtils.showAlert(response.body().getInfo());
                }
            }

        });
    }

    /**
     * 验证码校验通过后,切换为重置交易密码的输入
     */
    private void changeFindPayPassword() {
        // Called after mode 4's code is accepted. Setting payPasswordType true sends both
        // checkData and sendHttpData into the new-password branch on the next submit. The first
        // row is enabled again because changePhoneVerification locked it.
        payPasswordType = true;
        baseActionbar.setTitle1("找回交易密码");
        layout01.setVisibility(View.VISIBLE);
        layout02.setVisibility(View.VISIBLE);
        // Hiding the code button here also covers it being left disabled when stopTimeCount
        // cancels the countdown.
        subimtBtton1.setVisibility(View.GONE);
        view01.setVisibility(View.VISIBLE);

        textView01.setText("重置密码");
        textView02.setText("确认密码");
        editText01.setText("");
        editText02.setText("");
        editText01.setHint("填写新的交易密码");
        editText02.setHint("确认交易密码");
        editText01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText01.setEnabled(true);
        subimtBtton.setText("确定");
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void onDestroy() {
        //注销内容观察者
        getContentResolver().unregisterContentObserver(smsObserver);
        // Removes the observer registered in initView before the base class tears the activity
        // down.
        super.onDestroy();
    }

    @Override
    protected void registerListener() {
        //语音验证码
        modify_audioauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 语音验证码
                OnDismissListener dismissListener = new OnDismissListener() {
                    @Override
                    public void onDismiss(Object obj) {
                       getAudioPhoneCode();
                    }
                };
                // getAudioPhoneCode runs from the dismiss listener, so closing this alert sends
                // the request.
                showAlertView("语音验证码", "我们将以电话的方式告知您验证码，请注意接听", dismissListener);
            }
        });

        subimtBtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里的按钮可以是好几种功能的选择,这里就最大限度的给予一个回调
                sendHttpData();
            }
        });
    }

    /**
     * 根据intentType提交对应的请求
     */
    private void sendHttpData() {
        // Runs checkData first, which covers modes 1 to 4; modes 5 to 8 validate inside their own
        // branches, and mode 9 sends the username as typed. Replies arrive asynchronously. A 200
        // response usually finishes the screen or moves to the next step, and any other status
        // shows the body's info in an alert.
        if (!checkData()) {
            return;
        }

        switch (intentType) {
            case 1:   //"修改手机号”
                // Sends the flat body {"cardid":row1,"paypass":row2}; getParam adds no mode extras
                // for mode 1.
                OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PHONE).upJson(getParam(null, "cardid", "paypass", null, null, null)).execute(new JsonCallBack<ModifyResponse>() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        appMsgUtils.showAlert("修改手机号失败,请检查网络并重试");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:  //修改手机号成功
                                // success is compared as the string "true". intentType is set to 8
                                // before changePhoneVerification so the code request and the next
                                // submit use mode 8's act and source, and data keeps the path for
                                // case 8's POST.
                                if (response.body().getSuccess().equals("true") && response.body().getData() != null) {
                                    intentType = 8; //设置该页面的数据
                                    changePhoneVerification("手机认证");
                                    data = response.body().getData();
                                }
                                appMsgUtils.show(response.body().getInfo());
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }

                });
                break;
            case 2:   //"修改交易密码”
                // Body {"paypass":{"oldpaypass":row1,"paypass":row2,"paypass_confirmation":row3}}.
                OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS).upJson(getParam("paypass", "oldpaypass", "paypass", "paypass_confirmation", null, null)).tag(this).execute(new JsonCallBack<ModifyResponse>(this) {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        appMsgUtils.showAlert("修改交易密码失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:  //修改交易密码成功
                                appMsgUtils.show(response.body().getInfo());
                                finish();
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }

                });
                break;
            case 3:   //"修改登录密码”
                // Body
                // {"user":{"current_password":row1,"password":row2,"password_confirmation":row3,"username":...}},
                // where username is the name SPManage has saved, not a row value.
                OkGo.<ModifyPasswordResponse>post(HttpConstant.MODIFY_UPDATE_LOGINPASS).upJson(getParam("user", "current_password", "password", "password_confirmation", "username", null)).execute(new JsonCallBack<ModifyPasswordResponse>() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<ModifyPasswordResponse> response) {
                        appMsgUtils.showAlert("修改登录密码失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ModifyPasswordResponse> response) {
                        switch (response.code()) {
                            case 200:  //修改登录密码成功
                                // After a successful change the user must sign in again. When the
                                // alert closes, a GET to SESSIONS runs, and every outcome finishes
                                // the screen. A network error or a non-200 status clears the login
                                // locally through exitLogin.
                                OnDismissListener dismissListener = new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object obj) {
                                        OkGo.<SessionResponse>get(HttpConstant.SESSIONS).execute(new JsonCallBack<SessionResponse>() {
                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<SessionResponse> response) {
                                                //当退出异常时,直接退出登录
                                                BaseApplication.getInstance().exitLogin();
                                                finish();
                                            }

                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<SessionResponse> response) {
                                                switch (response.code()) {
                                                    case 200:  //接收退出登录成功
                                                        if (response.body() != null && response.body().isSuccess()) {
                                                            //退出登录页面跳转
                                                            if (response.body().getInfo().equals("Logged out")) {
                                                                BaseApplication.getInstance().exitLogin();
                                                                //发送广播,强制退出到账户页面
                                                                Intent intent = new Intent();
                                                                intent.setAction("tabActivity");
                                                                intent.putExtra("from", "myAccountFragment");
                                                                sendBroadcast(intent);
                                                            }
                                                        }
                                                        finish();
                                                        break;
                                                    default:
                                                        //当退出异常时,直接退出登录
                                                        BaseApplication.getInstance().exitLogin();
                                                        finish();
                                                        break;
                                                }
                                            }

                                        });
                                    }
                                };
                                showAlertView("提示", response.body().getInfo() + "请重新登录", dismissListener);
                                break;
                            default:
                                // Joins the first message from the password error list and the
                                // first from current_password, separated by a newline. For
                                // example, lists ["too short"] and ["wrong"] give "too
                                // short\nwrong".
                                StringBuffer stringBuffer = new StringBuffer();
                                if (response.body().getPassword() != null && response.body().getPassword().size() > 0) {
                                    stringBuffer.append(response.body().getPassword().get(0) + "\n");
                                }
                                if (response.body().getCurrent_password() != null && response.body().getCurrent_password().size() > 0) {
                                    stringBuffer.append(response.body().getCurrent_password().get(0));
                                }

                                appMsgUtils.showAlert(stringBuffer.toString());
                        }
                    }

                });
                break;
            case 4:   //"找回交易密码”
                /**payPasswordType为假时先提交验证码,校验通过后切换为重置交易密码并置payPasswordType为真,
                 * 再次提交时发送新的交易密码 */
                if (payPasswordType) {
                    // Second step: POST to DOMAIN + data, with body
                    // {"paypass":{"paypass":row1,"paypass_confirmation":row2,"act":ACT_FORGOT_PAYPASS,"verification_code_source":"6"}}.
                    OkGo.<ModifyResponse>post(HttpConstant.DOMAIN + data).upJson(getParam("paypass", "paypass", "paypass_confirmation", null, null, null)).execute(new JsonCallBack<ModifyResponse>() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            appMsgUtils.showAlert("交易密码找回失败，请检查网络后重试");
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            switch (response.code()) {
                                case 200:  //请求成功
                                    appMsgUtils.show(response.body().getInfo());
                                    finish();
                                    break;
                                default:
                                    appMsgUtils.showAlert(response.body().getInfo());
                            }
                        }

                    });
                } else {//第一次请求提交验证码

                    // First step: a flat body
                    // {"credit":row2,"act":ACT_FORGOT_PAYPASS,"verification_code_source":"6"}; the
                    // fixed phone number in row 1 is not included.
                    OkGo.<ModifyResponse>post(HttpConstant.MODIFY_RETRIEVE_PAYPASS).upJson(getParam(null, null, "credit", null, null, null)).tag(this).execute(new JsonCallBack<ModifyResponse>(this) {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            appMsgUtils.showAlert("交易密码找回验证码确认失败,请检查网络连接后重试");
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            switch (response.code()) {
                                case 200:  //请求成功，验证码认证成功
                                    // Only success "true" together with a path advances. Otherwise
                                    // the screen stays on the code step and shows the info.
                                    // changeFindPayPassword runs before data is stored, and it
                                    // clears both boxes.
                                    if (response.body().getSuccess().equals("true") && response.body().getData() != null) {
                                        stopTimeCount();
                                        changeFindPayPassword();
                                        data = response.body().getData();
                                    }
                                    appMsgUtils.show(response.body().getInfo());
                                    break;
                                default:
                                    appMsgUtils.showAlert(response.body().getInfo());
                            }
                        }

                    });
                }
                break;
            case 5:    //实名认证
                // Checked in row order: ID number first, then name. A failure shows its alert and
                // sends nothing.
                if (isNull(editText01)) {
                    appMsgUtils.showAlert("请填写身份证号");
                    break;
                }
                if (isNull(editText02)) {
                    appMsgUtils.showAlert("请填写真实姓名");
                    break;
                }
                /**提交实名认证*/
                showAlertView("信息确认", "真实姓名:  " + getText(editText02) + "\n证件号码:  " + getText(editText01), "取消", new String[]{"确定"}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // Body {"card_id":row1,"realname":row2}.
                            OkGo.<ModifyResponse>post(HttpConstant.MODIFY_IDENTITY)
                                    .upJson(getParam(null, "card_id", "realname", null, null, null))
                                    .execute(new JsonCallBack<ModifyResponse>() {
                                        @Override
                                        public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                                            appMsgUtils.showAlert("实名认证失败，请检查网络后重试");
                                        }

                                        @Override
                                        public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                                            switch (response.code()) {
                                                case 200://请求成功,设置实名认证信息
                                                    appMsgUtils.show(response.body().getInfo());
                                                    //设置实名认证状态
                                                    Session session = BaseApplication.getInstance().getSession();
                                                    session.setId5_status("1");
                                                    BaseApplication.getInstance().setSession(session);
                                                    // Both branches finish; only the forced path sets a
                                                    // result code for the calling screen.
                                                    if (isForciblyIdCard == 1) {
                                                        //强制退出
                                                        setResult(Constant.RESULT_ID_ACTIVITY);
                                                        finish();
                                                    } else {
                                                        finish();
                                                    }
                                                    break;
                                                default:
                                                    appMsgUtils.showAlert(response.body().getInfo());
                                            }
                                        }

                                    });
                        }
                    }
                });
                break;
            case 6:    //交易密码设置
                if (isNull(editText01)) {
                    appMsgUtils.showAlert("请填写交易密码");
                    break;
                }
                if (isNull(editText02)) {
                    appMsgUtils.showAlert("请填写确认密码");
                    break;
                }
                // Checks run in order, and the first failure stops. A 5-character password is
                // rejected and a 6-character one passes this check.
                if (getText(editText01).length() < 6) {
                    appMsgUtils.showAlert("请设置6位以上的交易密码");
                    break;
                }
                if (!getText(editText01).equals(getText(editText02))) {
                    appMsgUtils.showAlert("俩次密码输入不一致");
                    break;
                }
                // Body {"paypass":{"paypass":row1,"paypass_confirmation":row2}}.
                OkGo.<ModifyResponse>post(HttpConstant.MODIFY_SET_PAYPASS).upJson(getParam("paypass", "paypass", "paypass_confirmation", null, null, null)).tag(this).execute(new JsonCallBack<ModifyResponse>(this) {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        appMsgUtils.showAlert("交易密码设置失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:  //请求成功，交易密码设置成功
                                appMsgUtils.show(response.body().getInfo());
                                //设置交易密码设置状态
                                Session session = BaseApplication.getInstance().getSession();
                                // Marks the cached session as having a pay password, stored back
                                // through setSession.
                                session.setPaypass_status(true);
                                BaseApplication.getInstance().setSession(session);
                                finish();
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }

                });
                break;
            case 7:   //"找回登录密码”
                // true means the code step. Body
                // {"phone":row1,"credit":row2,"act":ACT_FORGOT_LOGINPASS,"verification_code_source":"5"}.
                if (payPasswordType) { //第一次请求提交验证码
                    if (isNull(editText01)) {
                        appMsgUtils.showAlert("请输入手机号码");
                        break;
                    }
                    if (isNull(editText02)) {
                        appMsgUtils.showAlert("请输入验证码");
                        break;
                    }
                    OkGo.<ModifyResponse>post(HttpConstant.MODIFY_RETRIEVE_LOGINPASS).upJson(getParam(null, "phone", "credit", null, null, null)).execute(new JsonCallBack<ModifyResponse>() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            appMsgUtils.showAlert("重置登录密码失败，请检查网络后重试");
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            switch (response.code()) {
                                case 200:  //请求成功，验证码认证成功
                                    // A 200 that reports failure or brings no path keeps the user
                                    // on the code step with the server's text.
                                    if (!"true".equals(response.body().getSuccess()) || response.body().getData() == null) {
                                        appMsgUtils.showAlert(response.body().getInfo());
                                        break;
                                    }
                                    // Moves to the new-password step on the same screen: the
                                    // countdown stops, the path is kept, the rows are relabelled
                                    // and cleared, the code button is hidden, and payPasswordType
                                    // becomes false so the next submit takes the else branch.
                                    stopTimeCount();
                                    data = response.body().getData();
                                    baseActionbar.setTitle1("重置密码");
                                    textView01.setText("重置密码");
                                    textView02.setText("确认密码");
                                    editText01.setText("");
                                    editText01.setHint("请输入重置的登录密码");
                                    editText02.setText("");
                                    editText02.setHint("请再次输入重置的登录密码");
                                    editText01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    editText02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    subimtBtton1.setVisibility(View.GONE);
                                    subimtBtton.setText("提交");
                                    payPasswordType = false;
                                    break;
                                default:
                                    appMsgUtils.showAlert(response.body().getInfo());
                            }
                        }

                    });
                    break;
                } else {
                    if (isNull(editText01)) {
                        appMsgUtils.showAlert("请输入重置密码");
                        break;
                    }
                    if (isNull(editText02)) {
                        appMsgUtils.showAlert("请输入确认密码");
                        break;
                    }
                    // A login password needs at least 8 characters: 7 is rejected and 8 passes.
                    if (getText(editText01).length() < 8) {
                        appMsgUtils.showAlert("请设置8位以上的用户密码");
                        break;
                    }
                    if (!getText(editText01).equals(getText(editText02))) {
                        appMsgUtils.showAlert("重置密码和确认密码必须相同");
                        break;
                    }
                    // This sends
                    // {"user":{"password":...,"password_confirmation":...,"act":...,"verification_code_source":"5"}}.
                    // There is no sign, because getParam gets null for it.
                    OkGo.<ModifyResponse>post(HttpConstant.DOMAIN + data).upJson(getParam("user", "password", "password_confirmation", null, null, null)).tag(this).execute(new JsonCallBack<ModifyResponse>(this) {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            appMsgUtils.showAlert("重置登录密码失败，请检查网络后重试");
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                            switch (response.code()) {
                                case 200:  //请求成功
                                    // The screen finishes only after the user dismisses the
                                    // server's message.
                                    data = response.body().getData();
                                    showAlertView("提示", response.body().getInfo(), new OnDismissListener() {
                                        @Override
                                        public void onDismiss(Object obj) {
                                            finish();
                                        }
                                    });
                                    break;
                                default:
                                    appMsgUtils.showAlert(response.body().getInfo());
                            }
                        }

                    });
                    break;
                }
            // Both mode 7 branches end in break, so control never falls through from case 7 into
            // this case.
            case 8://手机认证成功后的提交事件;
                // Only the code is checked, and row 1's phone is sent as typed. Body
                // {"phonereal":{"phone":row1,"credit":row2,"act":ACT_VALIDATE_NEW_PHONE,"verification_code_source":"3"}},
                // posted to DOMAIN plus the path from mode 1's response.
                if (isNull(editText02)) {
                    appMsgUtils.showAlert("请填写验证码");
                    break;
                }
                OkGo.<ModifyResponse>post(HttpConstant.DOMAIN + data).upJson(getParam("phonereal", "phone", "credit", null, null, null)).execute(new JsonCallBack<ModifyResponse>() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        appMsgUtils.showAlert("修改手机号失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:  //请求成功，手机号修改成功
                                appMsgUtils.show(response.body().getInfo());
                                finish();
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }

                });
                break;
            case 9:   //"修改用户名”
                // Body {"uname":row1}. After a 200, the cached session's username is set to the
                // same text.
                OkGo.<BaseResponse>post(HttpConstant.ACCOUNT_EDIT_USERNAME).upJson(getParam(null, "uname", null, null, null, null)).tag(this).execute(new JsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {
                        appMsgUtils.showAlert("用户名修改失败，请重试");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                        switch (response.code()) {
                            case 200:  //成功
                                Session session = BaseApplication.getInstance().getSession();
                                session.setUsername(getText(editText01));
                                BaseApplication.getInstance().setSession(session);
                                finish();
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }

                });
                break;
            default:
                break;
        }
    }

    /**
     * 校验数据,并且数据如果不合格给出提示
     *
     * @return 如果校验合格为true,不合格为false
     */
    private boolean checkData() {
        // Only modes 1 to 4 are checked here, and every other mode returns true. In mode 2 the
        // length and match checks both run, so one tap can show two messages. Mode 3 checks only
        // emptiness and match. In mode 4 the password step compares only equality, and the code
        // step checks only that row 2 is filled.
        boolean isOK = true;
        switch (intentType) {
            case 1:
                if (isNull(editText01) || isNull(editText02)) {
                    isOK = false;
                    appMsgUtils.show("请填写完整信息");
                }
                break;
            case 2:
                if (isNull(editText01) || isNull(editText02) || isNull(editText03)) {
                    isOK = false;
                    appMsgUtils.show("请填写完整信息");
                    break;
                }
                // Example: row 2 "abc" and row 3 "abd" fail both the length check and the match
                // check, so both messages appear.
                if (getText(editText02).length() < 6) {
                    isOK = false;
                    appMsgUtils.show("请设置6位以上的交易密码");
                }
                if (!getText(editText02).equals(getText(editText03))) {
                    isOK = false;
                    appMsgUtils.show("新密码和确认密码必须相同");
                }
                break;
            case 3:
                if (isNull(editText01) || isNull(editText02) || isNull(editText03)) {
                    isOK = false;
                    appMsgUtils.show("请填写完整信息");
                    break;
                }
                if (!getText(editText02).equals(getText(editText03))) {
                    isOK = false;
                    appMsgUtils.show("新密码和确认密码必须相同");
                }
                break;
            case 4:    //"找回交易密码”
                /**payPasswordType为真时校验两次输入的新密码,否则校验验证码 */
                if (payPasswordType) {
                    if (!getText(editText01).equals(getText(editText02))) {
                        isOK = false;
                        appMsgUtils.show("新密码和确认密码必须相同");
                    }
                } else {
                    if (isNull(editText02)) {
                        isOK = false;
                        appMsgUtils.show("请填写验证码");
                    }
                }
                break;
            default:
                break;
        }
        return isOK;
    }

    /**
     * 组装往后台发送的请求参数,字段名由调用方传入,不需要的字段传null即可;
     * <p>
     * fir,sec,the分别对应三个输入框的内容,user对应本地保存的用户名;
     *
     * @param wrapper 填null即是需要发送的参数"{}",非null发送"{"wrapper":{}}"
     * @return 请求的JSON字符串
     */
    private String getParam(String wrapper, String fir, String sec, String the, String user, String sign) {
        // Field values are put in the order first, second, third, then the saved username, each
        // only when its name is non-null. In modes 4, 7 and 8 the mode's act and source are always
        // added, whatever the caller passes, which is how both the code requests and the later
        // submits carry them.
        JSONObject parameter = new JSONObject();
        JSONObject key = new JSONObject();
        try {
            if (fir != null) {
                key.put(fir, getText(editText01));
            }
            if (sec != null) {
                key.put(sec, getText(editText02));
            }
            if (the != null) {
                key.put(the, getText(editText03));
            }
            if (user != null) {
                key.put(user, SPManage.getInstance().getUserName(ModifyActivity.this));
            }

            if (intentType == 8){
                //验证新手机号时附加验证码来源和签名
                key.put("act", HttpConstant.ACT_VALIDATE_NEW_PHONE);
                // Android's org.json removes a key when put() gets a null value. Every
                // sendHttpData call passes a null sign, so "sign" is sent only from getPhoneCode
                // and getAudioPhoneCode.
                key.put("verification_code_source", "3");
                key.put("sign",sign);
            }

            // Mode 4 adds its own act and source "6", and sign follows the same null rule as in
            // mode 8.
            if (intentType==4){
                key.put("act", HttpConstant.ACT_FORGOT_PAYPASS);
                key.put("verification_code_source", "6");
                key.put("sign",sign);
            }

            // Mode 7 adds its own act and source "5".
            if (intentType==7){
                key.put("act", HttpConstant.ACT_FORGOT_LOGINPASS);
                key.put("verification_code_source", "5");
                key.put("sign",sign);
            }

            if (wrapper != null) {
                // parameter exists only to hold key under the wrapper name; it stays empty when
                // wrapper is null.
                parameter.put(wrapper, key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With wrapper null only the flat object is sent. Otherwise it is wrapped once, e.g.
        // getParam("paypass", "paypass", "paypass_confirmation", ...) with both boxes holding
        // "abc123" gives {"paypass":{"paypass":"abc123","paypass_confirmation":"abc123"}}. If a
        // JSONException occurs, whatever keys were already put are still returned.
        return wrapper == null ? key.toString() : parameter.toString();
    }

    /**
     * 停止倒计时并隐藏语音验证码入口
     */
    private void stopTimeCount() {
        // Called when a code is accepted in modes 4 and 7. Cancelling does not call onFinish, so
        // subimtBtton1 stays disabled, and both callers hide it right after. timeCount is null
        // when no code request has succeeded on this screen.
        modify_audioauthcode.setVisibility(View.GONE);

        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * 验证码倒计时使用的类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            subimtBtton1.setEnabled(true);
            subimtBtton1.setText("重新获取");
            subimtBtton1.setTextSize(14);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            subimtBtton1.setEnabled(false);
            // Integer division rounds down: 59,500 ms remaining shows 59.
            int time = (int) (millisUntilFinished / 1000);
            subimtBtton1.setText("已发送(" + time + "秒)");
            // The voice-code entry appears once 90 or fewer seconds remain, and nothing in the
            // countdown hides it again.
            if (time <= 90) {
                modify_audioauthcode.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * 短信内容观察者
     * */
    class SmsObserver extends ContentObserver {
        /**
         * The context argument is not stored; only the handler goes to the superclass.
         */
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }
        public void onChange(boolean selfChange){
            super.onChange(selfChange);
            getSmsFromPhone();
        }
    }

    /**
     * 短信观察者使用的Handler
     * */
    public Handler smsHandler = new Handler(){
        // Passed to SmsObserver as its dispatch handler; handleMessage itself only logs.
        public void handleMessage(android.os.Message msg) {
            LogUtil.d("22","smsHandler 执行了.....");
        }
    };

    /**
     * 获取短信内容,并从中读取验证码填入输入框
     * */
    public void getSmsFromPhone() {
        // Reads at most one message per change: the newest one in the inbox from the last 20
        // minutes. A null cursor ends the method quietly.
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body", "address", "person" };
        // 20 * 60 * 1000 = 1,200,000 ms, so only messages dated within the last twenty minutes
        // match.
        String where = " date >  "
                + (System.currentTimeMillis() - 20 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));//手机号
            String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));//短信内容
            LogUtil.d("22",">>>>>>>>>>>>>>>>手机号：" + number);
            LogUtil.d("22",">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
            // Uses a message only if its body contains both the bracketed sender tag and 验证码.
            if (body.contains("【钱道网】") && body.contains("验证码")){
                // The pattern matches exactly six ASCII letters or digits, so the length check
                // always passes and substring keeps the whole match. The first run wins: a body
                // with "12345678" yields "123456".
                Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
                Matcher matcher = pattern.matcher(body);
                if (matcher.find() && matcher.group().length() <= 6){
                    String res = matcher.group().substring(0,6);
                    // Row 2 is the code row in modes 4, 7 and 8, but the observer is registered in
                    // every mode, so a matching message fills row 2 whatever it is labelled.
                    editText02.setText(res);
                }
            }
        }
    }


}

/*
 * Runs a two-step phone sign-up screen: the first step checks the phone number and password, then
 * switches the layout to the code step, and the second step posts the registration. Every SMS or
 * voice code request first fetches a CSRF token, signs it with TripleDESUtils using the current
 * date, and then posts the code request. A ContentObserver on the SMS provider reads recent
 * messages and fills the code field. After a successful registration, control passes through the
 * risk questionnaire (when needed) and the gesture lock screen, both launched with the same
 * request code, before the app opens TabMainActivity.
 */
package com.lorretro.qdw.login;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.bean.RegisterResponse;
import com.lorretro.qdw.login.bean.Session;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.questionnaire.QuestionnaireTipsActivity;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.utils.TripleDESUtils;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.statusbar.StatusBarUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    /**
     * Set only by a successful registration response; onActivityResult reads it again after the
     * questionnaire returns, so it must not be cleared in between.
     */
    private Session mSession;
    private EditText register_password;
    private EditText register_phoneNumber;
    private EditText register_authcode;
    private EditText register_InvitationCode;
    private Button sendPhoneNumber;
    private Button register_submitBtn;
    private CheckBox protocol_cb;
    private TextView protocol_text;
    private SmsObserver smsObserver;
    private Button register_password_button;
    private TextView register_phoneNumber_title;

    private TimeCount timeCount;
    /**
     * Tracks whether the password is shown in plain text; the eye button toggles it together with
     * the input type and icon.
     */
    private boolean isShowPassword;

    /**
     * Current step of the form: 1 is the phone and password step, 2 is the verification code and
     * invitation code step; the submit button branches on it.
     */
    private int pageType = 1;

    private LinearLayout layout01, layout02, layout03, layout04;
    private LinearLayout register_audioauthcode;

    /**
     * Used both to register the observer and as the query target in getSmsFromPhone, so both act
     * on the same provider URI.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    private LoadingDialog loadingDialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);


        getActionBar().hide();
        //透明状态栏
        StatusBarUtil.setTransparentForImageViewInFragment(this, findViewById(R.id.register_contentlayout));

        // Registered with notifyForDescendants true, so changes to child URIs under the SMS
        // provider also trigger onChange; onDestroy unregisters it.
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true,
                smsObserver);


        register_password = (EditText) findViewById(R.id.register_password);
        register_phoneNumber = (EditText) findViewById(R.id.register_phoneNumber);
        register_authcode = (EditText) findViewById(R.id.register_authcode);
        register_InvitationCode = (EditText) findViewById(R.id.register_InvitationCode);
        sendPhoneNumber = (Button) findViewById(R.id.sendPhoneNumber);
        register_submitBtn = (Button) findViewById(R.id.register_submitBtn);
        register_password_button = (Button) findViewById(R.id.register_password_button);
        register_phoneNumber_title = (TextView) findViewById(R.id.register_phoneNumber_title);
        protocol_cb = (CheckBox) findViewById(R.id.protocol_cb);  //协议复选框
        // The submit button's enabled state follows the agreement checkbox, so neither step can be
        // submitted until the box is checked.
        protocol_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    register_submitBtn.setEnabled(true);
                } else {
                    register_submitBtn.setEnabled(false);
                }
            }
        });

        protocol_text = (TextView) findViewById(R.id.protocol_text);  //协议
        layout01 = (LinearLayout) findViewById(R.id.register_layout01);
        layout02 = (LinearLayout) findViewById(R.id.register_layout02);
        layout03 = (LinearLayout) findViewById(R.id.register_layout03);
        register_audioauthcode = (LinearLayout) findViewById(R.id.register_audioauthcode); //语音验证码获取按钮
        layout04 = (LinearLayout) findViewById(R.id.register_layout04);
    }

    @Override
    protected void initDate() {

        baseActionbar.setTitle1("注册");

    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

        findViewById(R.id.register_image01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        // The voice code is requested only after the explanation dialog is dismissed, through the
        // same token-then-request path as the SMS code.
        register_audioauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //语音验证码
                showAlertView("语音验证码", "我们将以电话的方式告知您验证码，请注意接听", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        getToken(true);
                    }
                });


            }
        });
        sendPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码

                getToken(false);

            }
        });
        register_submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交表单
                switch (pageType) {
                    // In step 1, passing validation hides the first layout, shows the three
                    // code-step layouts, copies the phone number into the title view (saveUserData
                    // later reads it from there), and relabels the button.
                    case 1:
                        if (checkForm(1)) {
                            //注册第二步
                            layout01.setVisibility(View.GONE);
                            layout02.setVisibility(View.VISIBLE);
                            layout03.setVisibility(View.VISIBLE);
                            layout04.setVisibility(View.VISIBLE);

                            pageType = 2;
                            register_phoneNumber_title.setText(getText(register_phoneNumber));
                            register_submitBtn.setText("立即注册");
                        }
                        break;
                    // In step 2, only the code field is checked before the whole form, including
                    // fields from step 1, is posted.
                    case 2:
                        if (checkForm(2)) {
                            submitHttpData();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        register_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden state uses TYPE_CLASS_TEXT with the password variation; the visible
                // state sets only TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
                if (isShowPassword) {
                    register_password_button.setBackgroundResource(R.mipmap.eye_no);
                    isShowPassword = false;
                    register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isShowPassword = true;
                    register_password_button.setBackgroundResource(R.mipmap.eye);
                    register_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

            }
        });
        protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 8);
                intent.putExtra(AboutActivity.URL, HttpConstant.ABOUT_SERVICE_PROTOCOL);
                startActivity(intent);
            }
        });
    }

    /**
     * 校验表单数据
     */
    private boolean checkForm(int type) {
        // Only the first failing rule adds a message because of the else-if chain. For example,
        // with an empty phone number only "请输入手机号" is shown, even if the password is too short.
        // Password length must be between 8 and 20 characters inclusive.
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case 1:
                //第一步校验表单
                if (isNull(register_phoneNumber)) {
                    sb.append("请输入手机号");
                } else if (!StringUtil.isMobileNO(
                        getText(register_phoneNumber))) {
                    sb.append("请填写正确的手机号");
                } else if (getText(register_password).length() < 8) {
                    sb.append("密码长度不能小于8位");
                } else if (getText(register_password).length() > 20) {
                    sb.append("密码长度不能大于20位");
                }
                break;
            case 2:
                //第二步校验表单
                if (isNull(register_authcode)) {
                    sb.append("请输入验证码");
                }
                break;
            default:
                break;
        }

        // Any message means validation failed: it is shown to the user and the caller does not
        // advance or submit.
        if (sb.length() > 0) {
            appMsgUtils.show(sb.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 验证码
     */
    private void getHttpAuthcode(String phone, String token, String sign) {

        // Sends the CSRF token from getToken as a header and the derived sign as a parameter; the
        // act value marks the request as part of sign-up.
        PostRequest request = OkGo.post(HttpConstant.GENERAL_SMS_CAPTCHA)
                .headers("X-CSRF-Token", token)
                .params("phone", phone)
                .params("act", HttpConstant.ACT_SIGN_UP)
                .params("sign", sign);

        request.execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                switch (response.code()) {
                    case 200:
                        //显示获取按钮灰色
                        appMsgUtils.show("验证码发送成功");
                        // Only an HTTP 200 starts the countdown, with one tick per 1000 ms, so the
                        // send button stays disabled until the countdown finishes. Other codes
                        // show the server's info message instead.
                        timeCount = new TimeCount(Constant.PHONE_CODE_TIME, 1000);// 构造CountDownTimer对象
                        timeCount.start();
                        break;
                    default:
                        appMsgUtils.showAlert(response.body().getInfo());
                        break;
                }
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                appMsgUtils.showAlert("验证码获取失败，请重试");
            }
        });
    }


    /**
     * 语音验证码
     * @param phone
     * @param token
     * @param sign
     */
    private void getHttpAudioAuthcode(String phone, String token, String sign) {


        // Same request shape as the SMS code request, sent to the voice endpoint and tagged with
        // this activity. A 200 response shows nothing, since the code arrives by phone call.
        PostRequest request = OkGo.post(HttpConstant.GENERAL_AUDIO_CAPTCHA)
                .headers("X-CSRF-Token", token)
                .params("phone", phone)
                .params("act", HttpConstant.ACT_SIGN_UP)
                .params("sign", sign)
                .tag(this);

        request.execute(new JsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                switch (response.code()) {
                    case 200:
                        break;
                    default:
                        appMsgUtils.showAlert(response.body().getInfo());
                        break;
                }
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                appMsgUtils.showAlert("验证码获取失败，请重试");
            }
        });
    }


    // 第一步：获取token
    private void getToken(final boolean isAudioCode) {

        // Step one of every code request: the token comes from the response header, not the body,
        // and is only usable if the body reports success.
        GetRequest request = OkGo.get(HttpConstant.GET_TOKEN);

        request.execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                //获取token成功
                if (response.body().isSuccess()) {
                    // The header value becomes both the X-CSRF-Token header and the input to the
                    // sign for the following code request.
                    String token = response.getRawResponse().header("X-Csrf-Token");
                    String iv = TimeUtil.getCurrentDate();
                    String sign = "";
                    try {
                        // The current date from TimeUtil is the second argument to the encoder. If
                        // encoding throws, sign stays an empty string and the code request is
                        // still sent with it.
                        sign = TripleDESUtils.encode(token, iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isAudioCode) {
                        //获取验证码
                        getHttpAuthcode(getText(register_phoneNumber), token, sign);
                    } else {
                        //获取语音验证码
                        getHttpAudioAuthcode(getText(register_phoneNumber), token, sign);
                    }
                } else {
                    appMsgUtils.showAlert(response.body().getInfo());
                }
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                appMsgUtils.showAlert("验证码获取失败，请检查网络");
            }


        });
    }


    private void submitHttpData() {
        // Builds a body of the form {user:{phone, password, password_confirmation, cell_no,
        // token}, platform, app_version}. The verification code goes in as "token", and the
        // password is sent twice as its own confirmation. If a JSONException is thrown, the
        // request is still posted with whatever fields were added before it.
        JSONObject userJson = new JSONObject();
        JSONObject requestJson = new JSONObject();

        try {
            userJson.put("phone", getText(register_phoneNumber));
            userJson.put("password", getText(register_password));
            userJson.put("password_confirmation", getText(register_password));
            userJson.put("cell_no", getText(register_InvitationCode));
            userJson.put("token", getText(register_authcode));
            //推荐码不为空
            if (!isNull(register_InvitationCode)) {
                userJson.put("cell_no", getText(register_InvitationCode));
            }

            //第三方登陆
            if (SPManage.getInstance().getLoginType(RegisterActivity.this) == Constant.LOGIN_TYPE_OTHER) {
                requestJson.put("oauth_provider", SPManage.getInstance().getLoginTypeOther(this));
                requestJson.put("openid", SPManage.getInstance().getLoginOtherId(this));
            }

            requestJson.put("user", userJson);
            requestJson.put("platform", Constant.lOGIN_PLATFORM);
            // The version string gets a "v" prefix, so a version of 1.2.0 is sent as "v1.2.0".
            requestJson.put("app_version", "v" + getAppVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tagged with this activity, like the voice code request.
        PostRequest request = OkGo.post(HttpConstant.REGISTRATIONS).upJson(requestJson);
        request.tag(this);
        request.execute(new JsonCallBack<RegisterResponse>(this) {

            @Override
            public void onSuccess(Response<RegisterResponse> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body().isSuccess()) {
                            mSession = response.body().getData();
                            // The new CSRF token and cookie from the registration response headers
                            // are stored app-wide before any further screen opens.
                            BaseApplication.getInstance().setToken(
                                    response.getRawResponse().header("X-Csrf-Token"));
                            BaseApplication.getInstance().setCookie(
                                    response.getRawResponse().header("Set-Cookie"));

                            // When risk_status is true, the questionnaire is skipped and the user
                            // goes straight to saving data and setting up the gesture lock.
                            // Otherwise the questionnaire opens first, and its result leads back
                            // to saveUserData through onActivityResult.
                            if (mSession.isRisk_status()) {
                                saveUserData(mSession);

                            } else {
                                //风险测评问卷
                                Intent intent = new Intent(RegisterActivity.this, QuestionnaireTipsActivity.class);
                                intent.putExtra("intentType", 1);
                                startActivityForResult(intent, Constant.REQUEST_REGISTER_ACTIVITY);
                            }

                        }

                        break;
                    default:
                        appMsgUtils.showAlert(response.body().getInfo());
                        break;
                }

            }

            @Override
            public void onError(Response<RegisterResponse> response) {
                appMsgUtils.showAlert("注册失败,请检查网络连接后重试");
            }
        });

    }

    private void saveUserData(Session session) {
        // Stores the session app-wide, then saves the phone number (read from the step-2 title
        // view filled in step 1) and the password through SPManage.
        BaseApplication.getInstance().setSession(session);
        SPManage.getInstance().setUserName(this.getApplication(), getText(register_phoneNumber_title));
        SPManage.getInstance().setPassWord(this.getApplication(), getText(register_password));

        //设置手势密码
        Intent intent = new Intent(RegisterActivity.this, LockActivity.class);
        // Uses the same request code as the questionnaire; onActivityResult tells the two apart
        // only by result code.
        intent.putExtra("intentType", 1);
        startActivityForResult(intent, Constant.REQUEST_REGISTER_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // The questionnaire's result leads to saveUserData, which opens the lock screen, and
            // the lock screen's result opens the main tabs. Any other result code does nothing and
            // leaves this screen in place.
            if (requestCode == Constant.REQUEST_REGISTER_ACTIVITY && resultCode == Constant.RESULT_QUESTIONNAIRE_ACTIVITY) {
                saveUserData(mSession);
            }

            if (requestCode == Constant.REQUEST_REGISTER_ACTIVITY && resultCode == Constant.RESULT_LOCK_ACTIVITY) {
                //进入主页
                Intent intent = new Intent(this, TabMainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes the launch finish any activities above an existing
                // TabMainActivity instance in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

    }


    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body", "address", "person"};
        // Limits the query to messages whose date is within the last 10 minutes: 10 * 60 * 1000 =
        // 600000 ms before the current time.
        String where = " date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);
        // Sorted newest first, and only the first row is read, so only the most recent message in
        // the window is inspected.
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (cur != null && cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));// 手机号
            String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));  //短信内容
            LogUtil.d("22", ">>>>>>>>>>>>>>>>手机号：" + number);
            LogUtil.d("22", ">>>>>>>>>>>>>>>>联系人姓名列表：" + name);

            // 这里我是要获取自己短信服务号码中的验证码~~
            if (body.contains("【钱道网】") && body.contains("验证码")) {
                // 截取

                Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
                // The first run of six letters or digits in the body is taken as the code. For a
                // body whose first six-character alphanumeric run is 123456, the code field is set
                // to "123456".
                Matcher matcher = pattern.matcher(body);
                if (matcher.find()) {
                    if (matcher.group().length() <= 6) {
                        String res = matcher.group().substring(0, 6);
                        register_authcode.setText(res);
                    }
                }
            }
        }
    }


    /**
     * Countdown for the send-code button. Each tick disables it and shows the remaining whole
     * seconds, and the finish re-enables it with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            sendPhoneNumber.setEnabled(true);
            sendPhoneNumber.setText("重新获取");
            sendPhoneNumber.setTextSize(14);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendPhoneNumber.setEnabled(false);
            // Integer division truncates, so 89500 ms remaining shows 89 seconds. That value is
            // below 90, so the voice code option becomes visible from then on.
            int s = (int) (millisUntilFinished / 1000);
            sendPhoneNumber.setText("已发送(" + s + "秒)");
            if (s < 90) {
                register_audioauthcode.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper. The
     * observer built with it delivers onChange on that thread, which lets getSmsFromPhone update
     * the code field directly.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            LogUtil.d("22", "smsHandler 执行了.....");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer registered in initView, so it stops reacting to SMS changes
        // after this screen is destroyed.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    /**
     * Passes smsHandler to ContentObserver, which decides the thread that onChange runs on.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change under the SMS provider triggers a fresh query of the newest message;
            // the selfChange flag does not affect this.
            getSmsFromPhone();
        }
    }
}

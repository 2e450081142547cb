/*
 * Runs a withdrawal screen for one bank card passed in through the intent: on every resume it
 * fetches the card's withdrawable limit, fee thresholds and phone number, shows them, and
 * recomputes the fee preview as the amount is typed. The user requests an SMS or voice code. When
 * the server flags the card as needing bank details, the user also picks a province, a city and a
 * branch through child screens, whose choices come back through onActivityResult. Submitting runs
 * checkInput, then a fingerprint or password prompt, then posts the form. The single CardInfo
 * instance is the state shared by the fetch, the fee preview, validation and the code and submit
 * requests.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.bean.AreaResponse;
import com.lorretro.qdw.myaccount.bean.BankCardBean;
import com.lorretro.qdw.myaccount.bean.ModifyResponse;
import com.lorretro.qdw.myaccount.bean.OpenBankAddressResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.utils.TripleDESUtils;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.PayAlert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card being withdrawn from must arrive as a Serializable BankCardBean under INTENT_DATA,
 * because initDate and every later request read it directly.
 */
public class ExtractCaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * INTENT_DATA carries the incoming card, and both keys are reused when starting AreaActivity
     * to say which list to show and, for cities, which province.
     */
    public static final String INTENT_TYPE = "intentType";
    public static final String INTENT_DATA = "intentData";
    private EditText extractcase_money;
    private EditText extractcase_paypwd;
    private EditText extractcase_phoneCode;
    private TextView extractcase_openProvince;
    private TextView extractcase_openCounties;
    private TextView extractcase_openBankAddress;
    private TextView extractcase_phone;
    private TextView extractcase_cardName;
    private TextView extractcase_cardNo;
    private TextView extractcase_cashMoney;
    private TextView extractcase_needFee;
    private TextView extractcase_cashFee;
    private TextView extractcase_tips;
    private LinearLayout extractcase_bankInfoLayout;
    private Button extractcase_phoneCodeButton;
    private Button extractcase_submitButton;
    private LinearLayout extractcase_audioauthcode;
    /**
     * Holds the server values for the current card. Its amounts start at "0.00", so the fee
     * preview and limit check work before the first fetch returns. Each fetch refills this object
     * rather than replacing it.
     */
    private CardInfo cardInfo = new CardInfo();
    /**
     * Set only from onActivityResult; they act as gates, so the city list needs a chosen province
     * and the branch list needs a chosen city.
     */
    private AreaResponse.AreaBean openProvinceAreaBean;
    private AreaResponse.AreaBean openCountiesAreaBean;
    /**
     * Kept for the picked branch; submitData sends the displayed branch text rather than reading
     * this bean.
     */
    private OpenBankAddressResponse.OpenBankAddressBean openBankAddressBean;
    /**
     * A new countdown is created and started after each successful SMS request.
     */
    private TimeCount timeCount;
    private BankCardBean bankCardBean;
    private LoadingDialog loadingDialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_extractcase;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        extractcase_money = (EditText) findViewById(R.id.extractcase_money);
        // Limits the amount field to two decimal places while typing; see lengthfilter below.
        extractcase_money.setFilters(new InputFilter[]{lengthfilter});
        extractcase_paypwd = (EditText) findViewById(R.id.extractcase_paypwd);
        extractcase_phoneCode = (EditText) findViewById(R.id.extractcase_phoneCode);
        extractcase_openProvince = (TextView) findViewById(R.id.extractcase_openProvince);
        extractcase_openCounties = (TextView) findViewById(R.id.extractcase_openCounties);
        extractcase_openBankAddress = (TextView) findViewById(R.id.extractcase_openBankAddress);
        extractcase_phone = (TextView) findViewById(R.id.extractcase_phone);
        extractcase_cardName = (TextView) findViewById(R.id.extractcase_cardName);
        extractcase_cardNo = (TextView) findViewById(R.id.extractcase_cardNo);

        extractcase_cashMoney = (TextView) findViewById(R.id.extractcase_cashMoney);
        extractcase_needFee = (TextView) findViewById(R.id.extractcase_needFee);
        extractcase_cashFee = (TextView) findViewById(R.id.extractcase_cashFee);
        extractcase_tips = (TextView) findViewById(R.id.extractcase_tips);
        extractcase_bankInfoLayout = (LinearLayout) findViewById(R.id.extractcase_bankInfoLayout);
        extractcase_audioauthcode = (LinearLayout) findViewById(R.id.extractcase_audioauthcode);
        extractcase_phoneCodeButton = (Button) findViewById(R.id.extractcase_phoneCodeButton);
        extractcase_submitButton = (Button) findViewById(R.id.extractcase_submitButton);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("提现");
        String str = getResources().getString(R.string.extractcase_tips);
        SpannableString ss = new SpannableString(str);
        // The two link ranges are counted from the end of the tip string: the first covers its
        // last 12 characters, the second covers 6 characters starting 23 before the end. For a
        // 40-character string that gives 28–40 and 17–23, so rewording the string resource moves
        // both links.
        int first_star = ss.length() - 12;
        int first_end = ss.length();
        int second_star = first_star - 11;
        int second_end = second_star + 6;
        // Type 1 opens the call dialog and type 2 opens the info page; see Clickable.
        ClickableSpan clickable = new Clickable(1);
        ss.setSpan(clickable, first_star, first_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickable = new Clickable(2);
        ss.setSpan(clickable, second_star, second_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        extractcase_tips.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        extractcase_tips.setMovementMethod(LinkMovementMethod.getInstance());
        bankCardBean = (BankCardBean) getIntent().getSerializableExtra(INTENT_DATA);
        extractcase_cardName.setText(bankCardBean.getBank());
        // Shows the account masked by StringUtil.stringAddStar rather than in full.
        extractcase_cardNo.setText(StringUtil.stringAddStar(4, 4, 4, bankCardBean.getAccount()));
    }

    @Override
    protected void resumeInitDate() {
        // Runs on every resume, so coming back from the area or branch pickers also refreshes the
        // limit and fee values.
        getCardInfoNet();
    }

    @Override
    protected void registerListener() {
        extractcase_phoneCodeButton.setOnClickListener(this);
        findViewById(R.id.extractcase_submitButton).setOnClickListener(this);
        findViewById(R.id.extractcase_layout01).setOnClickListener(this);
        findViewById(R.id.extractcase_layout02).setOnClickListener(this);
        findViewById(R.id.extractcase_layout03).setOnClickListener(this);
        findViewById(R.id.extractcase_layout04).setOnClickListener(this);
        findViewById(R.id.extractcase_layout06).setOnClickListener(this);
        extractcase_audioauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice code is requested whenever this dialog is dismissed, not from a
                // particular button inside it.
                showAlertView("语音验证码", "我们将以电话的方式告知您验证码，请注意接听", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        getAudioPhoneCode();
                    }
                });
            }
        });
        extractcase_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fee preview, recomputed on every edit; an empty field shows a zero fee.
                if (!getText(extractcase_money).equals("")) {
                    String cash = getText(extractcase_money);
                    // Only the part of the amount above the free allowance can incur a fee; if
                    // this is not positive the fee stays 0.00.
                    String overFree = DecimalUtil.sub(cash, cardInfo.getFree());
                    String fee = "0.00";
                    // Example with free 200, needFee 300 and noFee 100: typing 1000 gives overFree
                    // 800, then 800 − 300 = 500, beyondNoFee 400 charged at 1% = 4.00, plus 300 ×
                    // 0.01 = 3.00, so the preview shows 7.00.
                    if (DecimalUtil.compareTo(overFree, "0.00") == 1) {
                        fee = DecimalUtil.sub(overFree, cardInfo.getNeedFee());
                        // When the excess does not reach needFee, the whole excess is charged 1%:
                        // amount 400 with free 200 and needFee 300 gives 200 × 0.01 = 2.00.
                        if (DecimalUtil.compareTo(fee, "0.00") == -1) {
                            fee = DecimalUtil.mul(overFree, "0.01");
                        } else {
                            // Past needFee, only the part that also exceeds noFee is charged 1%
                            // here. The needFee portion is then added at 1% below, whether or not
                            // anything lay beyond noFee.
                            String beyondNoFee = DecimalUtil.sub(fee, cardInfo.getNoFee());
                            if (DecimalUtil.compareTo(beyondNoFee, "0.00") == 1) {
                                fee = DecimalUtil.mul(beyondNoFee, "0.01");
                            } else {
                                fee = "0.00";
                            }
                            fee = DecimalUtil.add(DecimalUtil.mul(cardInfo.getNeedFee(), "0.01"), fee);
                        }
                    }
                    extractcase_cashFee.setText(StringUtil.formatTo(fee) + "元");
                } else {
                    extractcase_cashFee.setText(StringUtil.formatTo("0.00") + "元");
                }
            }
        });
    }

    private void updateView() {
        // Bank detail fields are shown only when the server says this card needs them, which also
        // decides whether checkInput and submitData use them.
        if (cardInfo.isRequire_bank_info()) {
            extractcase_bankInfoLayout.setVisibility(View.VISIBLE);
        } else {
            extractcase_bankInfoLayout.setVisibility(View.GONE);
        }
        extractcase_cashMoney.setText(StringUtil.formatTo(cardInfo.getWithdraw_max()) + "元");
        extractcase_needFee.setText(StringUtil.formatTo(cardInfo.getNeedFee()) + "元");
        extractcase_phone.setText(cardInfo.getPhone());
    }

    /**
     * Checks the fields in order and stops at the first problem with a single alert. Empty fields
     * are therefore reported before a non-positive amount or an amount over the limit.
     */
    private boolean checkInput() {
        if (isNull(extractcase_money)) {
            showAlertView("提示", "请输入提现金额");
            return false;
        }
        if (isNull(extractcase_phoneCode)) {
            showAlertView("提示", "请输入手机验证码");
            return false;
        }
        // Province, city and branch are required only when the card needs bank details.
        if (cardInfo.isRequire_bank_info()) {
            if (isNull(extractcase_openProvince)) {
                showAlertView("提示", "请选择开户省份");
                return false;
            }
            if (isNull(extractcase_openCounties)) {
                showAlertView("提示", "请选择开户市县");
                return false;
            }
            if (isNull(extractcase_openBankAddress)) {
                showAlertView("提示", "请选择开户行");
                return false;
            }
        }
        // Rejects zero and negative amounts; the input filter only limits decimals, so a value
        // such as "0.00" can reach this point.
        if (DecimalUtil.compareTo(getText(extractcase_money), "0") <= 0) {
            showAlertView("提示", "提现金额不能为0");
            return false;
        }
        // Fails when the card's limit is smaller than the typed amount; an amount equal to the
        // limit passes.
        if (StringUtil.num1CompareNum2(cardInfo.getWithdraw_max(), getText(extractcase_money)) == -1) {
            showAlertView("提示", "提现金额不得大于本卡可提金额");
            return false;
        }

        return true;
    }

    private void getCardInfoNet() {
        // Sends the session token as the X-CSRF-Token header; the response body is parsed by hand
        // below rather than through a typed callback.
        OkGo.<String>get(HttpConstant.EXTRACTCASE_CARDINFO)
                .headers("X-CSRF-Token", BaseApplication.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // A login failure triggers a re-login, then a full refetch only when the
                        // login succeeded.
                        if (response.getException() instanceof LoginAbnormalException) {
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    if (bo) {
                                        getCardInfoNet();
                                    }
                                }
                            });
                        } else {
                            // Any error other than a login failure ends with an alert and no
                            // retry.
                            appMsgUtils.showAlert("获取银行卡信息失败,请检查网络后重试");
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only HTTP 200 parses the body; any other code just alerts.
                        switch (response.code()) {
                            case 200:
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    // needfee and nofee fall back to "0.00" when the key is
                                    // missing.
                                    String needfee = jsonObject.optString("needfee", "0.00");
                                    String noFee = jsonObject.optString("nofee", "0.00");
                                    String phone = jsonObject.optString("phone");
                                    String free = jsonObject.optString("free");
                                    if (jsonObject.has("balance")) {
                                        JSONObject jsonObjectBalance = jsonObject.getJSONObject("balance");
                                        // The limit and the bank-info flag sit under "card" plus
                                        // the account number. If that key is absent, both keep
                                        // their previous values, which start as "0.00" and false.
                                        if (jsonObjectBalance.has("card" + bankCardBean.getAccount())) {
                                            jsonObjectBalance = jsonObjectBalance.getJSONObject("card" + bankCardBean.getAccount());
                                            cardInfo.setWithdraw_max(jsonObjectBalance.optString("withdraw_max", "0.00"));
                                            // A card entry without the flag is treated as needing
                                            // bank details.
                                            cardInfo.setRequire_bank_info(jsonObjectBalance.optBoolean("require_bank_info", true));
                                        }

                                    }
                                    cardInfo.setPhone(phone);
                                    cardInfo.setNeedFee(needfee);
                                    cardInfo.setNoFee(noFee);
                                    cardInfo.setFree(free);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    appMsgUtils.showAlert("获取银行卡信息解析异常，请重试");
                                }
                                // Still runs after a parse error, so the view shows whatever
                                // values were set before the failure.
                                updateView();
                                break;
                            default:
                                appMsgUtils.showAlert("获取银行卡信息失败");
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the picker cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.extractcase_layout04:
                showAlertView("提示", "提现遵循同卡进出原则，本卡可提现金额等于本卡充值本金加回款的收益、佣金");
                break;
            case R.id.extractcase_layout06:
                showAlertView("提示", "对于充值后未出借就进行提现的资金，第三方收取提现金额1%的手续费且由用户承担");
                break;
            case R.id.extractcase_phoneCodeButton:
                getPhoneCode();
                break;
            // All pickers start with request code 0; onActivityResult tells them apart by their
            // result code.
            case R.id.extractcase_layout01:
                intent.setClass(ExtractCaseActivity.this, AreaActivity.class);
                intent.putExtra(INTENT_TYPE, Constant.RESULT_OPENPROVINCE);
                startActivityForResult(intent, 0);
                break;
            case R.id.extractcase_layout02:
                // A city list needs a province id, so the user is stopped here until a province
                // has been picked.
                if (openProvinceAreaBean == null) {
                    showAlertView("提示", "请先选择省份");
                    return;
                }
                intent.setClass(ExtractCaseActivity.this, AreaActivity.class);
                intent.putExtra(INTENT_TYPE, Constant.RESULT_OPENCOUNTIES);
                intent.putExtra(INTENT_DATA, openProvinceAreaBean.getProvince_id());
                startActivityForResult(intent, 0);
                break;
            case R.id.extractcase_layout03:
                if (openCountiesAreaBean == null) {
                    showAlertView("提示", "请先选择城市");
                    return;
                }
                intent.setClass(ExtractCaseActivity.this, OpenBankAddressListActivity.class);
                // The branch list is filtered by the picked city and by this card's bank.
                intent.putExtra("intentCityNo", openCountiesAreaBean.getCity_id());
                intent.putExtra("intentBankId", bankCardBean.getBank_id());
                startActivityForResult(intent, 0);
                break;
            case R.id.extractcase_submitButton:
                if (checkInput()) {
                    // Disabled before the auth prompt to block double submits. It is enabled again
                    // when the prompt fails, or in the request's onFinish after a submit.
                    extractcase_submitButton.setEnabled(false);
                    // The stored preference chooses fingerprint or password auth; both pass the
                    // resulting string to submitData as paypass.
                    if (SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY)) {
                        PayAlert payAlert = new PayAlert(this);
                        payAlert.fingerprintPay(new PayAlert.PayTheResultsListener() {
                            @Override
                            public void success(String pw) {
                                submitData(pw);
                            }

                            @Override
                            public void failure() {
                                extractcase_submitButton.setEnabled(true);
                            }
                        });
                    } else {
                        PayAlert payAlert = new PayAlert(this);
                        payAlert.passwordPay(new PayAlert.PayTheResultsListener() {
                            @Override
                            public void success(String pw) {
                                submitData(pw);
                            }

                            @Override
                            public void failure() {
                                extractcase_submitButton.setEnabled(true);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return without a result intent shows the alert instead of updating a field.
        if (data != null) {
            // Dispatches on the result code set by the child screen, since every request used code
            // 0.
            switch (resultCode) {
                case Constant.RESULT_OPENPROVINCE:
                    openProvinceAreaBean = (AreaResponse.AreaBean) data.getSerializableExtra("resultData");
                    extractcase_openProvince.setText(openProvinceAreaBean.getName());
                    break;
                case Constant.RESULT_OPENCOUNTIES:
                    openCountiesAreaBean = (AreaResponse.AreaBean) data.getSerializableExtra("resultData");
                    extractcase_openCounties.setText(openCountiesAreaBean.getName());
                    break;
                case Constant.RESULT_OPENBANKADDRESS:
                    openBankAddressBean = (OpenBankAddressResponse.OpenBankAddressBean) data.getSerializableExtra("resultData");
                    extractcase_openBankAddress.setText(openBankAddressBean.getName());
                    break;
                default:
                    break;
            }
        } else {
            appMsgUtils.showAlert("返回城市信息失败，请重试!");
        }
    }

    /**
     * Holder for the card-info fetch. Amounts are decimal strings handed to DecimalUtil and
     * StringUtil and default to "0.00". phone stays null until a fetch succeeds, and
     * require_bank_info starts false.
     */
    private class CardInfo extends BaseResponse {
        private String noFee = "0.00";
        private String needFee = "0.00";
        private String free = "0.00";
        private String phone;
        private String withdraw_max = "0.00";
        private boolean require_bank_info;

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public String getNeedFee() {
            return needFee;
        }

        public void setNeedFee(String needFee) {
            this.needFee = needFee;
        }

        public String getNoFee() {
            return noFee;
        }

        public void setNoFee(String noFee) {
            this.noFee = noFee;
        }


        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }


        public String getWithdraw_max() {
            return withdraw_max;
        }

        public void setWithdraw_max(String withdraw_max) {
            this.withdraw_max = withdraw_max;
        }

        public boolean isRequire_bank_info() {
            return require_bank_info;
        }

        public void setRequire_bank_info(boolean require_bank_info) {
            this.require_bank_info = require_bank_info;
        }
    }

    //限制提现金额的小数位数
    InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Accepts the input when the field has no decimal point yet, or when the inserted text
            // is empty.
            CharSequence rtnSource = null;
            if (!"".equals(source.toString())) {
                String[] sourceTxt = dest.toString().split("\\.");
                if (sourceTxt.length > 1) {
                    String floatStr = sourceTxt[1];
                    // Digits already after the point, minus one.
                    int lenght = floatStr.length() + 1 - 2;
                    if (lenght > 0) {
                        // Trims that many characters off the end of the inserted text. With dest
                        // "12.34", the fraction "34" gives 1, so a typed "5" becomes
                        // subSequence(0, 0) and is dropped. With dest "12.3" the value is 0 and
                        // the digit is kept.
                        rtnSource = source.subSequence(start, end - lenght);
                    }
                }
            }
            // Returning null tells Android to keep the inserted text unchanged.
            return rtnSource;
        }
    };

    private void getAudioPhoneCode() {
        String nowTime = TimeUtil.getCurrentDate();
        String sign = "";
        try {
            // The sign is the session token encrypted with TripleDESUtils together with the
            // current date. If encoding throws, the request still goes out with the initial sign
            // value.
            sign = TripleDESUtils.encode(BaseApplication.getInstance().getToken(), nowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> apiParams = new HashMap<>();
        // Uses the phone from the last card-info fetch, so a code requested before that fetch
        // returns carries no phone.
        apiParams.put("phone", cardInfo.getPhone());
        apiParams.put("act", HttpConstant.ACT_WITHDRAW);
        apiParams.put("verification_code_source", "1");
        apiParams.put("sign", sign);

        String jsonString = new Gson().toJson(apiParams);
        // Same body as the SMS request but sent to the voice-captcha endpoint.
        OkGo.<ModifyResponse>post(HttpConstant.GENERAL_AUDIO_CAPTCHA)
                .upJson(jsonString)
                .tag(this)
                .execute(new JsonCallBack<ModifyResponse>(this) {
                    @Override
                    public void onError(Response<ModifyResponse> response) {
                        appMsgUtils.show("获取验证码失败，请重试");
                    }

                    @Override
                    public void onSuccess(Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // Success needs no action here; unlike the SMS path, no countdown
                                // is started.
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                                break;
                        }
                    }
                });
    }

    private void getPhoneCode() {
        String nowTime = TimeUtil.getCurrentDate();
        String sign = "";
        try {
            sign = TripleDESUtils.encode(BaseApplication.getInstance().getToken(), nowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> apiParams = new HashMap<>();
        apiParams.put("phone", cardInfo.getPhone());
        apiParams.put("act", HttpConstant.ACT_WITHDRAW);
        apiParams.put("verification_code_source", "1");
        apiParams.put("sign", sign);

        String jsonString = new Gson().toJson(apiParams);
        // Same parameters as the voice request; only a 200 answer here starts the countdown.
        OkGo.<ModifyResponse>post(HttpConstant.GENERAL_SMS_CAPTCHA)
                .upJson(jsonString)
                .tag(this)
                .execute(new JsonCallBack<ModifyResponse>(this) {
                    @Override
                    public void onError(Response<ModifyResponse> response) {
                        appMsgUtils.show("获取验证码失败，请重试");
                    }

                    @Override
                    public void onSuccess(Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // Disabled before the countdown starts; onTick keeps it disabled
                                // until onFinish.
                                extractcase_phoneCodeButton.setEnabled(false);
                                //120秒计时
                                timeCount = new TimeCount(Constant.PHONE_CODE_TIME, 1000);
                                timeCount.start();
                                appMsgUtils.show(response.body().getInfo());
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                                break;
                        }
                    }
                });
    }

    private void submitData(String paypass) {
        Map<String, String> apiParams = new HashMap<>();
        // The amount and code are sent exactly as typed, after checkInput has accepted them.
        apiParams.put("money", getText(extractcase_money));
        apiParams.put("checkpass", getText(extractcase_phoneCode));
        apiParams.put("paypass", paypass);
        apiParams.put("card_id", bankCardBean.getAccount());
        if (cardInfo.isRequire_bank_info()) {
            // Province and city names are joined without a separator: "A" and "B" give "AB".
            apiParams.put("bank_city", getText(extractcase_openProvince) + getText(extractcase_openCounties));
            // The branch is sent as its displayed name.
            apiParams.put("created_place", getText(extractcase_openBankAddress));
        }

        String jsonString = new Gson().toJson(apiParams);
        OkGo.<BaseResponse>post(HttpConstant.EXTRACT_CASE)
                .upJson(jsonString)
                .tag(this)
                .execute(new JsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("请求网络失败，请检查网络后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables submit after success, error or any other code, pairing with
                        // the disable in onClick.
                        super.onFinish();
                        extractcase_submitButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // On success the screen closes only after the server's message
                                // dialog is dismissed.
                                showAlertView("提示", response.body().getInfo(), new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                });
                                break;
                            // A 401 shows the server's info text; any other non-200 code shows the
                            // numeric status.
                            case 401:
                                appMsgUtils.showAlert(response.body().getInfo());
                                break;
                            default:
                                appMsgUtils.showAlert("请求失败:" + response.code());
                                break;
                        }
                    }
                });
    }

    //计时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Interval of 1000 ms means one tick, and one label update, per second.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Re-enables the button so a new SMS code can be requested.
            extractcase_phoneCodeButton.setEnabled(true);
            extractcase_phoneCodeButton.setText("重新获取");
            extractcase_phoneCodeButton.setTextSize(14);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            extractcase_phoneCodeButton.setEnabled(false);
            // Whole seconds, rounded down: 95,500 ms left shows 95.
            int num = (int) (millisUntilFinished / 1000);
            extractcase_phoneCodeButton.setText("已发送(" + num + "秒)");
            // From 90 seconds left onward the voice-code option is shown, and this timer never
            // hides it again.
            if (num <= 90) {
                extractcase_audioauthcode.setVisibility(View.VISIBLE);
            }
        }
    }

    class Clickable extends ClickableSpan {
        /**
         * Chooses the action in onClick: 1 for the call dialog, 2 for the info page.
         */
        private int clicType;

        public Clickable(int type) {
            clicType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colors the link text with the app's clickable-text color.
            ds.setColor(getResources().getColor(R.color.c_textClickColor));
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            switch (clicType) {
                case 1:
                    //确认后拨打客服电话
                    showAlertView("呼叫示例平台客服", "工作时间：9:00-17:00", "取消", new String[]{
                            "确定"
                    }, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the single "确定" item. ACTION_CALL dials straight away,
                            // which Android allows only with the call-phone permission.
                            if (position == 0) {
                                Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-0000-000"));
                                startActivity(intent1);
                            }
                        }
                    });
                    break;
                case 2:
                    // Opens AboutActivity with type value 6 under its own INTENT_TYPE key.
                    intent.setClass(ExtractCaseActivity.this, AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE, 6);
                    startActivity(intent);
                    break;
            }
        }
    }
}

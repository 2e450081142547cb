/*
 * Lets the user lend a chosen amount to one project. It reads the project's open amount, rate,
 * period and id from the launching Intent, loads the account's cash balance through
 * getAccountNetData, and recomputes the expected return as the amount is typed. Submitting runs
 * checkInput, then either offers a recharge when cash is short, or asks for a fingerprint or
 * password through PayAlert and posts the tender with that result. accountBean links the two
 * paths: until the account request succeeds, both buttons ignore taps.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.BankCardListActivity;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.myaccount.RechargeActivity;
import com.lorretro.qdw.myaccount.bean.AccountBean;
import com.lorretro.qdw.myaccount.bean.AccountResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.PayAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentActivity extends BaseActivity implements View.OnClickListener {

    private Button investement_submitButton;
    private LoadingDialog loadingDialog;

    /**
     * Intent extra keys. All four are read with getStringExtra, so callers must put String values,
     * not numbers. INTENT_DATA carries the amount still open for lending.
     */
    public static final String INTENT_DATA = "intentData";
    public static final String INTENT_APR = "intentApr";
    public static final String INTENT_PERIOD = "intentPeriod";
    public static final String INTENT_PROJECTID = "intentProjectId";
    private TextView investement_availableBalance_value, investement_investmentBalance_value, investement_expected_value;
    private EditText investement_investment_value, investement_password_value;
    private Button investement_investment_button;
    /**
     * Upper limit for the amount, taken from INTENT_DATA. It also decides in checkInput whether
     * the 100 minimum applies.
     */
    private String account_wait;
    private String apr;
    private String period;
    /**
     * investment and payoff are kept by the text watcher as decimal strings: the typed amount and
     * its expected return. checkInput and the tender request read investment, not the EditText.
     */
    private String investment;
    private String payoff;
    private String projectid;
    /**
     * Set only by a successful account request. Its cash balance is compared with the amount by
     * the fill-in button and by the recharge prompt.
     */
    private AccountBean accountBean;
    private CheckBox protocol_cb;
    private TextView protocol_text, protocol_text1;
    private RelativeLayout investement_password_layout;

    @Override
    protected int setContentView() {
        return R.layout.activity_investment;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        investement_submitButton = (Button) findViewById(R.id.investement_submitButton);
        investement_investment_button = (Button) findViewById(R.id.investement_investment_button);
        investement_availableBalance_value = (TextView) findViewById(R.id.investement_availableBalance_value);
        investement_investmentBalance_value = (TextView) findViewById(R.id.investement_investmentBalance_value);
        investement_expected_value = (TextView) findViewById(R.id.investement_expected_value);
        investement_investment_value = (EditText) findViewById(R.id.investement_investment_value);
        // lengthfilter, defined at the end of the class, trims typed input once two digits already
        // follow the decimal point.
        investement_investment_value.setFilters(new InputFilter[]{lengthfilter});
        investement_password_value = (EditText) findViewById(R.id.investement_password_value);
        protocol_cb = (CheckBox) findViewById(R.id.protocol_cb);
        protocol_text = (TextView) findViewById(R.id.protocol_text);
        protocol_text1 = (TextView) findViewById(R.id.protocol_text1);
        investement_password_layout = (RelativeLayout) findViewById(R.id.investement_password_layout);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("出借");

        account_wait = getIntent().getStringExtra(INTENT_DATA);
        apr = getIntent().getStringExtra(INTENT_APR);
        period = getIntent().getStringExtra(INTENT_PERIOD);
        projectid = getIntent().getStringExtra(INTENT_PROJECTID);

        investement_investmentBalance_value.setText(account_wait);
    }

    @Override
    protected void resumeInitDate() {
        // Fetches the account each time this hook runs, replacing accountBean and the shown cash
        // balance.
        getAccountNetData();
    }


    @Override
    protected void registerListener() {
        investement_investment_button.setOnClickListener(this);
        investement_submitButton.setOnClickListener(this);
        protocol_text.setOnClickListener(this);
        protocol_text1.setOnClickListener(this);
        investement_investment_value.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    try {
                        investment = s.toString();
                    } catch (Exception e) {
                        appMsgUtils.show("请检查是否输入非法字符");
                        return;
                    }
                    // Expected return = amount × getComputeApr(apr) × period ÷ 365, kept to two
                    // decimals by DecimalUtil.div. For example, amount 1000 with a factor of 0.1
                    // and period 30 gives 1000 × 0.1 = 100, then × 30 = 3000, then 3000 ÷ 365 =
                    // 8.219…, shown to two places.
                    String yearInterest = DecimalUtil.mul(investment, CalculateUtil.getComputeApr(apr));
                    String yearInterestTimesDays = DecimalUtil.mul(yearInterest, period);
                    payoff = DecimalUtil.div(yearInterestTimesDays, "365.00", 2);

                } else {
                    // An empty field resets both values so the label doesn't keep showing the
                    // previous return.
                    investment = "0.00";
                    payoff = "0.00";
                }
                investement_expected_value.setText(StringUtil.formatTo(payoff));
            }
        });
        // Submitting is possible only while the agreement box is ticked; unticking disables the
        // button again.
        protocol_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    investement_submitButton.setEnabled(true);
                } else {
                    investement_submitButton.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.investement_investment_button:

                // Fills in the smaller of cash balance and open amount. accountBean is set only
                // after the request in getAccountNetData has succeeded; until then the tap does
                // nothing.
                if (accountBean == null) {
                    return;
                }
                if (DecimalUtil.compareTo(accountBean.getBalance_cash(), account_wait) < 0) {
                    investement_investment_value.setText(accountBean.getBalance_cash() + "");
                } else {
                    investement_investment_value.setText(account_wait + "");
                }

                break;
            case R.id.investement_submitButton:
                // Same guard as the fill-in button: without the account reply there is no cash
                // balance to compare against.
                if (accountBean == null) {
                    return;
                }
                if (checkInput()) {
                    // Amount above cash: offer a recharge instead of paying. The shortfall is
                    // prefilled; for example, amount 500 with 320 in cash passes 180 as
                    // intentDataDefault.
                    if (DecimalUtil.compareTo(investment, accountBean.getBalance_cash()) == 1) {

                        showAlertView("提示", "您的可用余额不足，是否充值？", "暂不充值", new String[]{"马上充值"}, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    // Only an active session may recharge; otherwise
                                    // showQuestionDailog is shown. When isBank_status is false,
                                    // RechargeActivity opens directly; when it is true, the bank
                                    // card list opens with intentType 1.
                                    if (BaseApplication.getInstance().getSession().isActive()){
                                        Intent intent = new Intent();
                                        String sub = DecimalUtil.sub(investment, accountBean.getBalance_cash());
                                        if (!accountBean.isBank_status()) {
                                            intent.setClass(InvestmentActivity.this, RechargeActivity.class);
                                            intent.putExtra("intentDataDefault", sub);
                                            startActivity(intent);
                                        } else {
                                            intent.setClass(InvestmentActivity.this, BankCardListActivity.class);
                                            intent.putExtra("intentDataDefault", sub);
                                            intent.putExtra("intentType", 1);
                                            startActivity(intent);
                                        }
                                    }else {
                                        showQuestionDailog(InvestmentActivity.this);
                                    }

                                }
                            }
                        });
                        // Returns before the button is disabled, so the user can tap submit again
                        // after recharging.
                        return;
                    }
                    // Disabled before the pay dialog so a second tap can't start another payment.
                    // Each failure callback, and the tender request's own callbacks, turn it back
                    // on.
                    investement_submitButton.setEnabled(false);
                    // The stored preference picks fingerprint or password entry. In both cases the
                    // success result is sent as the tender's password field.
                    if (SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY)) {
                        new PayAlert(InvestmentActivity.this).fingerprintPay(new PayAlert.PayTheResultsListener() {
                            @Override
                            public void success(String result) {

                                submitData(result);
                            }

                            @Override
                            public void failure() {
                                investement_submitButton.setEnabled(true);
                            }
                        });
                    } else {
                        new PayAlert(InvestmentActivity.this).passwordPay(new PayAlert.PayTheResultsListener() {
                            @Override
                            public void success(String result) {
                                submitData(result);
                            }

                            @Override
                            public void failure() {
                                investement_submitButton.setEnabled(true);
                            }
                        });
                    }
                }

                break;
            // Both protocol links open AboutActivity with type 8, each with a different page URL.
            case R.id.protocol_text:
                Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 8);
                intent.putExtra(AboutActivity.URL, HttpConstant.ABOUT_INVESTMENT_PROTOCOL);
                startActivity(intent);
                break;
            case R.id.protocol_text1:
                Intent intent1 = new Intent(this, AboutActivity.class);
                intent1.putExtra(AboutActivity.INTENT_TYPE, 8);
                intent1.putExtra(AboutActivity.URL, HttpConstant.ABOUT_INVESTMENT_CONTRACT);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Posts the tender built by getSubmitParams. HTTP 200 shows the server's info text and closes
     * the screen when that dialog is dismissed. Any other code only shows the info and leaves the
     * user on the form. The button is re-enabled on error and in onFinish.
     */
    private void submitData(String password) {
        OkGo.<BaseResponse>post(HttpConstant.TENDER)
                .upJson(getSubmitParams(password))
                .execute(new JsonCallBack<BaseResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        investement_submitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("出借失败，请检查网络后重试");
                        investement_submitButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        switch (response.code()) {
                            case 200:
                                showAlertView("提示", response.body().getInfo(), new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                });
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                                break;
                        }
                        investement_submitButton.setEnabled(true);
                    }
                });

    }

    /**
     * Loads the account centre data, tagged with this activity for OkGo. A 200 reply stores
     * accountBean and shows its cash balance. Any other code shows the server error and closes the
     * screen on dismiss.
     */
    private void getAccountNetData() {
        OkGo.<AccountResponse>get(HttpConstant.ACCOUNT_CENTER)
                .tag(this)
                .execute(new JsonCallBack<AccountResponse>(this) {
                    @Override
                    public void onError(Response<AccountResponse> response) {
                        // On a login error the user is logged in again; the request is sent again
                        // only after a successful re-login.
                        if (response.getException() instanceof LoginAbnormalException) {
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean login) {
                                    if (login) {
                                        getAccountNetData();
                                    }
                                }
                            });
                        } else {
                            appMsgUtils.showAlert("数据请求失败，请检查网络");
                        }
                    }

                    @Override
                    public void onSuccess(Response<AccountResponse> response) {
                        switch (response.code()) {
                            case 200:
                                accountBean = response.body().getAccount();
                                investement_availableBalance_value.setText(accountBean.getBalance_cash() + "");
                                break;
                            default:
                                showAlertView("提示", response.body().getError(), new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                });
                                break;
                        }
                    }
                });
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message. Returning true
     * lets the payment step start.
     */
    private boolean checkInput() {
        if (isNull(investement_investment_value)) {
            appMsgUtils.show("请填写出借金额");
            return false;
        }
        // The 100 minimum applies only while the open amount is above 100, so a remainder of 100
        // or less can be taken in full. For example, open 5000 with amount 50 fails, while open 80
        // with amount 50 passes. The compareTo results are tested against exactly -1 and 1.
        if (DecimalUtil.compareTo(investment, "100.00") == -1 && DecimalUtil.compareTo(account_wait, "100.00") == 1) {
            appMsgUtils.showAlert("出借金额不得少于100元");
            return false;
        }

        if (DecimalUtil.compareTo(investment, account_wait) == 1) {
            appMsgUtils.showAlert("出借金额不能大于可投余额");
            return false;
        }
        // With no session, the form ends: the item handler finishes the activity without checking
        // which position was clicked.
        if (BaseApplication.getInstance().getSession() == null) {
            showAlertView("提示", "您的登录信息已过期，请重新进入本页面或者重新登录", "取消", new String[]{"确定"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    finish();
                }
            });
            return false;
        }
        // Reached by a zero amount only when the open amount is 100 or less. Otherwise the minimum
        // check above has already rejected it.
        if (DecimalUtil.compareTo(investment, "0") == 0) {
            appMsgUtils.show("出借金额不能为0元");
            return false;
        }
        // Without a trade password no payment can be entered. The first button opens
        // ModifyActivity with type 6.
        if (!BaseApplication.getInstance().getSession().isPaypass_status()) {
            showAlertView("提示", "您未设置交易密码，请先设置交易密码", "取消", new String[]{"确定"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        Intent intent = new Intent(InvestmentActivity.this, ModifyActivity.class);
                        intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                        startActivity(intent);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 获取提交出借的参数
     */
    private String getSubmitParams(String password) {
        // Builds {"projecttender":{id, money, channel, password}}, where money is the string kept
        // by the text watcher. If a put fails, the error is shown and the partly built object is
        // still returned.
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject tenderJson = new JSONObject();
            tenderJson.put("id", projectid);
            tenderJson.put("money", investment + "");
            tenderJson.put("channel", 22);
            tenderJson.put("password", password);
            requestJson.put("projecttender", tenderJson);

        } catch (JSONException e) {
            appMsgUtils.showAlert("组装参数异常");
            e.printStackTrace();
        }
        return requestJson.toString();
    }

    /**
     * Limits the amount to two decimals by looking at dest, the text already in the field. With n
     * digits after the point it trims n − 1 characters from the end of the new input, so nothing
     * is cut while n ≤ 1. For example, dest "12.34" gives n = 2 and len = 1, so a typed "5"
     * becomes empty. Returning null keeps the input unchanged.
     */
    InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!"".equals(source.toString())) {//这里的dest是指EditText中已经输入的内容
                String[] temp = dest.toString().split("\\.");
                if (temp.length > 1) {
                    String numString = temp[1];
                    int length = numString.length() + 1;

                    int len = length - 2;
                    if (len > 0)
                        return source.subSequence(start, end - len);//小数点后已有两位时截掉多出的输入
                }
            }

            return null;
        }
    };
}

/*
 * Shows one credit-transfer listing and lets the user buy it with a trade password or a
 * fingerprint. Each call to resumeInitDate reads the detail path from the intent and requests the
 * account. The detail is requested only after the account request returns 200, so a detail is
 * never loaded without an account. A tap on submit needs both responses. It then checks the
 * identity and trade-password status and compares cash balance with price plus current-period
 * interest. Finally it either offers a recharge or opens a PayAlert whose password is posted by
 * submitData. The submit button is disabled while a payment is pending and re-enabled when it
 * fails or the server answers.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.lorretro.qdw.projectlist.bean.CreditTransferDetailResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.PayAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditTransferDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for a relative path; getHttpData appends that path to HttpConstant.DOMAIN to build
     * the detail request.
     */
    public static String INTENT_DATA = "intentData";

    private Button creditTransferdetail_submitBtn;//提交

    private BigAndSmallTextView creditTransferdetail_amount;// 购买价格
    private BigAndSmallTextView creditTransferdetail_apr;// 折后约定年利率
    private BigAndSmallTextView creditTransferdetail_period;//  债权价值剩余天数
    private BigAndSmallTextView creditTransferdetail_oldamount;//原债权本息
    private BigAndSmallTextView creditTransferdetail_oldapr;//原年化率
    private BigAndSmallTextView creditTransferdetail_oldperiod;//原期限
    private TextView creditTransferdetail_date1;//投资日期
    private TextView creditTransferdetail_date2;//到期日期
    private TextView creditTransferdetail_limitdate;//可转让天
    private TextView creditTransferdetail_listedDate;//上架时间
    private TextView creditTransferdetail_purchaseAmount;//  购买金额(元)：
    private TextView creditTransferdetail_balance;//余额
    private TextView creditTransferdetail_expected;//预期收益

    private EditText creditTransferdetail_payPassword;//交易密码
    private CheckBox protocol_cb;//协议

    /**
     * 接口详情地址
     */
    private String detailUrl;
    /**
     * 详情数据
     */
    private CreditTransferDetailResponse creditTransferDetailResponse;
    /**
     * 账户信息
     */
    private AccountBean accountBean;
    /**
     * 橙色字体颜色
     */
    private int textcolor_orange;
    /**
     * 蓝色字体颜色
     */
    private int textcolor_blue;

    /**
     * 加载dialog
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_credittransferdetail;
    }

    @Override
    protected void initView() {
        // Colours are resolved once here because updataView passes them to every
        // BigAndSmallTextView it fills.
        textcolor_orange = ContextCompat.getColor(this, R.color.c_orange);
        textcolor_blue = ContextCompat.getColor(this, R.color.c_2389FB);
        loadingDialog = new LoadingDialog(this);

        // The title stays blank until a detail arrives and updataView puts the borrow name in it.
        baseActionbar.setTitle1("");
        creditTransferdetail_submitBtn = (Button) findViewById(R.id.creditTransferdetail_submitBtn);
        creditTransferdetail_amount = (BigAndSmallTextView) findViewById(R.id.creditTransferdetail_amount);
        creditTransferdetail_apr = (BigAndSmallTextView) findViewById(R.id.creditTransferdetail_apr);
        creditTransferdetail_period = (BigAndSmallTextView) findViewById(R.id.creditTransferdetail_period);
        creditTransferdetail_oldamount = (BigAndSmallTextView) findViewById(R.id.creditTransferdetail_oldamount);
        creditTransferdetail_oldapr = (BigAndSmallTextView) findViewById(R.id.creditTransferdetail_oldapr);
        creditTransferdetail_oldperiod = (BigAndSmallTextView) findViewById(R.id.creditTransferdetail_oldperiod);
        creditTransferdetail_date1 = (TextView) findViewById(R.id.creditTransferdetail_date1);
        creditTransferdetail_date2 = (TextView) findViewById(R.id.creditTransferdetail_date2);
        creditTransferdetail_limitdate = (TextView) findViewById(R.id.creditTransferdetail_limitdate);
        creditTransferdetail_listedDate = (TextView) findViewById(R.id.creditTransferdetail_listedDate);

        creditTransferdetail_purchaseAmount = (TextView) findViewById(R.id.creditTransferdetail_purchaseAmount);
        creditTransferdetail_balance = (TextView) findViewById(R.id.creditTransferdetail_balance);
        creditTransferdetail_expected = (TextView) findViewById(R.id.creditTransferdetail_expected);
        creditTransferdetail_payPassword = (EditText) findViewById(R.id.creditTransferdetail_payPassword);
        protocol_cb = (CheckBox) findViewById(R.id.protocol_cb);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void resumeInitDate() {
        // The path is read before the account request because getHttpData uses it in the account
        // success callback.
        detailUrl = getIntent().getStringExtra(INTENT_DATA);
        // Only the account request starts here; getHttpData is chained from its 200 branch.
        getAccountNetData();
    }

    @Override
    protected void registerListener() {
        creditTransferdetail_submitBtn.setOnClickListener(this);
        findViewById(R.id.protocol_text).setOnClickListener(this);

        // The agreement checkbox alone decides whether submit is enabled. updataView disables the
        // checkbox for listings whose status is not "0", so then it cannot re-enable the button.
        protocol_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    creditTransferdetail_submitBtn.setEnabled(true);
                } else {
                    creditTransferdetail_submitBtn.setEnabled(false);
                }
            }
        });


        // Tapping the price title shows the formula behind the price, which is the same sum shown
        // as the purchase amount.
        findViewById(R.id.creditTransferdetail_amount_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertView("购买价格", " 购买价格=债权价值*（1-折让率）+当期待收收益（当期待收收益：项目上个还息日或起息日到认购日按日计算的利息）");
            }
        });


        // Tapping the rate title explains how the discounted annual rate is derived from total
        // return, price and the days of interest.
        findViewById(R.id.creditTransferdetail_apr_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertView("折后约定借款年利率", " 折后约定借款年利率=（累计收益/购买价格）*（365/计息天数）（注：计息天数为认购成功日到项目到期日）");
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.protocol_text:
                // Opens the investment agreement page in AboutActivity with display type 8 and the
                // protocol URL.
                Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 8);
                intent.putExtra(AboutActivity.URL, HttpConstant.ABOUT_INVESTMENT_PROTOCOL);
                startActivity(intent);
                break;
            case R.id.creditTransferdetail_submitBtn://购买按钮
                // Until both the account and the detail have come, the tap does nothing.
                if (accountBean == null || creditTransferDetailResponse == null) {
                    return;
                }
                if (checkInput()) {
                    // The cost is amount plus present_month_interest, and a result of -1 means the
                    // balance is below it. For example, a balance of 100.00 against 98.50 + 2.10 =
                    // 100.60 leads to the recharge prompt.
                    if (DecimalUtil.compareTo(accountBean.getBalance_cash(), DecimalUtil.add(creditTransferDetailResponse.getAmount(), creditTransferDetailResponse.getPresent_month_interest())) == -1) {
                        showAlertView("提示", "您的余额不足，是否充值？", "暂不充值", new String[]{"马上充值"}, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 0 is the single "马上充值" button; choosing "暂不充值" does
                                // nothing.
                                if (position == 0) {
                                    // With no active session, the user sees showQuestionDailog and
                                    // no screen opens.
                                    if (BaseApplication.getInstance().getSession().isActive()) {
                                        Intent intent = new Intent();
                                        // The shortfall is prefilled on the next screen; in the
                                        // example above it is 100.60 − 100.00 = 0.60.
                                        String missingAmount = DecimalUtil.sub(DecimalUtil.add(creditTransferDetailResponse.getAmount(), creditTransferDetailResponse.getPresent_month_interest()), accountBean.getBalance_cash());
                                        if (!accountBean.isBank_status()) {
                                            //未绑定银行卡时进入充值页，否则进入银行卡列表
                                            intent.setClass(CreditTransferDetailActivity.this, RechargeActivity.class);
                                            intent.putExtra("intentDataDefault", missingAmount);
                                            startActivity(intent);
                                        } else {
                                            // The bank-card list gets the same shortfall plus
                                            // intentType 1.
                                            intent.setClass(CreditTransferDetailActivity.this, BankCardListActivity.class);
                                            intent.putExtra("intentDataDefault", missingAmount);
                                            intent.putExtra("intentType", 1);
                                            startActivity(intent);
                                        }
                                    } else {
                                        showQuestionDailog(CreditTransferDetailActivity.this);
                                    }
                                }
                            }
                        });
                    } else {
                        // Disabling before the PayAlert opens blocks a second submit while one is
                        // pending. Pay-alert failure or either submitData callback enables it
                        // again.
                        creditTransferdetail_submitBtn.setEnabled(false);
                        // A stored preference picks fingerprint or password payment; both pass the
                        // resulting password to submitData.
                        if (SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY)) {
                            new PayAlert(this).fingerprintPay(new PayAlert.PayTheResultsListener() {
                                @Override
                                public void success(String pw) {
                                    submitData(pw);
                                }

                                @Override
                                public void failure() {
                                    creditTransferdetail_submitBtn.setEnabled(true);
                                }
                            });
                        } else {
                            new PayAlert(this).passwordPay(new PayAlert.PayTheResultsListener() {
                                @Override
                                public void success(String pw) {
                                    submitData(pw);
                                }

                                @Override
                                public void failure() {
                                    creditTransferdetail_submitBtn.setEnabled(true);
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * 提交前的检查
     */
    private boolean checkInput() {
        // Identity is checked before the trade password, so a user missing both is shown only the
        // identity prompt first.
        if (!BaseApplication.getInstance().getSession().getId5_status().equals("1")) {
            //实名认证
            showAlertView("提示", "您未完成实名认证，请先实名认证！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        // The "好的" button opens ModifyActivity with type 5 so the identity step
                        // can be done; cancel stays on this page.
                        Intent intent = new Intent(CreditTransferDetailActivity.this, ModifyActivity.class);
                        intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                        startActivity(intent);
                    }
                }
            });
            return false;
        }
        if (!BaseApplication.getInstance().getSession().isPaypass_status()) {
            //设置交易密码
            showAlertView("提示", "您未设置交易密码，请先设置！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        // Same pattern as the identity prompt, but with type 6 for setting the
                        // trade password.
                        Intent intent = new Intent(CreditTransferDetailActivity.this, ModifyActivity.class);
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
     * 获取详情数据
     */
    private void getHttpData() {
        // Tagged with the activity so the request can be cancelled through OkGo by tag. The
        // JsonCallBack here also receives the activity.
        OkGo.<CreditTransferDetailResponse>get(HttpConstant.DOMAIN + detailUrl).tag(this).execute(new JsonCallBack<CreditTransferDetailResponse>(this) {
            @Override
            public void onSuccess(Response<CreditTransferDetailResponse> response) {
                switch (response.code()) {
                    case 200:
                        // Only a 200 replaces the stored detail; on any other code the previous
                        // detail, if there is one, stays in place.
                        creditTransferDetailResponse = response.body();
                        updataView();
                        break;
                    default:
                        appMsgUtils.show("获取数据异常");
                        break;
                }
            }

            @Override
            public void onError(Response<CreditTransferDetailResponse> response) {
                // A network failure leaves creditTransferDetailResponse unchanged, so on a first
                // load submit taps keep returning early.
                appMsgUtils.showAlert("请求失败，请检查网络连接后重试！");
            }
        });

    }

    /**
     * 更新详情页面
     */
    private void updataView() {
        // A 200 with an empty body lands in the else branch, which closes the page once the alert
        // is dismissed.
        if (creditTransferDetailResponse != null) {
            //当前项目可认购，设置认购按钮为可点击，反之为不可点击
            if (creditTransferDetailResponse.getStatus() != null && creditTransferDetailResponse.getStatus().equals("0")) {
                protocol_cb.setEnabled(true);
                if (protocol_cb.isChecked()) {
                    creditTransferdetail_submitBtn.setEnabled(true);
                } else {
                    creditTransferdetail_submitBtn.setEnabled(false);
                }
            } else {
                creditTransferdetail_submitBtn.setEnabled(false);
                protocol_cb.setEnabled(false);
            }


            baseActionbar.setTitle1(creditTransferDetailResponse.getBorrow_name());
            // The price appears in two parts, the amount in large text and "+" current-period
            // interest in small text.
            creditTransferdetail_amount.setTextNoSuffix("￥" + StringUtil.formatTo(creditTransferDetailResponse.getAmount()), "+" + StringUtil.formatTo(creditTransferDetailResponse.getPresent_month_interest()), textcolor_orange, textcolor_orange);
            creditTransferdetail_apr.setTextNoSuffix(StringUtil.formatTo(creditTransferDetailResponse.getAnnualized_rate()), "%", textcolor_orange, textcolor_orange);
            // The original rate comes from CalculateUtil.getApr1 using both the borrow rate and
            // the flag, not from the raw rate alone.
            creditTransferdetail_oldapr.setTextNoSuffix(CalculateUtil.getApr1(creditTransferDetailResponse.getBorrow_apr(),creditTransferDetailResponse.getFlag()), "%", textcolor_blue, textcolor_blue);
            // Remaining days go to the display here and are also the day count in the
            // expected-income sum below.
            creditTransferdetail_period.setTextNoSuffix(creditTransferDetailResponse.getResidual_time(), "天", textcolor_orange, textcolor_orange);
            creditTransferdetail_oldamount.setTextNoSuffix("￥" + StringUtil.formatTo(creditTransferDetailResponse.getTransfer_capital()), "", textcolor_blue, textcolor_blue);
            creditTransferdetail_oldperiod.setTextNoSuffix(creditTransferDetailResponse.getBorrow_period(), "天", textcolor_blue, textcolor_blue);
            creditTransferdetail_date1.setText(creditTransferDetailResponse.getBorrow_start_time());
            creditTransferdetail_date2.setText(creditTransferDetailResponse.getBorrow_end_time());

            creditTransferdetail_limitdate.setText(creditTransferDetailResponse.getLimitdate() + "天");
            creditTransferdetail_listedDate.setText(creditTransferDetailResponse.getListed_date());

            // Shows the same total that onClick compares with the balance, so what is displayed
            // and what is checked cannot differ.
            creditTransferdetail_purchaseAmount.setText(StringUtil.formatTo(DecimalUtil.add(creditTransferDetailResponse.getAmount(), creditTransferDetailResponse.getPresent_month_interest())) + " 元");


            //预期收益
            String apr = CalculateUtil.getComputeApr(creditTransferDetailResponse.getBorrow_apr(), creditTransferDetailResponse.getFlag());//年利率
            // Expected income is capital × rate × remaining days ÷ 365, rounded to 2 places, plus
            // the discount (capital − amount). For example, if the rate came back as 0.08 with
            // capital 10000, 30 days and amount 9900: 10000 × 0.08 = 800, × 30 = 24000, ÷ 365 =
            // 65.75, + 100 = 165.75.
            String interest = DecimalUtil.mul(creditTransferDetailResponse.getTransfer_capital(), apr);
            // Division is the last step, after both multiplications, so rounding to 2 places
            // happens once, on the full product.
            interest = DecimalUtil.div(DecimalUtil.mul(interest, creditTransferDetailResponse.getResidual_time()), "365.00", 2);
            // Debug log of the two inputs of the income sum.
            LogUtil.d("22",creditTransferDetailResponse.getTransfer_capital()+"---"+creditTransferDetailResponse.getBorrow_apr());
            // The discount is added unrounded to the rounded interest; present_month_interest does
            // not enter this sum.
            interest = DecimalUtil.add(interest, DecimalUtil.sub(creditTransferDetailResponse.getTransfer_capital(), creditTransferDetailResponse.getAmount()));
            creditTransferdetail_expected.setText(interest + " 元");

        } else {
            showAlertView("提示", "获取数据异常请重新进入", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }
    }

    /**
     * 提交信息
     */
    private void submitData(String paypass) {

        // The request carries only the listing's transfer_id and the password from the PayAlert;
        // the amount is not sent.
        JSONObject params = new JSONObject();
        try {
            params.put("transfer_id", creditTransferDetailResponse.getTransfer_id());
            params.put("paypass", paypass);
        } catch (JSONException e) {
            appMsgUtils.showAlert("组装参数异常");
            e.printStackTrace();
        }

        // Tagged with the activity, like the detail request, so it can be cancelled by tag.
        OkGo.<BaseResponse>post(HttpConstant.TRANSFER_TENDER).upJson(params).tag(this).execute(new JsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                switch (response.code()) {
                    case 200:
                        // On 200 the server's info text is shown and the page finishes when the
                        // alert is dismissed.
                        showAlertView("提示", response.body().getInfo(), new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                        break;
                    default:
                        // Non-200 answers show the server's info text and the page stays open so
                        // the user can retry.
                        appMsgUtils.showAlert(response.body().getInfo());
                        break;
                }
                // Runs after both branches, so any server answer makes the button usable again.
                creditTransferdetail_submitBtn.setEnabled(true);
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                appMsgUtils.showAlert("认购失败，请检查网络后重试");
                // A transport failure also re-enables the button; without this the page would stay
                // locked after one failed payment.
                creditTransferdetail_submitBtn.setEnabled(true);
            }
        });
    }


    /**
     * 获取账户信息
     */
    private void getAccountNetData() {
        // Unlike the other two requests, this one has no tag and its JsonCallBack is built without
        // the activity.
        OkGo.<AccountResponse>get(HttpConstant.ACCOUNT_CENTER).execute(new JsonCallBack<AccountResponse>() {
            @Override
            public void onSuccess(Response<AccountResponse> response) {
                switch (response.code()) {
                    case 200:
                        // Stored for the submit check and the recharge shortfall; the balance
                        // label is filled from the same account object.
                        accountBean = response.body().getAccount();
                        creditTransferdetail_balance.setText(StringUtil.formatTo(response.body().getAccount().getBalance_cash()) + " 元");
                        // Starting the detail request here means an account failure leaves the
                        // page with no detail at all.
                        getHttpData();
                        break;
                    default:
                        // Without account data the page cannot work, so a non-200 shows the
                        // server's error and finishes on dismiss.
                        showAlertView("提示", response.body().getError(), new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                        break;
                }
            }

            @Override
            public void onError(Response<AccountResponse> response) {
                // A login failure triggers a re-login; the reload happens only after a successful
                // re-login.
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean login) {
                            if (login) {
                                // The retry goes through getAccountNetData again, so a successful
                                // re-login also reloads the detail.
                                getAccountNetData();
                            }
                        }
                    });
                } else {
                    // The page stays open with no data; submit taps return early until accountBean
                    // has been set.
                    appMsgUtils.showAlert("数据请求失败，请检查网络");

                }
            }
        });
    }


}

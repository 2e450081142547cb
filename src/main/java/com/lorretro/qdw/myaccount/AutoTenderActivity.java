/*
 * Screen for viewing and editing a user's automatic-tender settings. These are the on/off
 * switches, the annual-rate range, the per-tender amount, the term range and the amount limit.
 * initDate reads the balance from the launching intent, fills the two rate dropdowns and calls
 * getNetData, whose 200 response fills autoTenderBean and passes it to updata, which sets the
 * widgets. On save, checkElement copies the widget values back into that same bean and validates
 * them, and submitDate posts the bean as JSON. registerListener attaches listeners to the popups
 * that initDate creates, so initDate must run first.
 */
package com.lorretro.qdw.myaccount;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.bean.AutoTenderResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.spinner.AbstractSpinerAdapter;
import com.lorretro.qdw.view.spinner.CustemObject;
import com.lorretro.qdw.view.spinner.CustemSpinerAdapter;
import com.lorretro.qdw.view.spinner.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动投标界面
 */

public class AutoTenderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key whose string value initDate reads as the available balance and shows as-is
     * in autotender_accountAmount.
     */
    public static String INTENT_DATA = "intentData";
    public static String INTENT_DATA1 = "intentData1";

    private CheckBox autotender_status;//自动投标开关
    private CheckBox creditTransfer_status;//自动认购债转开关
    private TextView autotender_Earnings1;//年化收益最小值
    private TextView autotender_Earnings2;//年化收益最大值
    /**
     * The first button of each radio pair means no amount is set: it makes the matching edit field
     * unfocusable, and checkElement sends an empty amount. The second button enables the field and
     * takes its value.
     */
    private RadioButton autotender_tenderMoney1;//出借金额
    private RadioButton autotender_tenderMoney2;

    private RadioButton autotender_allowMoney1;//可投金额
    private RadioButton autotender_allowMoney2;


    /**
     * Each list backs one rate popup. Item positions match the adapter rows, so onItemClick can
     * index them directly.
     */
    private List<CustemObject> autotender_EarningsList1 = new ArrayList<>();
    private List<CustemObject> autotender_EarningsList2 = new ArrayList<>();
    private SpinerPopWindow autotender_EarningsPop1;
    private SpinerPopWindow autotender_EarningsPop2;
    private AbstractSpinerAdapter autotender_EarningsAdapter1;
    private AbstractSpinerAdapter autotender_EarningsAdapter2;


    private TextView autotender_tips;//提示

    private TextView autotender_accountAmount;//账户可用余额
    private String balance_cash;//账户可用余额
    private EditText autotender_tenderMoney_et;//投标金额
    private EditText autotender_day1;//期限1
    private EditText autotender_day2;//期限2
    private EditText autotender_allowMoney_et;//可投金额

    private Button autotender_saveBtn;//保存修改按钮
    /**
     * Shared between loading and saving: getNetData replaces it with the server copy, and
     * checkElement writes the user's edits into it before submitDate serializes it. Saving is
     * blocked while it is null.
     */
    private AutoTenderResponse.AutoTenderBean autoTenderBean;
    /**
     * Filled from the same response as autoTenderBean.
     */
    private AutoTenderResponse.AutoTenderLadder autoTenderLadder;

    private LoadingDialog loadingDialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_autotender;
    }


    @Override
    protected void initView() {
        // Created here but only used by code outside this file, if at all.
        loadingDialog = new LoadingDialog(this);

        autotender_Earnings1 = (TextView) findViewById(R.id.autotender_Earnings1);
        autotender_Earnings2 = (TextView) findViewById(R.id.autotender_Earnings2);
        autotender_tips = (TextView) findViewById(R.id.autotender_tips);
        autotender_accountAmount = (TextView) findViewById(R.id.autotender_accountAmount);

        autotender_tenderMoney1 = (RadioButton) findViewById(R.id.autotender_tenderMoney1);
        autotender_tenderMoney2 = (RadioButton) findViewById(R.id.autotender_tenderMoney2);
        autotender_allowMoney1 = (RadioButton) findViewById(R.id.autotender_allowMoney1);
        autotender_allowMoney2 = (RadioButton) findViewById(R.id.autotender_allowMoney2);


        autotender_tenderMoney_et = (EditText) findViewById(R.id.autotender_tenderMoney_et);
        autotender_allowMoney_et = (EditText) findViewById(R.id.autotender_allowMoney_et);
        autotender_day1 = (EditText) findViewById(R.id.autotender_day1);
        autotender_day2 = (EditText) findViewById(R.id.autotender_day2);
        autotender_status = (CheckBox) findViewById(R.id.autotender_status);
        creditTransfer_status = (CheckBox) findViewById(R.id.creditTransfer_status);
        autotender_saveBtn = (Button) findViewById(R.id.autotender_saveBtn);
    }

    @Override
    protected void initDate() {

        // Shown as-is without parsing, so any text the launching screen puts under INTENT_DATA
        // appears as the balance.
        balance_cash = getIntent().getStringExtra(AutoTenderActivity.INTENT_DATA);
        baseActionbar.setTitle1("自动投标");

        //年利收益
        String[] earnings1 = getResources().getStringArray(R.array.autotenderEarningsMin);
        // Wraps each string-array entry in a CustemObject so the spinner adapter can list it. The
        // popups display these labels, and aprToString later converts them back to decimals.
        for (int i = 0; i < earnings1.length; i++) {
            CustemObject custemObject = new CustemObject();
            custemObject.data = earnings1[i];
            autotender_EarningsList1.add(custemObject);
        }
        String[] earnings2 = getResources().getStringArray(R.array.autotenderEarningsMax);
        for (int i = 0; i < earnings2.length; i++) {
            CustemObject custemObject = new CustemObject();
            custemObject.data = earnings2[i];
            autotender_EarningsList2.add(custemObject);
        }

        // Both popups are built here and not in initView, because they need the filled lists.
        // registerListener depends on them already existing.
        autotender_EarningsPop1 = new SpinerPopWindow(this);
        autotender_EarningsAdapter1 = new CustemSpinerAdapter(this);
        // The 0 passed here is presumably the initially selected row.
        autotender_EarningsAdapter1.refreshData(autotender_EarningsList1, 0);
        autotender_EarningsPop1.setAdatper(autotender_EarningsAdapter1);

        autotender_EarningsPop2 = new SpinerPopWindow(this);
        autotender_EarningsAdapter2 = new CustemSpinerAdapter(this);
        autotender_EarningsAdapter2.refreshData(autotender_EarningsList2, 0);
        autotender_EarningsPop2.setAdatper(autotender_EarningsAdapter2);

        // The balance is shown before the request starts, so it is visible even if loading the
        // settings fails.
        autotender_accountAmount.setText(balance_cash);
        getNetData();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

        autotender_saveBtn.setOnClickListener(this);

        autotender_Earnings1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the popup width to the label it drops from, so the list lines up under
                // the tapped field.
                autotender_EarningsPop1.setWidth(autotender_Earnings1.getWidth());
                autotender_EarningsPop1.showAsDropDown(autotender_Earnings1);
            }
        });
        autotender_Earnings2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autotender_EarningsPop2.setWidth(autotender_Earnings2.getWidth());
                autotender_EarningsPop2.showAsDropDown(autotender_Earnings2);
            }
        });

        autotender_EarningsPop1.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Only the label text changes here. The chosen rate reaches the bean only when
                // checkElement reads this text back through aprToString.
                autotender_Earnings1.setText(autotender_EarningsList1.get(pos).toString());
            }
        });
        autotender_EarningsPop2.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                autotender_Earnings2.setText(autotender_EarningsList2.get(pos).toString());
            }
        });
        autotender_tenderMoney1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Removing focusability stops the user from typing an amount that checkElement
                    // would ignore anyway, because it clears the amount while this option is
                    // checked.
                    autotender_tenderMoney_et.setFocusable(false);
                }
            }
        });
        autotender_tenderMoney2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // requestFocus makes the field focusable again, since choosing the first option
                    // turns its focusability off.
                    requestFocus(autotender_tenderMoney_et);
                }
            }
        });

        autotender_allowMoney1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    autotender_allowMoney_et.setFocusable(false);
                }
            }
        });
        autotender_allowMoney2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    requestFocus(autotender_allowMoney_et);
                }
            }
        });
    }

    /**
     * 更新UI
     */
    private void updata() {
        // Before the first 200 response the bean is null, so this branch copies the server values
        // into the widgets.
        if (autoTenderBean != null) {
            autotender_status.setChecked(autoTenderBean.isEnable());
            creditTransfer_status.setChecked(autoTenderBean.isAuto_transfer_buy());

            // A stored rate equal to zero means no limit and is shown with the no-limit label.
            // Other values are formatted by CalculateUtil.toPercent with 0 as its second argument.
            if (DecimalUtil.compareTo(autoTenderBean.getFilter_apr_min(), "0") == 0) {
                autotender_Earnings1.setText("不限制");
            } else {
                autotender_Earnings1.setText(CalculateUtil.toPercent(autoTenderBean.getFilter_apr_min(), 0));
            }
            if (DecimalUtil.compareTo(autoTenderBean.getFilter_apr_max(), "0") == 0) {
                autotender_Earnings2.setText("不限制");
            } else {
                autotender_Earnings2.setText(CalculateUtil.toPercent(autoTenderBean.getFilter_apr_max(), 0));
            }
            // A zero amount checks the first radio option and leaves the edit field as it is. A
            // nonzero amount such as "500" checks the second option and puts "500" in the field,
            // which also makes the field focusable through the listener.
            if (DecimalUtil.compareTo(autoTenderBean.getTender_money(), "0") == 0) {
                autotender_tenderMoney1.setChecked(true);
            } else {
                autotender_tenderMoney2.setChecked(true);
                autotender_tenderMoney_et.setText(autoTenderBean.getTender_money());
            }
            if (DecimalUtil.compareTo(autoTenderBean.getFilter_money_limit(), "0") == 0) {
                autotender_allowMoney1.setChecked(true);
            } else {
                autotender_allowMoney2.setChecked(true);
                autotender_allowMoney_et.setText(autoTenderBean.getFilter_money_limit());
            }

            // A zero term bound is shown as an empty field. checkElement turns an empty field back
            // into "0", so an unchanged bound round-trips to the same value.
            if (DecimalUtil.compareTo(autoTenderBean.getFilter_period_min(), "0") == 0) {
                autotender_day1.setText("");
            } else {
                autotender_day1.setText(autoTenderBean.getFilter_period_min());
            }
            if (DecimalUtil.compareTo(autoTenderBean.getFilter_period_max(), "0") == 0) {
                autotender_day2.setText("");
            } else {
                autotender_day2.setText(autoTenderBean.getFilter_period_max());
            }
        } else {
            // With no settings object in the response, an empty bean is created so the save button
            // still works and the user can build settings from scratch.
            autoTenderBean = new AutoTenderResponse().new AutoTenderBean();
        }
    }

    /**
     * 获取后台数据
     */
    private void getNetData() {
        // Tagged with this activity, so requests can be cancelled by tag. On success it replaces
        // both the bean and the ladder, so a repeat after login overwrites any earlier state.
        OkGo.<AutoTenderResponse>get(HttpConstant.AUTO_TENDER_SHOW)
                .tag(this)
                .execute(new JsonCallBack<AutoTenderResponse>(this) {
                    @Override
                    public void onError(Response<AutoTenderResponse> response) {
                        // A login failure starts the login flow and repeats the fetch only after
                        // a successful login. Any other error only shows an alert.
                        if (response.getException() instanceof LoginAbnormalException) {
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean b) {
                                    if (b) {
                                        getNetData();
                                    }
                                }
                            });
                        } else {
                            appMsgUtils.showAlert("请求自动投标数据异常，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onSuccess(Response<AutoTenderResponse> response) {
                        // Only HTTP 200 is treated as data. Any other code that reaches onSuccess
                        // shows the code number and leaves the widgets unchanged.
                        switch (response.code()) {
                            case 200:
                                autoTenderBean = response.body().getAuto_tender();
                                autoTenderLadder = response.body().getLadder();
                                updata();
                                break;
                            default:
                                appMsgUtils.showAlert("获取数据失败：" + response.code());
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autotender_saveBtn:
                // Nothing is saved before the settings have loaded.
                if (autoTenderBean != null && checkElement()) {
                    submitDate();
                }
                break;
        }
    }

    /**
     * 对填写的数据检查
     *
     * @return true数据符合提交标准，false不符合标准
     */
    private boolean checkElement() {
        // Stays false unless every range check below passes. Each failed check shows one alert and
        // stops at the first rule broken.
        boolean result = false;

        // The bean is changed before validation, so a failed check still leaves the user's edits
        // in autoTenderBean. A later successful save sends the newly read values.
        autoTenderBean.setFilter_apr_min(aprToString(getText(autotender_Earnings1)));
        autoTenderBean.setFilter_apr_max(aprToString(getText(autotender_Earnings2)));

        // When the no-amount option is checked, the amount is set to an empty string. Otherwise
        // the field's text is used.
        if (!autotender_tenderMoney1.isChecked()) {
            autoTenderBean.setTender_money(getText(autotender_tenderMoney_et));
        } else {
            autoTenderBean.setTender_money("");
        }
        if (!autotender_allowMoney1.isChecked()) {
            autoTenderBean.setFilter_money_limit(getText(autotender_allowMoney_et));
        } else {
            autoTenderBean.setFilter_money_limit("");
        }
        // Empty term fields become "0", which the checks below treat as no bound.
        if (getText(autotender_day1).equals("")) {
            autoTenderBean.setFilter_period_min("0");
        } else {
            autoTenderBean.setFilter_period_min(getText(autotender_day1));
        }
        if (getText(autotender_day2).equals("")) {
            autoTenderBean.setFilter_period_max("0");
        } else {
            autoTenderBean.setFilter_period_max(getText(autotender_day2));
        }

        autoTenderBean.setEnable(autotender_status.isChecked());
        autoTenderBean.setAuto_transfer_buy(creditTransfer_status.isChecked());

        // A zero amount is allowed, but any nonzero amount must be at least 100. For example, 50
        // shows the minimum alert, while 0 and 100 pass this check.
        if (DecimalUtil.compareTo(autoTenderBean.getTender_money(), "0") != 0 && DecimalUtil.compareTo(autoTenderBean.getTender_money(), "100") < 0) {
            appMsgUtils.showAlert("出借金额至少100元");
        } else if (DecimalUtil.compareTo(autoTenderBean.getTender_money(), "1000000") > 0) {
            appMsgUtils.showAlert("自动出借金额不能超过100万!");
        } else if (DecimalUtil.compareTo(autoTenderBean.getFilter_apr_min(), "0") < 0 || DecimalUtil.compareTo(autoTenderBean.getFilter_apr_min(), "0.18") > 0 || DecimalUtil.compareTo(autoTenderBean.getFilter_apr_max(), "0") < 0 || DecimalUtil.compareTo(autoTenderBean.getFilter_apr_max(), "0.18") > 0) {
            appMsgUtils.showAlert("利率超出范围!");
        } else if (DecimalUtil.compareTo(autoTenderBean.getFilter_apr_max(), "0") != 0 && DecimalUtil.compareTo(autoTenderBean.getFilter_apr_min(), autoTenderBean.getFilter_apr_max()) > 0) {
            appMsgUtils.showAlert("最高利率不能小于最低利率!");
        } else if (DecimalUtil.compareTo(autoTenderBean.getFilter_period_min(), "0") < 0 || DecimalUtil.compareTo(autoTenderBean.getFilter_period_min(), "9999") > 0 || DecimalUtil.compareTo(autoTenderBean.getFilter_period_max(), "0") < 0 || DecimalUtil.compareTo(autoTenderBean.getFilter_period_max(), "9999") > 0) {
            appMsgUtils.showAlert("期限超出范围!");
        } else if (DecimalUtil.compareTo(autoTenderBean.getFilter_period_max(), "0") != 0 && DecimalUtil.compareTo(autoTenderBean.getFilter_period_min(), autoTenderBean.getFilter_period_max()) > 0) {
            appMsgUtils.showAlert("最高期限不能小于最低期限!");
        } else if (DecimalUtil.compareTo(autoTenderBean.getFilter_money_limit(), "10000000") > 0) {
            appMsgUtils.showAlert("可投金额不能超过1000万");
        } else if (DecimalUtil.compareTo(autoTenderBean.getFilter_money_limit(), "0") < 0) {
            appMsgUtils.showAlert("可投金额不能为负数!");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 提交后台
     */
    private void submitDate() {
        // Sends the whole bean, including values checkElement has just rewritten, as the JSON
        // body.
        OkGo.<BaseResponse>post(HttpConstant.AUTO_TENDER_UPDATE)
                .upJson(new Gson().toJson(autoTenderBean))
                .execute(new JsonCallBack<BaseResponse>() {
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("保存自动投标数据失败，请检查网络后重试!");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // The server's info text is shown, and the screen closes only when
                                // that dialog is dismissed. This lets the user read the result
                                // before returning.
                                showAlertView("提示", response.body().getInfo(),
                                        new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                finish();
                                            }
                                        });
                                break;
                            default:
                                appMsgUtils.showAlert("请求数据异常");
                                break;
                        }
                    }
                });
    }

    /**
     * 将选择的利率文字转换为提交用的小数字符串
     */
    private String aprToString(String apr) {
        // Maps a dropdown label to the decimal string sent to the server, for example "12%" to
        // "0.12". Any label not listed, including the no-limit label, gives "0.0". checkElement's
        // rate checks treat that as zero.
        String str = "0.0";
        switch (apr) {
            case "不限制":
                str = "0.0";
                break;
            case "8%":
                str = "0.08";
                break;
            case "9%":
                str = "0.09";
                break;
            case "10%":
                str = "0.10";
                break;
            case "11%":
                str = "0.11";
                break;
            case "12%":
                str = "0.12";
                break;
            case "13%":
                str = "0.13";
                break;
            case "14%":
                str = "0.14";
                break;
            case "15%":
                str = "0.15";
                break;
            case "16%":
                str = "0.16";
                break;
            case "17%":
                str = "0.17";
                break;
            case "18%":
                str = "0.18";
                break;
        }
        return str;
    }


    /**
     * 将后台的利率小数字符串转换为显示文字
     */
    private String stringToApr(String apr) {
        // Reverse of aprToString: a server decimal such as "0.15" becomes "15%". Any string not
        // listed, such as "0.150" or "0", gives the no-limit label. It matches on exact text, not
        // numeric value.
        String str = "不限制";
        switch (apr) {
            case "0.0":
                str = "不限制";
                break;
            case "0.08":
                str = "8%";
                break;
            case "0.09":
                str = "9%";
                break;
            case "0.10":
                str = "10%";
                break;
            case "0.11":
                str = "11%";
                break;
            case "0.12":
                str = "12%";
                break;
            case "0.13":
                str = "13%";
                break;
            case "0.14":
                str = "14%";
                break;
            case "0.15":
                str = "15%";
                break;
            case "0.16":
                str = "16%";
                break;
            case "0.17":
                str = "17%";
                break;
            case "0.18":
                str = "18%";
                break;
        }
        return str;
    }


    /**
     * Makes the field focusable for both key and touch input, moves focus to it and asks the input
     * method to show the keyboard. This lets the second radio option open the amount field for
     * typing.
     */
    private void requestFocus(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
        // showSoftInput is called with 0 as its flags, a plain request with no forcing flags.
        // Whether the keyboard actually appears is decided by the system.
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }
}

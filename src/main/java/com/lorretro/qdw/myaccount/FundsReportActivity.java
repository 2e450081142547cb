/*
 * Shows a funds report for a chosen date range. The range is held twice: as Date fields (date1,
 * date2) and as the text of two date views, and every way of changing it updates both before
 * calling getNetData. initDate opens with the last 30 days. Tapping a date view opens a date-only
 * picker whose listener checks the new date against the other end, and the five preset buttons set
 * ranges ending today. getNetData sends the two date texts to the report endpoint, retries after a
 * re-login on a login error, and on HTTP 200 hands the body to initData, which fills twelve amount
 * views.
 */
package com.lorretro.qdw.myaccount;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.bean.FundsReportResponse;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FundsReportActivity extends BaseActivity {

    private TextView fundsReport_date1, fundsReport_date2, fundsReport_income, fundsReport_outlay, fundsReport_capital_repay, fundsReport_interest_repay,
            fundsReport_brokerage, fundsReport_withdraw_fee, fundsReport_transfer_fee, fundsReport_cumulative_investment, fundsReport_cumulative_transfer, fundsReport_recharge, fundsReport_withdraw, fundsReport_acquisition_transfer;
    private RadioButton fundsReport_radbtn1, fundsReport_radbtn2, fundsReport_radbtn3, fundsReport_radbtn4, fundsReport_radbtn5;
    /**
     * Formats dates as year-month-day for the date views set by initDate and by the two pickers;
     * the presets format through TimeUtil instead.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Current range ends; the pickers open at these and validate against them, so they must stay
     * in step with the date view texts.
     */
    private Date date1, date2;
    private LoadingDialog loadingDialog;
    /**
     * Handles a new start date, accepted only when it is not later than date2 (Date.compareTo
     * gives 1 only when the first date is later), so a start equal to the end is allowed. On
     * acceptance the view and field change, the report is fetched, and all presets are unchecked
     * because the range is now custom; otherwise an alert is shown and nothing changes.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            if (dateCompare(date, date2) != 1) {
                fundsReport_date1.setText(mFormat.format(date));
                date1 = date;
                getNetData();
                fundsReport_radbtn1.setChecked(false);
                fundsReport_radbtn2.setChecked(false);
                fundsReport_radbtn3.setChecked(false);
                fundsReport_radbtn4.setChecked(false);
                fundsReport_radbtn5.setChecked(false);
            } else {
                showAlertView("提示", "结束日期应大于起始日期！");
            }

        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }

    };
    /**
     * Mirror of listener for the end date: the new date is the second argument, so it is rejected
     * only when date1 is later than it.
     */
    private SlideDateTimeListener listener2 = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            if (dateCompare(date1, date) != 1) {
                fundsReport_date2.setText(mFormat.format(date));
                date2 = date;
                getNetData();
                fundsReport_radbtn1.setChecked(false);
                fundsReport_radbtn2.setChecked(false);
                fundsReport_radbtn3.setChecked(false);
                fundsReport_radbtn4.setChecked(false);
                fundsReport_radbtn5.setChecked(false);
            } else {
                showAlertView("提示", "结束日期应大于起始日期！");
            }
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }

    };

    @Override
    protected int setContentView() {
        return R.layout.activity_funds_report;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        fundsReport_date1 = (TextView) findViewById(R.id.fundsReport_date1);
        fundsReport_date2 = (TextView) findViewById(R.id.fundsReport_date2);

        fundsReport_income = (TextView) findViewById(R.id.fundsReport_income);
        fundsReport_outlay = (TextView) findViewById(R.id.fundsReport_outlay);
        fundsReport_capital_repay = (TextView) findViewById(R.id.fundsReport_capital_repay);
        fundsReport_interest_repay = (TextView) findViewById(R.id.fundsReport_interest_repay);
        fundsReport_brokerage = (TextView) findViewById(R.id.fundsReport_brokerage);
        fundsReport_withdraw_fee = (TextView) findViewById(R.id.fundsReport_withdraw_fee);
        fundsReport_transfer_fee = (TextView) findViewById(R.id.fundsReport_transfer_fee);
        fundsReport_cumulative_investment = (TextView) findViewById(R.id.fundsReport_cumulative_investment);
        fundsReport_cumulative_transfer = (TextView) findViewById(R.id.fundsReport_cumulative_transfer);
        fundsReport_recharge = (TextView) findViewById(R.id.fundsReport_recharge);
        fundsReport_withdraw = (TextView) findViewById(R.id.fundsReport_withdraw);
        fundsReport_acquisition_transfer = (TextView) findViewById(R.id.fundsReport_acquisition_transfer);

        fundsReport_radbtn1 = (RadioButton) findViewById(R.id.fundsReport_radbtn1);
        fundsReport_radbtn2 = (RadioButton) findViewById(R.id.fundsReport_radbtn2);
        fundsReport_radbtn3 = (RadioButton) findViewById(R.id.fundsReport_radbtn3);
        fundsReport_radbtn4 = (RadioButton) findViewById(R.id.fundsReport_radbtn4);
        fundsReport_radbtn5 = (RadioButton) findViewById(R.id.fundsReport_radbtn5);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("资金报表");

        // Default range runs from 30 days before now to now, e.g. opening on 31 January starts the
        // range on 1 January.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        date1 = c.getTime();
        date2 = new Date();
        fundsReport_date1.setText(mFormat.format(date1));
        fundsReport_date2.setText(mFormat.format(date2));
        getNetData();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

        fundsReport_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a date-only picker at the current start date; the chosen date goes to
                // listener, which validates it before anything changes.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(date1)
                        .setTheme(2)
                        .setIsShowTime(false)
                        .build()
                        .show();
            }
        });
        fundsReport_date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener2)
                        .setInitialDate(date2)
                        .setTheme(2)
                        .setIsShowTime(false)
                        .build()
                        .show();
            }
        });
        fundsReport_radbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presets set the TextViews, which getNetData reads, and date1/date2, which
                // the pickers start from and check against.
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                fundsReport_date1.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                fundsReport_date2.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                // Both ends share one Date object, giving a single-day range of today.
                date1 = date2 = date;
                getNetData();
            }
        });
        fundsReport_radbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                fundsReport_date2.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                // The end text is taken before the calendar moves back seven days, so the end
                // stays today while the start becomes a week earlier.
                calendar.add(Calendar.DATE, -7);
                fundsReport_date1.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                date1 = calendar.getTime();
                date2 = date;
                getNetData();
            }
        });
        fundsReport_radbtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                fundsReport_date2.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                // Calendar clamps the day when the earlier month is shorter, e.g. from 31 March
                // this gives 28 or 29 February.
                calendar.add(Calendar.MONTH, -1);
                fundsReport_date1.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                date1 = calendar.getTime();
                date2 = date;
                getNetData();
            }
        });
        fundsReport_radbtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                fundsReport_date2.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                // Three months back with the same day clamping, e.g. 31 May becomes 28 or 29
                // February.
                calendar.add(Calendar.MONTH, -3);
                fundsReport_date1.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                date1 = calendar.getTime();
                date2 = date;
                getNetData();
            }
        });
        fundsReport_radbtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                fundsReport_date2.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                // Six months back, e.g. 31 August becomes 28 or 29 February.
                calendar.add(Calendar.MONTH, -6);
                fundsReport_date1.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                date1 = calendar.getTime();
                date2 = date;
                getNetData();
            }
        });
    }

    /**
     * Returns Date.compareTo, which is -1, 0 or 1 as d1 is before, equal to or after d2; the
     * listeners test for exactly 1. Calling it with a null d1 throws.
     */
    private int dateCompare(Date d1, Date d2) {
        return d1.compareTo(d2);
    }


    private void getNetData() {
        // The request is built from whatever the two date views show, not from date1/date2, and is
        // tagged with this activity so OkGo can find it by that tag.
        OkGo.<FundsReportResponse>get(HttpConstant.getFundsReport(getText(fundsReport_date1), getText(fundsReport_date2))).tag(this)
                .execute(new JsonCallBack<FundsReportResponse>(this) {

                    @Override
                    public void onError(Response<FundsReportResponse> response) {
                        // A login failure triggers a login, and the same fetch runs again only after
                        // a successful login.
                        if (response.getException() instanceof LoginAbnormalException) {
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    if (bo) {
                                        getNetData();
                                    }
                                }
                            });
                        } else {
                            // Any other error, such as a failed connection, only shows an alert;
                            // the report views keep their previous values.
                            appMsgUtils.showAlert("获取资金报表数据失败，请检查网络后重试！");
                        }
                    }

                    @Override
                    public void onSuccess(Response<FundsReportResponse> response) {
                        // Only HTTP 200 fills the views; any other status reaching onSuccess shows
                        // a generic failure alert.
                        switch (response.code()) {
                            case 200:
                                initData(response.body());
                                break;
                            default:
                                appMsgUtils.showAlert("获取信息失败");
                                break;
                        }
                    }
                });

    }


    /**
     * Writes each report part as a yuan amount formatted by StringUtil. For parts with a count,
     * the count follows with a transaction suffix, e.g. amount 1200 and number 3 give ￥, the
     * formatted 1200, then （3笔）. Every part except income and outlay is dereferenced, so those
     * parts must be non-null in the body.
     */
    private void initData(FundsReportResponse report) {
        fundsReport_income.setText("￥" + StringUtil.toFormattedDigital(report.getIncome()));
        fundsReport_outlay.setText("￥" + StringUtil.toFormattedDigital(report.getOutlay()));
        fundsReport_capital_repay.setText("￥" + StringUtil.toFormattedDigital(report.getCapital_repay().getAmount()) + "（" + report.getCapital_repay().getNumber() + "笔）");
        fundsReport_interest_repay.setText("￥" + StringUtil.toFormattedDigital(report.getInterest_repay().getAmount()) + "（" + report.getInterest_repay().getNumber() + "笔）");
        fundsReport_brokerage.setText("￥" + StringUtil.toFormattedDigital(report.getBrokerage().getAmount()) + "（" + report.getBrokerage().getNumber() + "笔）");
        fundsReport_withdraw_fee.setText("￥" + StringUtil.toFormattedDigital(report.getWithdraw_fee().getAmount()) + "（" + report.getWithdraw_fee().getNumber() + "笔）");
        fundsReport_transfer_fee.setText("￥" + StringUtil.toFormattedDigital(report.getTransfer_fee().getAmount()) + "（" + report.getTransfer_fee().getNumber() + "笔）");
        // This row passes both the cumulative-investment and acquisition-transfer amounts, then
        // both counts, to DecimalUtil.add, so it covers two report parts; the acquisition-transfer
        // row below shows that part alone.
        fundsReport_cumulative_investment.setText("￥" + StringUtil.toFormattedDigital(DecimalUtil.add(report.getCumulative_investment().getAmount(), report.getAcquisition_transfer().getAmount())) + "（" + DecimalUtil.add(report.getCumulative_investment().getNumber(), report.getAcquisition_transfer().getNumber()) + "笔）");
        fundsReport_cumulative_transfer.setText("￥" + StringUtil.toFormattedDigital(report.getClaims_transfer().getAmount()) + "（" + report.getClaims_transfer().getNumber() + "笔）");
        fundsReport_recharge.setText("￥" + StringUtil.toFormattedDigital(report.getRecharge().getAmount()) + "（" + report.getRecharge().getNumber() + "笔）");
        fundsReport_withdraw.setText("￥" + StringUtil.toFormattedDigital(report.getWithdraw().getAmount()) + "（" + report.getWithdraw().getNumber() + "笔）");
        fundsReport_acquisition_transfer.setText("￥" + StringUtil.toFormattedDigital(report.getAcquisition_transfer().getAmount()) + "（" + report.getAcquisition_transfer().getNumber() + "笔）");
    }

}

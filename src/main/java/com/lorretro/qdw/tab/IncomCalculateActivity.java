/*
 * Reads an amount, an annual rate in percent and a number of days from three fields, checks them
 * in order, and writes the projected interest into the result view.
 */
package com.lorretro.qdw.tab;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.DecimalUtil;

/**
 * 收益计算器：出借金额 × 年化利率 × 出借天数 ÷ 365
 */
public class IncomCalculateActivity extends BaseActivity {

    private EditText calculate_amount, calculate_apr, calculate_days;
    private TextView calculate_income;

    @Override
    protected int setContentView() {
        return R.layout.activity_incomcalculate;
    }

    @Override
    protected void initView() {
        baseActionbar.setTitle1("收益计算器");
        calculate_amount = (EditText) findViewById(R.id.calculate_amount);
        calculate_apr = (EditText) findViewById(R.id.calculate_apr);
        calculate_days = (EditText) findViewById(R.id.calculate_days);
        calculate_income = (TextView) findViewById(R.id.calculate_income);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        findViewById(R.id.calculate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field is reported; the remaining fields are not checked
                // until it is filled.
                if (isNull(calculate_amount)) {
                    appMsgUtils.show("请输入出借金额");
                } else if (isNull(calculate_apr)) {
                    appMsgUtils.show("请输入年化利率");
                } else if (isNull(calculate_days)) {
                    appMsgUtils.show("请输入出借天数");
                } else {
                    try {
                        //利率按百分比输入
                        String yearIncome = DecimalUtil.mul(getText(calculate_amount), DecimalUtil.div(getText(calculate_apr), "100", 6));
                        // The rate was divided by 100 at scale 6 just above, so "6" becomes
                        // "0.060000"; the yearly interest is then multiplied by the days with no
                        // rounding.
                        String yearIncomeTimesDays = DecimalUtil.mul(yearIncome, getText(calculate_days));
                        // Worked example: 10000 at 6 for 30 days gives 600.000000 × 30 =
                        // 18000.000000, and 18000 ÷ 365 rounded half up to 2 places is 49.32,
                        // shown as "49.32元". Only this last step rounds to cents.
                        calculate_income.setText(DecimalUtil.div(yearIncomeTimesDays, "365.00", 2) + "元");
                    } catch (Exception e) {
                        appMsgUtils.show("请检查是否输入非法字符");
                    }
                }
            }
        });
    }
}

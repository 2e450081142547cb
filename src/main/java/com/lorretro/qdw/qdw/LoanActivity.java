/*
 * Shows a loan entry screen with two tappable rows and a back image. Row one opens
 * LoanSelectTypeActivity to pick a type first; row two opens CreateLoanActivity directly with
 * intentType 2. The back image closes the screen with finish().
 */
package com.lorretro.qdw.qdw;

import android.content.Intent;
import android.view.View;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;

public class LoanActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int setContentView() {
        return R.layout.activity_loan;
    }

    @Override
    protected void initView() {
        // Hides the platform action bar; going back relies on the loan_backImage view registered
        // in registerListener.
        getActionBar().hide();
        findViewById(R.id.loan_linlayout01).setOnClickListener(this);
        findViewById(R.id.loan_linlayout02).setOnClickListener(this);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        //退出
        findViewById(R.id.loan_backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both branches; a tap from any other view leaves it unused and starts
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.loan_linlayout01://发起借款跳转
                intent.setClass(this, LoanSelectTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.loan_linlayout02://发起借款跳转

                intent.setClass(this, CreateLoanActivity.class);
                intent.putExtra("intentType", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

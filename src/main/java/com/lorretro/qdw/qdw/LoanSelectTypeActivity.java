/*
 * Lets the user pick one of five loan categories, each shown as an image, and opens
 * CreateLoanActivity with the matching number in the intentType extra. The type field carries the
 * chosen number from the switch to the Intent.
 */
package com.lorretro.qdw.qdw;

import android.content.Intent;
import android.view.View;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;

public class LoanSelectTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts at 0; only a matched click overwrites it, so it keeps its value between taps.
     */
    private int type = 0;

    @Override
    protected int setContentView() {
        return R.layout.activity_loanselect;
    }

    @Override
    protected void initView() {
        baseActionbar.setTitle1("企业经营");
        findViewById(R.id.loanselect_image01).setOnClickListener(this);
        findViewById(R.id.loanselect_image02).setOnClickListener(this);
        findViewById(R.id.loanselect_image03).setOnClickListener(this);
        findViewById(R.id.loanselect_image04).setOnClickListener(this);
        findViewById(R.id.loanselect_image05).setOnClickListener(this);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {


    }

    @Override
    public void onClick(View v) {
        // Each image maps to a fixed code: image01 gives 4, image02 gives 3, image03 gives 7,
        // image04 gives 8, image05 gives 6.
        switch (v.getId()) {
            case R.id.loanselect_image01:
                type = 4;
                break;
            case R.id.loanselect_image02:
                type = 3;
                break;
            case R.id.loanselect_image03:
                type = 7;
                break;
            case R.id.loanselect_image04:
                type = 8;
                break;
            case R.id.loanselect_image05:
                type = 6;
                break;
            default:
                break;
        }
        // Runs for every click, matched or not; an unmatched id sends the previous type, or 0
        // before any match.
        Intent intent = new Intent(this, CreateLoanActivity.class);
        intent.putExtra("intentType", type);
        startActivity(intent);
    }
}

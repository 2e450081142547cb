/*
 * Shows an investment record screen with a header of figures passed in by Intent extras and a
 * three-tab pager whose pages are fragments for held, repaid and bidding investments. The
 * fragments are created lazily and cached in activity fields, which the adapter and the
 * page-change callback share; selecting a tab asks that tab's fragment to load with
 * getDate(false). Tapping the header row opens BackMoneyPlanMonthActivity with the month flag read
 * from the intent.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.fragment.InvestementHoldFragment;
import com.lorretro.qdw.myaccount.fragment.InvestementIndexFragment;
import com.lorretro.qdw.myaccount.fragment.InvestementRecoveredFragment;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.manager.PagerSlidingTabStrip;

public class InvestmentRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab titles; their order fixes the page positions used by MyAdapter.getItem and
     * onPageSelected, so reordering them means changing both switches.
     */
    private String[] titles = { "持有中", "已回款", "投标中" };
    private TextView investmentRecord_total, investmentRecord_myMoney,
            investmentRecord_expectedTitle, investmentRecord_expectedValue;
    private LinearLayout investmentrecord_layout01;
    private PagerSlidingTabStrip investmentRecord_tabs;
    private ViewPager investmentRecord_viewPager;
    private InvestementHoldFragment inRecoveringFragment;// 持有中
    private InvestementRecoveredFragment inRecoveredFragment;// 已回款
    private InvestementIndexFragment indexFragment;// 投标中

    /**
     * Extra keys a caller uses to pass the total, income, month flag and expected interest; the
     * string values are passed through StringUtil.formatTo before display.
     */
    public static String INTENT_TOTLE = "intentTotle",
            INTENT_INCOME = "intentIncome", INTENT_STATUS = "intentStatus",
            INTENT_INTEREST_MONTH = "intentInterestMonth";// 传递数据

    private int monthStatus = 0;// 月的状态，1是本月，其他是下月

    @Override
    protected int setContentView() {
        return R.layout.activity_investmentrecord;
    }

    @Override
    protected void initView() {
        investmentRecord_total = (TextView) findViewById(R.id.investmentRecord_total);
        investmentRecord_myMoney = (TextView) findViewById(R.id.investmentRecord_myMoney);

        investmentRecord_expectedTitle = (TextView) findViewById(R.id.investmentRecord_expectedTitle);

        investmentRecord_expectedValue = (TextView) findViewById(R.id.investmentRecord_expectedValue);
        investmentrecord_layout01 = (LinearLayout) findViewById(R.id.investmentrecord_layout01);

        investmentRecord_tabs = (PagerSlidingTabStrip) findViewById(R.id.investmentRecord_tabs);
        investmentRecord_viewPager = (ViewPager) findViewById(R.id.investmentRecord_viewPager);
        investmentRecord_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),titles));
        // A limit of 4 is above the three pages, so every created page is kept rather than
        // destroyed when off screen.
        investmentRecord_viewPager.setOffscreenPageLimit(4);
        investmentRecord_tabs.setViewPager(investmentRecord_viewPager);

        // Creates the first tab's fragment before the adapter asks for it, so getDate can be
        // called now; getItem later finds the field set and returns this same instance.
        if (inRecoveringFragment == null) {
            inRecoveringFragment = new InvestementHoldFragment();
        }
        inRecoveringFragment.getDate(false);

    }

    @Override
    protected void initDate() {

        baseActionbar.setTitle1("出借记录");

        investmentRecord_total
                .setText(StringUtil.formatTo(getIntent().getStringExtra(INTENT_TOTLE)));
        investmentRecord_myMoney.setText(StringUtil.formatTo(getIntent().getStringExtra(INTENT_INCOME)));
        // A missing extra gives 0, which like any value other than 1 selects the next-month title.
        monthStatus = getIntent().getIntExtra(INTENT_STATUS, 0);
        if (monthStatus == 1) {
            investmentRecord_expectedTitle.setText("本月待收收益（元）");
        } else {
            investmentRecord_expectedTitle.setText("下月待收收益（元）");
        }

        investmentRecord_expectedValue.setText(StringUtil
                .formatTo(getIntent().getStringExtra(INTENT_INTEREST_MONTH)));
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        investmentRecord_tabs.setOnPageChangeListener(this);
        investmentrecord_layout01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestmentRecordActivity.this,
                        BackMoneyPlanMonthActivity.class);
                // Forwards the month flag read in initDate.
                intent.putExtra(BackMoneyPlanMonthActivity.INTENT_DATA,
                        monthStatus);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reloads the newly shown tab; positions 1 and 2 use the fragments that getItem stores in
        // the fields.
        switch (position) {
        case 0:// 持有中
            inRecoveringFragment.getDate(false);
            break;
        case 1:// 已回款
            inRecoveredFragment.getDate(false);
            break;
        case 2:// 投标中
            indexFragment.getDate(false);
            break;
        default:
            break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyAdapter extends FragmentPagerAdapter {
        String[] titles;

        public MyAdapter(FragmentManager fragmentManager,
                         String[] titles) {
            super(fragmentManager);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for a position, creating and storing it first if needed;
            // positions beyond 2 return null, and a count of 3 keeps the pager from asking for
            // them.
            Fragment fragment = null;

            switch (position) {
            case 0:// 持有中
                if (inRecoveringFragment == null) {
                    inRecoveringFragment = new InvestementHoldFragment();
                }
                fragment = inRecoveringFragment;
                break;
            case 1:// 已回款
                if (inRecoveredFragment == null) {
                    inRecoveredFragment = new InvestementRecoveredFragment();
                }
                fragment = inRecoveredFragment;
                break;
            case 2:// 投标中
                if (indexFragment == null) {
                    indexFragment = new InvestementIndexFragment();
                }
                fragment = indexFragment;
                break;
            default:
                break;

            }

            return fragment;
        }

    }

}

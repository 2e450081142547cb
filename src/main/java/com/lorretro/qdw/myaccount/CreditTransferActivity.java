/*
 * Hosts three swipeable tabs: transferable credits, transfer records and accepted-credit records,
 * with the titles taken from the titles array. MyAdapter creates each fragment the first time the
 * pager asks for it and keeps it in a field of this activity. onPageSelected then reloads the
 * chosen tab by calling getDate(false) on that cached fragment. The page limit of 4 is above the
 * page count, so the pager keeps all three pages alive at once.
 */
package com.lorretro.qdw.myaccount;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.fragment.CTAcceptCreditFragment;
import com.lorretro.qdw.myaccount.fragment.CTTransferFragment;
import com.lorretro.qdw.myaccount.fragment.CTTransferRecordFragment;
import com.lorretro.qdw.view.manager.PagerSlidingTabStrip;

/**
 * 债权转让
 */
public class CreditTransferActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static String INTENT_TOTLE = "intentTotle";
    public static String INTENT_INCOME = "intentIncome";
    private PagerSlidingTabStrip creditTransfer_tabs; //fragment标题
    private ViewPager creditTransfer_viewPager; //切换fragment
    private String[] titles = new String[]{"可转让的债权", "债权转让记录", "债权受让记录"};
    private CTTransferFragment ct_transferFragment;
    private CTTransferRecordFragment ct_transferRecordFragment;
    private CTAcceptCreditFragment ct_acceptCreditFragment;

    @Override
    protected int setContentView() {
        return R.layout.activity_credittransfer;
    }

    @Override
    protected void initView() {
        creditTransfer_tabs = (PagerSlidingTabStrip) findViewById(R.id.investmentRecord_tabs);
        creditTransfer_viewPager = (ViewPager) findViewById(R.id.investmentRecord_viewPager);
        creditTransfer_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles));
        // A limit of 4 with only 3 pages means no page is destroyed while swiping.
        creditTransfer_viewPager.setOffscreenPageLimit(4);
        creditTransfer_tabs.setViewPager(creditTransfer_viewPager);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("债权转让");
    }

    @Override
    protected void resumeInitDate() {

    }


    @Override
    protected void registerListener() {
        // Registered on the tab strip, which is bound to the pager in initView; page changes
        // arrive at onPageSelected below.
        creditTransfer_tabs.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case calls getDate(false) on the fragment that getItem cached for that position;
        // position 1, for example, reloads the transfer records.
        switch (position) {
            case 0:
                ct_transferFragment.getDate(false);
                break;
            case 1:
                ct_transferRecordFragment.getDate(false);
                break;
            case 2:
                ct_acceptCreditFragment.getDate(false);
                break;
            default:
                break;
        }
    }

    /**
     * fragment滑动
     */
    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * Its length sets the number of pages, which is three for the array passed in.
         */
        String[] titles; //页

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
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
            // Positions outside 0–2 return null; the pager only asks for positions below getCount.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Reuses the fragment stored in the activity field, so onPageSelected and the
                    // pager refer to the same instance.
                    if(ct_transferFragment == null){
                        ct_transferFragment = new CTTransferFragment();
                    }
                    fragment = ct_transferFragment;
                    break;
                case 1:
                    if(ct_transferRecordFragment == null){
                        ct_transferRecordFragment = new CTTransferRecordFragment();
                    }
                    fragment = ct_transferRecordFragment;
                    break;
                case 2:
                    if(ct_acceptCreditFragment == null){
                        ct_acceptCreditFragment = new CTAcceptCreditFragment();
                    }
                    fragment = ct_acceptCreditFragment;
                    break;
            }
            return fragment;
        }
    }
}

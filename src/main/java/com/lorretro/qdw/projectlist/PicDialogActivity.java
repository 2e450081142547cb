/*
 * Shows image URLs from the launching Intent in a swipeable HackyViewPager, opened at the given
 * position. An empty or absent list shows an alert and leaves the pager without an adapter.
 */
package com.lorretro.qdw.projectlist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.adapter.SamplePagerAdapter;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.photo.HackyViewPager;

import java.util.ArrayList;

/**
 * 图片浏览
 */

public class PicDialogActivity extends BaseActivity {
    /**
     * Intent keys: a String ArrayList of URLs, and an int start index that defaults to 0.
     */
    public static String INTENT_IMAGE_URLLIST = "urllist";
    public static String INTENT_IMAGE_POSITION = "position";


    private SamplePagerAdapter smapagerAdapater;
    private ViewPager mViewPager;
    private ArrayList<String> lisurl;
    int url_position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is the pager object itself, not a layout resource; the resource hook
        // below returns 0.
        setContentView(mViewPager);
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("");
        mViewPager = new HackyViewPager(this);

        lisurl = getIntent().getStringArrayListExtra(INTENT_IMAGE_URLLIST);
        url_position = getIntent().getIntExtra(INTENT_IMAGE_POSITION, 0);

        if (lisurl == null || lisurl.size() == 0) {
            new AppMsgUtils(this).showAlert("图片加载失败，请重新加载！");
        } else {
            smapagerAdapater = new SamplePagerAdapter(this, lisurl);
            mViewPager.setAdapter(smapagerAdapater);
        }

        mViewPager.setCurrentItem(url_position);
        mViewPager.setBackgroundResource(R.mipmap.right);

        if (smapagerAdapater != null) {
            smapagerAdapater.notifyDataSetChanged();
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

    }

}

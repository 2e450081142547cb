/*
 * Supplies one full-size ImageView per URL to a ViewPager. instantiateItem creates and adds the
 * view and starts the image load, destroyItem removes the view again, and isViewFromObject matches
 * a page to its view by identity.
 */
package com.lorretro.qdw.projectlist.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorretro.qdw.BaseApplication;

import java.util.List;

/**
 * 图片浏览的分页适配器，每页显示一张图片
 */
public class SamplePagerAdapter extends PagerAdapter {

    private Context context;
    //图片地址
    private List<String> urls;

    public SamplePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        // The list is kept by reference, so after changing it the caller must call
        // notifyDataSetChanged for the pager to see the new count.
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A new view is built for each page instantiated, with no recycling, and the view itself
        // is returned as the page key that isViewFromObject relies on.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(urls.get(position), imageView, BaseApplication.getInstance().getImageLoaderOptions());
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

/*
 * Guide screen where a ViewPager pages through three full-bleed images, with the start button
 * shown only on the last page. Pressing the button stores true under SP_KEY_FIRSTUSE, opens
 * TabMainActivity and finishes this screen. The class fills BaseActivity's hooks: the layout id,
 * view lookup, adapter setup and listeners.
 */
package com.lorretro.qdw.welcome;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.SPManage;

/**
 * 首次使用引导页：滑过引导图后记下已使用，进入主页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * The pager's page count and the last-page check both follow the length of this array.
     */
    private static final int[] GUIDE_IMAGES = {R.mipmap.welcome_guide1, R.mipmap.welcome_guide2, R.mipmap.welcome_guide3};

    private ViewPager welcome_viewpager;
    private View welcome_start;

    @Override
    protected int setContentView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        getActionBar().hide();
        welcome_viewpager = (ViewPager) findViewById(R.id.welcome_viewpager);
        welcome_start = findViewById(R.id.welcome_start);
    }

    @Override
    protected void initDate() {
        // Each page's ImageView is built when the pager asks for it and removed when the pager
        // drops it, so only pages near the current one exist.
        welcome_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned by instantiateItem is the page view itself, so identity is
                // the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(WelcomeActivity.this);
                // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(GUIDE_IMAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        // onPageSelected is not called for the first page, so until the user swipes, the button's
        // visibility comes from the layout.
        welcome_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //最后一页显示进入按钮
                welcome_start.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        welcome_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before TabMainActivity opens, in the SP_NAME_APPDATA store.
                SPManage.getInstance(SPManage.SP_NAME_APPDATA).setBoolean(SPManage.SP_KEY_FIRSTUSE, true);
                Intent intent = new Intent(WelcomeActivity.this, TabMainActivity.class);
                // CLEAR_TOP removes activities above an existing TabMainActivity instance, and
                // finish() keeps the guide off the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}

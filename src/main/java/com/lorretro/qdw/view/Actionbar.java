/*
 * A reusable title bar that inflates R.layout.actionbar_layout in initView, looks up its parts and
 * adds the inflated tree as a child. Each touchable part gets an internal Android listener that
 * forwards to the matching custom listener field only when that field is non-null, so callers may
 * register listeners before or after the bar is shown. The public setters restyle the background,
 * the two titles, the back icon and the right-hand controls. setRightFunction chooses between the
 * right image and the right text button, depending on the text it is given.
 */
package com.lorretro.qdw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretro.qdw.R;

/**
 * 头部视图
 */
public class Actionbar extends LinearLayout {

    /**
     * Kept from the constructor so initView can inflate the layout and look up views with it.
     */
    private Context context;
    private RelativeLayout actionbarLayout;
    private View actionBar_line;
    private LinearLayout rightLayout, centerLayout;
    private ImageView backView, rightImageView, rightSearchView;//返回按钮、右侧按钮、搜索按钮
    private TextView titleText1, titleText2;//标题
    private Button rightButton;//右侧功能按钮
    private RightButtonOnClickListener rightButtonOnClickListener;//编辑按钮点击监听
    private LeftButtonOnClickListener leftButtonOnClickListener;//左侧返回按钮点击监听
    private RightImageViewOnClickListener rightImageViewOnClickListener;//右侧图片监听事件
    private RightImageViewOnLongClickListener rightImageViewOnLongClickListener;//右侧图片长按监听事件
    private RightSearchOnClickListener rightSearchOnClickListener;//右侧搜索监听事件
    private PopOnItemOnClickListener popOnItemOnClickListener;//右侧图片listView监听事件

    @SuppressLint("NewApi")
    public Actionbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be stored before initView runs, because inflation reads this field; the
        // other two constructors keep the same order.
        this.context = context;
        initView();
    }

    public Actionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public Actionbar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflating with a null parent means the layout_ attributes on the XML root are not applied
     * here, and the view takes this LinearLayout's default layout parameters when it is added at
     * the end. Each findViewById cast assumes the layout declares that id with that view type;
     * otherwise a ClassCastException or a later NullPointerException follows.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.actionbar_layout, null);
        actionbarLayout = (RelativeLayout) view.findViewById(R.id.actionbar_them_layout);
        rightLayout = (LinearLayout) view.findViewById(R.id.actionBar_rightLayout);
        centerLayout = (LinearLayout) view.findViewById(R.id.actionBar_centerLayout);
        titleText1 = (TextView) view.findViewById(R.id.actionBar_titleText1);
        titleText2 = (TextView) view.findViewById(R.id.actionBar_titleText2);
        backView = (ImageView) view.findViewById(R.id.actionBar_left_view);
        rightButton = (Button) view.findViewById(R.id.actionbar_right_button);
        rightSearchView = (ImageView) view.findViewById(R.id.actionbar_right_searchView);
        rightImageView = (ImageView) view.findViewById(R.id.actionbar_right_imageView);
        actionBar_line = view.findViewById(R.id.actionBar_line);
        //返回按钮点击事件
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read when the tap happens, not when this wrapper is created, so a
                // later setLeftButtonOnClickListener call, including one passing null, takes
                // effect on the next tap.
                if (leftButtonOnClickListener != null) {
                    leftButtonOnClickListener.onClick(v);
                }
            }
        });
        //编辑按钮
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightButtonOnClickListener != null) {
                    rightButtonOnClickListener.onClick(v);
                }
            }
        });
        //右侧图片按钮点击事件
        rightImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightImageViewOnClickListener != null) {
                    rightImageViewOnClickListener.onClick(v);
                }
            }
        });
        //右侧图片按钮长按监听事件
        rightImageView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (rightImageViewOnLongClickListener != null) {
                    rightImageViewOnLongClickListener.onLongClick(v);
                }
                // Returning false leaves the long press unconsumed, so Android still delivers the
                // ordinary click when the finger lifts; the custom long-click interface returns
                // void and cannot change this.
                return false;
            }
        });
        //右侧搜索点击事件
        rightSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSearchOnClickListener != null) {
                    rightSearchOnClickListener.onClick(v);
                }
            }
        });

        addView(view);
    }

    /**
     * title bar 背景(图片)
     */
    @SuppressWarnings("deprecation")
    public void setActionBarBackGroundDrawable(Drawable drawable) {
        this.actionbarLayout.setBackgroundDrawable(drawable);
    }

    /**
     * title bar 背景(图片)
     */
    @SuppressWarnings("deprecation")
    public void setActionBarBackGroundBitmap(Bitmap bitmap) {
        // Wraps the bitmap in a new BitmapDrawable on each call and puts it on the same background
        // layout as the Drawable overload.
        Drawable drawable = new BitmapDrawable(bitmap);
        actionbarLayout.setBackgroundDrawable(drawable);
    }

    /**
     * title bar 背景(颜色)
     */
    public void setActionBarBackGroundColor(int color) {
        // Expects a packed ARGB color value, not a color resource id, so R.color ids must be
        // resolved to a color before they are passed in.
        actionbarLayout.setBackgroundColor(color);
    }

    /**
     * bar 中间标题文字
     */
    public void setTitle1(String title) {
        titleText1.setText(title);
    }


    /**
     * bar 中间标题文字的颜色
     */
    public void setTitle1TextColor(String title) {
        // The string is parsed as a color by Color.parseColor, for example "#3F51B5" or "red"; a
        // string it cannot parse throws IllegalArgumentException.
        titleText1.setTextColor(Color.parseColor(title));
    }

    /**
     * bar 中间标题文字BG
     */
    public void setTitle1BG(Drawable drawable) {
        titleText1.setBackgroundDrawable(drawable);
    }

    /**
     * bar 中间标题文字
     */
    public void setTitle2(String title) {
        // Setting the text also makes the second title visible, so callers do not need
        // setTitle2Visible(true) first.
        titleText2.setVisibility(View.VISIBLE);
        titleText2.setText(title);
    }

    /**
     * 设置标题下面的文字显示
     */
    public void setTitle2Visible(boolean visibility) {
        if (visibility) {
            titleText2.setVisibility(View.VISIBLE);
        } else {
            titleText2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题文字显示
     */
    public void setTitle1Visible(boolean visibility) {
        if (visibility) {
            titleText1.setVisibility(View.VISIBLE);
        } else {
            titleText1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部线gone
     */
    public void setTitleLineVisibleGONE() {
        // No method in this class makes the line visible again, so hiding it lasts for the life of
        // the bar.
        actionBar_line.setVisibility(View.GONE);
    }

    /**
     * 设置bar左侧返回按钮 显示/隐藏
     */
    public void setBackViewVisible(boolean visiblity) {
        if (visiblity) {
            backView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the back icon's space in the layout, so hiding it
            // does not shift the views around it.
            backView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置bar左侧返回按钮 background（应设setBackViewVisible为true才会有效果）
     */
    public void setBackViewBackgroundResource(int id) {
        backView.setBackgroundResource(id);
    }

    /**
     * 设置bar左侧返回按钮 background（应设setBackViewVisible为true才会有效果）
     */
    @SuppressWarnings("deprecation")
    public void setBackViewBackgroundDrawable(Drawable drawable) {
        backView.setBackgroundDrawable(drawable);
    }

    /**
     * 设置bar左侧返回按钮 image（应设setBackViewVisible为true才会有效果）
     */
    public void setBackViewImage(int resId) {
        backView.setImageResource(resId);
    }

    /**
     * 设置bar左侧返回按钮 image（应设setBackViewVisible为true才会有效果）
     */
    public void setBackViewDrawable(Drawable drawable) {
        backView.setImageDrawable(drawable);
    }

    /**
     * 设置bar左侧返回按钮 image（应设setBackViewVisible为true才会有效果）
     */
    public void setBackViewBitmap(Bitmap bitmap) {
        backView.setImageBitmap(bitmap);
    }

    /**
     * 设置bar右侧功能按钮 textColor
     */
    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * 设置bar右侧功能按钮 textSize
     */
    public void setRightButtonTextSize(int size) {
        // TextView.setTextSize(float) treats the value as scaled pixels, so passing 14 gives 14
        // sp.
        rightButton.setTextSize(size);
    }

    /**
     * 设置bar左侧返回按钮enabled
     */
    public void setBackViewEnabled(boolean enabled) {
        // A disabled back icon ignores taps, so the left listener is not called while it is
        // disabled.
        backView.setEnabled(enabled);
    }

    /**
     * bar 右侧功能按钮
     */
    @SuppressWarnings("deprecation")
    public void setRightFunction(Drawable drawable, String content) {
        rightLayout.setVisibility(View.VISIBLE);
        // The right container is shown first. A null or blank content, for example "  ", which
        // trims to "", selects the image branch; any other text selects the button branch. Only
        // the chosen control is made visible, and the other keeps whatever visibility it already
        // had.
        if (content == null || "".equals(content.trim())) {
            setRightImageViewVisibility(true);
            rightImageView.setImageDrawable(drawable);
        } else {
            setRightButtonVisibility(true);
            if (drawable != null) {
                rightButton.setBackgroundDrawable(drawable);
            } else {
                // Without a drawable, the button background becomes "#00000000", whose alpha of
                // zero makes it fully transparent so that only the text shows.
                rightButton.setBackgroundColor(Color.parseColor("#00000000"));
            }
            rightButton.setText(content);
        }
    }

    public void setRightImageViewVisibility(boolean visibility) {
        if (visibility) {
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the image from the layout entirely, unlike the INVISIBLE used for the
            // back icon and the right container.
            rightImageView.setVisibility(View.GONE);
        }
    }

    public void setRightButtonVisibility(boolean visibility) {
        if (visibility) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获得编辑按钮
     */
    public Button getRightButton() {
        // Returns the live button; setting a click listener on it directly replaces the forwarding
        // listener from initView, after which rightButtonOnClickListener is no longer called.
        return rightButton;
    }

    /**
     * 编辑按钮enabled
     */
    public void setRightFunctionEnabled(boolean enabled) {
        // Only the text button is affected; the right image and the search icon keep their own
        // enabled state.
        rightButton.setEnabled(enabled);
    }

    /**
     * 右侧按钮显示与隐藏
     */
    public void setRightFunctionVisibility(boolean visibility) {
        if (visibility) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the whole right container while keeping its space, so surrounding
            // views are not reflowed.
            rightLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 显示搜索按钮
     */
    public void showSearchButton(boolean visibility) {
        if (visibility)
            rightSearchView.setVisibility(View.VISIBLE);
        else
            rightSearchView.setVisibility(View.GONE);
    }

    /**
     * 暴露pop listView item监听
     */
    public void setPopOnItemOnClickListener(PopOnItemOnClickListener popOnItemOnClickListener) {
        this.popOnItemOnClickListener = popOnItemOnClickListener;
    }

    /**
     * 暴露右侧编辑按钮监听
     */
    public void setRightButtonOnClickListener(RightButtonOnClickListener rightButtonOnClickListener) {
        // Only stores the listener; the wrapper set in initView reads it on each click, and null
        // stops forwarding.
        this.rightButtonOnClickListener = rightButtonOnClickListener;
    }

    /**
     * 暴露右侧图片监听事件
     */
    public void setRightImageViewClickListener(RightImageViewOnClickListener rightImageViewOnClickListener) {
        this.rightImageViewOnClickListener = rightImageViewOnClickListener;
    }

    /**
     * 暴露右侧图片长按监听事件
     */
    public void setRightImageViewLongClickListener(RightImageViewOnLongClickListener rightImageViewOnLongClickListener) {
        this.rightImageViewOnLongClickListener = rightImageViewOnLongClickListener;
    }

    /**
     * 暴露左侧返回按钮
     */
    public void setLeftButtonOnClickListener(LeftButtonOnClickListener leftButtonOnClickListener) {
        this.leftButtonOnClickListener = leftButtonOnClickListener;
    }

    /**
     * 暴露右侧搜索按钮事件
     */
    public void setSerchOnClickListener(RightSearchOnClickListener rightSearchOnClickListener) {
        this.rightSearchOnClickListener = rightSearchOnClickListener;
    }


    /**
     * 自定义编辑按钮点击监听接口
     */
    public interface RightButtonOnClickListener {
        public void onClick(View view);
    }

    /**
     * 自定义右侧图片点击监听接口
     */
    public interface RightImageViewOnClickListener {
        public void onClick(View view);
    }

    /**
     * 自定义右侧图片长按监听接口
     */
    public interface RightImageViewOnLongClickListener {
        public void onLongClick(View view);
    }

    /**
     * 自定义右上角pop listView 监听接口（共用）
     */
    public interface PopOnItemOnClickListener {
        public void onItemClick(int position);
    }

    /**
     * 自定义左侧返回按钮 监听接口
     */
    public interface LeftButtonOnClickListener {
        public void onClick(View v);
    }

    /**
     * 自定义右侧搜索按钮 监听接口
     */
    public interface RightSearchOnClickListener {
        public void onClick(View v);
    }
}

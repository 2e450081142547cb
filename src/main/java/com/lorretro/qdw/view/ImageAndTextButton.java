/*
 * A vertical, centred button made of a square image above a line of text, both created in code in
 * initView. The setters restyle the text or change the image from a resource, a drawable, or a URL
 * loaded through Universal Image Loader.
 */
package com.lorretro.qdw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.utils.UIutils;

/**
 * 上图下文的按钮
 */
public class ImageAndTextButton extends LinearLayout {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView imageView;
    private TextView textView;

    public ImageAndTextButton(Context context) {
        super(context);
        initView(context);
    }

    public ImageAndTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageAndTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both sides are 25 passed through UIutils.dip2px, and FIT_XY stretches any image to fill
        // that square without keeping its aspect ratio. The margins of 5 are raw pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIutils.dip2px(context, 25), UIutils.dip2px(context, 25));
        lp.setMargins(0, 5, 0, 5);
        imageView.setLayoutParams(lp);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);

        addView(imageView);
        addView(textView);
    }

    /**
     * 设置图片选中状态
     */
    public void setStatus(boolean status) {
        // The selected state changes the look only when the image is a state-list drawable with a
        // selected entry.
        imageView.setSelected(status);
    }

    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(String color) {
        textView.setTextColor(Color.parseColor(color));
    }

    public void setText(String pTitle) {
        textView.setText(pTitle);
    }

    public void setImageViewNewBg(String pImageURL) {
        // The image arrives asynchronously through the shared ImageLoader, using display options
        // taken from BaseApplication.
        imageLoader.displayImage(pImageURL, imageView, BaseApplication.getInstance().getImageLoaderOptions());
    }

    public void setImageViewBg(int imageID) {
        imageView.setImageResource(imageID);
    }

    public void setImageViewBackground(Drawable drawable){
        // Sets the image content, not the view background, so it replaces any resource or URL
        // image set earlier.
        imageView.setImageDrawable(drawable);
    }

}

/*
 * Shows a short text banner over the activity's window and takes it down after the style's
 * duration. makeText builds an instance and setLayoutGravity picks the edge; then show and cancel
 * move to the main thread and call addView and removeView. A single main-looper Handler both
 * carries those calls and holds the timed removal, so removeView always drops the pending timer
 * first. An instance shows at most one banner at a time, and mView being non-null means it is on
 * screen.
 */
package com.lorretro.qdw.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 在当前界面内容上方短暂显示的提示条，几秒后自动消失
 */
public class AppMsg {

    /**
     * 显示时长（毫秒）
     */
    public static final int LENGTH_SHORT = 3000;

    /**
     * Lasts LENGTH_SHORT (3000 ms) on a translucent dark background; CC is the alpha byte of the
     * ARGB string.
     */
    public static final Style STYLE_GENERAL = new Style(LENGTH_SHORT, Color.parseColor("#CC333333"));

    /**
     * Bound to the main looper, so both the posted show/cancel calls and the delayed removal run
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private CharSequence mText;
    private Style mStyle = STYLE_GENERAL;
    private int mGravity = Gravity.TOP;
    /**
     * Non-null only while the banner is attached; addView uses it to refuse a second show.
     */
    private TextView mView;

    /**
     * Kept as one instance so removeCallbacks in removeView can cancel exactly this pending
     * removal.
     */
    private final Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    public AppMsg(Activity context) {
        mActivity = context;
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        AppMsg appMsg = new AppMsg(context);
        appMsg.mText = text;
        appMsg.mStyle = style;
        return appMsg;
    }

    /**
     * 提示条在界面中的位置（Gravity）
     */
    public AppMsg setLayoutGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /**
     * 显示提示，可在任意线程调用
     */
    public void show() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addView();
            }
        });
    }

    /**
     * 立即移除提示，可在任意线程调用
     */
    public void cancel() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeView();
            }
        });
    }

    private void addView() {
        // A second show while visible neither stacks another banner nor restarts the timer, and a
        // finishing activity gets nothing.
        if (mActivity.isFinishing() || mView != null) {
            return;
        }
        // 加在 DecorView 上：显示提示后才设置内容的界面（PicDialogActivity）也保留提示
        ViewGroup content = (ViewGroup) mActivity.getWindow().getDecorView();
        if (content == null) {
            return;
        }
        // 12 dp turned into pixels for the current screen, e.g. 24 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mActivity.getResources().getDisplayMetrics());
        mView = new TextView(mActivity);
        mView.setText(mText);
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(padding, padding, padding, padding);
        mView.setBackgroundColor(mStyle.getBackground());
        // The gravity in these params decides whether the full-width banner sits at the top or
        // bottom of the window.
        content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
        // The timer starts only once the view is attached, so the duration counts from when the
        // banner appears.
        mHandler.postDelayed(mRemoveRunnable, mStyle.getDuration());
    }

    private void removeView() {
        // The timer is cleared first, so a manual cancel leaves no stale removal behind; nulling
        // mView afterwards lets show work again.
        mHandler.removeCallbacks(mRemoveRunnable);
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }

    private void runOnMainThread(Runnable runnable) {
        // Already on the main thread it runs at once; from any other thread it is posted, so the
        // view is only touched on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * 提示样式：显示时长与背景色
     */
    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }

        public int getDuration() {
            return duration;
        }

        public int getBackground() {
            return background;
        }
    }
}

/*
 * Wraps the support ViewPager's two touch entry points so that an IllegalArgumentException thrown
 * during touch handling is logged and swallowed, and the event is reported as not handled.
 */
package com.lorretro.qdw.view.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片缩放时ViewPager会抛出触摸异常，这里将其忽略
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Multi-touch zooming can hand ViewPager a pointer index it no longer tracks.
            e.printStackTrace();
            // Returning false means the gesture is neither intercepted here nor consumed in
            // onTouchEvent, so the pager simply skips that event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}

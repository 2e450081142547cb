/*
 * A SeekBar used only to show progress. Its constructors pass straight to SeekBar, and
 * onTouchEvent returns false, so the thumb moves only through setProgress and touches go to the
 * parent view.
 */
package com.lorretro.qdw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 只用于显示进度的SeekBar（0-100），不响应拖动
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Display only: touches pass through to the row or page beneath.
        return false;
    }
}

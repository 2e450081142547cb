/*
 * A TextView subclass that adds no behaviour; both constructors only pass their arguments on to
 * TextView.
 */
package com.lorretro.qdw.view.slidetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动文字控件
 */
public class SlideTextView extends TextView {

    public SlideTextView(Context context) {
        super(context);
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

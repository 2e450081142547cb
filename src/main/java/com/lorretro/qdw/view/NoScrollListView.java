/*
 * A ListView meant to sit inside a ScrollView. onMeasure replaces the height constraint with a
 * very large AT_MOST, so the list measures every row, takes their full height, never scrolls
 * itself and leaves scrolling to the enclosing ScrollView.
 */
package com.lorretro.qdw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView，在ScrollView中展开全部高度
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes the ListView measure every row, so it takes its full
        // height and leaves the scrolling to the ScrollView around it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for size; the top two
        // bits hold the mode and would be overwritten by a larger value.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

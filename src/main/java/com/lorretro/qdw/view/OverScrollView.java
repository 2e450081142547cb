/*
 * A ScrollView whose content can be dragged up to 60 dp past either end before springing back.
 * init converts that limit to pixels once and turns over-scroll on. overScrollBy applies the limit
 * only to touch-driven scrolls, so flings keep the platform's own limit.
 */
package com.lorretro.qdw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可回弹的ScrollView
 */
public class OverScrollView extends ScrollView {
    private static final int MAX_OVERSCROLL_DP = 60;
    private int maxOverScrollY;

    public OverScrollView(Context context) {
        super(context);
        init(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Example: at density 3.0 the limit is 180 px.
        maxOverScrollY = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        // OVER_SCROLL_ALWAYS allows over-scrolling even when the content is shorter than the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * The parameter maxOverScrollY shadows the field, so this.maxOverScrollY is the 60 dp limit
     * and the bare name is the platform's value.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Dragging may pull the content past either end; ScrollView springs it back on release.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, isTouchEvent ? this.maxOverScrollY : maxOverScrollY, isTouchEvent);
    }
}

/*
 * A tab strip that follows a ViewPager. setViewPager registers a listener and builds one equally
 * weighted TextView per page from the adapter's titles, so the pager must already have its
 * adapter. PageListener keeps currentPosition and currentPositionOffset in step with paging,
 * scrolls the strip, restyles the selected tab and forwards every callback to the listener given
 * to setOnPageChangeListener. onDraw paints a faint full-width underline and a 2 dp indicator that
 * slides between tabs by blending their edges.
 */
package com.lorretro.qdw.view.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标题栏：标题取自PagerAdapter.getPageTitle，当前页下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#2389FB");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    /**
     * The one listener registered on the pager; it updates the strip before forwarding events.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Read on each callback, so it can be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    private int currentPosition = 0;
    /**
     * The fraction, from 0 to 1, of the way from currentPosition to the next page; onDraw uses it
     * to blend the indicator's edges.
     */
    private float currentPositionOffset = 0f;

    private Paint rectPaint;
    private int indicatorHeight;
    private int underlineHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so the weighted tabs share
        // the full width when they fit.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; this lets onDraw paint the underline and indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // The indicator is 2 dp tall and the underline 1 dp, both drawn at the bottom edge.
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // addOnPageChangeListener adds to the pager's listeners instead of replacing them, so
        // other listeners still get events.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * 页面切换的监听（由标题栏转发）
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Runs only from setViewPager, so the tab count and titles are fixed at that moment.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab, so each position keeps its slot.
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page fires the pager's callbacks, which then move the indicator and
                // restyle the tabs.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the container evenly: with 4 tabs on a 1080 px strip, each
        // tab gets 270 px.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        // The selection is read from the pager rather than from currentPosition, which changes
        // during a drag.
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == selected);
        }
    }

    /**
     * Scrolls the strip so the tab's left edge plus offset sits at the left;
     * HorizontalScrollView's scrollTo clamps the value to the valid range.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // underline across the whole strip
        rectPaint.setColor(Color.parseColor("#1A000000"));
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // indicator under the current tab, sliding towards the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // With offset 0.25, a current tab at 0–270 and the next at 270–540, the indicator spans
        // 67.5–337.5. The last tab has no next tab, so its indicator stays in place.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = (currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight);
        }
        rectPaint.setColor(COLOR_SELECTED);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a scroll, position is the left page of the pair being shown, so the offset
            // measures progress towards position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                // The strip follows the drag: at offset 0.5 on a 270 px tab, it scrolls 135 px
                // past that tab's left edge.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip snaps to the selected tab's left edge,
                // dropping any leftover offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A jump without scrolling reports no onPageScrolled, so the indicator moves here too.
            currentPosition = position;
            currentPositionOffset = 0f;
            invalidate();
            // Text colour and selected state change only when a page is selected, not during a
            // drag.
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Converts dp to pixels with the current display density and truncates to an int.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

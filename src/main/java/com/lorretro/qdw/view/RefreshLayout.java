/*
 * A pull-to-refresh layout that also loads more rows at the bottom of a ListView. After the first
 * layout it finds the first ListView among its descendants and listens to its scrolling. A load
 * starts when scrolling reaches the last row, or when the finger lifts after dragging up by at
 * least the touch slop while the last row is visible. loadData adds a footer and calls the
 * listener; the caller must call setLoading(false) when done, and until then, or while a refresh
 * runs, no further load starts.
 */
package com.lorretro.qdw.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新，列表滑到最后一项时上拉加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * 加载更多的监听
     */
    public interface OnLoadListener {
        /**
         * Called on the UI thread, from touch or scroll handling, after the loading footer has
         * been added.
         */
        void onLoad();
    }

    /**
     * The minimum upward drag, in pixels, for a gesture to count as a pull up, so small movements
     * during a tap are ignored.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private View mListViewFooter;
    private boolean isLoading = false;
    /**
     * Raw screen Y of the down event and of the latest event; their difference is the pull
     * distance.
     */
    private float mYDown;
    private float mLastY;
    /**
     * Whether the last row was showing at the previous scroll callback.
     */
    private boolean mWasAtBottom = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search waits for layout so the children exist; if no ListView is found yet, it is
        // retried on every layout.
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                // ListView keeps a single scroll listener, so this replaces any listener set on it
                // before.
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Returns the first ListView in depth-first child order, so a ListView nested inside an
     * earlier child wins over a later direct child.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView listView = findListView((ViewGroup) child);
                if (listView != null) {
                    return listView;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Watching dispatchTouchEvent instead of onTouchEvent sees every event, including those
        // the list consumes; the event is always passed on unchanged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                // A pull up at the last row loads even when the rows fit the screen and never scroll.
                if (isPullUp() && canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isPullUp() {
        // Raw Y shrinks as the finger moves up. With a 24 px slop, a press at 800 and a lift at
        // 770 gives 30, which counts as a pull up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private boolean isBottom() {
        // getCount includes header and footer views, so this checks that the very last list entry
        // is showing; an empty list never counts as the bottom.
        return mListView != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1;
    }

    private boolean canLoad() {
        return mOnLoadListener != null && !isLoading && !isRefreshing() && isBottom();
    }

    private void loadData() {
        // Loading is set before calling the listener, so that a listener which finishes at once
        // and calls setLoading(false) leaves the footer removed; in the reverse order the footer
        // would stay.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    /**
     * 显示或隐藏加载更多的底部视图
     */
    public void setLoading(boolean loading) {
        // Before the ListView is found, only the flag is recorded and no footer is shown.
        if (mListView == null) {
            isLoading = loading;
            return;
        }
        if (loading && !isLoading) {
            // The isLoading check keeps the footer from being added twice; passing false makes the
            // footer row unselectable.
            mListView.addFooterView(getFooterView(), null, false);
        } else if (!loading && isLoading) {
            mListView.removeFooterView(getFooterView());
            // Removing the footer changes the list and fires onScroll. Marking the list as already
            // at the bottom stops the still-visible last row from starting another load at once.
            mWasAtBottom = true;
        }
        isLoading = loading;
        // Clearing the touch points means a gesture still in progress can't count as a pull up on
        // its lift: 0 minus any raw Y is never at least the slop.
        mYDown = 0;
        mLastY = 0;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    private View getFooterView() {
        // Built once and reused, so removeFooterView gets the same instance that addFooterView
        // added.
        if (mListViewFooter == null) {
            Context context = getContext();
            // 10 dp converted to pixels for the footer's padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            LinearLayout footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            footer.addView(progressBar);
            TextView textView = new TextView(context);
            textView.setText("正在加载...");
            textView.setPadding(padding, 0, 0, 0);
            footer.addView(textView);
            mListViewFooter = footer;
        }
        return mListViewFooter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when a scrolled list reaches its last row. Staying there (rows removed or no new
        // rows after a load) does not fire again; a pull up does.
        boolean atBottom = isBottom();
        // firstVisibleItem > 0 requires the list to have actually scrolled, so a short list that
        // fits on screen loads only through a pull up.
        if (atBottom && !mWasAtBottom && firstVisibleItem > 0 && canLoad()) {
            loadData();
        }
        // Updated on every callback, even when no load starts, so only a fresh arrival at the last
        // row counts.
        mWasAtBottom = atBottom;
    }
}

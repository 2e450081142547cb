/*
 * Wraps one content child in a FrameLayout that adds a progress header above it and a footer below
 * it, and moves all three together by translation rather than by layout. onInterceptTouchEvent
 * claims a gesture once detectPull sees the finger pass the touch slop toward an edge the content
 * cannot scroll past. onTouchEvent then drags by half the finger distance, capped at mMaxHeight,
 * and on release either starts a refresh or load-more or springs back. Load-more can also start
 * from the AbsListView scroll listener when the last row comes into view. isRefreshing and
 * isLoadMoreing keep the two operations apart until the caller ends them with finishRefresh or
 * finishRefreshLoadMore.
 */
package com.lorretro.qdw.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorretro.qdw.R;

/**
 * 下拉刷新、上拉（或列表滑到底部）加载更多的布局，包裹一个子视图。
 * 加载更多需在布局中设置 app:isLoadMore="true"。
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * Content moves half as far as the finger: a 100 px drag gives a 50 px offset.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private MaterialRefreshListener refreshListener;
    private View mChildView;
    private RefreshView mHeadView;
    private RefreshView mFootView;
    /**
     * Read once from app:isLoadMore; when false, neither a pull-up nor the scroll listener can
     * start a load-more.
     */
    private final boolean isLoadMore;
    private boolean isRefreshing;
    private boolean isLoadMoreing;
    /**
     * Used both as the header and footer height and as the release threshold; 70 dp is 210 px at
     * density 3.
     */
    private final float mHeadHeight;
    /**
     * A drag never moves the content more than 140 dp, which is 420 px at density 3.
     */
    private final float mMaxHeight;
    private final int mTouchSlop;
    /**
     * Holds the y of ACTION_DOWN, then the y where a pull was recognised, so the drag distance is
     * counted from there.
     */
    private float mTouchY;
    private int mPullState = PULL_NONE;
    /**
     * Current content translation: positive while the header shows, negative while the footer
     * shows, 0 at rest.
     */
    private float mOffset;
    /**
     * Whether the list's last row was showing at the previous scroll callback.
     */
    private boolean mWasAtBottom = false;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout, defStyleAttr, 0);
        isLoadMore = t.getBoolean(R.styleable.MaterialRefreshLayout_isLoadMore, false);
        // The TypedArray is recycled as soon as the one attribute is read.
        t.recycle();
        float density = getResources().getDisplayMetrics().density;
        mHeadHeight = 70 * density;
        mMaxHeight = 140 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child declared in the layout; the header and footer are
        // added after it, so it stays at index 0 and they draw above it.
        mChildView = getChildAt(0);
        mHeadView = new RefreshView(getContext());
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.TOP));
        mFootView = new RefreshView(getContext());
        addView(mFootView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.BOTTOM));
        // At offset 0 the header is moved a full height above the top and the footer a full height
        // below the bottom.
        setOffset(0);
        // The listener is installed only for list content with load-more enabled, and it replaces
        // any scroll listener set on that list earlier.
        if (isLoadMore && mChildView instanceof AbsListView) {
            ((AbsListView) mChildView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when a scrolled list reaches its last row; staying there does not
                    // fire again.
                    boolean atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                    // firstVisibleItem > 0 requires the list to have been scrolled, so a list
                    // whose rows all fit does not load on its first layout. For example, with 10
                    // rows, first visible 3 and 7 visible, 3 + 7 >= 10 counts as the bottom.
                    if (atBottom && !mWasAtBottom && firstVisibleItem > 0 && !isRefreshing && !isLoadMoreing) {
                        startLoadMore();
                    }
                    mWasAtBottom = atBottom;
                }
            });
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 结束下拉刷新
     */
    public void finishRefresh() {
        // Captured first so that onfinish fires only when a refresh was actually running, even if
        // this is called twice.
        boolean wasRefreshing = isRefreshing;
        isRefreshing = false;
        // The offset is left alone while a load-more still holds the footer on screen.
        if (!isLoadMoreing) {
            setOffset(0);
        }
        if (mHeadView != null) {
            mHeadView.onComlete(this);
        }
        if (wasRefreshing && refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    /**
     * 结束加载更多
     */
    public void finishRefreshLoadMore() {
        boolean wasLoading = isLoadMoreing;
        isLoadMoreing = false;
        if (!isRefreshing) {
            setOffset(0);
        }
        if (mFootView != null) {
            mFootView.onComlete(this);
        }
        // Treats the list as already at the bottom, so a list still resting there does not start
        // another load-more until it is scrolled away and back.
        mWasAtBottom = true;
        if (wasLoading && refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    private boolean canRefresh() {
        // canScrollVertically(-1) being false means the content is at its top; canLoadMore uses
        // (1) for the bottom.
        return mChildView != null && !isRefreshing && !isLoadMoreing && !mChildView.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return isLoadMore && mChildView != null && !isRefreshing && !isLoadMoreing
                && !mChildView.canScrollVertically(1);
    }

    private void startRefresh() {
        isRefreshing = true;
        // Parks the content one header height down so the header stays fully in view while the
        // refresh runs.
        setOffset(mHeadHeight);
        mHeadView.onRefreshing(this);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        isLoadMoreing = true;
        setOffset(-mHeadHeight);
        // onBegin makes the footer visible, which the scroll-triggered path needs because it never
        // passes through detectPull.
        mFootView.onBegin(this);
        mFootView.onRefreshing(this);
        if (refreshListener != null) {
            refreshListener.onRefreshLoadMore(this);
        }
    }

    /**
     * Moves the content by offset (down when positive, up when negative) and keeps the header
     * right above it and the footer right below it.
     */
    private void setOffset(float offset) {
        mOffset = offset;
        if (mChildView != null) {
            mChildView.setTranslationY(offset);
        }
        // The header and footer are null until onFinishInflate creates them together, so checking
        // one covers both.
        if (mHeadView != null) {
            // The header ignores negative offsets and the footer ignores positive ones. With a 210
            // px header: offset 0 gives the header -210 (hidden above); offset 105 gives -105
            // (half shown); offset 210 gives 0 (fully shown).
            mHeadView.setTranslationY(Math.max(offset, 0) - mHeadHeight);
            mFootView.setTranslationY(Math.min(offset, 0) + mHeadHeight);
        }
    }

    /**
     * Starts a pull when the finger has moved past the slop in a direction the content cannot
     * scroll any further.
     */
    private boolean detectPull(float y) {
        float dy = y - mTouchY;
        if (dy > mTouchSlop && canRefresh()) {
            mPullState = PULL_DOWN;
            // Resetting mTouchY to the current y keeps the slop distance out of the drag, so the
            // content starts moving from 0.
            mTouchY = y;
            mHeadView.onBegin(this);
            return true;
        }
        if (dy < -mTouchSlop && canLoadMore()) {
            mPullState = PULL_UP;
            mTouchY = y;
            mFootView.onBegin(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts fresh: the start y is recorded and any earlier pull state
                // is cleared.
                mTouchY = ev.getY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the rest of the gesture goes to onTouchEvent and the
                // child receives ACTION_CANCEL.
                if (mPullState == PULL_NONE && detectPull(ev.getY())) {
                    return true;
                }
                break;
            default:
                break;
        }
        // This keeps intercepting for as long as a pull is in progress.
        return mPullState != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mPullState = PULL_NONE;
                // Returning true on down keeps the gesture coming to this layout when no child
                // took it, so pulls can also be detected in onTouchEvent.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullState == PULL_NONE) {
                    // This is reached when the layout itself got the down; the move is consumed
                    // whether or not a pull starts.
                    detectPull(ev.getY());
                    return true;
                }
                float dy = (ev.getY() - mTouchY) * DRAG_RATE;
                if (mPullState == PULL_DOWN) {
                    // The offset is clamped to [0, mMaxHeight]. At density 3, a finger 500 px
                    // below mTouchY gives 250; one 1000 px below gives 500, capped at 420.
                    setOffset(Math.max(0, Math.min(mMaxHeight, dy)));
                    // The fraction reaches 1 exactly at the release threshold and goes up to 2 at
                    // the cap.
                    mHeadView.onPull(this, mOffset / mHeadHeight);
                } else {
                    setOffset(Math.min(0, Math.max(-mMaxHeight, dy)));
                    mFootView.onPull(this, -mOffset / mHeadHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullState == PULL_DOWN) {
                    mHeadView.onRelease(this, mOffset / mHeadHeight);
                    // Release at or past one header height starts the work. With a 210 px header,
                    // an offset of 200 springs back and hides the header.
                    if (mOffset >= mHeadHeight) {
                        startRefresh();
                    } else {
                        setOffset(0);
                        mHeadView.onComlete(this);
                    }
                } else if (mPullState == PULL_UP) {
                    mFootView.onRelease(this, -mOffset / mHeadHeight);
                    if (-mOffset >= mHeadHeight) {
                        startLoadMore();
                    } else {
                        setOffset(0);
                        mFootView.onComlete(this);
                    }
                }
                // The state is cleared so the next gesture has to pass detectPull again.
                mPullState = PULL_NONE;
                return true;
            default:
                // Other actions, such as extra pointers going down or up, are handled by
                // FrameLayout.
                return super.onTouchEvent(ev);
        }
    }

    /**
     * 头部（底部）的进度圈
     */
    private static class RefreshView extends FrameLayout implements MaterialHeadListener {
        /**
         * This is a 36 dp progress circle centred in the header or footer; the view stays
         * INVISIBLE until onBegin.
         */
        private final ProgressBar progressBar;

        RefreshView(Context context) {
            super(context);
            progressBar = new ProgressBar(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                    context.getResources().getDisplayMetrics());
            addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
            setVisibility(INVISIBLE);
        }

        @Override
        public void onBegin(MaterialRefreshLayout view) {
            setVisibility(VISIBLE);
            onPull(view, 0);
        }

        @Override
        public void onPull(MaterialRefreshLayout view, float fraction) {
            // The circle grows and fades in with the pull and is capped at full once past the
            // threshold: fraction 0.5 gives half size and half opacity.
            float scale = Math.min(1f, fraction);
            progressBar.setScaleX(scale);
            progressBar.setScaleY(scale);
            progressBar.setAlpha(scale);
        }

        @Override
        public void onRelease(MaterialRefreshLayout view, float fraction) {
        }

        @Override
        public void onRefreshing(MaterialRefreshLayout view) {
            // The circle is shown full size and fully opaque while the work runs.
            onPull(view, 1f);
        }

        @Override
        public void onComlete(MaterialRefreshLayout view) {
            setVisibility(INVISIBLE);
        }
    }
}

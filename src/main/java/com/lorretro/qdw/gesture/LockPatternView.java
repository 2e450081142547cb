/*
 * A 3×3 pattern-lock view: touches become an ordered list of cells, drawn as circles joined by a
 * line and reported to an OnPatternListener. ACTION_DOWN clears and starts a pattern, ACTION_MOVE
 * adds every cell the finger passes (including batched history points), and ACTION_UP hands over
 * the finished list. mPattern keeps the order and mPatternDrawLookup marks used cells so none is
 * taken twice; every change must update both. setPattern and clearPattern let callers show a
 * stored pattern or the Wrong colour, and patternToString/stringToPattern convert to a digit
 * string.
 */
package com.lorretro.qdw.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorretro.qdw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码视图
 */
public class LockPatternView extends View {

    /**
     * 九宫格中的一个点，行列相同即相等
     */
    public static final class Cell {
        /**
         * The constructor is private, so cells come only from this view; row and column are
         * expected to be 0–2.
         */
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Cell)) {
                return false;
            }
            Cell cell = (Cell) o;
            return row == cell.row && column == cell.column;
        }

        @Override
        public int hashCode() {
            // Gives 0–8, one value per cell and matching equals; it is the same digit
            // patternToString writes.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * 图案的显示方式
     */
    public enum DisplayMode {
        Correct, // 正常绘制
        Animate, // 只读展示
        /**
         * Only Wrong changes drawing (onDraw switches to mWrongColor); Correct and Animate look
         * alike, and no mode blocks input by itself.
         */
        Wrong // 错误（红色）
    }

    /**
     * 绘制图案的监听
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Receives the view's own mPattern list, which keeps changing; a listener that keeps it
         * must copy it.
         */
        void onPatternCellAdded(List<Cell> pattern);

        /**
         * Also the live mPattern list, which the next ACTION_DOWN clears.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Cells in the order drawn; capacity 9 because each cell can appear at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * [row][column] is true once that cell is in mPattern; hit testing skips such cells and onDraw
     * fills them.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    /**
     * Separate from View.isEnabled; onTouchEvent needs both to be true.
     */
    private boolean mInputEnabled = true;
    /**
     * True from the first cell hit until ACTION_UP or ACTION_CANCEL; while set, onDraw extends the
     * line to the finger.
     */
    private boolean mPatternInProgress = false;
    /**
     * Last touch point in view pixels; -1 until the first touch.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCurrentPath = new Path();
    /**
     * Set in onSizeChanged and zero before the first layout, so every position and radius is zero
     * until then.
     */
    private float mSquareWidth;
    private float mSquareHeight;
    private final int mRegularColor;
    private final int mWrongColor;
    private final int mDefaultSize;

    public LockPatternView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRegularColor = getResources().getColor(R.color.c_2389FB);
        mWrongColor = getResources().getColor(R.color.c_DC143C);
        // Preferred side of 280 dp in pixels, e.g. 840 at density 3.
        mDefaultSize = (int) (280 * getResources().getDisplayMetrics().density);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * 显示指定的图案
     */
    public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
        // Replaces the pattern and rebuilds the lookup from it; every cell must have row and
        // column 0–2 or the lookup write throws.
        mPattern.clear();
        mPattern.addAll(pattern);
        clearPatternDrawLookup();
        for (Cell cell : pattern) {
            mPatternDrawLookup[cell.row][cell.column] = true;
        }
        // setDisplayMode also calls invalidate, so the new pattern is redrawn.
        setDisplayMode(displayMode);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * 清除图案
     */
    public void clearPattern() {
        mPattern.clear();
        clearPatternDrawLookup();
        // Also resets the mode to Correct and stops the trailing line; the listener is not told.
        mPatternDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
        invalidate();
    }

    public void disableInput() {
        // Touches are then refused and the current pattern stays on screen.
        mInputEnabled = false;
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * 图案转成字符串，每个点一位数字（行*3+列）
     */
    public static String patternToString(List<Cell> pattern) {
        // Null gives ""; e.g. (0,0),(1,1),(2,2) gives "048".
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    /**
     * patternToString的逆运算
     */
    public static List<Cell> stringToPattern(String string) {
        // Each character minus '0' is split into row index/3 and column index%3, so "048" gives
        // (0,0),(1,1),(2,2); it expects digits 0–8 only, nothing is checked, and null throws.
        List<Cell> result = new ArrayList<Cell>();
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            result.add(new Cell(index / 3, index % 3));
        }
        return result;
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the 280 dp default unless the measure spec says otherwise, then keeps the smaller
        // side so the view is square.
        int width = resolveSize(mDefaultSize, widthMeasureSpec);
        int height = resolveSize(mDefaultSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each cell takes a third of the padded area, e.g. 840 px wide with no padding gives 280
        // px.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    private float getCenterXForColumn(int column) {
        // Padding plus whole cells plus half a cell; with 280 px cells, column 2 centres at 700.
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    private float getCircleRadius() {
        // 32% of the smaller cell side, e.g. 89.6 px for 280 px cells.
        return Math.min(mSquareWidth, mSquareHeight) * 0.32f;
    }

    /**
     * The cell whose circle holds (x, y), or null.
     */
    private Cell checkForNewHit(float x, float y) {
        float radius = getCircleRadius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - getCenterXForColumn(column);
                float dy = y - getCenterYForRow(row);
                // Compares squared distances to avoid a square root; cells already used are
                // skipped, so passing over one again returns null and nothing is added.
                if (dx * dx + dy * dy <= radius * radius && !mPatternDrawLookup[row][column]) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell under (x, y). A cell lying halfway between the last cell and the new one
     * (a straight or diagonal jump over it) is added first, as the line crosses it.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Fill-in applies only when neither step is ±1, i.e. each step is 0 or ±2: (0,0)→(0,2)
            // fills (0,1), (0,0)→(2,2) fills (1,1), but (0,0)→(2,1) fills nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int fillInRow = last.row + dRow / 2;
                int fillInColumn = last.column + dColumn / 2;
                // A middle cell already in the pattern is not added again; it is simply crossed.
                if ((dRow % 2 == 0) && (dColumn % 2 == 0)
                        && !mPatternDrawLookup[fillInRow][fillInColumn]) {
                    addCellToPattern(new Cell(fillInRow, fillInColumn));
                }
            }
        }
        addCellToPattern(cell);
        return cell;
    }

    private void addCellToPattern(Cell newCell) {
        // The lookup and list are updated together, and the listener hears about every cell,
        // fill-in cells included.
        mPatternDrawLookup[newCell.row][newCell.column] = true;
        mPattern.add(newCell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go elsewhere; a pattern already on screen is left as it
        // is.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture wipes a half-drawn pattern and reports onPatternCleared;
                // with nothing in progress the view is left alone.
                if (mPatternInProgress) {
                    clearPattern();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        // Every new touch wipes the previous pattern, including one shown through setPattern.
        clearPattern();
        float x = event.getX();
        float y = event.getY();
        Cell hitCell = detectAndAddHit(x, y);
        if (hitCell != null) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        } else if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
        mInProgressX = x;
        mInProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        // Runs getHistorySize()+1 times: batched historical points first, then the current point,
        // so a fast swipe still hits every cell it crosses.
        for (int i = 0; i <= event.getHistorySize(); i++) {
            float x = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
            float y = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
            int patternSizePreHitDetect = mPattern.size();
            Cell hitCell = detectAndAddHit(x, y);
            // onPatternStart fires only for the first cell of a gesture that began outside the
            // circles, i.e. when the pattern was empty before this point.
            if (hitCell != null && patternSizePreHitDetect == 0) {
                mPatternInProgress = true;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
            }
            mInProgressX = x;
            mInProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        // An ACTION_UP with no cells does nothing; otherwise the trailing line stops and the full
        // list is reported.
        if (!mPattern.isEmpty()) {
            mPatternInProgress = false;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternDetected(mPattern);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines, rings and dots all share one colour, red only in Wrong mode.
        int color = mPatternDisplayMode == DisplayMode.Wrong ? mWrongColor : mRegularColor;
        float unit = Math.min(mSquareWidth, mSquareHeight);
        float radius = getCircleRadius();

        // lines between the selected cells, and on to the finger while drawing
        if (!mPattern.isEmpty()) {
            mPathPaint.setColor(color);
            // Set after setColor, which replaces the alpha; 160 of 255 keeps the line partly
            // see-through.
            mPathPaint.setAlpha(160);
            // 6% of the cell side with a 1 px minimum, e.g. 16.8 px for 280 px cells.
            mPathPaint.setStrokeWidth(Math.max(1f, unit * 0.06f));
            // The path object is reused on every frame, so it is emptied first.
            mCurrentPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterXForColumn(cell.column);
                float cy = getCenterYForRow(cell.row);
                if (i == 0) {
                    mCurrentPath.moveTo(cx, cy);
                } else {
                    mCurrentPath.lineTo(cx, cy);
                }
            }
            // Draws the loose segment from the last cell to the finger only while drawing is in
            // progress.
            if (mPatternInProgress) {
                mCurrentPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mCurrentPath, mPathPaint);
        }

        // the nine circles; selected ones get the mode colour and a filled centre
        mCirclePaint.setStrokeWidth(Math.max(1f, unit * 0.025f));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = getCenterXForColumn(column);
                float cy = getCenterYForRow(row);
                boolean selected = mPatternDrawLookup[row][column];
                // Unused circles are drawn in translucent white whatever the mode.
                mCirclePaint.setColor(selected ? color : Color.argb(160, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
                if (selected) {
                    mDotPaint.setColor(color);
                    // The filled dot is 35% of the ring radius.
                    canvas.drawCircle(cx, cy, radius * 0.35f, mDotPaint);
                }
            }
        }
    }
}

/*
 * A circular progress indicator with centred text: a full grey ring, a blue arc sweeping clockwise
 * from the top by progress degrees, and one line of text in the middle. onSizeChanged fits a
 * centred square into the padded area and caps the text size. The setters change state and call
 * invalidate so that onDraw repaints.
 */
package com.lorretro.qdw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，中间显示文字
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float barWidth;
    private int progress = 0; // 已走过的角度，0-360
    private String text = "";

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // A 4 dp stroke, so 8 px at density 2; rim and bar share it, so the arc covers the ring
        // exactly.
        barWidth = 4 * density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.parseColor("#E5E5E5"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#2389FB"));
        textPaint.setColor(Color.parseColor("#2389FB"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp, which follows the user's font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置进度，单位为角度（0-360）
     */
    public void setProgress(int progress) {
        // The value is used as the sweep angle as given, and drawArc draws a full circle for any
        // sweep of 360 or more.
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        // Null becomes "" because drawText needs a non-null string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the path, so the stroke width is taken off the diameter to keep
        // half the stroke from falling outside. For a 200×200 view with no padding and an 8 px
        // bar, the diameter is 192 and the bounds run from 4 to 196.
        float diameter = Math.min(contentW, contentH) - barWidth;
        float left = getPaddingLeft() + (contentW - diameter) / 2;
        float top = getPaddingTop() + (contentH - diameter) / 2;
        circleBounds.set(left, top, left + diameter, top + diameter);
        // Keeps a long text such as a countdown inside the ring.
        float maxText = diameter * 0.22f;
        // The size only ever shrinks. At a 192 px diameter the cap is about 42 px, so a 14 sp text
        // at scale 3 (42 px) is kept. The maxText > 0 check skips views too small to have a ring.
        if (textPaint.getTextSize() > maxText && maxText > 0) {
            textPaint.setTextSize(maxText);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rim is drawn first so the progress arc paints over it.
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // On the canvas, 0 degrees is the 3 o'clock position and angles grow clockwise, so -90
        // starts the arc at 12 o'clock.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent + descent centres the glyphs vertically;
        // Align.CENTER handles the horizontal centring.
        float baseline = circleBounds.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, circleBounds.centerX(), baseline, textPaint);
    }
}

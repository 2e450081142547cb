/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (not served): a small
 * View that draws the slices, a hole with centre text, the legend at its right and a description,
 * and reports a tapped slice to its listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    /**
     * Empty by default, so nothing is drawn without data; MPAndroidChart's default no-data text is
     * "No chart data available."
     */
    private String noDataText = "";
    /**
     * Empty by default, so no description shows unless one is set; MPAndroidChart draws the text
     * "Description" by default.
     */
    private String description = "";
    private String centerText = "";
    private int centerTextColor = Color.BLACK;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private boolean usePercentValues;
    private int selected = -1;
    private OnChartValueSelectedListener listener;
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
        invalidate();
    }

    /** Hole radius in percent of the chart radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Accepted; no translucent ring is drawn. */
    public void setTransparentCircleRadius(float percent) {
    }

    public void setDescription(String desc) {
        description = desc;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** Accepted; the chart does not turn by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Draws the chart at once (no animation). */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // Both durations are ignored here and the chart is simply redrawn; MPAndroidChart's
        // animateXY animates the slices in over the given times.
        invalidate();
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float total() {
        float total = 0;
        for (Entry e : data.getDataSet().getYVals()) {
            total += e.getVal();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(px(12));
        if (data == null || total() <= 0) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        String[] labels = data.getXVals();

        // Legend at the right: a colour box and the label per slice.
        paint.setTextSize(px(legend.getTextSize()));
        float box = paint.getTextSize();
        float legendWidth = 0;
        for (String label : labels) {
            legendWidth = Math.max(legendWidth, paint.measureText(label));
        }
        legendWidth += box + px(legend.getXEntrySpace()) * 2;
        float chartWidth = Math.max(getWidth() - legendWidth, getWidth() / 2f);
        float lineHeight = box + px(legend.getYEntrySpace());
        float legendTop = (getHeight() - lineHeight * labels.length) / 2f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.length; i++) {
            float top = legendTop + i * lineHeight;
            paint.setColor(set.getColor(i));
            canvas.drawRect(chartWidth, top, chartWidth + box, top + box, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels[i], chartWidth + box + px(legend.getXEntrySpace()), top + box * 0.85f, paint);
        }

        // Slices, as a ring when the hole is drawn.
        centerX = chartWidth / 2f;
        centerY = getHeight() / 2f;
        radius = Math.min(chartWidth, getHeight()) / 2f - set.getSelectionShift() - px(4);
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        float ringRadius = (radius + inner) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - inner);
        float total = total();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            float shift = i == selected ? set.getSelectionShift() : 0;
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(mid) * shift;
            float dy = (float) Math.sin(mid) * shift;
            oval.set(centerX - ringRadius + dx, centerY - ringRadius + dy, centerX + ringRadius + dx, centerY + ringRadius + dy);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(sweep - set.getSliceSpace(), 0), false, paint);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawHole && !holeTransparent) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, inner, paint);
        }

        // Values in the slices.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(px(12));
        if (set.isDrawValuesEnabled()) {
            paint.setColor(Color.WHITE);
            angle = rotationAngle;
            for (Entry e : entries) {
                float sweep = e.getVal() / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2f);
                String text = usePercentValues ? String.format("%.1f %%", e.getVal() / total * 100f) : String.valueOf(e.getVal());
                canvas.drawText(text, centerX + (float) Math.cos(mid) * ringRadius, centerY + (float) Math.sin(mid) * ringRadius, paint);
                angle += sweep;
            }
        }

        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            String[] lines = centerText.split("\n");
            float y = centerY - (lines.length - 1) * paint.getTextSize() / 2f;
            for (String line : lines) {
                canvas.drawText(line, centerX, y, paint);
                y += paint.getTextSize() * 1.2f;
            }
        }
        if (description != null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - px(4), getHeight() - px(4), paint);
        }
    }

    /** A tap on a slice selects it; a tap elsewhere clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index == selected) {
                index = -1;
            }
            selected = index;
            invalidate();
            if (listener != null) {
                if (index < 0) {
                    listener.onNothingSelected();
                } else {
                    Entry entry = data.getDataSet().getYVals().get(index);
                    listener.onValueSelected(entry, 0, new Highlight(entry.getXIndex(), 0));
                }
            }
        }
        return true;
    }

    private int sliceAt(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || (drawHole && distance < radius * holeRadius / 100f)) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        float total = total();
        List<Entry> entries = data.getDataSet().getYVals();
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            if (angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}

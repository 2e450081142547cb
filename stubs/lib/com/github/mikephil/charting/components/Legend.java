/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served): how
 * the chart draws the slice labels.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        /**
         * Only one position exists in this stub, and the chart always puts the legend at its
         * right; MPAndroidChart's enum also has positions below, left of and inside the chart.
         */
        RIGHT_OF_CHART
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private float textSize = 10f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}

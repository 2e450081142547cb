/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (not served): the
 * slices' values and colours.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private List<Entry> yVals;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift;
    private boolean drawValues = true;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
        colors.add(Color.GRAY);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /** Space between slices, in degrees. */
    public void setSliceSpace(float sliceSpace) {
        // No limit is applied here; MPAndroidChart clamps the slice space to between 0 and 45
        // degrees.
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** How far (px) a selected slice moves out. */
    public void setSelectionShift(float selectionShift) {
        // The value is stored and used as pixels; MPAndroidChart converts the argument from dp.
        this.selectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}

/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Highlight (not served): which
 * value was selected.
 */
package com.github.mikephil.charting.utils;

public class Highlight {

    private int xIndex;
    private int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}

/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (not served): the slice
 * labels and the one data set.
 */
package com.github.mikephil.charting.data;

public class PieData {

    private String[] xVals;
    private PieDataSet dataSet;

    public PieData(String[] xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public String[] getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}

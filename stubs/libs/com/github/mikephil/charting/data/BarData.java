// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app; not the original.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A data set with the labels of its x slots. */
public class BarData {
    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}

// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app; not the original.
package com.github.mikephil.charting.data;

/** One bar: its value and the x slot it is drawn at. */
public class BarEntry {
    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}

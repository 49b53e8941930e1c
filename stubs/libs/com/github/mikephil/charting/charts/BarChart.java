// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this app; not the original.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Draws one bar per entry at its x slot, heights scaled to the largest value, x labels below. */
public class BarChart extends View {
    private BarData data;
    private String description = "";
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    /** Redraws the chart; the duration is not used. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        BarDataSet set = data.getDataSet();
        int slots = data.getXVals().size();
        float max = 0f;
        for (BarEntry e : set.getEntries()) {
            slots = Math.max(slots, e.getXIndex() + 1);
            max = Math.max(max, e.getVal());
        }
        if (slots == 0) {
            return;
        }
        // Only bars, x labels and the description are drawn. There are no axes, grid lines, legend
        // or value labels, unlike the library's chart.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float labelHeight = textPaint.getTextSize() * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float slotWidth = (getWidth() - getPaddingRight() - left) / slots;
        barPaint.setColor(set.getColor());
        for (BarEntry e : set.getEntries()) {
            // Bars with zero or negative values are left out. The library instead draws negative
            // bars below the zero line.
            if (e.getXIndex() < 0 || max <= 0f || e.getVal() <= 0f) {
                continue;
            }
            float x = left + e.getXIndex() * slotWidth;
            float h = (bottom - top) * e.getVal() / max;
            canvas.drawRect(x + slotWidth * 0.15f, bottom - h, x + slotWidth * 0.85f, bottom, barPaint);
        }
        for (int i = 0; i < data.getXVals().size(); i++) {
            String label = data.getXVals().get(i);
            if (label != null) {
                canvas.drawText(label, left + (i + 0.5f) * slotWidth, bottom + textPaint.getTextSize() * 1.2f, textPaint);
            }
        }
        if (!description.isEmpty()) {
            canvas.drawText(description, getWidth() / 2f, top + textPaint.getTextSize(), textPaint);
        }
    }
}

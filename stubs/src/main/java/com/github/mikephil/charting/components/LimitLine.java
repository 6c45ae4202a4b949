// Stand-in for MPAndroidChart 2.x LimitLine (not served by any registry here): a horizontal line at a value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    private final float limit;
    private int lineColor = Color.RED;
    private float lineWidth = 2f;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Not clamped; MPAndroidChart keeps it within 0.2–12 dp.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}

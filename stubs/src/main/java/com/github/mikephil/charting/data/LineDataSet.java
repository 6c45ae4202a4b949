// Stand-in for MPAndroidChart 2.x LineDataSet (not served by any registry here): entries with how their line is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = color;
    private int circleColorHole = Color.WHITE;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> yVals, String label) {
        // The label is dropped here, while MPAndroidChart keeps it as the set's label.
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Kept in dp, while MPAndroidChart clamps it to 0.2–10 and converts it to pixels.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /** Highlights are not drawn here. */
    public void setDrawHighlightIndicators(boolean enabled) {
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        // Kept in dp, while MPAndroidChart converts it to pixels.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}

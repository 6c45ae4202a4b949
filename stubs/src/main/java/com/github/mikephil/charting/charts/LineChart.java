// Stand-in for MPAndroidChart 2.x LineChart (not served by any registry here): a plain view that keeps its data and axes, draws the lines and reports a tapped entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View {
    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is kept but never drawn, whereas the library draws a right axis unless it is
     * disabled.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * The legend is never drawn here; the library draws it by default.
     */
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener listener;
    private Highlight selected;
    private float extraLeft, extraRight, extraBottom;
    private float zoomX = 1f;
    private float lowX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Gestures other than a tap are not handled here.
    public void setDragEnabled(boolean enabled) { }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    /**
     * Ignored here; the library draws the description text in a corner of the chart.
     */
    public void setDescription(String description) { }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Offsets in dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Scales the visible x range by scaleX (never below the whole range) around x. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The scaleY and y arguments are ignored and x is taken as an x index, whereas in the
        // library both scales apply and x and y give the pixel centre of the zoom.
        zoomX = Math.max(1f, zoomX * scaleX);
        lowX = x - visibleRange() / 2f;
        invalidate();
    }

    public void moveViewToX(float x) {
        lowX = x;
        invalidate();
    }

    /**
     * Redraws at once; the library animates the lines in along x over the given time.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void textPaint(ComponentBase component) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(component.getTypeface());
        paint.setTextSize(dp(component.getTextSize()));
        paint.setColor(component.getTextColor());
    }

    private float visibleRange() {
        int count = data == null ? 0 : data.getXVals().size();
        return Math.max(1f, (count - 1) / zoomX);
    }

    private float firstX() {
        int count = data == null ? 0 : data.getXVals().size();
        return Math.max(0f, Math.min(lowX, count - 1 - visibleRange()));
    }

    /** The y range: the axis' own bounds, else the values (and the limit lines). */
    private float[] yRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        if (min > max) { min = 0; max = 1; }
        if (axisLeft.isStartAtZeroEnabled()) min = Math.min(0, min);
        if (!Float.isNaN(axisLeft.getAxisMinValue())) min = axisLeft.getAxisMinValue();
        if (!Float.isNaN(axisLeft.getAxisMaxValue())) max = axisLeft.getAxisMaxValue();
        return new float[]{min, max <= min ? min + 1 : max};
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter() == null ? String.valueOf(value) : axisLeft.getValueFormatter().getFormattedValue(value, axisLeft);
    }

    /** The area the lines are drawn in, inside the axis labels and extra offsets. */
    private RectF content(float[] range) {
        textPaint(axisLeft);
        float labelWidth = 0;
        for (int i = 0; i < Y_LABELS; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(yLabel(range[0] + (range[1] - range[0]) * i / (Y_LABELS - 1))));
        }
        float left = getPaddingLeft() + labelWidth + dp(axisLeft.getXOffset() + extraLeft);
        textPaint(xAxis);
        float xLabels = paint.getTextSize() + dp(xAxis.getYOffset());
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        return new RectF(left, getPaddingTop() + (bottom ? dp(8) : xLabels),
                getWidth() - getPaddingRight() - dp(extraRight + 8), getHeight() - getPaddingBottom() - dp(extraBottom) - (bottom ? xLabels : 0));
    }

    private float px(RectF content, float x) {
        return content.left + (x - firstX()) / visibleRange() * content.width();
    }

    private float py(RectF content, float[] range, float value) {
        return content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float[] range = yRange();
        RectF content = content(range);

        textPaint(axisLeft);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < Y_LABELS; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (Y_LABELS - 1);
            float y = py(content, range, value);
            canvas.drawText(yLabel(value), content.left - dp(axisLeft.getXOffset()), y + paint.getTextSize() / 3, paint);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setColor(axisLeft.getTextColor());
            }
        }

        textPaint(xAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = data.getXVals();
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + dp(xAxis.getYOffset()) + paint.getTextSize() : content.top - dp(xAxis.getYOffset());
        float labelWidth = 0;
        for (String label : xVals) labelWidth = Math.max(labelWidth, paint.measureText(label));
        int step = Math.max(1, (int) Math.ceil((labelWidth + dp(8)) / (content.width() / visibleRange())));
        for (int i = (int) Math.ceil(firstX()); i < xVals.size() && i <= firstX() + visibleRange(); i += step) {
            float x = px(content, i);
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(labelWidth / 2, Math.min(getWidth() - labelWidth / 2, x));
            }
            canvas.drawText(xVals.get(i), x, labelY, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : axisLeft.getLimitLines()) {
            if (!line.isEnabled()) continue;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            float y = py(content, range, line.getLimit());
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        for (int d = 0; d < data.getDataSets().size(); d++) {
            LineDataSet set = data.getDataSets().get(d);
            List<Entry> entries = set.getYVals();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1), b = entries.get(i);
                canvas.drawLine(px(content, a.getXIndex()), py(content, range, a.getVal()), px(content, b.getXIndex()), py(content, range, b.getVal()), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = px(content, e.getXIndex()), y = py(content, range, e.getVal());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                // Values are drawn only when a formatter is set; the library draws them by default
                // through its own default formatter.
                String text = set.getValueFormatter() == null ? "" : set.getValueFormatter().getFormattedValue(e.getVal(), e, d, viewPortHandler);
                if (!text.isEmpty()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    canvas.drawText(text, x, y - dp(set.getCircleRadius() + 4), paint);
                }
            }
        }
        canvas.restore();
    }

    /** A tap selects the entry nearest to it; tapping the selected entry again clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        if (data == null) return true;
        float[] range = yRange();
        RectF content = content(range);
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        for (int d = 0; d < data.getDataSets().size(); d++) {
            for (Entry e : data.getDataSets().get(d).getYVals()) {
                float distance = (float) Math.hypot(px(content, e.getXIndex()) - event.getX(), py(content, range, e.getVal()) - event.getY());
                if (distance < best) {
                    best = distance;
                    nearest = e;
                    nearestSet = d;
                }
            }
        }
        if (nearest == null || (selected != null && selected.getXIndex() == nearest.getXIndex() && selected.getDataSetIndex() == nearestSet)) {
            selected = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            // No highlight marks the selection on screen here, unlike the library, which draws
            // highlight lines at the selected value.
            selected = new Highlight(nearest.getXIndex(), nearestSet);
            if (listener != null) listener.onValueSelected(nearest, nearestSet, selected);
        }
        invalidate();
        return true;
    }
}

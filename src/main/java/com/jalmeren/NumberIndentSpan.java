/*
 * Draws an ordered-list number in the leading margin of a paragraph. Every line is indented by
 * leadingGap plus gap. Only the line where the span starts gets the label, drawn in its own
 * colour; in left-to-right text it is right-aligned to end leadingGap pixels past x, and gap
 * separates it from the text.
 */
package com.jalmeren;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Ordered-list item: indents by leadingGap plus gap and draws "N." on the first line, ending at the
 * leading gap.
 */
public class NumberIndentSpan implements LeadingMarginSpan {
    private final int leadingGap;
    private final int gap;
    private final int number;
    private final int color;

    public NumberIndentSpan(int leadingGap, int gap, int number, int color) {
        this.leadingGap = leadingGap;
        this.gap = gap;
        this.number = number;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return leadingGap + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // first is true at the start of every paragraph the span touches; also requiring the span
        // to start here keeps the label to the single line where the item begins.
        if (first && ((Spanned) text).getSpanStart(this) == start) {
            String label = number + ".";
            // The Paint is shared with the text being laid out, so its colour is saved here and
            // restored after drawing.
            int oldColor = p.getColor();
            p.setColor(color);
            float width = p.measureText(label);
            // Example, left to right: x 0, leadingGap 40, "12." measuring 30 px is drawn from 10
            // to 40, and the text starts at 40 + gap.
            c.drawText(label, dir > 0 ? x + leadingGap - width : x - leadingGap, baseline, p);
            p.setColor(oldColor);
        }
    }
}

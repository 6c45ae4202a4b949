package com.jalmeren;

import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Text size given in dp, converted to pixels with the given metrics.
 */
public class FontSizeSpan extends AbsoluteSizeSpan {
    public FontSizeSpan(int sizeDp, DisplayMetrics metrics) {
        // applyDimension returns a float and the cast truncates, e.g. 15dp at density 1.5 is 22.5,
        // giving 22 px.
        super((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, metrics));
    }
}

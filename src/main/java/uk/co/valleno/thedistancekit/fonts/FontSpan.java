/*
 * A text span that sets a typeface both when the text is measured and when it is drawn.
 */
package uk.co.valleno.thedistancekit.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface.
 */
public class FontSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public FontSpan(Context context, String fontName) {
        // Looks the typeface up by name in the shared FontCache, so an unknown name gives
        // Typeface.DEFAULT.
        this(FontCache.getInstance(context).get(fontName));
    }

    public FontSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Setting the typeface for measuring as well as drawing keeps the laid-out widths matched
        // to the glyphs that are drawn.
        paint.setTypeface(typeface);
    }
}

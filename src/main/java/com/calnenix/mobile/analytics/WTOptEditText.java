/*
 * Applies a server-chosen variant to an EditText. When the layout supplies a wtIdentifier
 * attribute, the view looks up the matching multivariate factor in the shared optimize manager's
 * store. It then copies the factor's text, background colour, font, text colour, styled ranges,
 * alignment and hint onto itself. applyTest drives the work: it builds a SpannableString from the
 * factor text, lets baseAttributesString style the whole string and fontString style single
 * ranges, and sets the styled string as the text only after every span is attached. Zero colours
 * and non-positive sizes count as unset and leave the view's own values.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import java.awt.font.TextAttribute;
import java.util.List;
import java.util.Map;

import uk.co.valleno.thedistancekit.fonts.FontSpan;

public class WTOptEditText extends EditText {

    /**
     * Styled copy of the factor text, reset to null at the start of applyTest and rebuilt only
     * when the factor has text; the attributed-text loop calls the span helpers only while it is
     * non-null.
     */
    private SpannableString _spannableString;
    private WTOptMultivariateFactor _wtFactor;
    /**
     * Background built from the factor colour; it is assigned only when that colour is non-zero
     * and is installed by setBackground at the end of applyTest.
     */
    private GradientDrawable _gradientDrawable;

    /**
     * Instances created in code get no test; only the two XML constructors read wtIdentifier and
     * call applyTest.
     */
    public WTOptEditText(Context context) {
        super(context);
    }

    public WTOptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The identifier is read before recycle because the TypedArray must not be used after it
        // is recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.optimize);

        String wtIdentifier = ta.getString(R.styleable.optimize_wtIdentifier);
        if (wtIdentifier != null) {
            applyTest(wtIdentifier);
        }

        ta.recycle();
    }

    public WTOptEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Does the same lookup as the two-argument constructor; defStyleAttr is only passed on to
        // the superclass.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.optimize);

        String wtIdentifier = ta.getString(R.styleable.optimize_wtIdentifier);
        if (wtIdentifier != null) {
            applyTest(wtIdentifier);
        }

        ta.recycle();
    }

    private void applyTest(String identifier) {
        _spannableString = null;
        final WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        // The cast requires the identifier to name a multivariate factor; a null result leaves the
        // view unchanged.
        _wtFactor = (WTOptMultivariateFactor)manager.getStore().optimizeFactorForIdentifier(identifier);

        if(_wtFactor!=null) {
            if(_wtFactor.text() != null) {
                String textString = _wtFactor.text();
                // The plain text is shown at once, and the spannable copy collects the spans
                // before it replaces this text further down.
                setText(textString);
                _spannableString = new SpannableString(textString);
            }
            if(_wtFactor.backgroundColor() != 0) {
                int backgroundColor = _wtFactor.backgroundColor();
                _gradientDrawable = new GradientDrawable();
                _gradientDrawable.setColor(backgroundColor);
            }
            if(_wtFactor.font() != null) {
                // size() counts map entries, so an empty font map is skipped; a non-empty one is
                // read as an Integer under SIZE and a String name under FONT.
                if(_wtFactor.font().size() > 0) {
                    Map<TextAttribute, Object> fontMap = _wtFactor.font();
                    // setTextSize(float) uses scaled pixels, so a SIZE of 16 becomes 16sp.
                    setTextSize(((Integer)fontMap.get(TextAttribute.SIZE)));
                    String stringTypeface = ((String)fontMap.get(TextAttribute.FONT));
                    Typeface typeface = WTOptMultivariateFactor.getFontType(stringTypeface);
                    setTypeface(typeface);
                }
            }
            // Zero means unset, so a fully transparent colour of 0x00000000 cannot be chosen this
            // way.
            if(_wtFactor.textColor() != 0) {
                setTextColor(_wtFactor.textColor());
            }
            if(_wtFactor.attributedText() != null) {
                Map<String, Object> attributedTextMap = _wtFactor.attributedText();
                for(Map.Entry<String, Object> entry : attributedTextMap.entrySet()) {
                    // baseAttributes holds one map that styles the whole string; attributes holds
                    // a list of range maps, and each is handed to fontString. Both need the
                    // spannable text built above.
                    if (entry.getKey().equals("baseAttributes") && _spannableString != null) {
                        Map<String, Object> baseAttributesMap = (Map<String, Object>)entry.getValue();
                        baseAttributesString(baseAttributesMap);
                    }
                    if(entry.getKey().equals("attributes") && _spannableString != null) {
                        List<Object> attributesList = (List<Object>)entry.getValue();
                        for(int i = 0; i < attributesList.size(); i++){
                            Map<String, Object> fontMap = (Map)attributesList.get(i);
                            fontString(fontMap);
                        }
                    }
                }
            }
            // Unknown values fall back to centre and are logged; for example "justified" gives
            // Gravity.CENTER.
            switch (_wtFactor.textAlignment()) {
                case "left":
                    setGravity(Gravity.LEFT);
                    break;
                case "center":
                    setGravity(Gravity.CENTER);
                    break;
                case "right":
                    setGravity(Gravity.RIGHT);
                    break;
                default:
                    setGravity(Gravity.CENTER);
                    WTCoreLog.i("The text alignment " + _wtFactor.textAlignment() + " is not valid. Defaulting default gravity to 'CENTER'.");
                    break;
            }
            // Set after all spans are attached so that the view shows the final styling; this
            // replaces the plain text set earlier.
            if(_spannableString != null) {
                setText(_spannableString);
            }
            if(_wtFactor.placeholder() != null)
            {
                setHint(_wtFactor.placeholder());
            }
            setBackground(_gradientDrawable);
        }
    }

    /**
     * Reads color, backgroundColor and a nested font map (fontSize, fontName), then spans each
     * value that is set over the whole string. Colours come from strings through colorConversion,
     * and fontSize is cast as a boxed Integer. INCLUSIVE_INCLUSIVE lets each span also cover text
     * typed at either end of the string.
     */
    private void baseAttributesString(Map<String, Object> map) {
        int textColor = 0;
        int backgroundColor = 0;
        int textSize = 0;
        String textFont = null;
        for (Map.Entry<String, Object> baseEntry : map.entrySet()) {
            if (baseEntry.getKey().equals("color")) {
                textColor = WTOptMultivariateFactor.colorConversion((String) baseEntry.getValue());
            }
            if (baseEntry.getKey().equals("backgroundColor")) {
                backgroundColor = WTOptMultivariateFactor.colorConversion((String) baseEntry.getValue());
            }
            if (baseEntry.getKey().equals("font")) {
                Map<String, Object> fontMap = (Map<String, Object>) baseEntry.getValue();
                for (Map.Entry<String, Object> fontEntry : fontMap.entrySet()) {
                    if (fontEntry.getKey().equals("fontSize")) {
                        textSize = (int) fontEntry.getValue();
                    }
                    if (fontEntry.getKey().equals("fontName")) {
                        textFont = (String) fontEntry.getValue();
                    }
                }
            }
        }
        if (textColor != 0 && _spannableString != null) {
            _spannableString.setSpan(new ForegroundColorSpan(textColor), 0, _spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (backgroundColor != 0 && _spannableString != null) {
            _spannableString.setSpan(new BackgroundColorSpan(backgroundColor), 0, _spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (textSize > 0 && _spannableString != null) {
            // The true flag makes the size density-independent, so 14 renders as 14dp.
            _spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, _spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if ((textFont != null) && (textFont.length() > 0) && (_spannableString != null)) {
            _spannableString.setSpan(new FontSpan(WTOptMultivariateFactor.getFontType(textFont)), 0, _spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Works like baseAttributesString but limits each span to a range in which from and to are
     * inclusive indices, so the span end is to + 1. For example, from 2 and to 4 on "Hello" give
     * [2, 5), which styles "llo". A missing from or to stays -1 and blocks every span.
     * EXCLUSIVE_EXCLUSIVE keeps the range from growing when text is typed at its edges.
     */
    private void fontString(Map<String, Object> map) {
        int textColor = 0;
        int textFrom = -1;
        int backgroundColor = 0;
        int textTo = -1;
        int textSize = 0;
        String textFont = null;
        for (Map.Entry<String, Object> baseEntry : map.entrySet()) {
            if (baseEntry.getKey().equals("color")) {
                textColor = WTOptMultivariateFactor.colorConversion((String) baseEntry.getValue());
            }
            if (baseEntry.getKey().equals("backgroundColor")) {
                backgroundColor = WTOptMultivariateFactor.colorConversion((String) baseEntry.getValue());
            }
            if (baseEntry.getKey().equals("from")) {
                textFrom = (int) baseEntry.getValue();
            }
            if (baseEntry.getKey().equals("to")) {
                textTo = (int) baseEntry.getValue();
            }
            if (baseEntry.getKey().equals("font")) {
                Map<String, Object> fontMap = (Map<String, Object>) baseEntry.getValue();
                for (Map.Entry<String, Object> fontEntry : fontMap.entrySet()) {
                    if (fontEntry.getKey().equals("fontSize")) {
                        textSize = (int) fontEntry.getValue();
                    }
                    if (fontEntry.getKey().equals("fontName")) {
                        textFont = (String) fontEntry.getValue();
                    }
                }
            }
        }
        // A "to" past the end is clamped to the last character, e.g. to 20 on a 10-character
        // string becomes 9; a range that then starts after its end gets no span.
        if (textTo >= _spannableString.toString().length()) {
            textTo = _spannableString.toString().length() - 1;
        }
        if (textFrom > textTo) {
            textFrom = -1;
        }
        // Each span re-checks the bounds, so setSpan only receives from <= to < length on a
        // non-empty string.
        if ((textTo >= 0) && (textFrom >= 0) && (textColor != 0) && (_spannableString != null) && _spannableString.toString().length() != 0 && (textTo < _spannableString.toString().length())) {
            _spannableString.setSpan(new ForegroundColorSpan(textColor), textFrom, (textTo+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((textTo >= 0) && (textFrom >= 0) && (backgroundColor != 0) && (_spannableString != null) && _spannableString.toString().length() != 0 && (textTo < _spannableString.toString().length())) {
            _spannableString.setSpan(new BackgroundColorSpan(backgroundColor), textFrom, (textTo+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((textTo >= 0) && (textFrom >= 0) && (textSize > 0) && (_spannableString != null) && _spannableString.toString().length() != 0 && (textTo < _spannableString.toString().length())) {
            _spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), textFrom, (textTo+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((textTo >= 0) && (textFrom >= 0) && (textFont != null) && (textFont.length() > 0) && (_spannableString != null) && _spannableString.toString().length() != 0 && (textTo < _spannableString.toString().length())) {
            _spannableString.setSpan(new FontSpan(WTOptMultivariateFactor.getFontType(textFont)), textFrom, (textTo+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

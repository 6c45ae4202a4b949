/*
 * A Button that styles itself from an optimize multivariate factor, found by an identifier that
 * comes from the wtIdentifier XML attribute or from a constructor. applyTest looks the factor up
 * once and sets background color, font, text color and alignment. refreshDrawableState, which
 * Android calls on state changes, then picks text, attributed text, text color and layered
 * background images for the current state: disabled, highlighted, selected or normal. Images are
 * loaded by URL and cached per state in two maps, one for background images and one for foreground
 * images.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.valleno.thedistancekit.fonts.FontSpan;

@SuppressWarnings("unused")
public class WTOptButton extends Button {

    /**
     * Null when no identifier was given or the store has no factor for it; each styling path in
     * refreshDrawableState checks it.
     */
    private WTOptMultivariateFactor _wtFactor;

    /**
     * Created only when the factor has a nonzero background color; setWTBackground places it as
     * the bottom layer.
     */
    private GradientDrawable _gradientDrawable;
    /**
     * Fallback color for states that have no entry in the factor's text color map.
     */
    private int _baseTextColor;
    /**
     * Reset in setWTBackground, then raised once for the gradient and once for each image load
     * getImage attempts; setWTBackground compares it with the layer count.
     */
    private int _drawableSize = 0;
    /**
     * Last built attributed text; it is reapplied in refreshDrawableState whenever it is set.
     */
    private SpannableString _spannableString;
    /**
     * Per-state caches keyed by state name; an entry is stored only after a bitmap loads, so a
     * failed load is tried again on the next refresh.
     */
    private final HashMap<String, InsetDrawable> _imageBackgroundMap = new HashMap<String, InsetDrawable>();
    private final HashMap<String, InsetDrawable> _imageMap = new HashMap<String, InsetDrawable>();

    public WTOptButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // wtIdentifier is read from the XML attributes, and the TypedArray is recycled once the
        // value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.optimize);
        final String wtIdentifier = ta.getString(R.styleable.optimize_wtIdentifier);
        if (wtIdentifier != null) {
            applyTest(wtIdentifier);
        }
        ta.recycle();
    }

    public WTOptButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.optimize);
        final String wtIdentifier = ta.getString(R.styleable.optimize_wtIdentifier);
        if (wtIdentifier != null) {
            applyTest(wtIdentifier);
        }
        ta.recycle();

    }

    /**
     * No test is applied, so _wtFactor stays null and refreshDrawableState only makes the
     * superclass call.
     */
    public WTOptButton(Context context) {
        super(context);
    }

    public WTOptButton(Context context, String wtOptimizeId) {
        super(context);
        if (wtOptimizeId != null) {
            applyTest(wtOptimizeId);
        }
    }

    private void applyTest(final String identifier) {
        _spannableString = null;

        // Captured before the factor overrides anything, so states without a color fall back to
        // the color from XML or the theme.
        _baseTextColor = (this).getCurrentTextColor();

        final WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        // The cast needs a multivariate factor for this identifier; any other factor type throws
        // ClassCastException.
        _wtFactor = (WTOptMultivariateFactor) manager.getStore().optimizeFactorForIdentifier(identifier);

        if (_wtFactor != null) {

            // A color of 0 counts as unset, so fully transparent black cannot be applied.
            if (_wtFactor.backgroundColor() != 0) {
                final int backgroundColor = _wtFactor.backgroundColor();

                // The gradient keeps the color as well, because setWTBackground later replaces the
                // view background with a LayerDrawable.
                this.setBackgroundColor(backgroundColor);

                if (_gradientDrawable == null)
                {
                    _gradientDrawable = new GradientDrawable();
                }

                _gradientDrawable.setColor(backgroundColor);
            }

            if (_wtFactor.font() != null) {
                final Map<TextAttribute, Object> fontMap = _wtFactor.font();
                // SIZE must be an Integer, and setTextSize reads it as scaled pixels.
                this.setTextSize((Integer) fontMap.get(TextAttribute.SIZE));
                final String stringTypeface = (String) fontMap.get(TextAttribute.FONT);
                final Typeface typeface = WTOptMultivariateFactor.getFontType(stringTypeface);
                this.setTypeface(typeface);
            }

            if (_wtFactor.textColor() != 0) {
                this.setTextColor(_wtFactor.textColor());
                _baseTextColor = this._wtFactor.textColor();
            }

            // A switch on a null String throws NullPointerException; any unmatched value is logged
            // and centered.
            switch (_wtFactor.textAlignment()) {
                case "left":
                    this.setGravity(Gravity.LEFT);
                    break;
                case "center":
                    this.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    this.setGravity(Gravity.RIGHT);
                    break;
                default:
                    this.setGravity(Gravity.CENTER);
                    WTCoreLog.i("The text alignment " + _wtFactor.textAlignment() + " is not valid. Defaulting gravity to 'CENTER'.");
                    break;
            }

            if (_spannableString != null) {
                this.setText(_spannableString);
            }

            // Applies the state-dependent styling at once instead of waiting for the first state
            // change.
            refreshDrawableState();
        }
    }

    @Override
    public void refreshDrawableState(){
        String textString = null;

        if (_wtFactor != null) {
            if (_wtFactor.buttonText() != null) {
                // Disabled wins first; highlighted needs pressed without selected, and selected
                // needs selected without pressed. Enabled, pressed and selected together matches
                // none of them and falls back to normal.
                if (!this.isEnabled()) {
                    textString = _wtFactor.buttonText().get("disabled");
                } else if (this.isPressed() && !this.isSelected()) {
                    textString = _wtFactor.buttonText().get("highlighted");
                } else if (this.isSelected() && !this.isPressed()) {
                    textString = _wtFactor.buttonText().get("selected");
                }

                // A missing state text falls back to normal; if normal is missing too,
                // setText(null) leaves the button empty.
                if (textString == null) {
                    textString = _wtFactor.buttonText().get("normal");
                }
                setText(textString);
            }

            if (_wtFactor.buttonAttributedText() != null) {
                // Each entry is tested on its own, unlike the chain above. Pressed and selected
                // together match both highlighted and selected, and whichever comes later in map
                // order overwrites _spannableString.
                for (Map.Entry<String, Object> entry : _wtFactor.buttonAttributedText().entrySet()) {
                    if (entry.getKey().equals("normal") && this.isEnabled() && !this.isPressed() && !this.isSelected()) {
                        setButtonAttributedText((Map) entry.getValue(), entry.getKey());
                    }
                    if (entry.getKey().equals("disabled") && !this.isEnabled()) {
                        setButtonAttributedText((Map) entry.getValue(), entry.getKey());
                    }
                    if (entry.getKey().equals("highlighted") && this.isPressed()) {
                        setButtonAttributedText((Map) entry.getValue(), entry.getKey());
                    }
                    if (entry.getKey().equals("selected") && this.isSelected()) {
                        setButtonAttributedText((Map) entry.getValue(), entry.getKey());
                    }
                }
                if (_spannableString != null) {
                    setText(_spannableString);
                }
            }

            // An empty color map leaves the current text color unchanged.
            if (_wtFactor.buttonTextColor() != null) {
                if (_wtFactor.buttonTextColor().size() != 0) {
                    setWtTextColorList(_wtFactor.buttonTextColor());
                }
            }

            setWTBackground();
        }
        // Runs after setWTBackground, so the newly set LayerDrawable receives the current drawable
        // state.
        super.refreshDrawableState();
    }

    /**
     * Text is built only when the map holds a string under the state key. The spans then cover the
     * whole string, or the text left from an earlier state if none was built.
     */
    private void setButtonAttributedText(Map map, String key) {
        if (map.get(key) != null) {
            if (map.size() > 0) {
                _spannableString = new SpannableString((String) map.get(key));
            }
        }

        if (map.get(TextAttribute.FOREGROUND) != null) {
            if (_spannableString != null)
            {
                _spannableString.setSpan(new ForegroundColorSpan((Integer) map.get(TextAttribute.FOREGROUND)), 0, _spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        if (map.get(TextAttribute.BACKGROUND) != null) {
            if (_spannableString != null)
            {
                _spannableString.setSpan(new BackgroundColorSpan((Integer) map.get(TextAttribute.BACKGROUND)), 0, _spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        if (map.get("font") != null) {
            if (_spannableString != null)
            {
                final Map fontMap = (Map) map.get("font");
                if (fontMap.get(TextAttribute.FONT) != null) {
                    _spannableString.setSpan(new FontSpan(WTOptMultivariateFactor.getFontType((String) fontMap.get(TextAttribute.FONT))), 0, _spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (fontMap.get(TextAttribute.SIZE) != null) {
                    // The true flag makes the size density-independent pixels.
                    _spannableString.setSpan(new AbsoluteSizeSpan((Integer) fontMap.get(TextAttribute.SIZE), true), 0, _spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    private void setWtTextColorList(Map<String, Integer> buttonTextColor) {

        String state = null;
        int color = 0;

        if (!this.isEnabled()) {
            state = "disabled";
        } else if (this.isPressed() && !this.isSelected()) {
            state = "highlighted";
        } else if (this.isSelected() && !this.isPressed()) {
            state = "selected";
        }

        // A color of 0 means no entry was found, so the base color is restored. For example, if
        // the view is pressed and the map holds only normal, the state is highlighted, no color is
        // found and _baseTextColor is applied; normal is not consulted.
        if (state !=  null && buttonTextColor.size() > 0) {
            if (buttonTextColor.containsKey(state)) {
                color = buttonTextColor.get(state);
            }
        } else if (state == null && buttonTextColor.size() > 0) {
            state = "normal";
            if (buttonTextColor.containsKey(state)) {
                color = buttonTextColor.get(state);
            }
        }

        if (color != 0) {
            this.setTextColor(color);
        }

        if (color == 0) {
            this.setTextColor(_baseTextColor);
        }
    }

    /**
     * Returns the cached inset drawable for the state, or loads the bitmap from the entry's name
     * URL, wraps it with insets that default to 0, caches it and returns it; gives null when
     * nothing loads.
     */
    private Drawable getImage(Map<String, Object> imageDict, String state, boolean useBackground) {

        HashMap<String, InsetDrawable> finalizedImageHashMap = null;

        int insetLeft = 0;
        int insetTop = 0;
        int insetBottom = 0;
        int insetRight = 0;

        Bitmap bitmap = null;

        if (useBackground) {
            finalizedImageHashMap = _imageBackgroundMap;
        } else {
            finalizedImageHashMap = _imageMap;
        }

        if (imageDict.containsKey(state) && !finalizedImageHashMap.containsKey(state)) {
            HashMap<String, Object> imageInfo;
            // Each state's value must be a HashMap, and the insets must be Integers.
            imageInfo = (HashMap) imageDict.get(state);

            if (imageInfo.containsKey("name")) {
                final String identifier = (String)imageInfo.get("name");
                if (identifier != null && identifier.length() != 0) {
                    bitmap = imageWithURL(identifier);
                    // The count rises even when the load returns null.
                    _drawableSize = _drawableSize + 1;
                }
            }

            if (imageInfo.containsKey("insetLeft")) {
                insetLeft = (Integer) imageInfo.get("insetLeft");
            }

            if (imageInfo.containsKey("insetTop")) {
                insetTop = (Integer) imageInfo.get("insetTop");
            }

            if (imageInfo.containsKey("insetBottom")) {
                insetBottom = (Integer) imageInfo.get("insetBottom");
            }

            if (imageInfo.containsKey("insetRight")) {
                insetRight = (Integer) imageInfo.get("insetRight");
            }

            BitmapDrawable bitmapDrawable = null;
            InsetDrawable insetDrawable = null;

            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(bitmap);
            }

            if (bitmapDrawable != null) {
                insetDrawable = new InsetDrawable(bitmapDrawable, insetLeft, insetTop, insetRight, insetBottom);
            }

            if (insetDrawable != null) {
                // Only a successful load is cached.
                finalizedImageHashMap.put(state, insetDrawable);
                return insetDrawable;
            }
        } else if (finalizedImageHashMap.containsKey(state)) {
            return finalizedImageHashMap.get(state);
        }
        return null;
    }

    private void setWTBackground()
    {
        String state = null;

        // Same selection as for text, with normal as the last case, so state is never null here.
        // Pressed and selected together gives normal.
        if (!this.isEnabled()) {
            state = "disabled";
        } else if (this.isPressed() && !this.isSelected()) {
            state = "highlighted";
        } else if (this.isSelected() && !this.isPressed()) {
            state = "selected";
        } else if (this.isEnabled()){
            state = "normal";
        }

        _drawableSize = 0;
        final ArrayList<Drawable> drawables = new ArrayList<Drawable>();

        if (_gradientDrawable != null)
        {
            drawables.add(_gradientDrawable);
            _drawableSize = _drawableSize + 1;
        }

        if (this._wtFactor.backgroundImageDictionary() != null) {
            if (this._wtFactor.backgroundImageDictionary().size() != 0) {
                // The second getImage call returns the drawable the first call cached.
                if (getImage(this._wtFactor.backgroundImageDictionary(), state, true) != null) {
                    drawables.add(getImage(this._wtFactor.backgroundImageDictionary(), state, true));
                }
            }
        }

        if (_wtFactor.imageDictionary() != null) {
            if (_wtFactor.imageDictionary().size() != 0) {
                if (getImage(this._wtFactor.imageDictionary(), state, false) != null) {
                    drawables.add(getImage(this._wtFactor.imageDictionary(), state, false));
                }
            }
        }

        // Layer order bottom to top: gradient, background image, foreground image.
        final Drawable[] layers = new Drawable[drawables.size()];

        for (Drawable current : drawables) {
            layers[drawables.indexOf(current)] = current;
        }

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        this.setBackground(layerDrawable);

        // For example, a gradient plus a background image already in the cache gives a count of 1
        // against 2 layers, so the view is invalidated. A load attempt that returned no bitmap
        // also leaves the two counts unequal.
        if (_drawableSize != drawables.size()) {
            this.invalidate();
        }
    }

    /**
     * Returns null for an empty or malformed URL, printing the stack trace in the malformed case;
     * fetching is left to WTOptImageCache.
     */
    private Bitmap imageWithURL(String urlString) {

        Bitmap returnedBitmap = null;
        if (urlString != null && urlString.length() != 0) {
            try {
                final URL url = new URL(urlString);
                returnedBitmap = WTOptImageCache.imageWithURL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return returnedBitmap;
    }
}

/*
 * Resolves typefaces from a custom swFont attribute and builds AppCompat text views with that
 * typeface applied. createViewWithFont gets the font through getFont and falls back to a default
 * font when none is set. It then constructs the view matching the given name, enables subpixel
 * text rendering, and returns null for any other name.
 */
package com.jalmeren;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DialogTitle;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import uk.co.valleno.thedistancekit.fonts.FontCache;

/**
 * Class that provides necessary utilities to make fonts customizable in the UI.
 */
public class SWFont {

    /**
     * Returns the cached typeface named by the swFont attribute, or null when the attribute is
     * absent. The TypedArray is recycled as soon as the string has been read, before the cache
     * lookup, since it must not be used after recycling.
     */
    public static Typeface getFont(Context context, AttributeSet attrs) {

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SWText, 0, 0);

        Typeface typeface;
        String fontName = attributes.getString(R.styleable.SWText_swFont);

        attributes.recycle();

        if (fontName == null) {
            typeface = null;
        } else {
            FontCache fontCache = FontCache.getInstance(context);
            typeface = fontCache.get(fontName);
        }
        return typeface;
    }

    public static View createViewWithFont(Context context, String name, AttributeSet attrs) {
        View view = null;
        Typeface typeface = getFont(context, attrs);
        // DialogTitle and Button default to FontGoudyRegular, and every other name defaults to
        // FontRegular. A font set through swFont always takes precedence.
        if(typeface == null) {
            // No font attribute was given, so fall back to a default font.
            if("android.support.v7.widget.DialogTitle".equals(name) || "Button".equals(name)) {
                typeface = FontCache.getInstance(context).get(context.getString(R.string.FontGoudyRegular));
            }
            else {
                typeface = FontCache.getInstance(context).get(context.getString(R.string.FontRegular));
            }
        }
        // Names must match exactly, so a full class name such as android.widget.TextView gets no
        // view here. The checks are separate ifs, but at most one of them can match.
        if("TextView".equals(name)){
            view = new AppCompatTextView(context, attrs);
            ((AppCompatTextView)view).setTypeface(typeface);

        }
        if("CheckedTextView".equals(name)){
            view = new AppCompatCheckedTextView(context, attrs);
            ((AppCompatCheckedTextView)view).setTypeface(typeface);
        }
        if("EditText".equals(name)){
            view = new AppCompatEditText(context, attrs);
            ((AppCompatEditText)view).setTypeface(typeface);
        }
        if("AutoCompleteTextView".equals(name)){
            view = new AppCompatAutoCompleteTextView(context, attrs);
            ((AppCompatAutoCompleteTextView)view).setTypeface(typeface);
        }
        if("Button".equals(name)){
            view = new AppCompatButton(context, attrs);
            ((AppCompatButton)view).setTypeface(typeface);
        }
        if("SwitchCompat".equals(name)){
            view = new SwitchCompat(context, attrs);
            ((SwitchCompat)view).setTypeface(typeface);
        }
        if("android.support.v7.widget.DialogTitle".equals(name)){
            view = new DialogTitle(context, attrs);
            ((DialogTitle)view).setTypeface(typeface);
        }


        // Enable subpixel text rendering on the created text views.
        if(view != null) {
            ((TextView) view).setPaintFlags(((TextView)view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        // Returns null for any name not listed above, leaving that view uncreated here.
        return view;
    }
}

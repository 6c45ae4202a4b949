/*
 * Renders a pin drawable into a bitmap and writes a number over it. Setup goes through a fluent
 * Builder from with(context), and its create() does the drawing.
 */
package com.jalmeren.features.groups;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Draws a map pin with a number on it, for markers that stand for several groups.
 */
class NumberedMarker {

    static Builder with(Context context) {
        return new Builder(context);
    }

    static class Builder {
        private final Context context;
        /**
         * icon and color default to 0, which names no resource, so both must be set before create.
         */
        private int icon;
        private int number;
        private int color;
        private Typeface font;

        Builder(Context context) {
            this.context = context;
        }

        Builder icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        Builder number(int number) {
            this.number = number;
            return this;
        }

        Builder color(@ColorRes int color) {
            this.color = color;
            return this;
        }

        Builder font(Typeface font) {
            this.font = font;
            return this;
        }

        Bitmap create() {
            Drawable pin = ContextCompat.getDrawable(context, icon);
            int width = pin.getIntrinsicWidth(), height = pin.getIntrinsicHeight();
            // The bitmap takes the pin's intrinsic size, so the marker is exactly as large as the
            // drawable.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            pin.setBounds(0, 0, width, height);
            pin.draw(canvas);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, color));
            // A null font leaves the paint's default typeface.
            paint.setTypeface(font);
            // The text is half the pin's height. The baseline subtracts half of descent plus the
            // negative ascent, so the glyphs are centred on height * 0.4 rather than sitting on
            // it. For a 40 px pin that gives a 20 px number centred 16 px from the top.
            paint.setTextSize(height / 2f);
            // CENTER alignment makes width / 2 the horizontal middle of the number.
            paint.setTextAlign(Paint.Align.CENTER);
            // The number sits in the middle of the pin's head (its upper part).
            canvas.drawText(String.valueOf(number), width / 2f, height * 0.4f - (paint.descent() + paint.ascent()) / 2, paint);
            return bitmap;
        }
    }
}

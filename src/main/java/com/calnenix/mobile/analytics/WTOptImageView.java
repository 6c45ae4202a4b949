/*
 * ImageView that shows the image chosen by an optimize test. Given an identifier, either directly
 * or through the wtIdentifier XML attribute, it fetches the image factor from the shared manager's
 * store and displays the image for its URL when the image cache already holds it.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.net.URL;

public class WTOptImageView extends ImageView {

    private WTOptImageFactor _wtFactor;

    public WTOptImageView(Context context) {
        super(context);
    }

    public WTOptImageView(Context context, String wtIdentifier) {
        super(context);
        if (wtIdentifier != null) {
            applyTest(wtIdentifier);
        }
    }

    public WTOptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.optimize);

        String wtIdentifier = ta.getString(R.styleable.optimize_wtIdentifier);
        if (wtIdentifier != null) {
            applyTest(wtIdentifier);
        }

        ta.recycle();
    }

    /**
     * Unlike the two-argument constructor, this one reads no identifier.
     */
    public WTOptImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads only from the cache and starts no download, so an image not yet cached leaves the
     * current drawable in place. The identifier must name an image factor for the cast to succeed.
     */
    private void applyTest(String identifier) {
        final WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        _wtFactor = (WTOptImageFactor)manager.getStore().optimizeFactorForIdentifier(identifier);
        if(_wtFactor!=null) {
            URL imageURL = _wtFactor.remoteURL();
            if (imageURL != null && imageURL.toString() != null) {
                final Bitmap bitmap = WTOptImageCache.imageWithURL(_wtFactor.remoteURL());
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        }
    }
}

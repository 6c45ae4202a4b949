/*
 * Image factor whose raw value is an image URL string. Creating one starts caching that image, and
 * the factor is ready once the file is in the image cache.
 */
package com.calnenix.mobile.analytics;

import java.net.URL;

//////////////////////////////////////////////////////////////////////////////////////////////////
// WTOptImageFactor
// The optimization image factor. Stores an image file for an optimization image view.
public class WTOptImageFactor extends WTOptFactor {
    protected WTOptImageFactor(String data, String identifier) {
        // Save stuff
        _rawValue = data;
        _identifier = identifier;

        // Do setup stuff
        setup();
    }

    protected WTOptImageFactor(String data, String factorIdentifier, long testIdentifier, long databaseIdentifier) {
        _rawValue = data;
        _identifier = factorIdentifier;
        _testIdentifier = testIdentifier;

        // Do setup stuff
        setup();
    }

    /**
     * Returns null when the raw value is not a String or not a well-formed URL; for example,
     * "img.png" with no scheme fails in new URL and is logged.
     */
    protected URL remoteURL() {
        URL result = null;
        if (_rawValue instanceof String) {
            try {
                result = new URL((String) _rawValue);
                if (result.toString().length() == 0 || result.toString() == null) {
                    result = null;
                }
            } catch (Exception e) {
                WTCoreLog.e("remoteURL exception:" + e.getMessage());
                result  = null;
            }
        }

        return result;
    }

    protected boolean isReady() {
        return WTOptImageCache.cacheHitForURL(remoteURL());
    }

    /**
     * Starts a download into WTOptImageCache with a callback that ignores the result; readiness is
     * checked later through isReady.
     */
    protected void setup() {
        WTOptImageCache.downloadImageWithURL(remoteURL(), new WTOptImageCache().new IDownloadCompletionCallback(null) {
            public void completeBlock(boolean success){}
        });
    }
}

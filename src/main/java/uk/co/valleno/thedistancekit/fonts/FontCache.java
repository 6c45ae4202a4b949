/*
 * Loads typefaces through one shared cache, so each font name is read from assets at most once.
 */
package uk.co.valleno.thedistancekit.fonts;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded once from assets/fonts/<name>; a name with no font file gives the default.
 */
public class FontCache {
    /**
     * Created lazily by the first getInstance call; the context of any later call is ignored.
     */
    private static FontCache instance;
    private final AssetManager assets;
    private final HashMap<String, Typeface> fonts = new HashMap<>();

    private FontCache(Context context) {
        // The application context is kept, so the singleton does not hold on to the activity or
        // view context it was created with.
        assets = context.getApplicationContext().getAssets();
    }

    /**
     * Synchronized so two threads calling at once cannot build two caches.
     */
    public static synchronized FontCache getInstance(Context context) {
        if (instance == null) {
            instance = new FontCache(context);
        }
        return instance;
    }

    /**
     * Synchronized because the HashMap is read and written here from any calling thread.
     */
    public synchronized Typeface get(String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assets, "fonts/" + name);
            } catch (RuntimeException e) {
                // Any RuntimeException from createFromAsset, such as an asset that cannot be
                // found, falls back to the default typeface.
                typeface = Typeface.DEFAULT;
            }
            // The fallback is cached too, so a name that failed to load is not tried again.
            fonts.put(name, typeface);
        }
        return typeface;
    }
}

/*
 * Sets a cached typeface on a view by font name.
 */
package uk.co.valleno.thedistancekit.fonts;

import android.view.View;
import android.widget.TextView;

public final class Font {
    private Font() {
    }

    public static void setFont(View view, String font) {
        // Views that are not TextViews are left unchanged, with no error.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(FontCache.getInstance(view.getContext()).get(font));
        }
    }
}

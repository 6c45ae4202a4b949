/*
 * Static view helpers for tinting.
 */
package uk.co.valleno.thedistancekit.tinting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class Bindings {
    private Bindings() {
    }

    /**
     * Tints the text view's compound drawables in the given colour.
     */
    public static void tintDrawable(TextView view, int color) {
        // getCompoundDrawables gives four slots (left, top, right, bottom), and empty slots are
        // null.
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                // mutate keeps the filter off other views that share this drawable's state; SRC_IN
                // paints the colour only where the drawable is opaque.
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}

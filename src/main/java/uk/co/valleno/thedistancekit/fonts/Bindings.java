/*
 * Data binding adapter that lets layouts set a font attribute through Font.setFont.
 */
package uk.co.valleno.thedistancekit.fonts;

import android.databinding.BindingAdapter;
import android.view.View;

public class Bindings {
    @BindingAdapter("font")
    public static void setFont(View view, String font){
        Font.setFont(view, font);
    }
}

// Stand-in for the support library's gridlayout-v7 (not served at a usable version): the framework GridLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reads android: attributes, not v7's app: ones.
 */
public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

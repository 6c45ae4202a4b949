/*
 * An ImageView whose measured height is always derived from its measured width.
 */
package uk.co.valleno.thedistancekit.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height follows its width at a fixed 4:3 aspect.
 */
public class AspectImageView extends ImageView {
    /**
     * The height is 0.75 of the width.
     */
    private static final float ASPECT = 3f / 4f;

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, so getMeasuredWidth holds the width the layout allows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: a width of 400 gives a height of 300; heightMeasureSpec is not consulted here.
        setMeasuredDimension(width, Math.round(width * ASPECT));
    }
}

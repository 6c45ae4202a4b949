/*
 * Forwards each scroll change of the ScrollView to the registered callbacks as position deltas
 * rather than absolute offsets.
 */
package com.jalmeren;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView that reports each scroll change, as deltas, to its callbacks.
 */
public class ObservableScrollView extends ScrollView {
    private final ArrayList<Callbacks> callbacks = new ArrayList<>();

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (Callbacks c : callbacks) {
            // Example: a scroll from y 120 to y 150 reports (0, 30); scrolling back toward the top
            // gives a negative deltaY.
            c.onScrollChanged(l - oldl, t - oldt);
        }
    }

    public void addCallbacks(Callbacks listener) {
        // contains uses equals, so adding the same listener twice still calls it once per change.
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public interface Callbacks {
        void onScrollChanged(int deltaX, int deltaY);
    }
}

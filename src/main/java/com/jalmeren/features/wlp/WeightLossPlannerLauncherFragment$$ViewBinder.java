/*
 * Wires the launcher fragment's views: finds the "don't show again" checkbox and stores it in the
 * fragment's field, then routes clicks on the launch button to the fragment's launchWlp through a
 * debouncing listener, so rapid repeat taps do not start several launches.
 */
package com.jalmeren.features.wlp;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class WeightLossPlannerLauncherFragment$$ViewBinder<T extends com.jalmeren.features.wlp.WeightLossPlannerLauncherFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wlp_dont_show_again, "field 'dontShowAgain'");
        target.dontShowAgain = finder.castView(view, R.id.wlp_dont_show_again, "field 'dontShowAgain'");
        view = finder.findRequiredView(source, R.id.wlp_launch, "method 'launchWlp'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.launchWlp();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Only the checkbox reference is cleared; the click listener stays on its view.
        target.dontShowAgain = null;
    }
}

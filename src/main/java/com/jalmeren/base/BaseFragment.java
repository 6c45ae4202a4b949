/*
 * Base for the app's fragments. It registers with the shared Otto bus from onStart to onStop, and
 * on each resume it sends a screen view to the app's analytics unless tracking has been turned
 * off. Subclasses name the screen through getScreenName and send events through the analytics
 * component, which comes from the host activity.
 */
package com.jalmeren.base;

import android.support.v4.app.Fragment;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.injection.ApplicationComponent;
import com.squareup.otto.Bus;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.ScreenEvent;
import uk.co.valleno.thedistancekit.BusProvider;

/**
 * Base of every fragment: screen analytics while tracking is on, and the bus while started.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean trackingEnabled = true;

    /**
     * The analytics screen name; null sends no screen.
     */
    protected abstract String getScreenName();

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only while started, so a stopped fragment receives no bus
        // events; BaseActivity, by contrast, stays registered from create to destroy.
        getBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreen();
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors onStart, which registers after super.onStart.
        getBus().unregister(this);
        super.onStop();
    }

    /**
     * The change takes effect at the next sendScreen, which is normally the next resume; sendEvent
     * ignores the flag.
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    protected void sendScreen() {
        String screenName = getScreenName();
        if (trackingEnabled && screenName != null) {
            getAppComponent().analytics().send(new ScreenEvent(screenName));
        }
    }

    protected void sendEvent(AnalyticEvent event) {
        getAppComponent().analytics().send(event);
    }

    protected ApplicationComponent getAppComponent() {
        return JalmeRenApplication.getAppComponent(getActivity());
    }

    public Bus getBus() {
        return BusProvider.getInstance();
    }
}

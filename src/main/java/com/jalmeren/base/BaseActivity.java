package com.jalmeren.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.injection.ApplicationComponent;
import com.squareup.otto.Bus;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.ScreenEvent;
import uk.co.valleno.thedistancekit.BusProvider;

/**
 * Base of every screen: analytics, the bus (the activity is registered for its whole life, so its
 * subscribers hear events posted while another screen is in front) and its lifecycle state.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Starts true, so the screen counts as paused until its first onResume.
     */
    private boolean paused = true;
    private boolean destroyed;

    /**
     * The analytics screen name; null sends no screen.
     */
    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; registering the same object twice would fail.
        getBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Sent on every resume, so coming back to the screen counts as another view.
        sendScreen();
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the flag already reads true during that call.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first so isActivityUnavailable is true while the rest of teardown runs.
        destroyed = true;
        getBus().unregister(this);
        super.onDestroy();
    }

    protected void sendScreen() {
        String screenName = getScreenName();
        if (screenName != null) {
            getAppComponent().analytics().send(new ScreenEvent(screenName));
        }
    }

    protected void sendEvent(AnalyticEvent event) {
        getAppComponent().analytics().send(event);
    }

    public ApplicationComponent getAppComponent() {
        return JalmeRenApplication.getAppComponent(this);
    }

    public Bus getBus() {
        return BusProvider.getInstance();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True once the screen is finishing or gone, when no dialog or fragment may be shown on it.
     */
    public boolean isActivityUnavailable() {
        // isFinishing covers the time before onDestroy, destroyed the time after.
        return isFinishing() || destroyed;
    }
}

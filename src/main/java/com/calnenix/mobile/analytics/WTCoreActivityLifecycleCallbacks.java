package com.calnenix.mobile.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class WTCoreActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	final String TAG = WTCoreActivityLifecycleCallbacks.class.getSimpleName();
	final String KEY_CONFIG_CHANGED = "isConfigurationChanged";
	/**
	 * Shared across all activities; true means the current lifecycle events come from a
	 * configuration change, and automatic events are skipped.
	 */
	private boolean isConfigurationChanged = false;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// A saved state means the activity is being re-created, so the flag stored in
		// onActivitySaveInstanceState is restored.
		if (savedInstanceState != null) {
			// Restoring the configuration change flag in the Activity's savedInstanceState object.
			isConfigurationChanged = savedInstanceState.getBoolean(KEY_CONFIG_CHANGED);
			WTCoreLog.d(TAG + " .onActivityCreated retreived " + KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
		} else {
			// if the savedInstanceState is null, then it's not because our instance was
			// re-created due to a configuration change
			isConfigurationChanged = false;
		}
		WTCoreLog.d(TAG + " .onActivityCreated(" + activity.getClass().getSimpleName() + "), " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		WTCoreLog.d(TAG + " .onActivityStarted(" + activity.getClass().getSimpleName() + "), " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
		if (!isConfigurationChanged) {
			WTDataCollector.getInstance().onActivityStart(activity.getClass().getSimpleName(), null, false);
		} else {
			WTCoreLog.d(TAG + " .onActivityStarted(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to the configuration change event.");
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		WTCoreLog.d(TAG + " .onActivityResumed(" + activity.getClass().getSimpleName() + "), " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
		// on resume of the activity, if it's the result of a configuration change, we don't fire an automatic DC
		if (!isConfigurationChanged) {
			WTDataCollector.getInstance().onActivityResume(activity.getClass().getSimpleName(), null);
		} else {
			WTCoreLog.d(TAG + " .onActivityResumed(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to the configuration change event.");
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// test if this is a configuration change pause
		isConfigurationChanged = activity.isChangingConfigurations();
		WTCoreLog.d(TAG + " .onActivityPaused(" + activity.getClass().getSimpleName() + "), " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
		// only fire the exit DC if it's not a configuration change
		if (!isConfigurationChanged) {
			WTDataCollector.getInstance().onActivityPause(activity.getClass().getSimpleName(), null);
		} else {
			WTCoreLog.d(TAG + " .onActivityPaused(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to a configuration change event.");
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// get the configuration changing flag set on the activity
		isConfigurationChanged = activity.isChangingConfigurations();
		// Storing the configuration change flag in the Activity's savedInstanceState object.
		outState.putBoolean(KEY_CONFIG_CHANGED, isConfigurationChanged);
		WTCoreLog.d(TAG + " .onActivitySaveInstanceState(" + activity.getClass().getSimpleName() + ", outState) retreieved " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		WTCoreLog.d(TAG + " .onActivityStopped(" + activity.getClass().getSimpleName() + "), " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);
		if (!isConfigurationChanged) {
			WTDataCollector.getInstance().onActivityEnd(activity.getClass().getSimpleName(), null, false);
		} else {
			WTCoreLog.d(TAG + " .onActivityStopped(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to a configuration change event.");
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		WTCoreLog.d(TAG + " .onActivityDestroyed(" + activity.getClass().getSimpleName() + "), " +  KEY_CONFIG_CHANGED + ": " + isConfigurationChanged);

		// Reset so the next unrelated activity does not inherit a skip.
		isConfigurationChanged = false;
	}
}

package com.calnenix.mobile.analytics;

import android.app.Application;

import java.util.Map;

/**
 * Implement WTApplication to run setup code directly at application startup.
 */
public class WTApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// Must run before any getInstance() call so the collector has the application context it
		// needs.
		WTDataCollector.setApplication(this);
		// Config from getWTConfig() is applied before the start event so that event already uses
		// it.
		processStartingConfig();
		WTDataCollector.getInstance().onApplicationStart(WTCoreClientInfo.getApplicationName(this), null);
	}

	@Override
	public void onTerminate() {
		// Optimize notifications are shut down before the terminate event is sent;
		// super.onTerminate() runs last.
		WTOptimizeManager.sharedManager().shutdownNotification();
		WTDataCollector.getInstance().onApplicationTerminate(WTCoreClientInfo.getApplicationName(this), null);
		super.onTerminate();
	}

	/**
	 * Override getWTConfig to return a Map of initial Calnenix data collector
	 * configuration settings. Keys are config settings found in WTCoreConfigSetting
	 * and values are the desired data.
	 * 
	 * @return Map of initial calnenix config settings
	 */
	public Map<String, String> getWTConfig() {
		return null;
	}

	/**
	 * A null map from getWTConfig() means no startup settings; each entry goes through
	 * setConfigSetting.
	 */
	private void processStartingConfig() {
		Map<String, String> config = getWTConfig();
		if (config != null) {
			for (String key: config.keySet()) {
				WTDataCollector.getInstance().setConfigSetting(key, config.get(key));
			}
		}
	}
}

/*
 * Gathers device, app, locale and network attributes into one shared map of "wt." parameters and
 * builds the SDK's user agent string. The first getClientInfo() call fills the fixed values under
 * the class lock. Later calls reuse the map and refresh only the values that can change while the
 * app runs. Most attribute getters catch their own errors and fall back to "unknown", so one
 * failing system service does not stop the others from being read.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class WTCoreClientInfo {

	/**
	 * The map is built lazily and then shared. Callers get this same mutable map, so later
	 * refreshes are visible to them.
	 */
	private static volatile Map<String, String> _deviceInfo = null;
	/**
	 * Stays "unknown" until initialize() runs with a non-null context.
	 */
	private static String _userAgent = "unknown";

	protected static void initialize(Context context) {
		if (context != null) {
			getClientInfo(context);
			// For example, "CalnenixClientLibrary/3.2.2+(App_Android);" followed by the platform's
			// http.agent system property.
			_userAgent = "CalnenixClientLibrary/" + getSdkVersionName() + "+(App_Android);" + System.getProperty("http.agent");
		}
		WTCoreLog.d("UserAgentString: " + _userAgent);
	}

	protected synchronized static Map<String, String> getClientInfo(Context context) {
		// Fixed values are filled once, and synchronized keeps concurrent first calls from
		// building two maps.
		if (_deviceInfo == null) {
			_deviceInfo = new HashMap<String, String>();
			_deviceInfo.put("wt.co", "yes");
			_deviceInfo.put("wt.dm", getDeviceModel());
			_deviceInfo.put("wt.os", getOsVersion());
			_deviceInfo.put("wt.av", getApplicationVersion(context));
			_deviceInfo.put("wt.a_nm", getApplicationName(context));
			_deviceInfo.put("wt.a_dc", getSimOperatorName(context));
			_deviceInfo.put("wt.ul", getLocaleLanguage());
			_deviceInfo.put("wt.uc", getLocaleCountry());
			_deviceInfo.put("wt.sr", getScreenResolution(context));
			_deviceInfo.put("wt.sdk_v", getSdkVersionName());
		}
		// Connection type, network country and orientation are re-read on every call because they
		// can change while the app runs.
		_deviceInfo.put("wt.ct", getConnectionType(context));
		_deviceInfo.put("wt.g_co", getCountryCode(context));
		_deviceInfo.put("wt.i_ornt", getOrientation(context));

		// The device ID entry follows the current config on each call: it is added while enabled
		// and removed once a call finds it disabled.
		if ((Boolean) WTCoreConfigSetting.SEND_UNIQUE_ID_ENABLED.getParsedValue())
			_deviceInfo.put("wt.d_id", getUniqueId(context));
		else if (_deviceInfo.containsKey("wt.d_id"))
			_deviceInfo.remove("wt.d_id");

		return _deviceInfo;
	}

	private static String getDeviceModel() {
		String deviceModel = null;

		try {
			String model = Build.MODEL;
			if (!WTCoreUtils.isEmpty(model)) {
				String make = Build.MANUFACTURER;

				// Prefixes the upper-cased manufacturer unless the model already starts with it.
				// For example, "acme" with "X100" gives "ACME X100", while the model "acme X100"
				// is kept as is.
				if (make != null && !model.startsWith(make)) {
					deviceModel = make.toUpperCase() + " " + model;
				} else {
					deviceModel = model;
				}
			}
		} catch (Exception ex) {
			WTCoreLog.e("Exception fetching device model. ", ex);
		}

		if (WTCoreUtils.isEmpty(deviceModel)) {
			deviceModel = "unknown";
		}
		return deviceModel;
	}

	private static String getOsVersion() {
		String osVersion = null;

		try {
			osVersion = Build.VERSION.RELEASE;
		} catch (Exception ex) {
			WTCoreLog.e("Exception fetching OS version. ", ex);
		}

		if (WTCoreUtils.isEmpty(osVersion)) {
			osVersion = "unknown";
		}
		return osVersion;
	}

	private static String getSimOperatorName(Context context) {
		String simName = null;

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The inner try lets a failing SIM query still fall back to the network operator name.
			// Only a failure to get the service, or a failure in the fallback, is logged.
			try {
				simName = tm.getSimOperatorName();
			} catch (Exception ex) {
				// fall back to the network operator name below
			}
			if (WTCoreUtils.isEmpty(simName)) {
				simName = tm.getNetworkOperatorName();
			}
		} catch (Exception ex) {
			WTCoreLog.e("Exception getting SIM operator", ex);
		}

		if (WTCoreUtils.isEmpty(simName)) {
			simName = "unknown";
		}
		return simName;
	}

	protected static String getApplicationName(Context context) {
		// Order is the APP_NAME config value, then the app's label resource, then the package
		// manager's label for the app. The first non-empty value wins.
		String name = (String) WTCoreConfigSetting.APP_NAME.getParsedValue();
		if (WTCoreUtils.isEmpty(name)) {
			try {
				name = context.getString(context.getApplicationInfo().labelRes);
			} catch (Exception e) {
				// Exception that we couldn't get labelRes from ApplicationInfo
				WTCoreLog.e("Error determining application id from label resource");
			}
			if (WTCoreUtils.isEmpty(name)) {
					try {
						name = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
					}
					catch (Exception e) {
						WTCoreLog.e("Error determining application id from application info label");
					}
			}
		}

		if (WTCoreUtils.isEmpty(name)) {
			name = "unknown";
		}
		return name;
	}

	private static String getLocaleLanguage() {
		String language = null;
		try {
			language = Locale.getDefault().getDisplayLanguage();
		} catch (Exception ex) {
			WTCoreLog.e("Error determining user locale language", ex);
		}
		if (WTCoreUtils.isEmpty(language)) {
			language = "unknown";
		}
		return language;
	}

	private static String getLocaleCountry() {
		String country = null;
		try {
			country = Locale.getDefault().getDisplayCountry();
		} catch (Exception ex) {
			WTCoreLog.e("Error determining user locale country", ex);
		}
		if (WTCoreUtils.isEmpty(country)) {
			country = "unknown";
		}
		return country;
	}

	private static String getScreenResolution(Context context) {
		String resolution = null;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			// Only positive dimensions are reported, formatted as width x height, for example
			// "1080x1920".
			if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
				resolution = metrics.widthPixels + "x" + metrics.heightPixels;
			}
		} catch (Exception ex) {
			WTCoreLog.e("Error determining screen resolution", ex);
		}
		if (WTCoreUtils.isEmpty(resolution)) {
			resolution = "unknown";
		}
		return resolution;
	}

	private static String getConnectionType(Context context) {
		String connectionType = null;
		try {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				// Type and subtype are joined by a space, for example "MOBILE LTE". With no active
				// network the value stays null and becomes "unknown".
				connectionType = info.getTypeName() + " " + info.getSubtypeName();
			}
		} catch (Exception ex) {
			WTCoreLog.e("Error determining connection type", ex);
		}
		if (WTCoreUtils.isEmpty(connectionType)) {
			connectionType = "unknown";
		}
		return connectionType;
	}

	private static String getCountryCode(Context context) {
		String countryCode = null;
		try {
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = manager.getNetworkCountryIso();
		} catch (Exception ex) {
			WTCoreLog.e("Error determining country code", ex);
		}
		if (WTCoreUtils.isEmpty(countryCode)) {
			countryCode = "unknown";
		}
		return countryCode;
	}

	protected static String getUserAgent() {
		return _userAgent;
	}

	protected static String getSdkVersionName() {
		return "3.2.2";
	}

	private static String getUniqueId(Context context) {
		// Returns the platform ANDROID_ID as it is, without the "unknown" fallback.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	protected static String getApplicationVersion(Context context) {
		// The APP_VERSION config value wins, and the installed package version is the fallback.
		String version = (String) WTCoreConfigSetting.APP_VERSION.getParsedValue();
		if (WTCoreUtils.isEmpty(version)) {
			try {
				version = WTCorePackageUtils.getPackageVersion(context);
			} catch (Exception e) {
				// Exception that we couldn't get the app version from the package
				WTCoreLog.e("Error determining application version from label resource");
			}
		}
		if (WTCoreUtils.isEmpty(version)) {
			version = "unknown";
		}
		return version;
	}

	protected static String getOrientation(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		String orientationString = "unknown";
		// A rotation of 0 or 180 reports portrait and 90 or 270 reports landscape. Any other value
		// keeps "unknown".
		switch (display.getRotation()) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				orientationString = "portrait";
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				orientationString = "landscape";
				break;
		}

		return orientationString;	
	}	
}

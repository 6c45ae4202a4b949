/*
 * Resolves the SDK's configuration settings, derives the collection and RCS endpoint URLs from
 * them, and notifies registered observers of changes. load() fills each WTCoreConfigSetting from
 * the persisted key-value store, from a string resource named after the setting key, or from the
 * setting's default. It then caches the DCAPI version and the collection URL. setConfig() changes
 * one setting at runtime, clears the cached values that depend on it, and can persist the raw
 * string so that a later load() prefers it.
 */
package com.calnenix.mobile.analytics;

import static com.calnenix.mobile.analytics.WTCoreConfigSetting.ACCOUNT_GUID;
import static com.calnenix.mobile.analytics.WTCoreConfigSetting.COLLECTION_URL_BASE;
import static com.calnenix.mobile.analytics.WTCoreConfigSetting.DCSID;
import static com.calnenix.mobile.analytics.WTCoreConfigSetting.DEBUG;
import static com.calnenix.mobile.analytics.WTCoreConfigSetting.RCS_URL_BASE;

import android.content.Context;
import android.content.res.Resources;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

class WTConfig extends Observable {

	private final Context _context;
	private final WTCoreKvpStore _configStore;

	/**
	 * These values are derived from the settings. Null or 0 means not yet parsed or cleared by
	 * setConfig, and the getters rebuild them on next use.
	 */
	private URL _dcCollectionUrl;
	private int _dcApiVersion;
	private URL _rcsUrl;

	protected WTConfig(Context context) {
		_context = context;
		_configStore = new WTCoreKvpStore("WTConfig", context);
	}

	/**
	 * The version check runs before any setting is read and records the current app version.
	 * Because of that, only the first load after an install or upgrade sees true.
	 */
	protected void load() {
		load(_context.getResources(), _configStore, checkAndUpdateVersionChange());
	}

	protected void load(Resources res, WTCoreKvpStore store, boolean isVersionChange) {
		for (WTCoreConfigSetting setting : WTCoreConfigSetting.values()) {
			String value = getValueFromResources(res, setting);
			// A resource value prefixed with "upgrade:" overrides the stored value only on the
			// first launch of a new version. For example, "upgrade:foo" applies foo once. On later
			// launches a valid stored value wins, and foo (with the prefix stripped) is the
			// fallback.
			if (value != null && value.startsWith("upgrade:")) {
				value = value.substring("upgrade:".length());
				if (isVersionChange && setting.validate(value)) {
					setting.setValue(value);
					continue;
				}
			}
			// Normal precedence is a valid persisted value, then a valid resource value, then the
			// default. A required setting with neither is logged but still gets its default.
			String storeValue = store.get(setting.getKey());
			if (storeValue != null && setting.validate(storeValue)) {
				setting.setValue(storeValue);
			} else if (value != null && setting.validate(value)){
				setting.setValue(value);
			} else {
				if (setting.isRequired()) {
					WTCoreLog.e("No value found for required config: " + setting.getKey());
				}
				setting.setDefault();
			}
		}
		// parse a few config items we know were just loaded
		_dcApiVersion = getDcApiVersion();
		_dcCollectionUrl = getCollectionUrl();
		// A null argument tells observers that any setting may have changed, whereas setConfig
		// passes the single setting it changed.
		notifyConfigChange(null);
	}

	protected boolean setConfig(String key, String value, boolean persist) {
		boolean isValid = false;
		WTCoreConfigSetting setting = WTCoreConfigSetting.getEnum(key);
		if (setting != null) {
			// Each key clears only the cached values built from it. For example, a new DCSID
			// clears both URLs because both embed the transmission ID, while the DCAPI version
			// depends only on the collection base.
			if ((isValid = setting.setValue(value))) {
				// invalidate parsed values
				if (key.equals(COLLECTION_URL_BASE.getKey())) {
					_dcApiVersion = 0;
					_dcCollectionUrl = null;
				} else if (key.equals(DCSID.getKey())) {
					_dcCollectionUrl = null;
					_rcsUrl = null;
				} else if (key.equals(ACCOUNT_GUID.getKey())) {
					_dcCollectionUrl = null;
					_rcsUrl = null;
				} else if (key.equals(RCS_URL_BASE.getKey())) {
					_rcsUrl = null;
				} else if (key.equals(DEBUG.getKey())) {
					_dcCollectionUrl = null;
				}
				notifyConfigChange(setting);
			}
		} else {
			// there is no config set for this, nothing bad. But return true since a legit call is true
			isValid = true;
		}
		// Unknown keys count as valid, so they are persisted too and can be read back raw through
		// getConfigValue. Rejected values are not stored.
		if (persist && isValid) {
			_configStore.set(key, value);
		}
		return isValid;
	}

	private String getValueFromResources(Resources res, WTCoreConfigSetting setting) {
		// build string name based on convention and look for it there
		String key = _context.getPackageName() + ":string/" + setting.getKey();
		// getIdentifier returns 0 when the app's package has no string resource with this name.
		int resId = res.getIdentifier(key, null, null);
		if (resId != 0) {
			return res.getString(resId);
		}
		return null;
	}

	/**
	 * Checks to see if this is a brand new install, or if it is the first
	 * launch of a new version. Installs and upgrades are treated the same
	 * @return true if this is the first time this version of the app is being run
	 */
	private boolean checkAndUpdateVersionChange() {
		boolean isNewInstallOrUpgrade = true;
		String configKey = "previous_package_version";
		String appVersion = WTCorePackageUtils.getPackageVersion(_context);
		// A missing entry or a different stored version both count as new. The current version is
		// then written, so the next call returns false.
		if (_configStore.contains(configKey)) {
			String storedVersion = _configStore.get(configKey);
			if (storedVersion.equals(appVersion)) {
				isNewInstallOrUpgrade = false;
			}
		}
		if (isNewInstallOrUpgrade) {
			_configStore.set(configKey, appVersion);
		}
		return isNewInstallOrUpgrade;
	}

	private void notifyConfigChange(WTCoreConfigSetting setting) {
		// Observable.notifyObservers does nothing unless the changed flag is set first.
		setChanged();
		notifyObservers(setting);
		clearChanged();
	}

	protected int getDcApiVersion() {
		if (_dcApiVersion == 0) {
			try {
				URL url = new URL((String)COLLECTION_URL_BASE.getParsedValue());
				_dcApiVersion = Integer.valueOf((url.getPath().split("/")[1]).substring(1));
			} catch (Exception ex) {
				WTCoreLog.e("Error parsing URL collection version", ex);
			}
		}
		return _dcApiVersion;
	}

	protected URL getCollectionUrl() {
		if (_dcCollectionUrl == null) {
			try {
				int api_version = getDcApiVersion();
				switch (api_version) {
					case 1:
						_dcCollectionUrl = new URL(COLLECTION_URL_BASE.getParsedValue() + getTransmissionID() + "/event.svc" +
							(((Boolean)DEBUG.getParsedValue()).booleanValue() ? "?dcsverbose=true" : ""));
						break;
					case 2:
						_dcCollectionUrl = new URL(COLLECTION_URL_BASE.getParsedValue() + getTransmissionID() +
							(((Boolean)DEBUG.getParsedValue()).booleanValue() ? "?dcsverbose=true" : ""));
						break;
					default:
						// we only support DCAPI v1 and v2
						WTCoreLog.e("Unsupported DCAPI version: " + api_version);
						break;
				}
			} catch (Exception ex) {
				WTCoreLog.e("Error parsing collection URL", ex);
			}
		}

		return _dcCollectionUrl;
	}

	protected URL getRcsUrl(String version, String param) {
		URL url = null;
		// Only the base (RCS base, transmission ID and "/") is cached. Version and param resolve
		// against it, so "v2" and "p=1" give base + "v2?p=1". Returns null if either step fails.
		if (_rcsUrl == null) {
			try {
				_rcsUrl = new URL(RCS_URL_BASE.getParsedValue() + getTransmissionID() + "/");
			} catch (Exception ex) {
				WTCoreLog.e("Error parsing collection URL", ex);
				return url;
			}
		}

		try {
			url = new URL(_rcsUrl, version + "?" + param);
		} catch (MalformedURLException ex) {
			WTCoreLog.e("Error building RCS URL", ex);
		}

		return url;
	}

	protected Object getConfigValue(String key) {
		Object value = null;
		WTCoreConfigSetting setting = WTCoreConfigSetting.getEnum(key);
		// Known settings return their parsed value, other keys return the raw persisted string,
		// and null is returned if neither exists.
		if (setting != null) {
			value = setting.getParsedValue();
		} else if (_configStore.contains(key)) {
			value = _configStore.get(key);
		}
		return value;
	}

	protected Map<String, Object> getAll() {
		Map<String, Object> allConfig = new HashMap<String, Object>();
		// Load up the config settings
		for (WTCoreConfigSetting info : WTCoreConfigSetting.values()) {
			allConfig.put(info.getKey(), info.getParsedValue());
		}
		return allConfig;
	}

	/// CalneNixOptimize Specific
	protected Object getOptimizeValueForKey(String key) {
		WTCoreConfigSetting setting = WTCoreConfigSetting.getEnum(key);
		return setting.getValue();
	}

	private String getTransmissionID() {
		// DCSID takes precedence, and ACCOUNT_GUID is used only when DCSID is null or empty. The
		// result is returned even when both are empty.
		String transmissionID = (String)DCSID.getParsedValue();
		if (transmissionID == null || transmissionID.length() == 0) {
			transmissionID = (String)ACCOUNT_GUID.getParsedValue();
		}
		if (transmissionID == null || transmissionID.length() == 0) {
			WTCoreLog.e("You must have either a DCSID or Account GUID configured");
		}
		return transmissionID;
	}
}

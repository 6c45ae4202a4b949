/*
 * Defines every SDK setting as an enum constant with a key, a default and a value type whose regex
 * checks each new value. Because the constants are process-wide singletons, a value set here is
 * seen by every caller in the process. getEnum finds a setting by its key. setValue stores a
 * string only when it matches the whole pattern and otherwise keeps the old value. setDefault
 * restores the default. getParsedValue converts on every read instead of caching a parsed copy.
 */
package com.calnenix.mobile.analytics;

/**
 * The SDK settings: each has a resource/store key, a default and a value type. Values are kept as
 * the raw strings they were set from.
 */
enum WTCoreConfigSetting {
    ENABLED("wt_dc_enabled", "true", Type.BOOLEAN),
    DEBUG("wt_dc_debug", "false", Type.BOOLEAN),
    SEND_UNIQUE_ID_ENABLED("wt_dc_send_unique_id_enabled", "false", Type.BOOLEAN),
    REFERRER_CHECK_TIMEOUT_MILLIS("wt_dc_referrer_check_timeout_millis", "3000", Type.INTEGER),
    COLLECTION_URL_BASE("wt_dc_url", "https://dc.calnenix.com/v1/", Type.COLLECTION_URL),
    RCS_URL_BASE("wt_rcs_url", "https://rcs.calnenix.com/v1/", Type.URL),
    DCSID("wt_dc_dcsid", "", Type.STRING),
    ACCOUNT_GUID("wt_dc_account_guid", "", Type.STRING),
    APP_NAME("wt_dc_app_name", "", Type.STRING),
    APP_VERSION("wt_dc_app_version", "", Type.STRING),
    OPTIMIZE_URL_BASE("wt_opt_url_base", "https://ots.optimize.com/", Type.URL),
    OPTIMIZE_ACCOUNT_GUID("wt_opt_account_guid", "", Type.STRING),
    OPTIMIZE_DOMAIN_ID("wt_opt_domain_id", "0", Type.NUMBER),
    OPTIMIZE_KEY_TOKEN("wt_opt_key_token", "", Type.STRING),
    OPTIMIZE_STAGING_MODE("wt_opt_staging_mode", "false", Type.BOOLEAN),
    OPTIMIZE_REQUEST_TIMEOUT_MILLISECONDS("wt_opt_request_timeout_millis", "10000", Type.NUMBER),
    OPTIMIZE_POLL_INTERVAL_MILLISECONDS("wt_opt_poll_interval_millis", "60000", Type.NUMBER),
    OPTIMIZE_PROJECT_LOCATIONS("wt_opt_project_locations", "", Type.STRING);

    private enum Type {
        /**
         * INTEGER allows at most 9 digits, so its largest value, 999999999, always fits an int.
         * NUMBER has no such limit and is never parsed here. STRING matches anything, including
         * the empty string and line breaks.
         */
        BOOLEAN("(?i)true|false"), INTEGER("\\d{1,9}"), NUMBER("\\d+"), STRING("(?s).*"),
        URL("https?://\\S+/"), COLLECTION_URL("https?://[^/\\s]+/v\\d+/");

        final String pattern;

        Type(String pattern) {
            this.pattern = pattern;
        }
    }

    private final String _key;
    private final String _default;
    private final Type _type;
    /**
     * This is volatile so a value stored on one thread is seen by the executor threads that read
     * it.
     */
    private volatile String _value;

    WTCoreConfigSetting(String key, String defaultValue, Type type) {
        _key = key;
        _default = defaultValue;
        _type = type;
        _value = defaultValue;
    }

    /**
     * This is a linear scan of all constants. It returns null for an unknown or null key.
     */
    static WTCoreConfigSetting getEnum(String key) {
        for (WTCoreConfigSetting setting : values()) {
            if (setting._key.equals(key)) {
                return setting;
            }
        }
        return null;
    }

    String getKey() {
        return _key;
    }

    boolean validate(String value) {
        // matches() needs the whole string to fit the pattern, so "true " with a trailing space
        // fails BOOLEAN.
        return value != null && value.matches(_type.pattern);
    }

    boolean setValue(String value) {
        if (!validate(value)) {
            return false;
        }
        _value = value;
        return true;
    }

    void setDefault() {
        _value = _default;
    }

    boolean isRequired() {
        // Every constant above passes a non-null default, so this is false for each of them.
        return _default == null;
    }

    Object getValue() {
        return _value;
    }

    /**
     * Booleans and integers parsed; every other type stays the raw string.
     */
    Object getParsedValue() {
        // Integer.valueOf cannot overflow, because INTEGER values passed validation.
        // Boolean.valueOf ignores case, matching the "(?i)" pattern.
        switch (_type) {
            case BOOLEAN:
                return Boolean.valueOf(_value);
            case INTEGER:
                return Integer.valueOf(_value);
            default:
                return _value;
        }
    }
}

package com.calnenix.mobile.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The Optimize example: an app that extends WTApplication and gives its Optimize account, domain
 * and location in getWTConfig.
 */
public class OptimizeTestApplication extends WTApplication {
    /** Base URL of the stand-in server, set before the application is made. */
    static String server;

    @Override
    public Map<String, String> getWTConfig() {
        Map<String, String> config = new HashMap<String, String>();
        // server must be set before the application is made, or the base becomes "null/optimize/".
        config.put("wt_opt_url_base", server + "/optimize/");
        config.put("wt_opt_account_guid", "club-account");
        config.put("wt_opt_domain_id", "1");
        // Only the login location is asked for; a test changes this setting later.
        config.put("wt_opt_project_locations", "login");
        return config;
    }
}

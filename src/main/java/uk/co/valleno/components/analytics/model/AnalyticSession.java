package uk.co.valleno.components.analytics.model;

import java.util.HashMap;

/**
 * Values sent with every hit of a session, keyed by custom dimension number.
 */
public class AnalyticSession {
    private final HashMap<Integer, String> customDimensions;

    /**
     * The map is kept as given, not copied, so later changes to it reach every reader.
     */
    public AnalyticSession(HashMap<Integer, String> customDimensions) {
        this.customDimensions = customDimensions;
    }

    public HashMap<Integer, String> getCustomDimensions() {
        return customDimensions;
    }
}

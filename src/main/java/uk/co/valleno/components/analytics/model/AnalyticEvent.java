package uk.co.valleno.components.analytics.model;

/**
 * One analytics event; fields stay open so subclasses and Gson can fill them.
 */
public class AnalyticEvent {
    public String category;
    public String action;
    public String label;

    /**
     * Leaves all three fields null for a reader or subclass to fill in.
     */
    public AnalyticEvent() {
    }

    public AnalyticEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }
}

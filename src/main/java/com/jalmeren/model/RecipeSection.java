package com.jalmeren.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of extra ingredients, e.g. for a sauce.
 */
public class RecipeSection {
    public String title;
    public List<String> ingredients = new ArrayList<>();

    /**
     * Returns null when the section's JSON has no title.
     */
    public String getTitle() {
        return title;
    }
}

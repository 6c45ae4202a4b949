/*
 * Event naming a success story to load, optionally carrying the story itself. The name-only
 * constructor leaves story null, so handlers must cope with that.
 */
package com.jalmeren.events;

import com.jalmeren.model.SuccessStory;

public class LoadSuccessStoryEvent {

    public final String storyName;
    public final boolean animated;
    public SuccessStory story;

    public LoadSuccessStoryEvent(SuccessStory story, boolean animated) {
        this.story = story;
        this.animated = animated;
        // The name comes from the story's pageName, so this constructor needs a non-null story.
        this.storyName = story.pageName;
    }

    public LoadSuccessStoryEvent(String storyName, boolean animated) {
        this.storyName = storyName;
        this.animated = animated;
    }
}

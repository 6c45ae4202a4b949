package com.jalmeren.model;

/**
 * A YouTube video attached to a recipe or a success story.
 */
public class Video {
    public String videoId;

    public String getVideoUrl() {
        return "https://www.youtube.com/watch?v=" + videoId;
    }
}

/*
 * Loads one success story by name on a background thread and keeps the last delivered result in
 * cache. onStartLoading hands back the cached story right away, and fetches again only when there
 * is no cache or the content was marked changed. deliverResult updates the cache before passing
 * the story on.
 */
package com.jalmeren.features.successstories;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.SuccessStory;

public class SuccessStoryLoader extends AsyncTaskLoader<SuccessStory> {

    SuccessStory cache = null;

    private final String storyName;

    public SuccessStoryLoader(Context context, String storyName) {
        super(context);
        this.storyName = storyName;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (cache != null) {
            deliverResult(cache);
        }
        if (takeContentChanged() || cache == null) {
            forceLoad(); // Starts a background task
        }
    }

    @Override
    public void deliverResult(SuccessStory data) {
        cache = data;
        super.deliverResult(data);
    }

    @Override
    public SuccessStory loadInBackground() {
        return JalmeRenData.getSuccessStory(getContext(), storyName);
    }
}

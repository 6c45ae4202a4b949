/*
 * Loads the success story list on a background thread through JalmeRenData and keeps the last
 * delivered list in cache. On start, the cached list is shown at once. A new load runs only when
 * there is no cache or the content was marked changed.
 */
package com.jalmeren.features.successstories;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.SuccessStory;

import java.util.ArrayList;

/**
 * Loads all success stories and caches the last delivered list, like RecipeListLoader.
 */
public class SuccessStoryListLoader extends AsyncTaskLoader<ArrayList<SuccessStory>> {

    ArrayList<SuccessStory> cache = null;

    public SuccessStoryListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (cache != null) {
            deliverResult(cache);
        }
        if (takeContentChanged() || cache == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(ArrayList<SuccessStory> data) {
        // Every delivered list, including the one from loadInBackground, becomes the cache.
        cache = data;
        super.deliverResult(data);
    }

    @Override
    public ArrayList<SuccessStory> loadInBackground() {
        return JalmeRenData.getSuccessStories(getContext());
    }
}

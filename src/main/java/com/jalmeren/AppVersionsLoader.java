/*
 * Loads AppVersions from JalmeRenData on a background thread and keeps the last delivered result.
 * On each start the cached value is handed back at once, and a new load runs only when nothing is
 * cached or a content change was flagged.
 */
package com.jalmeren;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalmeren.model.AppVersions;
import com.jalmeren.model.JalmeRenData;

/**
 * Loads the app versions and roadmap off the main thread, keeping the last result.
 */
public class AppVersionsLoader extends AsyncTaskLoader<AppVersions> {

    AppVersions cache = null;

    public AppVersionsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (cache != null) {
            deliverResult(cache);
        }
        // takeContentChanged also clears the change flag, so one change causes one reload; a null
        // cache, on the first start or after a null result, reloads every time.
        if (takeContentChanged() || cache == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(AppVersions data) {
        cache = data;
        super.deliverResult(data);
    }

    @Override
    public AppVersions loadInBackground() {
        return JalmeRenData.getAppVersions(getContext());
    }
}

/*
 * Loads one diet's seven-day menu list on a background thread and keeps the last delivered list,
 * so a restarted loader hands it straight back.
 */
package com.jalmeren.features.sevendaymenu;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.SwMenu;

import java.util.ArrayList;

public class MenuLoader extends AsyncTaskLoader<ArrayList<SwMenu>> {
    ArrayList<SwMenu> cache = null;
    public final boolean vegetarian;

    public MenuLoader(Context c, boolean vegetarian) {
        super(c);
        this.vegetarian = vegetarian;
    }

    @Override
    protected void onStartLoading() {
        if (cache != null)
            deliverResult(cache);

        // Reloads when a content change was flagged or nothing has been delivered yet.
        if (takeContentChanged() || cache == null)
            forceLoad();
    }

    @Override
    public void deliverResult(ArrayList<SwMenu> data) {
        cache = data;
        super.deliverResult(data);
    }

    @Override
    public ArrayList<SwMenu> loadInBackground() {
        return JalmeRenData.getMenus(getContext(), vegetarian);
    }
}

/*
 * Sends UK group searches, by postcode or by a map centre, through one shared callback. The
 * callback hands the list to the subclass's setGroups or calls its onSearchFailed. A reply that
 * arrives after the fragment has left its activity is ignored.
 */
package com.jalmeren.features.groups;

import com.jalmeren.analytics.Analytics;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Group;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import uk.co.valleno.components.analytics.model.AnalyticEvent;

/**
 * UK group search, by postcode or by a map position; results go to setGroups, failures to
 * onSearchFailed.
 */
abstract class FindGroupUkFragment extends FindGroupFragment {

    /**
     * An immutable latitude and longitude pair, passed to the API by searchPosition.
     */
    static class GeoPoint {
        final double latitude;
        final double longitude;

        GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Set by subclasses; it is null until one of them sets it.
     */
    GeoPoint currentPosition;

    private final Callback<List<Group>> searchCallback = new Callback<List<Group>>() {
        @Override
        public void success(List<Group> groups, Response response) {
            if (getActivity() != null) setGroups(groups);
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null) onSearchFailed();
        }
    };

    void searchPostcode(String postcode) {
        // The postcode itself is logged as the search term. Position searches log a fixed
        // map-search event instead.
        sendSearchEvent(postcode);
        ApiManager.getInstance(getActivity()).getGroups(postcode, searchCallback);
    }

    void searchPosition(GeoPoint position) {
        getAppComponent().analytics().send(new AnalyticEvent(Analytics.CATEGORY_GROUP_SEARCH,
                Analytics.ACTION_MAP_SEARCH, Analytics.LABEL_MAP_SEARCH));
        ApiManager.getInstance(getActivity()).getGroups(position.latitude, position.longitude, searchCallback);
    }

    protected abstract void setGroups(List<Group> groups);

    abstract void onSearchFailed();
}

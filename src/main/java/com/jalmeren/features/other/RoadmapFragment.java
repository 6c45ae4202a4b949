/*
 * Shows the app's roadmap followed by the full release history as styled text in one TextView.
 * onCreateView keeps the TextView and calls loadRoadmap, which starts an AppVersionsLoader only
 * while no data is held. When loading finishes, the callbacks store the result and setupUi joins
 * the roadmap HTML, a line break and the changelog HTML, converting the whole string with the tag
 * handler.
 */
package com.jalmeren.features.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmeren.AppVersionsLoader;
import com.jalmeren.R;
import com.jalmeren.JalmeRenTagHandler;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.model.AppVersions;

import java.util.ArrayList;

public class RoadmapFragment extends JalmeRenMainFragment {

    /**
     * Loader id inside this fragment's LoaderManager, used both to destroy and to start the
     * loader.
     */
    private static final int LOADER_ROADMAP = 0;

    /**
     * Assigned in onCreateView before loadRoadmap runs, so setupUi has a view to write into.
     */
    private TextView textView;

    /**
     * Null until the first load finishes; once set, loadRoadmap starts nothing.
     */
    private AppVersions appVersions;

    public static RoadmapFragment newInstance() {
        return new RoadmapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = "About this app";
    }

    @Override
    protected String getScreenName() {
        return "about-the-app";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roadmap, container, false);
        textView = (TextView)view.findViewById(R.id.text);

        loadRoadmap();

        return view;
    }

    /**
     * Held in a field so each initLoader call receives the same callbacks object.
     */
    final LoaderManager.LoaderCallbacks<AppVersions> callbacks = new LoaderManager.LoaderCallbacks<AppVersions>() {
        @Override
        public Loader<AppVersions> onCreateLoader(int id, Bundle args) {
            return new AppVersionsLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<AppVersions> loader, AppVersions data) {
            // Pass the loaded versions back to the fragment for rendering
            appVersions = data;
            setupUi();
        }

        // Nothing is cleared on reset, so appVersions keeps the last loaded data.
        @Override
        public void onLoaderReset(Loader<AppVersions> loader) {

        }
    };

    public void loadRoadmap() {
        // Load the roadmap, unless we already have the data
        if (appVersions == null) {
            // Destroying first makes initLoader create a fresh AppVersionsLoader instead of
            // reconnecting to an existing one and its earlier result.
            getLoaderManager().destroyLoader(LOADER_ROADMAP);
            getLoaderManager().initLoader(LOADER_ROADMAP, null, callbacks);
        }
    }

    private void setupUi() {
        ArrayList<AppVersions.Release> changes = appVersions.getReleases();
        // The roadmap HTML comes first, then a line break, then the changelog built from the
        // releases, so the roadmap appears above the release notes.
        String htmlString = appVersions.getRoadmapHtml() + "<br />" + AppVersions.generateChangelogHtml(changes);
        Spanned formattedText = JalmeRenTagHandler.getInstance(getActivity()).convertTags(htmlString);
        textView.setText(formattedText);
    }

}

/*
 * List-only variant: it hides the map and the list toggle button and stretches the list container
 * to full height. Its selection hooks do nothing because there are no markers.
 */
package com.jalmeren.features.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FindGroupNoMapFragment extends FindGroupMapBaseFragment {

    public static FindGroupNoMapFragment newInstance() {
        return new FindGroupNoMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the list container's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mListContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mListContainer.setLayoutParams(layoutParams);

        mListButton.setVisibility(View.GONE);
        mMapContainer.setVisibility(View.GONE);

        return layout;
    }

    @Override
    void onGroupSelected(int position) {

    }

    @Override
    void clearSelection() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }
}

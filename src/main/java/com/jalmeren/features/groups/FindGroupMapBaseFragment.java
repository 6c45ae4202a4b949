/*
 * Runs the UK search screen that the map subclasses build on. onCreateView wires the postcode box,
 * the search button and the search-here button to the searches in FindGroupUkFragment. Results
 * come back through setGroups, which refills the shared group adapter, rebuilds the address cards
 * from it and shows the list. Marker and map taps reported by a subclass set the highlighted card,
 * and the list button switches between list and map, passing the chosen card back through
 * onGroupSelected. A subclass calls onMapAvailable once it has a map; onCameraMoved stores the new
 * centre and offers a search there.
 */
package com.jalmeren.features.groups;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The UK search screen shared by the map variants: postcode box, the map container, and a list of
 * venues (one card per address, in marker order) shown over the map or instead of it.
 */
abstract class FindGroupMapBaseFragment extends FindGroupUkFragment {

    View mListContainer;
    View mListButton;
    View mMapContainer;
    private EditText mPostcode;
    private TextView mListEmpty;
    private View mSearchHere;
    private RecyclerView mRecycler;
    /**
     * True while the list covers the map; within this class only showListResults sets it.
     */
    boolean listShown;
    protected boolean cameraMoving;
    int mapPadding;
    AddressAdapter groupAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_group_map, container, false);
        mListContainer = view.findViewById(R.id.list_container);
        mListButton = view.findViewById(R.id.list_button);
        mMapContainer = view.findViewById(R.id.map_container);
        mPostcode = (EditText) view.findViewById(R.id.postcode);
        mListEmpty = (TextView) view.findViewById(R.id.list_empty);
        mSearchHere = view.findViewById(R.id.search_here);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mapPadding = getResources().getDimensionPixelSize(R.dimen.findgroup_map_padding);

        groupAdapter = new AddressAdapter();
        // The address adapter starts from whatever groups the base adapter already holds, so any
        // results kept there reappear when the view is rebuilt.
        groupAdapter.setGroups(adapter.groups);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(groupAdapter);

        mPostcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false for other
                // actions leaves them to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                onPostcodeSearch();
                return true;
            }
        });
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostcodeSearch();
            }
        });
        mSearchHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden until the camera moves again, when onCameraMoved shows
                // it.
                mSearchHere.setVisibility(View.GONE);
                searchPosition(currentPosition);
            }
        });
        mListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListResults(!listShown);
                // Back on the map, the map shows the venue chosen there (-1: none).
                if (!listShown) onGroupSelected(groupAdapter.selected);
            }
        });
        return view;
    }

    private void onPostcodeSearch() {
        String postcode = mPostcode.getText().toString().trim();
        // An empty or all-space postcode shows an error on the box and sends no request.
        if (postcode.isEmpty()) {
            mPostcode.setError(getString(R.string.findagroup_postcode_empty));
            return;
        }
        searchPostcode(postcode);
    }

    /**
     * Shows or hides the list over the map. The button is relabelled with the view a tap will
     * switch to: show map while the list is up, show list otherwise.
     */
    void showListResults(boolean show) {
        listShown = show;
        mListContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        ((Button) mListButton).setText(show ? R.string.findagroup_show_map : R.string.findagroup_show_list);
    }

    void onMapAvailable() {
        // The list/map toggle is made visible here, once a subclass reports that it has a map.
        mListButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setGroups(List<Group> groups) {
        // Copies the results into the base adapter, then rebuilds the address cards from that
        // adapter's list so both hold the same groups. The empty text goes back from the error
        // message to the no-results one, and the list is brought up.
        adapter.setGroups(new ArrayList<>(groups));
        groupAdapter.setGroups(adapter.groups);
        mListEmpty.setText(R.string.findagroup_none);
        showListResults(true);
    }

    @Override
    void onSearchFailed() {
        // The error reuses the empty-list text view, which is made visible here, and the list is
        // brought up so the message can be seen.
        mListEmpty.setText(R.string.findagroup_error);
        mListEmpty.setVisibility(View.VISIBLE);
        showListResults(true);
    }

    void onMarkerClicked(String key) {
        clearSelection();
        // Card positions are ArrayMap indexes, so indexOfKey on the marker's key gives the card to
        // highlight and scroll to.
        groupAdapter.select(groupAdapter.groupMap.indexOfKey(key));
        mRecycler.scrollToPosition(groupAdapter.selected);
    }

    void onMapClicked() {
        // A tap on the map clears the subclass's selection and the card highlight; -1 matches no
        // card.
        clearSelection();
        groupAdapter.select(-1);
    }

    void onCameraMoved(GeoPoint position) {
        // The centre is kept for the search-here button, which appears after any camera move.
        currentPosition = position;
        mSearchHere.setVisibility(View.VISIBLE);
    }

    abstract void onGroupSelected(int position);

    abstract void clearSelection();

    /** One card per address; a card opens all the groups that meet there. */
    class AddressAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The key is the venue name plus the full address, so groups meeting at the same place
         * share one card. A card's position is its key's index in the map.
         */
        public ArrayMap<String, ArrayList<Group>> groupMap = new ArrayMap<>();
        /**
         * Position of the highlighted card, or -1 when none is highlighted.
         */
        int selected = -1;

        void setGroups(List<Group> groups) {
            groupMap.clear();
            for (Group group : groups) {
                // Two groups with address1 "Hall" and the same getAddress() give one key and one
                // card holding both. A different address1 at the same address gives a separate
                // card.
                String key = group.address1 + ", " + group.getAddress();
                if (groupMap.get(key) == null) groupMap.put(key, new ArrayList<Group>());
                groupMap.get(key).add(group);
            }
            // Old positions mean nothing after a rebuild, so the highlight is dropped.
            selected = -1;
            // The empty-list text shows only when no address is left.
            mListEmpty.setVisibility(groupMap.isEmpty() ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

        void select(int position) {
            selected = position;
            // Every card is rebound, so the old highlight is cleared as the new one is drawn.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupcard, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            // Each entry holds at least one group, because setGroups creates a list only to add to
            // it, so the first group can stand for the venue.
            ArrayList<Group> groups = groupMap.valueAt(position);
            Group group = groups.get(0);
            // Each consultant name is listed once, while times keep one line per group. Monday and
            // Thursday sessions with the same consultant give one name and two lines.
            List<String> consultants = new ArrayList<>(), times = new ArrayList<>();
            for (Group g : groups) {
                if (!consultants.contains(g.consultantFirstname)) consultants.add(g.consultantFirstname);
                times.add(g.day + ", " + g.times);
            }
            // The notes come from the first group only. A null context is enough here because
            // getExtra reads only the group.
            String extra = new GroupViewModel(null, group).getExtra();

            vh.mGroupName.setText(group.address1);
            vh.mGroupAddress.setText(group.getAddress());
            vh.mGroupConsultant.setText(TextUtils.join(", ", consultants));
            vh.mGroupTimes.setText(TextUtils.join("\n", times));
            vh.mGroupTelephone.setText(group.telephone);
            // The separator and the notes are hidden together when the first group has no notes.
            vh.mGroupExtraSeparator.setVisibility(extra.isEmpty() ? View.GONE : View.VISIBLE);
            vh.mGroupExtra.setVisibility(extra.isEmpty() ? View.GONE : View.VISIBLE);
            vh.mGroupExtra.setText(extra);
            vh.mCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(),
                    position == selected ? R.color.findgroup_selected : android.R.color.white));
            // The card carries its venue's whole group list under group_tag, where
            // multiGroupClickListener can reach it.
            vh.mCard.setTag(R.id.group_tag, groups);
            vh.mCard.setOnClickListener(multiGroupClickListener);
        }

        @Override
        public int getItemCount() {
            return groupMap.size();
        }
    }
}

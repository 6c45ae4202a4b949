/*
 * Searches Irish groups by county. onCreateView sets up the results list and a county spinner
 * whose first item is a prompt, then fills the spinner from getIrishCounties. Choosing a real
 * county asks getIrishGroupsByCounty for its groups and puts them in the shared adapter. A single
 * text view shows either the no-results or the error message.
 */
package com.jalmeren.features.groups;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Group;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Republic of Ireland search: pick a county from the server's list, then list its groups.
 */
public class FindGroupRoiFragment extends FindGroupFragment implements AdapterView.OnItemSelectedListener {

    private ArrayAdapter<String> counties;
    private TextView emptyText;

    public static FindGroupRoiFragment newInstance() {
        return new FindGroupRoiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_group_roi, container, false);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);
        emptyText = (TextView) view.findViewById(R.id.list_empty);

        counties = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        counties.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final String prompt = getString(R.string.findagroup_choose_county);
        // The prompt takes position 0 before any counties arrive, so the spinner is never empty.
        counties.add(prompt);
        Spinner spinner = (Spinner) view.findViewById(R.id.county_spinner);
        spinner.setAdapter(counties);
        spinner.setOnItemSelectedListener(this);

        // Answers first from the cached list (if any), then from the server.
        ApiManager.getInstance(getActivity()).getIrishCounties(new Callback<List<String>>() {
            @Override
            public void success(List<String> list, Response response) {
                // Clearing the list and re-adding the prompt keeps a second answer from doubling
                // the list and keeps the counties at positions 1 and up.
                counties.clear();
                counties.add(prompt);
                counties.addAll(list);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) showMessage(getString(R.string.findagroup_error));
            }
        });
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt, which the spinner also reports when it is first laid out; it
        // starts no search.
        if (position == 0) return;
        final String county = counties.getItem(position);
        // The county is logged as the search term before the request goes out.
        sendSearchEvent(county);
        ApiManager.getInstance(getActivity()).getIrishGroupsByCounty(county, new Callback<List<Group>>() {
            @Override
            public void success(List<Group> groups, Response response) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // getString and the views need the activity.
                if (getActivity() == null) return;
                adapter.setGroups(new ArrayList<>(groups));
                // An empty result shows a message naming the county. Any results hide the message
                // by passing null.
                showMessage(groups.isEmpty() ? getString(R.string.findagroup_none_in, county) : null);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) return;
                // On failure the list is emptied, so results for an earlier county are not left
                // under the error.
                adapter.setGroups(new ArrayList<Group>());
                showMessage(getString(R.string.findagroup_error));
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void showMessage(String message) {
        emptyText.setText(message);
        // A null message hides the text view; any other message shows it.
        emptyText.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}

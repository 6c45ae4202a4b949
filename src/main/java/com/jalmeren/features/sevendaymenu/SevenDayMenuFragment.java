/*
 * Hosts the 7-day menu screen. On two-panel layouts it shows the detail container and adds a
 * SevenDayMenuDetailFragment for the requested day and type, and on a fresh start it posts an
 * initial SevenDayPageChangedEvent on the bus after 200 ms. Instances must come from newInstance,
 * since onCreateView reads the arguments without checking for them.
 */
package com.jalmeren.features.sevendaymenu;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.databinding.FragmentSevenDayBinding;
import com.jalmeren.events.SevenDayPageChangedEvent;

public class SevenDayMenuFragment extends JalmeRenMainFragment {

    private boolean twoPanel;
    private FragmentSevenDayBinding binding;

    /**
     * Creates a new instance of the 7 day menu.
     *
     * @param vegetarian false = non-veg, true = vegetarian
     * @param day the day to show
     */
    public static SevenDayMenuFragment newInstance(boolean vegetarian, int day) {
        Bundle args = new Bundle();
        // These keys must match the reads in onCreateView; they differ from the detail fragment's
        // EXTRA keys.
        args.putBoolean("vegetarian", vegetarian);
        args.putInt("day", day);
        SevenDayMenuFragment fragment = new SevenDayMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "7-day menu";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_seven_day, container, false);
        binding = FragmentSevenDayBinding.bind(layout);
        ButterKnife.bind(this, layout);
        twoPanel = getResources().getBoolean(R.bool.two_panel);
        binding.detailContainer.setVisibility(twoPanel ? View.VISIBLE : View.GONE);

        final boolean vegetarian = getArguments().getBoolean("vegetarian");
        final int day = getArguments().getInt("day");

        // Skips adding when the child manager already restored a detail fragment, so recreation
        // does not stack a second one.
        if (twoPanel && getChildFragmentManager().findFragmentById(R.id.detail) == null) {
            // The detail factory takes (day, vegetarian), the reverse of this class's newInstance.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail, SevenDayMenuDetailFragment.newInstance(day, vegetarian))
                    .commit();
        }
        if (savedInstanceState == null) {
            // Post the initial page event after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The day is sent only when the detail pane is shown; otherwise it is -1.
                    getBus().post(new SevenDayPageChangedEvent(vegetarian, twoPanel ? day : -1, true));
                }
            }, 200);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected String getScreenName() {
        // No screen name of its own; the detail fragment names its screens by menu type.
        return null;
    }
}

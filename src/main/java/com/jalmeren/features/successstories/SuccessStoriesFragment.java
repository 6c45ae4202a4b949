/*
 * Hosts the story grid and, on two-pane screens, a detail pane beside it, showing or hiding the
 * pane by moving the container's weightSum between two values. Story choices arrive as
 * LoadSuccessStoryEvent on the bus: in two-pane mode onLoadStory widens the layout to show the
 * pane, otherwise it starts SuccessStoryActivity for a result. onActivityResult handles that
 * activity returning at once on a two-pane screen by showing the pane and reposting the event.
 * fromLink, set when the arguments carry a story name, changes what back and a cancelled story do.
 * Saved state carries detail_shown, selection and from_link across recreation.
 */
package com.jalmeren.features.successstories;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.databinding.FragmentSuccessStoriesBinding;
import com.jalmeren.events.LoadSuccessStoryEvent;
import com.squareup.otto.Subscribe;

import uk.co.valleno.thedistancekit.BusProvider;

public class SuccessStoriesFragment extends JalmeRenMainFragment implements JalmeRenActivity.OnBackPressedListener {
    /**
     * Grid fragment found by id in the inflated layout; it receives the pixel widths and is
     * collapsed or expanded along with the pane.
     */
    private SuccessStoryGridFragment master;
    /**
     * Only assigned in two-pane mode, so it stays null on single-pane screens.
     */
    private SuccessStoryFragment detail;
    private boolean twoPane;

    /**
     * Name of the story last loaded; saved only in two-pane mode and cleared by hideDetail.
     */
    private String selection;

    private FragmentSuccessStoriesBinding binding;

    /**
     * Set by showDetail and cleared by hideDetail; stops onLoadStory from re-running the show
     * animation and decides whether back collapses the pane.
     */
    private boolean detailShown = false;

    private boolean fromLink;
    /**
     * Master weight alone, so the grid fills the row; shownWeightSum adds the detail weight, e.g.
     * weights 1 and 2 give sums 1 and 3, leaving the grid a third.
     */
    private int hiddenWeightSum;
    private int shownWeightSum;
    /**
     * Pixel widths, filled in once the layout first has a non-zero width.
     */
    private int expandedWidth;
    private int detailWidth;
    private int collapsedWidth;

    /**
     * A non-empty story name here marks the screen as opened from a link.
     */
    public static SuccessStoriesFragment newInstance(String story) {
        Bundle args = new Bundle();
        args.putString("story", story);
        SuccessStoriesFragment fragment = new SuccessStoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = "Success stories";
    }

    @Override
    protected String getScreenName() {
        return "success-stories";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_success_stories, container, false);

        binding = FragmentSuccessStoriesBinding.bind(layout);
        ButterKnife.bind(this, layout);

        hiddenWeightSum = getResources().getInteger(R.integer.master_weight);
        shownWeightSum = hiddenWeightSum + getResources().getInteger(R.integer.detail_weight);

        binding.detailContainer.setVisibility(getResources().getBoolean(R.bool.two_panel) ? View.VISIBLE : View.GONE);

        master = (SuccessStoryGridFragment) getChildFragmentManager().findFragmentById(R.id.fragment_master);

        twoPane = getResources().getBoolean(R.bool.two_panel);

        // Restored before the arguments are read, so rotation keeps fromLink without looking at
        // the arguments again.
        if (savedInstanceState != null) {
            fromLink = savedInstanceState.getBoolean("from_link", false);
            selection = savedInstanceState.getString("selection");
        }

        final String storyToOpen;
        // Arguments only count on first creation, so a recreated screen does not reopen the linked
        // story.
        if (savedInstanceState == null && getArguments() != null) {
            storyToOpen = getArguments().getString("story");

            if (!TextUtils.isEmpty(storyToOpen)) {
                fromLink = true;
            }
        } else {
            storyToOpen = null;
        }

        if (twoPane) {
            // After recreation the child manager already holds the detail fragment, so it is
            // reused rather than replaced by an empty one.
            if (getChildFragmentManager().findFragmentById(R.id.detail) == null) {
                detail = SuccessStoryFragment.newInstance(null);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.detail, detail)
                        .commit();
            } else {
                detail = (SuccessStoryFragment) getChildFragmentManager().findFragmentById(R.id.detail);
            }

            // Widths need a measured layout; the listener removes itself on the first pass with a
            // non-zero width.
            layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (layout.getWidth() > 0) {
                        layout.removeOnLayoutChangeListener(this);

                        // E.g. width 1200 with weights 1 and 2: collapsed 400, detail 800,
                        // expanded 1200.
                        collapsedWidth = (int) (layout.getWidth() * ((float) getResources().getInteger(R.integer.master_weight) / shownWeightSum));
                        expandedWidth = layout.getWidth();
                        detailWidth = (int) (layout.getWidth() * ((float) getResources().getInteger(R.integer.detail_weight) / shownWeightSum));

                        if (savedInstanceState != null) {
                            if (savedInstanceState.getBoolean("detail_shown") && twoPane) {
                                showDetail(false);
                            }
                        }

                        master.setWidths(expandedWidth, collapsedWidth);
                        detail.setWidth(detailWidth);

                        // Posted only after the widths are set; onLoadStory then shows the pane
                        // animated.
                        if (storyToOpen != null) {
                            getBus().post(new LoadSuccessStoryEvent(storyToOpen, true));
                        }
                    }
                }
            });
        } else if (getChildFragmentManager().findFragmentById(R.id.detail) != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(getChildFragmentManager().findFragmentById(R.id.detail))
                    .commit();
        }

        if (!twoPane) {
            // selection is saved only in two-pane mode, so this key exists when coming from a
            // two-pane configuration and the story moves to its own activity.
            if (savedInstanceState != null && savedInstanceState.containsKey("selection")) {
                openStory(savedInstanceState.getString("selection"));
            }

            if (storyToOpen != null) {
                openStory(storyToOpen);
            }
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((JalmeRenActivity) getActivity()).setOnBackPressedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((JalmeRenActivity) getActivity()).setOnBackPressedListener(null);
    }

    /**
     * Request code 0 is the one onActivityResult checks.
     */
    private void openStory(String story) {
        Intent intent = new Intent(getActivity(), SuccessStoryActivity.class);
        intent.putExtra(SuccessStoryFragment.EXTRA_STORY, story);
        getActivity().startActivityForResult(intent, 0);
    }

    @Subscribe
    public void onLoadStory(LoadSuccessStoryEvent event) {
        selection = event.storyName;

        if (twoPane) {
            if (!detailShown) {
                showDetail(event.animated);
            }
        } else {
            openStory(event.storyName);
        }
    }

    /**
     * Animates the weightSum from its current value to shownWeightSum, requesting a layout on each
     * frame so the children are resized; nothing happens if it is already there, including the
     * grid collapse.
     */
    private void showDetail(boolean animated) {
        detailShown = true;

        float weightSum = binding.container.getWeightSum();

        if (weightSum != shownWeightSum) {
            if (animated) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(binding.container, "weightSum", weightSum, shownWeightSum);
                animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        binding.container.requestLayout();
                    }
                });
                animator.start();
            } else {
                binding.container.setWeightSum(shownWeightSum);
            }

            master.setCollapsed(true, animated);
        }
    }

    /**
     * Reverse of showDetail; it also clears selection so a collapsed pane is not restored with a
     * story.
     */
    private void hideDetail(boolean animated) {
        detailShown = false;

        float weightSum = binding.container.getWeightSum();

        if (weightSum != hiddenWeightSum) {
            if (animated) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(binding.container, "weightSum", weightSum, hiddenWeightSum);
                animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        binding.detailContainer.requestLayout();
                    }
                });
                animator.start();
            } else {
                binding.container.setWeightSum(hiddenWeightSum);
            }

            master.setCollapsed(false, animated);
        }

        selection = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("detail_shown", detailShown);

        // selection is saved only in two-pane mode, which is how onCreateView tells the
        // configurations apart.
        if (selection != null && twoPane) {
            outState.putString("selection", selection);
        }

        outState.putBoolean("from_link", fromLink);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * RESULT_OK with a story comes from SuccessStoryActivity finishing at once on a two-pane
     * screen: the pane is shown without animation and the event is reposted after 400 ms;
     * detailShown is then true, so onLoadStory does not show it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra(SuccessStoryFragment.EXTRA_STORY)) {
                final String story = data.getStringExtra(SuccessStoryFragment.EXTRA_STORY);

                showDetail(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(new LoadSuccessStoryEvent(story, false));
                    }
                }, 400);
            } else if (resultCode == Activity.RESULT_CANCELED && fromLink) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Returns true to consume back: a shown pane collapses, unless the screen came from a link,
     * where back falls through.
     */
    @Override
    public boolean onBackPressed() {
        if (detailShown && !fromLink) {
            hideDetail(true);
            return true; // Overridden
        }

        return false; // Not overridden
    }
}

/*
 * Shows the member's profile screen: name and latest award badge, a home-screen toggle, and a
 * chart of weight logs fetched twelve weeks per request, with switchable club-10 and target lines.
 * onCreate opens the preferences and a loader helper whose factory builds the weight-log
 * presenter. onCreateView inflates the data-bound layout, binds the annotated views, creates a
 * ProfileViewModel, wires the toggles and chart listeners and starts the loader; onResume then
 * takes the presenter from the helper. When the parent reports a loaded profile, the view model
 * receives it and the presenter is attached, and the presenter answers through showContent,
 * showEmpty or showError. The mDestroyed flag, cleared when the view is created and set when it is
 * destroyed, keeps late callbacks away from unbound views.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalmeren.R;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.databinding.FragmentProfileBinding;
import com.jalmeren.events.WeighInChangedEvent;
import com.jalmeren.model.Award;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighInWeek;
import com.squareup.otto.Subscribe;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.base.PresenterFactory;
import uk.co.valleno.components.base.PresenterLoaderHelper;
import uk.co.valleno.components.lists.interfaces.ListPresenterView;
import uk.co.valleno.components.lists.model.ListContent;

/**
 * Fragment to load and display components for the Profile
 */
public class ProfileDetailsFragment extends JalmeRenBaseFragment
        implements ProfileParentFragment.ProfileLoadedCallback, ListPresenterView<WeighInWeek>, ProfileView
{
    /**
     * Keys in the same preferences file as "showWeight"; both chart lines default to visible when
     * the key has never been written.
     */
    static final String PREF_CHART_CLUB10 = "chartClub10Visible";
    static final String PREF_CHART_TARGET = "chartTargetVisible";
    public static final float CHART_FONT_SIZE = 12f;
    private static final long MILIS_PER_WEEK = 1000 * 60 * 60 * 24 * 7;

    /**
     * Passed to the data source as its per-request limit, so one load covers twelve weeks.
     */
    static final int WEEKS_TO_DISPLAY = 12;

    private PresenterLoaderHelper<WeightLogPresenter> loaderHelper;
    private WeightLogPresenter presenter;

    @Bind(R.id.latest_award) ImageView latestAward;
    @Bind(R.id.profile_member_name) TextView memberName;
    @Bind(R.id.profile_toggle_home_screen) CheckBox toggleHomeScreen;
    @Bind(R.id.button_weigh_in) Button buttonWeighIn;

    private FragmentProfileBinding binding;
    private ProfileViewModel viewModel;

    private SharedPreferences prefs;

    public static ProfileDetailsFragment newInstance()
    {
        ProfileDetailsFragment fragment = new ProfileDetailsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every preference this fragment reads or writes lives in this one private file.
        prefs = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        // Only the factory is given here; the presenter itself is created through the loader
        // started at the end of onCreateView.
        loaderHelper = new PresenterLoaderHelper<>(getActivity(), new WeightLogPresenterFactory());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        View rootView = binding.getRoot();

        ButterKnife.bind(this, rootView);
        // Reset on each new view so the asynchronous callbacks work again after the view has been
        // recreated.
        mDestroyed = false;

        // A fresh view model is made for every view, with this fragment passed in as its
        // ProfileView.
        binding.setViewModel(viewModel = new ProfileViewModel(getActivity(), this));

        toggleHomeScreen.setChecked(prefs.getBoolean("showWeight", false));

        // Each user change is saved at once and reported to analytics as either enable- or
        // disable-profile-summary.
        toggleHomeScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                prefs.edit().putBoolean("showWeight", isChecked).apply();

                getAppComponent().analytics().send(new AnalyticEvent("profile", "profile-app", isChecked ?  "enable-profile-summary" : "disable-profile-summary"));
            }
        });

        // The builder is kept so showContent can build the chart once weigh-in data arrives.
        chartBuilder = WeightChart.with(binding.chart).setupChart(false);

        binding.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // The chart reports the tapped entry's x index, and -1 below means no selection.
                weightChart.setSelection(entry.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                weightChart.setSelection(-1);
            }
        });

        // Restores the saved club-10 state, defaulting to checked, before the listener is attached
        // so restoring does not fire it.
        binding.checkClub10.setChecked(prefs.getBoolean(PREF_CHART_CLUB10, true));
        binding.checkClub10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (weightChart == null){
                    // The chart has not been built yet (is null); undo the change so the toggle cannot act on a missing chart
                    buttonView.setChecked(!isChecked);
                }
                else {
                    weightChart.club10Enabled(isChecked);
                    prefs.edit().putBoolean(PREF_CHART_CLUB10, isChecked).apply();
                }
            }
        });
        binding.checkTarget.setChecked(prefs.getBoolean(PREF_CHART_TARGET, true));
        binding.checkTarget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (weightChart == null){
                    // The chart has not been built yet (is null); undo the change so the toggle cannot act on a missing chart
                    buttonView.setChecked(!isChecked);
                }
                else {
                    weightChart.targetEnabled(isChecked);
                    prefs.edit().putBoolean(PREF_CHART_TARGET, isChecked).apply();
                }
            }
        });
        // Loader id 0 with the helper as callbacks; onResume later reads the presenter back from
        // the same helper.
        getLoaderManager().initLoader(0, null, loaderHelper);

        return rootView;
    }

    @Override
    protected String getScreenName()
    {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter = loaderHelper.getPresenter();
        // Before the parent has delivered a profile there is nothing to refresh.
        if (viewModel.getProfile() != null) {
            viewModel.refresh();
        }
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        // Exactly one of the two states is visible: the no-progress view, or the chart with its
        // buttons and message.
        binding.noProgress.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        binding.chart.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        binding.buttons.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        binding.message.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoading(boolean loading, boolean pullToRefresh) {

    }

    private WeightChart.Builder chartBuilder;
    private WeightChart weightChart;

    @Override
    public void showContent(ListContent<WeighInWeek> content, boolean setContent) {
        // A destroyed view or an empty week list leaves the screen unchanged, without calling
        // showEmpty.
        if (mDestroyed || content.items.size() == 0) return;

        // For example, twelve weeks that all have a null weight log leave the flag false, and the
        // empty state is shown instead of a chart.
        boolean isWeightPresent = false;
        //go through all the loaded weeks until you find a weight
        for (WeighInWeek item : content.items) {
            if (item.getWeightLog() != null) {
                isWeightPresent = true;
                break;
            }
        }
        if (!isWeightPresent){//must have at least 1 weigh-in
            showEmpty(true);
            return;
        }
        // Each load builds a new chart object from the current profile and weeks, replacing the
        // one the toggles and selection listener act on.
        weightChart = chartBuilder
                .profile(viewModel.getProfile())
                .weightLogs(content.items)
                .setValuesSelectable(true)
                .build();

        // The new chart starts from the saved toggle states, with the same true defaults used for
        // the checkboxes.
        weightChart.club10Enabled(prefs.getBoolean(PREF_CHART_CLUB10, true))
                .targetEnabled(prefs.getBoolean(PREF_CHART_TARGET, true));
    }

    @Override
    public RecyclerView getRecyclerView() {
        // No list view is used; the weeks go to the chart instead.
        return null;
    }

    @Override
    public void showError(Throwable t, String message) {
        // Errors before the profile and view model exist, or after the fragment has left its
        // activity, are dropped without a dialog.
        if (viewModel == null || viewModel.getProfile() == null || getActivity()==null){
            //Fragment must still be loading
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage("There was a problem loading your weigh-in history")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry asks the presenter to load again with the same true argument used
                        // after a weigh-in change.
                        presenter.loadContent(true);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }


    @OnClick(R.id.profile_toggle_home_screen_label)
    void toggleProfile() {
        // Flipping the checkbox fires its listener, so a tap on the label also saves the
        // preference and sends the analytics event.
        toggleHomeScreen.setChecked(!toggleHomeScreen.isChecked());
    }

    @OnClick(R.id.award_container)
    void onAwardClick() {
        // Opens the certificate for the latest award in a dialog on the activity's fragment
        // manager.
        getAwardsHelper().getCertificateFragment(getAwardsHelper().getLatestAward()).show(getActivity().getSupportFragmentManager(), null);
    }

    @Nullable @OnClick(R.id.button_weigh_in)
    void onWeighInClick() {
        viewModel.weighIn();
    }

    @OnClick(R.id.profile_progress_extra_button)
    void onVisitWebsiteClick() {
        // The event is sent before the browser is opened on the URL from the profile_progress_url
        // string.
        getAppComponent().analytics().send(new AnalyticEvent("profile", "view-chart-online", null));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.profile_progress_url)));
        startActivity(intent);
    }

    @OnClick(R.id.info_button)
    void onInfoClick() {
        // Uses the child fragment manager, so the dialog belongs to this fragment.
        new ProfileInfoDialogFragment().show(getChildFragmentManager(), null);
    }

    @OnClick(R.id.interact)
    void onInteractClick() {
        Intent intent = new Intent(getActivity(), WeightHistoryGraphActivity.class);
        startActivity(intent);
    }

    private AwardsHelper getAwardsHelper() {
        return AwardsHelper.getInstance(getActivity());
    }

    private class WeightLogPresenterFactory implements PresenterFactory<WeightLogPresenter>
    {
        @Override
        public WeightLogPresenter create()
        {
            // Each presenter gets its own data source, capped at WEEKS_TO_DISPLAY weeks per
            // request.
            WeightLogDataSource dataSource = new WeightLogDataSource(getActivity());
            dataSource.setLimitPerRequest(WEEKS_TO_DISPLAY);
            return new WeightLogPresenter(dataSource);
        }
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // The view model gets the profile before the presenter is attached, so the profile is
        // already there when loaded weeks reach showContent. presenter is the one taken in
        // onResume.
        viewModel.onProfileLoaded(profile);
        presenter.onViewAttached(this);
    }

    @Override
    public void showProfile(final Profile profile) {
        if (mDestroyed) return;

        // Posting defers the work on the UI thread, so memberName's height and line count used
        // below are read later rather than at once.
        memberName.post(new Runnable() {
            @Override
            public void run() {
                getAwardsHelper().getLatestAwardBitmap(new AwardsHelper.AwardBitmapCallback() {
                    @Override
                    public void onAward(Bitmap bitmap) {
                        // latestAward is null once the view has been unbound, so a bitmap that
                        // arrives late is ignored.
                        if (latestAward != null) {
                            latestAward.setImageBitmap(bitmap);
                            latestAward.setVisibility(View.VISIBLE);

                            // Converts 8dp to pixels; at a density of 2.0 this gives 16.
                            int scaledDimension = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 8,
                                    getResources().getDisplayMetrics());

                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)latestAward.getLayoutParams();

                            // A weight award is placed level with the last line of the name, and
                            // any other award below the whole name.
                            if (getAwardsHelper().getLatestAward().type == Award.Type.Weight) {
                                if (memberName.getLineCount() > 1) {
                                    // Height per line times the lines above the last one, plus the
                                    // gap; for example a 120px, three-line name gives 120 / 3 * 2
                                    // + 16 = 96. Integer division is used throughout.
                                    layoutParams.topMargin = memberName.getHeight() / memberName.getLineCount() * (memberName.getLineCount() - 1)  + scaledDimension;
                                } else {
                                    layoutParams.topMargin = scaledDimension;
                                }
                            } else {
                                // For example a 120px name gives a top margin of 120 + 16 = 136.
                                layoutParams.topMargin = memberName.getHeight() + (scaledDimension);
                            }

                            latestAward.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed bitmap load hides the badge instead of leaving an old image
                        // showing.
                        if (latestAward != null) {
                            latestAward.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Set in onDestroyView and cleared in onCreateView; the asynchronous callbacks check it so
     * they do not touch views that have been unbound.
     */
    private boolean mDestroyed;

    @Subscribe @SuppressWarnings("unused")
    public void onWeighInChanged(WeighInChangedEvent event) {
        // presenter is still null before the first onResume; only the cache below is cleared in
        // that case.
        if (presenter != null) {
            presenter.loadContent(true);
        }

        // The full-history cache is cleared as well, so data built from it is loaded again after a
        // weigh-in change.
        clearFullCache();
    }

    private void clearFullCache() {
        // The clear runs only once subscribe() is called on what clearCache returns.
        new WeightFullLogDataSource(getActivity()).clearCache().subscribe();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, and mDestroyed then tells pending
        // callbacks to skip their work.
        ButterKnife.unbind(this);
        mDestroyed = true;
    }
}

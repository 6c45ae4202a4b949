/*
 * Shows the user's weigh-in weeks as a chart, fed by a presenter that a loader creates and keeps.
 * onCreate builds the view, restores the two overlay checkboxes from preferences, and prepares a
 * chart builder. It then starts the loader. onResume attaches this screen to the presenter, which
 * calls back into showLoading, showContent or showError. The chart object exists only after the
 * first showContent, and the checkbox and selection listeners act on it from then on.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.databinding.ActivityWeightGraphBinding;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighInWeek;

import uk.co.valleno.components.base.PresenterFactory;
import uk.co.valleno.components.base.PresenterLoaderHelper;
import uk.co.valleno.components.lists.interfaces.ListPresenterView;
import uk.co.valleno.components.lists.model.ListContent;

public class WeightHistoryGraphActivity extends JalmeRenActivity implements ListPresenterView<WeighInWeek> {

    private ActivityWeightGraphBinding binding;

    private PresenterLoaderHelper<WeightLogPresenter> loaderHelper;
    private WeightLogPresenter presenter;

    private SharedPreferences prefs;

    private Profile profile;

    /**
     * Set up once in onCreate and reused for every showContent call; weightChart stays null until
     * the first content arrives.
     */
    private WeightChart.Builder chartBuilder;
    private WeightChart weightChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_weight_graph);

        // Holds the two overlay visibility flags, "chartClub10Visible" and "chartTargetVisible",
        // each defaulting to true when no value has been saved.
        prefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        setSupportActionBar(binding.toolbarLayout.toolbar);
        setTitle(getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profile = ApiManager.getInstance(WeightHistoryGraphActivity.this).getProfile();

        // create the chart and add a listener that updates the chart's selection whenever the user selects a different value
        chartBuilder = WeightChart.with(binding.chart)
                .setupChart(true);

        // Passes the selected entry's x index to the chart, or -1 when the selection is cleared.
        binding.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                weightChart.setSelection(e.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                weightChart.setSelection(-1);
            }
        });

        // show/hide club10
        binding.checkClub10.setChecked(prefs.getBoolean("chartClub10Visible", true));
        // This listener is attached after the saved state is restored, so restoring does not write
        // back to preferences. Before the chart is built, a toggle is undone, so the saved flag
        // only changes when it can also be applied to the chart.
        binding.checkClub10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (weightChart == null) {
                    buttonView.setChecked(!isChecked);
                } else {
                    weightChart.club10Enabled(isChecked);
                    prefs.edit().putBoolean("chartClub10Visible", isChecked).apply();
                }
            }
        });

        // show/hide target
        binding.checkTarget.setChecked(prefs.getBoolean("chartTargetVisible", true));
        // Works the same way as the club10 checkbox, but for the target overlay and its own
        // preference key.
        binding.checkTarget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (weightChart == null) {
                    buttonView.setChecked(!isChecked);
                } else {
                    weightChart.targetEnabled(isChecked);
                    prefs.edit().putBoolean("chartTargetVisible", isChecked).apply();
                }
            }
        });

        // set up the loader. We use the loader's helper to perform all of the necessary actions.
        loaderHelper = new PresenterLoaderHelper<>(this, new WeightLogPresenterFactory());

        // init the loader
        getSupportLoaderManager().initLoader(0, null, loaderHelper);

        // there is no refresh for this view
        binding.refresh.setEnabled(false);
    }

    /**
     * The presenter is fetched here, after initLoader ran in onCreate, and it is kept in a field
     * because showError's retry button needs it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // attach the view to the loader's presenter
        presenter = loaderHelper.getPresenter();
        presenter.onViewAttached(this);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void showEmpty(boolean showEmptyState) {

    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    /**
     * The refresh gesture is disabled in onCreate, but its spinner still shows the loading state.
     */
    @Override
    public void showLoading(boolean showLoadingState, boolean isPullToRefresh) {
        binding.refresh.setRefreshing(showLoadingState);
    }

    /**
     * Each delivery rebuilds the chart from the full item list. The checkbox states are then
     * applied, because the builder is not told about them.
     */
    @Override
    public void showContent(ListContent<WeighInWeek> content, boolean showContentState) {
        binding.chart.setVisibility(View.VISIBLE);
        weightChart = chartBuilder
                .profile(profile)
                .weightLogs(content.items)
                .setValuesSelectable(true)
                .build();
        weightChart.targetEnabled(binding.checkTarget.isChecked())
                .club10Enabled(binding.checkClub10.isChecked());
    }

    /**
     * Retry asks for a full refresh, so the presenter starts again from the first page instead of
     * loading the next one.
     */
    @Override
    public void showError(Throwable error, String errorMessage) {
        new AlertDialog.Builder(WeightHistoryGraphActivity.this).setTitle("Error").setMessage("There was a problem loading your weigh-in history")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.loadContent(true);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The loader calls this when it needs a presenter; the presenter reads from the full-log data
     * source rather than the paged one.
     */
    private class WeightLogPresenterFactory implements PresenterFactory<WeightLogPresenter> {

        @Override
        public WeightLogPresenter create() {
            WeightFullLogDataSource dataSource = new WeightFullLogDataSource(WeightHistoryGraphActivity.this);
            return new WeightLogPresenter(dataSource);
        }
    }
}

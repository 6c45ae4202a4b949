package com.jalmeren.features.profile;

import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInWeek;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.valleno.components.lists.model.ListContent;
import uk.co.valleno.components.lists.presenter.EndlessListPresenter;

/**
 * Paged list of weigh-in weeks; loading waits for a profile, and a refresh first evicts the
 * on-disk cache.
 */
public class WeightHistoryPresenter extends EndlessListPresenter<WeighInWeek, WeightHistoryDataSource> {

    protected WeighIn.NextWeighInDateResult nextWeighInDate;
    protected Profile profile;

    public WeightHistoryPresenter(WeightHistoryDataSource dataSource) {
        super(dataSource);
    }

    /**
     * Drops only the presenter's in-memory list, not the data source's cache.
     */
    private void clearCache() {
        content = null;
    }

    /**
     * Weeks match by week number; only the weight log is swapped, so list order and size stay the
     * same. Throws if nothing has loaded yet.
     */
    public void replace(WeighInWeek updatedWeek) {
        for (WeighInWeek w : content.items) {
            if (w.getWeekNumber() == updatedWeek.getWeekNumber()) {
                w.setWeightLog(updatedWeek.getWeightLog());

                // make sure we clear the data source's cache so that when we refresh we don't just get back the old data
                dataSource.clearCache().subscribe();

                break;
            }
        }
    }

    /**
     * The week entry stays in the list with a null weight log, so the chart keeps an empty slot
     * for it.
     */
    public void remove(WeighInWeek removedWeek) {
        for (WeighInWeek w : content.items) {
            if (w.getWeekNumber() == removedWeek.getWeekNumber()) {
                // only delete the actual weighIn, not the week itself
                w.setWeightLog(null);

                // make sure we clear the data source's cache so that when we refresh we don't just get back the old data
                dataSource.clearCache().subscribe();

                break;
            }
        }
    }

    @Override
    protected void keepContent(ListContent<WeighInWeek> content) {
        if (content instanceof HistoryContent) {
            // The next weigh-in date is taken only from HistoryContent; other content leaves the
            // previous value in place.
            nextWeighInDate = ((HistoryContent) content).nextWeighInDateResult;
        }

        super.keepContent(content);
    }

    @Override
    public void loadContent(final boolean refresh) {
        // don't attempt to load until we have the user profile
        if (profile != null) {

            // if we're refreshing, reset the content, then clear the data source's cache so we don't get back the old data
            if (refresh) {
                // Reset first so stale items are not shown while eviction runs.
                clearCache();

                // load once the cache has been cleared
                dataSource.clearCache().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                                // Calls the parent directly so it does not loop back into this
                                // override and evict again.
                                WeightHistoryPresenter.super.loadContent(refresh);
                            }

                            @Override
                            public void onError(Throwable error) {

                            }

                            @Override
                            public void onNext(Void aVoid) {

                            }
                        });
            } else {
                super.loadContent(refresh);
            }
        }
    }

    /**
     * List content that also carries the next weigh-in date, picked up in keepContent.
     */
    static class HistoryContent extends ListContent<WeighInWeek> {
        WeighIn.NextWeighInDateResult nextWeighInDateResult;

        public HistoryContent(List<WeighInWeek> items, boolean shouldClear) {
            super(items, shouldClear);
        }

        public void setNextWeighInDateResult(WeighIn.NextWeighInDateResult nextWeighInDateResult) {
            this.nextWeighInDateResult = nextWeighInDateResult;
        }
    }
}

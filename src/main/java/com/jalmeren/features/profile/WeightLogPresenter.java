/*
 * Drives an endless list of weigh-in weeks from a BaseWeightLogDataSource and adds one step before
 * a refresh. The data source's clearCache runs on an I/O thread. Only after it completes is the
 * normal refresh load started, on the main thread.
 */
package com.jalmeren.features.profile;

import com.jalmeren.model.WeighInWeek;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.valleno.components.lists.presenter.EndlessListPresenter;

/**
 * Weigh-in weeks for the weight charts; a refresh first evicts the data source's cache.
 */
public class WeightLogPresenter extends EndlessListPresenter<WeighInWeek, BaseWeightLogDataSource> {

    public WeightLogPresenter(BaseWeightLogDataSource dataSource) {
        super(dataSource);
    }

    @Override
    public void loadContent(final boolean refresh) {
        if (!refresh) {
            super.loadContent(false);
            return;
        }
        // The refresh load starts in onCompleted, so it runs only after the cache has been
        // cleared. onNext is ignored because the stream carries Void.
        dataSource.clearCache().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        WeightLogPresenter.super.loadContent(true);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }
}

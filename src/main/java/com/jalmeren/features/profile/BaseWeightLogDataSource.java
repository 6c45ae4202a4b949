/*
 * Lists weigh-in weeks as a list data source and can clear its cache, reporting completion through
 * an Observable.
 */
package com.jalmeren.features.profile;

import com.jalmeren.model.WeighInWeek;

import rx.Observable;

import uk.co.valleno.components.lists.interfaces.ListDataSource;

public interface BaseWeightLogDataSource extends ListDataSource<WeighInWeek> {
    Observable<Void> clearCache();
}

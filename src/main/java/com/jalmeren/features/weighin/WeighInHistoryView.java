/*
 * List view over WeighInWeek entries, with per-week replace, remove and add updates plus an error
 * message callback.
 */
package com.jalmeren.features.weighin;

import com.jalmeren.model.WeighInWeek;

import uk.co.valleno.components.lists.interfaces.ListPresenterView;

public interface WeighInHistoryView extends ListPresenterView<WeighInWeek> {

    void replaceWeightLog(WeighInWeek week);

    void removeWeightLog(WeighInWeek week);

    void addWeightLog(WeighInWeek week);

    void error(String error);
}

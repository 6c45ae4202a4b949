package com.jalmeren.features.weighin;

import com.jalmeren.model.WeighInWeek;

/**
 * Callbacks for editing or deleting a history entry, by log id or week.
 */
public interface WeighInHistoryEditView {
    void dismissDialog(boolean withChange, int id);

    void dismissDialog(boolean success, WeighInWeek week);

    void showError(String title, String message);

    void deleteLog(WeighInWeek week);
}

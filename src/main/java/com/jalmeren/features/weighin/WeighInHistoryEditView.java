package com.jalmeren.features.weighin;

import com.jalmeren.model.WeighInWeek;

/**
 * Callbacks for editing or deleting a history entry, by adapter position or week.
 */
public interface WeighInHistoryEditView {
    void dismissDialog(boolean forcedDismiss, int adapterPosition);

    void dismissDialog(boolean success, WeighInWeek week);

    void showError(String s, String weightFailedToDelete);

    void deleteLog(WeighInWeek week);
}

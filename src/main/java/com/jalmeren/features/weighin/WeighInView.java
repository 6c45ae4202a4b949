/*
 * Entry-screen callbacks: progress overlay, three error overloads of increasing detail, the
 * pre-check outcome and the final result.
 */
package com.jalmeren.features.weighin;

import com.jalmeren.model.WeighIn;

public interface WeighInView {
	void showProgress(boolean visible);

	void showError();

	void showError(String message);

	void showError(String title, String message);

	void showPreCheckResult(WeighIn.PreCheckResult preCheck);

	void showResult(WeighIn.Result result);
}

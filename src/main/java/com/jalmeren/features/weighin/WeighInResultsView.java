/*
 * Actions the weigh-in results screen's view model can ask of its view.
 */
package com.jalmeren.features.weighin;

public interface WeighInResultsView {
	void showProgress(boolean progress);

	void showAward();

	void showProfileError(String title, String message);

	void openProgress();
}

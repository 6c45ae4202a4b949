/*
 * Host callback that receives the pre-check and weigh-in result for display.
 */
package com.jalmeren.features.weighin;

import com.jalmeren.model.WeighIn;

public interface WeighInParentView {
	void showResults(WeighIn.PreCheckResult precheck, WeighIn.Result result);
}

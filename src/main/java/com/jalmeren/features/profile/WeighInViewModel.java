/*
 * Holds the weigh-in screen's state: a weight input sub-model, the last precheck result and a weak
 * handle to the view. submitPreCheck sends the entered weight through the API manager and keeps
 * the returned result so the view can show it for confirmation. submitWeight sends the input again
 * and passes the final result to the view. Both methods turn the view's progress indicator on
 * before the request and off in every callback. saveState and restoreState carry the precheck and
 * the input values across recreation in one Bundle.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;

import com.jalmeren.R;
import com.jalmeren.features.weighin.WeighInView;
import com.jalmeren.features.weighin.WeightInputViewModel;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.ErrorResponse;
import com.jalmeren.model.WeighIn;
import com.jalmeren.resources.ImageHelper;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeighInViewModel extends BaseObservable {

    /**
     * Bundle key under which the precheck result is saved and restored.
     */
    private static final String STATE_PRECHECK = "precheck";
    private final WeightInputViewModel weightInputViewModel;
    /**
     * Held weakly so pending request callbacks do not keep the view alive.
     */
    private WeakReference<WeighInView> weighInView;
    private final ApiManager manager;
    private final ImageHelper imageHelper;
    private final Context context;
    /**
     * Null until a precheck succeeds or a saved result is restored.
     */
    private WeighIn.PreCheckResult precheck;

    public WeighInViewModel(Context context, WeighInView weighInView, int weightType) {
        this.weightInputViewModel = new WeightInputViewModel(weightType);
        this.weighInView = new WeakReference<>(weighInView);
        manager = ApiManager.getInstance(context);
        imageHelper = ImageHelper.getInstance(context);
        this.context = context;
    }

    public void saveState(Bundle state) {
        weightInputViewModel.saveState(state);
        state.putParcelable(STATE_PRECHECK, precheck);
    }

    public void restoreState(Bundle state) {
        // A null Bundle, as on first creation, leaves the precheck unset and the input model at
        // its defaults.
        if (state != null) {
            precheck = state.getParcelable(STATE_PRECHECK);
            weightInputViewModel.restoreState(state);
        }
    }

    public String getHeaderImage() {
        return imageHelper.getImageUrl("weigh-in", "title", ImageHelper.ImageType.IMAGE_TYPE_HERO);
    }

    /**
     * Sends the weight for a precheck; on success the result is kept and shown for confirmation.
     */
    public void submitPreCheck() {

        // Read once before the request, and the callbacks capture this local rather than reading
        // the weak reference again.
        final WeighInView view = weighInView.get();
        view.showProgress(true);

        WeighIn.ApiWeight weight = weightInputViewModel.getWeight();

        manager.precheckWeight(weight, new Callback<WeighIn.PreCheckResult>() {
            @Override
            public void success(WeighIn.PreCheckResult preCheckResult, Response response) {
                precheck = preCheckResult;
                view.showProgress(false);
                view.showPreCheckResult(preCheckResult);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                view.showProgress(false);

                try {
                    // Tries to parse the error body as an ErrorResponse so the server's own title
                    // and message are shown. A body that cannot be parsed, or a null result whose
                    // getters then throw, falls through to the catch.
                    ErrorResponse response = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    view.showError(response.getTitle(), response.getMessage());
                } catch (Exception e) {
                    // With no usable body, an error whose message equals this fixed text gets the
                    // network-specific string resource, and any other error gets the view's
                    // default message.
                    if(("Sorry, something's gone wrong. Please try again.").equals(error.getMessage())){
                        view.showError(context.getString(R.string.error_submitting_weight_network));
                    } else {
                        view.showError();
                    }
                }
            }
        });
    }

    public void submitWeight(boolean force) {

        final WeighInView view = weighInView.get();
        view.showProgress(true);

        // The weight is read from the input model again here, so any edits made after the precheck
        // are what gets submitted.
        WeighIn.ApiWeight weight = weightInputViewModel.getWeight();

        manager.submitWeight(weight, new Callback<WeighIn.Result>() {
            @Override
            public void success(WeighIn.Result result, Response response) {
                view.showProgress(false);
                view.showResult(result);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                view.showProgress(false);
                view.showError();
            }
        });
    }

    public WeightInputViewModel getWeightInputViewModel() {
        return weightInputViewModel;
    }

    public WeighIn.PreCheckResult getPrecheck() {
        return precheck;
    }
}

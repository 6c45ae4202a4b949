/*
 * Backs the weigh-in edit dialog's layout through data binding: it holds the weight input, the
 * title, the date label and an inProgress flag that is raised while a request runs. submitWeighIn
 * either updates the week's existing log or submits a new weight dated to the week, depending on
 * whether a log exists, and reports the outcome to the WeighInHistoryEditView. cancel and delete
 * only forward to that view and send no request. Only the weight input is carried over a
 * recreation, through saveState and restoreState.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.weighin.WeighInHistoryEditView;
import com.jalmeren.features.weighin.WeightInputViewModel;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.ErrorResponse;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInWeek;

import java.text.DateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.components.BR;
import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class WeighInHistoryEditViewModel extends BaseObservable {
  /**
   * Raised for the whole of a request and cleared in both the success and failure callbacks; each
   * change is announced with notifyPropertyChanged so bound views update.
   */
  @Bindable
  public           boolean             inProgress = false;
  private final WeightInputViewModel   weighIn;
  private final WeighInWeek            week;
  private final String                 title;
  private final WeighInHistoryEditView view;
  private final ApiManager             apiManager;
  private final String                 dateString;
  private final Context                context;

  public WeighInHistoryEditViewModel(Context context, WeighInHistoryEditView view, int weightType, WeighInWeek week) {
    weighIn = new WeightInputViewModel(weightType);
    this.week = week;

    // An existing log prefills the input and selects the edit title; an empty week starts blank
    // with the add title.
    if (week.getWeightLog() != null) {
      weighIn.setWeight(week.getWeightLog());
      title = context.getString(R.string.weigh_in_history_edit_title);
    } else {
      title = context.getString(R.string.weigh_in_history_add_title);
    }
    // The week date is formatted with the device's default date format and locale.
    dateString = context.getString(R.string.weigh_in_history_edit_label, DateFormat.getDateInstance().format(week.getWeekDate()));

    this.view = view;
    this.apiManager = ApiManager.getInstance(context);
    this.context = context;
  }

  public String getLabelText() {
    return dateString;
  }

  public String getTitle() {
    return title;
  }

  public WeightInputViewModel getWeighIn() {
    return weighIn;
  }

  /**
   * Only the weight input survives recreation; the week, title and label are rebuilt from the
   * constructor arguments.
   */
  public void restoreState(Bundle savedInstanceState) {
    weighIn.restoreState(savedInstanceState);
  }

  public void saveState(Bundle outState) {
    weighIn.saveState(outState);
  }

  /**
   * Listener form of submitWeighIn that also logs the entered weight.
   */
  public View.OnClickListener getSubmitClickListener() {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        Log.d("WeighInEdit", String.format("Should submit weight %s", weighIn.getWeight()));
        submitWeighIn();
      }
    };
  }

  /**
   * Chooses update or create by whether the week has a weight log, the same rule the dialog uses
   * for edit mode.
   */
  public void submitWeighIn() {
    inProgress = true;
    notifyPropertyChanged(BR.inProgress);

    if (week.getWeightLog() != null) {
      apiManager.updateWeight(week.getWeightLog()
                                  .getId(), weighIn.getWeight(), new Callback<WeighIn.Result>() {
        @Override public void success(WeighIn.Result result, Response response) {
          JalmeRenApplication.getAppComponent(context).analytics().send(new AnalyticEvent("weigh-in-history", "edit", null));

          inProgress = false;
          notifyPropertyChanged(BR.inProgress);

          // The local log changes only after the server accepts the update, so a failed request
          // leaves the week's old value in place.
          week.getWeightLog()
              .update(weighIn.getWeight());
          view.dismissDialog(true, week);
        }

        @Override public void failure(RetrofitError error) {
          inProgress = false;
          notifyPropertyChanged(BR.inProgress);

          // Uses the server's error title and message when the body parses as ErrorResponse. If
          // that throws a RuntimeException, including a null dereference when no body parses, it
          // falls back to the title "Error" and the request error's message.
          ErrorResponse response;
          try {
            response = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            view.showError(response.getTitle(), response.getMessage());
          } catch (RuntimeException re) {
            view.showError("Error", error.getMessage());
          }
        }
      });
    } else {
      final WeighIn.ApiWeight weight = weighIn.getWeight();
      // A new weight is dated to the week's date, not to today.
      weight.setDate(week.getWeekDate());
      apiManager.submitWeight(weight, new Callback<WeighIn.Result>() {
        @Override public void success(WeighIn.Result result, Response response) {
          JalmeRenApplication.getAppComponent(context).analytics().send(new AnalyticEvent("weigh-in-history", "add", null));

          inProgress = false;
          notifyPropertyChanged(BR.inProgress);

          // Passes only the server-assigned id; the dialog pairs it with its own week.
          view.dismissDialog(true, result.id);
        }

        @Override public void failure(RetrofitError error) {
          inProgress = false;
          notifyPropertyChanged(BR.inProgress);

          // Same error handling as the update path.
          ErrorResponse response;
          try {
            response = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            view.showError(response.getTitle(), response.getMessage());
          } catch (RuntimeException re) {
            view.showError("Error", error.getMessage());
          }
        }
      });
    }
  }

  /**
   * Closes without a change; the dialog reports RESULT_CANCELED with the unchanged week.
   */
  public void cancel() {
    Log.d("WeighInEdit", "cancel");
    view.dismissDialog(false, week);
  }

  /**
   * Sends no request; the dialog passes the week up to its parent under to_delete.
   */
  public void delete() {
    Log.d("WeighInEdit", "delete");
    view.deleteLog(week);
  }

  /**
   * Listener form of cancel, with the same effect.
   */
  public View.OnClickListener getCancelClickListener() {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        Log.d("WeighInEdit", "cancel");

        view.dismissDialog(false, week);
      }
    };
  }
}

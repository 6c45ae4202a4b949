/*
 * Shows an AlertDialog for adding a weight to a past week, or editing or deleting an existing one,
 * and delegates input and network work to WeighInHistoryEditViewModel, which calls back through
 * the WeighInHistoryEditView methods here. The week and weight type arrive as arguments from
 * newInstance, and whether the week already has a weight log decides edit or add mode and whether
 * a delete button appears. Each outcome is reported by calling the parent fragment's
 * onActivityResult with WeighInHistoryFragment.REQUEST_EDIT_WEIGHT, a result code and extras; with
 * no parent fragment, nothing is reported. Errors leave the dialog open, and every other outcome
 * dismisses it.
 */
package com.jalmeren.features.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmeren.R;
import com.jalmeren.databinding.FragmentWeighInHistoryEditDialogBinding;
import com.jalmeren.features.weighin.WeighInHistoryEditView;
import com.jalmeren.model.WeighInWeek;

public class WeighInHistoryEditDialogFragment extends DialogFragment implements WeighInHistoryEditView {
  /**
   * Argument keys written by newInstance and read back in onCreateDialog.
   */
  private static final String ARG_WEIGHT_TYPE     = "weightType";
  private static final String ARG_DATE            = "date";
  private static final String ARG_WEEK            = "weight";

  /**
   * Extra that carries the error text sent with RESULT_ERROR.
   */
  public static final  String EXTRA_ERROR_MESSAGE = "errorMessage";

  private FragmentWeighInHistoryEditDialogBinding binding;
  private WeighInHistoryEditViewModel             viewModel;
  /**
   * True when the week already had a weight log at creation; decides whether the delete button
   * exists and gets coloured.
   */
  private boolean                                 editting;
  /**
   * Result code used by showError, distinct from Activity.RESULT_OK (-1) and RESULT_CANCELED (0),
   * which the other outcomes use.
   */
  public static final int            RESULT_ERROR = 1;
  private WeighInWeek                week;

  /**
   * The week must not be null, because onCreateDialog calls getWeightLog on it without a check.
   */
  public static WeighInHistoryEditDialogFragment newInstance(int weightType, @NonNull WeighInWeek week) {
    WeighInHistoryEditDialogFragment frag = new WeighInHistoryEditDialogFragment();
    Bundle                           args = new Bundle(2);
    args.putInt(ARG_WEIGHT_TYPE, weightType);
    // The week is stored under ARG_WEEK, and onCreateDialog reads it back from the same key.
    args.putParcelable(ARG_WEEK, week);
    frag.setArguments(args);
    return frag;
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    binding = FragmentWeighInHistoryEditDialogBinding.inflate(LayoutInflater.from(getActivity()));

    final int weightType = getArguments().getInt(ARG_WEIGHT_TYPE);
    week = getArguments().getParcelable(ARG_WEEK);
    // Edit mode when the week already holds a log, add mode otherwise; the view model makes the
    // same check for its title and request.
    editting = week.getWeightLog() != null;

    viewModel = new WeighInHistoryEditViewModel(getActivity(), this, weightType, week);
    // Restores only the weight input; the week itself comes from the arguments again.
    if (savedInstanceState != null) {
      viewModel.restoreState(savedInstanceState);
    }

    binding.setViewModel(viewModel);

    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(binding.getRoot())
                                                                              .setPositiveButton(R.string.historic_weight_edit_save,
                                                                                                 new DialogInterface.OnClickListener() {
                                                                                                   @Override
                                                                                                   public void onClick(DialogInterface dialog, int which) {
                                                                                                     viewModel.submitWeighIn();
                                                                                                   }
                                                                                                 })
                                                                              .setNeutralButton(R.string.historic_weight_edit_cancel,
                                                                                                new DialogInterface.OnClickListener() {
                                                                                                  @Override
                                                                                                  public void onClick(DialogInterface dialog, int which) {
                                                                                                    viewModel.cancel();
                                                                                                  }
                                                                                                });
    // The delete button is offered only when a log exists to delete.
    if (editting) {
      builder.setNegativeButton(R.string.weight_history_delete_delete, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          viewModel.delete();
        }
      });
    }

    final AlertDialog dialog = builder.create();
    // AlertDialog buttons exist only once the dialog is shown, so the delete button's colour is
    // set in onShow, and Save is set there to submit without closing the dialog, which stays open
    // until the request succeeds.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            viewModel.submitWeighIn();
          }
        });
        // The negative button exists only in edit mode, so getButton is called for it only then.
        if (editting) {
          dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.sw_primary));
        }
      }
    });
    return dialog;
  }

  /**
   * Saves the current weight input so restoreState in onCreateDialog can refill it after
   * recreation.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    viewModel.saveState(outState);
  }

  /**
   * Used for edits and cancel: reports RESULT_OK when withChange is true and RESULT_CANCELED
   * otherwise, puts the week under updated_log when it is not null, then dismisses even without a
   * parent fragment.
   */
  @Override public void dismissDialog(boolean withChange, WeighInWeek week) {
    if (getParentFragment() != null) {
      final Intent data = new Intent();
      if (week != null) {
        data.putExtra("updated_log", week);
      }
      getParentFragment().onActivityResult(WeighInHistoryFragment.REQUEST_EDIT_WEIGHT, withChange ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }
    dismiss();
  }

  /**
   * Used after a new weight is created: the server id of the new log goes under updated_log_id,
   * and the week read from the arguments goes under updated_week.
   */
  @Override public void dismissDialog(boolean withChange, int id) {
    if (getParentFragment() != null) {
      final Intent data = new Intent();
      data.putExtra("updated_log_id", id);
      data.putExtra("updated_week", week);
      getParentFragment().onActivityResult(WeighInHistoryFragment.REQUEST_EDIT_WEIGHT, withChange ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }
    dismiss();
  }

  /**
   * Passes only the message to the parent, not the title, and does not dismiss, so the dialog
   * stays open with the entered weight for another try.
   */
  @Override public void showError(String title, String message) {
    if (getParentFragment() != null) {
      final Intent data = new Intent();
      data.putExtra(EXTRA_ERROR_MESSAGE, message);
      getParentFragment().onActivityResult(WeighInHistoryFragment.REQUEST_EDIT_WEIGHT, RESULT_ERROR, data);
    }
  }

  /**
   * Sends no request here; the week goes to the parent under to_delete with RESULT_OK, and the
   * dialog closes.
   */
  @Override public void deleteLog(WeighInWeek week) {
    if (getParentFragment() != null) {
      final Intent data = new Intent();
      data.putExtra("to_delete", week);
      getParentFragment().onActivityResult(WeighInHistoryFragment.REQUEST_EDIT_WEIGHT, Activity.RESULT_OK, data);
    }
    dismiss();
  }
}

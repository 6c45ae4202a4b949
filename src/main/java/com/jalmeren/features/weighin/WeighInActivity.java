/*
 * Hosts the weigh-in flow in one activity whose container holds one fragment at a time. The entry
 * fragment asks its view model for a pre-check, and the confirm dialog shows the pre-check message
 * and, when allowed, submits the weight through that fragment. The result goes up through
 * WeighInParentView to the activity, which swaps in the results fragment. After a dialog closes
 * there, a logged-in user may be asked once for a store review; a flag in shared preferences
 * records that the prompt was shown.
 */
package com.jalmeren.features.weighin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.SWToolbar;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.JalmeRenTagHandler;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.base.JalmeRenDialogFragment;
import com.jalmeren.databinding.FragmentPopupBinding;
import com.jalmeren.databinding.FragmentWeighInBinding;
import com.jalmeren.databinding.FragmentWeighInResultsBinding;
import com.jalmeren.features.home.Navigation;
import com.jalmeren.features.profile.WeighInResultsViewModel;
import com.jalmeren.features.profile.WeighInViewModel;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.MyLifecycleHandler;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;
import com.jalmeren.resources.ImageHelper;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class WeighInActivity extends JalmeRenActivity implements WeighInParentView {

	/**
	 * Intent extra naming what opened the screen; the reminder notification sets it to "launch",
	 * and onCreate sends it as the label of the launch analytics event.
	 */
	public static final String EXTRA_SOURCE = "source";
	/**
	 * Key set to true in the PREFS_REVIEW file once the review prompt has been shown; while it
	 * stays false, closing a results dialog can trigger the prompt.
	 */
	public static final String FEEDBACK_ASKED = "feedback";
	public static final String PREFS_REVIEW = "rate&review";
	@Bind(R.id.toolbar)
	SWToolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before ButterKnife.bind, because binding looks the toolbar
		// up in the activity's views.
		DataBindingUtil.setContentView(this, R.layout.activity_weigh_in);
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.weigh_in_title);

		// Only on first creation: after recreation the fragment manager restores whichever
		// fragment was showing, so replacing here would drop the results screen and send the
		// launch event again.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, WeighInFragment.newInstance())
					.commit();
			// A plain start with no source extra sends no launch event.
			if (getIntent().getStringExtra(EXTRA_SOURCE) != null) {
				sendEvent(new AnalyticEvent("weigh-in", "launch", getIntent().getStringExtra(EXTRA_SOURCE)));
			}
		}
	}

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				// Reorder-to-front brings an existing parent activity forward instead of stacking
				// a new one, and finish then removes this screen.
				upIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(upIntent);
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void showResults(WeighIn.PreCheckResult precheck, WeighIn.Result result) {
		// Allowing state loss keeps a result that arrives after the activity saved its state from
		// throwing; in that case the swap may not survive a restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, WeighInResultsFragment.newInstance(precheck, result))
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commitAllowingStateLoss();
		// Tells a caller that started this screen for a result that a weight was submitted.
		setResult(RESULT_OK);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// WEIGHIN FRAGMENT ////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static class WeighInFragment extends JalmeRenBaseFragment implements WeighInView {

		public static WeighInFragment newInstance() {
			Bundle args = new Bundle();
			WeighInFragment fragment = new WeighInFragment();
			fragment.setArguments(args);
			return fragment;
		}

		private static final String FRAG_POPUP = "popup";

		private static final String STATE_SPINNER = "state_spinner_selection";

		private FragmentWeighInBinding binding;
		private WeighInParentView parentView;
		private Profile profile;
		private WeighInViewModel viewModel;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			// The host activity must implement WeighInParentView or attaching throws a
			// ClassCastException.
			this.parentView = (WeighInParentView) context;
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			profile = ApiManager.getInstance(getActivity()).getProfile();

			// The view model needs the profile's weightTypeId, so without a cached profile the
			// screen is closed and viewModel stays null.
			if (profile == null) {
				getActivity().finish();
			} else {
				viewModel = new WeighInViewModel(getActivity(), this, profile.weightTypeId);
				// Restores earlier view-model state when the fragment is recreated.
				viewModel.restoreState(savedInstanceState);
			}
		}

		@Nullable
		@Override
		protected String getScreenName() {
			return "weigh-in";
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			binding = DataBindingUtil.inflate(inflater, R.layout.fragment_weigh_in, container, false);
			// The view model is set on the binding before the click listener is added, so the form
			// shows its state before it can be submitted.
			binding.setViewModel(viewModel);
			addClickListeners();

			ImageHelper.getInstance(getActivity()).loadHero(binding.headerImage, "weigh-in", "form", -1);

			return binding.getRoot();
		}

		private void addClickListeners() {
			binding.submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The view model was given this fragment as its WeighInView, so the outcome
					// comes back through showPreCheckResult, showResult or showError.
					viewModel.submitPreCheck();
				}
			});
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			viewModel.saveState(outState);
		}

		@Override
		public void showProgress(boolean visible) {
			binding.progressOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		@Override
		public void showError() {
			// The overloads chain: no message uses the submit-error string, no title uses "Error",
			// and all end in one dismissible alert.
			showError(getString(R.string.error_submitting_weight));
		}

		@Override
		public void showError(String message) {
			showError("Error", message);
		}

		@Override
		public void showError(String title, String message) {
			new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(message)
					.setNegativeButton("Dismiss", null)
					.show();
		}

		@Override
		public void showPreCheckResult(WeighIn.PreCheckResult preCheck) {
			WeighInConfirmDialog fragment = WeighInConfirmDialog.newInstance(preCheck);
			// The dialog reaches this fragment through the target to call submitWeight; the
			// fragment manager keeps that link if the dialog is recreated.
			fragment.setTargetFragment(this, 0);
			showDialogFragment(fragment);

			sendEvent(new AnalyticEvent("weigh-in", "submit", null));
		}

		@Override
		public void showResult(WeighIn.Result result) {
			sendEvent(new AnalyticEvent("weigh-in", "confirm", null));
			// The pre-check kept by the view model is passed along with the result, so the results
			// screen gets both.
			parentView.showResults(viewModel.getPrecheck(), result);
		}

		public void submitWeight() {
			// Called only from the confirm dialog's confirm button.
			viewModel.submitWeight(false);
		}
	}

	public static class WeighInConfirmDialog extends JalmeRenDialogFragment {
		public static WeighInConfirmDialog newInstance(WeighIn.PreCheckResult preCheck) {
			Bundle args = new Bundle(1);
			// The pre-check travels in the arguments bundle, so a recreated dialog still has its
			// message.
			args.putParcelable(ARG_PRECHECK, preCheck);
			WeighInConfirmDialog fragment = new WeighInConfirmDialog();
			fragment.setArguments(args);
			return fragment;
		}

		private static final String ARG_PRECHECK = "precheck";

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			// A window feature must be requested before content is added, which is why it happens
			// here, before onCreateView supplies the view.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			return dialog;
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			FragmentPopupBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_popup, container, false);

			Bundle args = getArguments();
			WeighIn.PreCheckResult preCheck = args.getParcelable(ARG_PRECHECK);

			// The message is markup converted into styled text by the shared tag handler.
			Spanned bodySpanned = JalmeRenTagHandler.getInstance(getActivity()).convertTags(preCheck.resultMessage);
			binding.message.setText(bodySpanned);

			// The confirm button is made visible only when the pre-check allows going on; "go
			// back" is always shown.
			if (preCheck.proceed) {
				binding.button1.setText(getString(R.string.weigh_in_button_confirm));
				binding.button1.setVisibility(View.VISIBLE);
			}
			binding.button2.setText(getResources().getString(R.string.weigh_in_go_back));
			binding.button2.setVisibility(View.VISIBLE);

			binding.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((WeighInFragment) getTargetFragment()).submitWeight();
					dismiss();
				}
			});
			binding.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			return binding.getRoot();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////// RESULTS /////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static class WeighInResultsFragment extends JalmeRenBaseFragment implements WeighInResultsView {

		private static final String TAG_AWARD_DIALOG = "dialog_award";

		public static WeighInResultsFragment newInstance(WeighIn.PreCheckResult preCheck, WeighIn.Result result) {
			Bundle args = new Bundle(2);
			args.putParcelable(ARG_PRECHECK, preCheck);
			args.putParcelable(ARG_RESULT, result);

			WeighInResultsFragment fragment = new WeighInResultsFragment();
			fragment.setArguments(args);
			return fragment;
		}

		private static final String ARG_PRECHECK = "precheck";
		private static final String ARG_RESULT = "result";

		FragmentWeighInResultsBinding binding;
		SharedPreferences prefs;
		private Profile profile;
		private WeighInResultsViewModel viewModel;

		@Nullable
		@Override
		protected String getScreenName() {
			return "weigh-in-results";
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			binding = DataBindingUtil.inflate(inflater, R.layout.fragment_weigh_in_results, container, false);

			Bundle args = getArguments();
			final WeighIn.Result result = args.getParcelable(ARG_RESULT);
			WeighIn.PreCheckResult preCheck = args.getParcelable(ARG_PRECHECK);
			// The view model is rebuilt from the arguments each time the view is created, and
			// saved state is applied on top of it afterwards.
			viewModel = new WeighInResultsViewModel(getActivity(), this, result, preCheck);
			binding.setViewModel(viewModel);
			binding.award.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAward();
				}
			});

			if (savedInstanceState != null) {
				viewModel.restore(savedInstanceState);
			}

			// The same preferences file that rateAndReview writes, read in onDialogClose to see
			// whether the review was already asked for.
			prefs = getActivity().getSharedPreferences(PREFS_REVIEW, Context.MODE_PRIVATE);
			viewModel.loadProfile();

			// With no pre-check there is no weight-change type to choose a header image by, so
			// none is loaded.
			if (preCheck != null) {
				ImageHelper.getInstance(getActivity()).loadHero(binding.headerImage, "weigh-in", preCheck.weightChangeType, -1);
			}

			return binding.getRoot();
		}

		@Override
		public void showProgress(boolean progress) {
			binding.progressOverlay.setVisibility(progress ? View.VISIBLE : View.GONE);
		}

		@Override
		public void showAward() {
			showDialogFragment(AwardsHelper.getInstance(getActivity()).getLatestCertificateFragment(), TAG_AWARD_DIALOG);
		}

		@Override
		public void showProfileError(String title, String message) {
			new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry repeats the same profile load; Cancel just closes the alert.
							viewModel.loadProfile();
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			viewModel.save(outState);
		}

		/**
		 * Data-binding adapter for the layout attribute new_award: when true it loads the latest
		 * award bitmap asynchronously into the view; when false it leaves the image as it is.
		 */
		@BindingAdapter("new_award")
		public static void showNewAward(final ImageView imageView, boolean showAward) {
			if (showAward) {
				AwardsHelper.getInstance(imageView.getContext()).getLatestAwardBitmap(new AwardsHelper.AwardBitmapCallback() {
					@Override
					public void onAward(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}

					@Override
					public void onFailure() {
					}
				});
			}
		}

		@Override
		public void onDialogClose(String tag) {
			super.onDialogClose(tag);
			// Closing the award certificate marks the newest award as seen.
			if (TAG_AWARD_DIALOG.equals(tag)) {
				AwardsHelper.getInstance(getActivity()).seenNewAward();
			}
			// Any dialog closing can trigger the review prompt, but only for a logged-in account
			// that was never asked before; rateAndReview sets the flag, so this fires once.
			if (!prefs.getBoolean(FEEDBACK_ASKED, false) && JalmeRenApplication.get(getActivity()).getLoginHelper().getAccount() != null) {
				WeighInActivity.rateAndReview(getActivity());
			}
		}

		@Override
		public void openProgress() {
			// Opens the profile screen through the app's deep-link navigation, not by naming an
			// activity class.
			Intent intent = Navigation.getCallToActionIntent(Uri.parse("jalmeren:///profile"), getActivity());
			startActivity(intent);
		}
	}

	/**
	 * Records that feedback was asked before the dialog is shown, so the prompt appears at most
	 * once even if dismissed. A caller without an activity (ApiManager) gets the resumed one, since
	 * a dialog needs a window.
	 */
	public static void rateAndReview(Context caller) {
		// An activity caller is used as is; otherwise the currently resumed activity hosts the
		// dialog.
		final Context context = caller instanceof Activity ? caller : MyLifecycleHandler.getResumedActivity();
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						JalmeRenApplication.getAppComponent(context).analytics().send(new AnalyticEvent("contact", "get-in-touch-app", "rate-and-review"));
						//Yes button clicked
						Uri uri;
						if ("googlePlay".equals("amazon")) {
							uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName());
						} else {
							uri = Uri.parse("market://details?id=" + context.getPackageName());
						}
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							context.startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							// When no app handles the market: scheme, the same package page opens
							// as a web link instead.
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
						}
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						dialog.dismiss();
						break;
				}
			}
		};
		SharedPreferences prefs = context.getSharedPreferences(PREFS_REVIEW, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(FEEDBACK_ASKED, true);
		// commit writes the flag synchronously, so it is stored before the dialog appears, even if
		// the user never answers.
		editor.commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Write a review")
				.setTitle("Help us to improve")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener)
				.show();
	}
}

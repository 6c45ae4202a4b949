/*
 * Tests the weigh-in screen: entering a weight in stones and pounds, the server pre-check popup
 * with its confirm button, the results with a new award certificate, and the error paths for an
 * empty form, an unreachable server and a refused weigh-in. Helpers reach views through data
 * binding on the fragment in R.id.container or the dialog fragment tagged TAG_DIALOG. open() sets
 * controller and activity, which every other helper uses, so each test calls it first.
 */
package com.jalmeren.features.weighin;

import static com.jalmeren.Screens.idleFor;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.databinding.FragmentPopupBinding;
import com.jalmeren.databinding.FragmentWeighInBinding;
import com.jalmeren.databinding.FragmentWeighInResultsBinding;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.ServerSetting;
import com.jalmeren.model.WeighIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeighInTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by open(); the background test pauses, stops, starts and resumes the activity through
     * it.
     */
    private ActivityController<WeighInActivity> controller;
    private WeighInActivity activity;

    /**
     * Builds and fully starts WeighInActivity, idles 50 ms so the form fragment has its views,
     * then returns the binding of the view in R.id.container.
     */
    private FragmentWeighInBinding open() throws Exception {
        controller = Robolectric.buildActivity(WeighInActivity.class).setup();
        activity = controller.get();
        idleFor(50);
        return DataBindingUtil.getBinding(fragment(R.id.container).getView());
    }

    private Fragment fragment(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Waits until the tagged dialog fragment is added, gives it 50 ms to lay out, then returns its
     * binding.
     */
    private FragmentPopupBinding popup() throws Exception {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(JalmeRenBaseFragment.TAG_DIALOG) != null);
        idleFor(50);
        return DataBindingUtil.getBinding(activity.getSupportFragmentManager().findFragmentByTag(JalmeRenBaseFragment.TAG_DIALOG).getView());
    }

    /**
     * Returns the message of the latest dialog while it shows, or an empty string, so equality
     * checks keep waiting instead of failing on null.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()) : "";
    }

    @Test
    public void weighInIsPrecheckedConfirmedAndShowsResultsWithNewAward() throws Exception {
        Members.logIn("alice@member.example", "alice-pass");
        // An award seen before, so the profile's larger award counts as new.
        RuntimeEnvironment.getApplication().getSharedPreferences(AwardsHelper.PREFS_PROFILE, Context.MODE_PRIVATE).edit()
                .putLong("latest_award", 1L).commit();
        FragmentWeighInBinding form = open();
        // Hints in stones show the member's units are stones and pounds.
        assertEquals("st", String.valueOf(form.weighInInput.weightPrimary.getHint()));
        form.weighInInput.weightPrimary.setText("11");
        idleFor(50);
        // Stones alone leave the submit button disabled; it becomes enabled only once pounds are
        // entered too.
        assertFalse(form.submitButton.isEnabled());
        form.weighInInput.weightSecondary.setText("1");
        idleUntil(() -> form.submitButton.isEnabled());
        screenshot(form.getRoot(), "weigh-in-form");

        form.submitButton.performClick();
        FragmentPopupBinding popup = popup();
        // The pre-check popup reports a 2 lb loss before anything is stored, and button1 confirms
        // it.
        assertTrue(popup.message.getText().toString(), popup.message.getText().toString().contains("lost 2 lbs"));
        assertEquals(View.VISIBLE, popup.button1.getVisibility());
        screenshot(popup.getRoot(), "weigh-in-confirm");

        popup.button1.performClick();
        idleUntil(() -> fragment(R.id.container) instanceof WeighInActivity.WeighInResultsFragment
                && text(fragment(R.id.container).getView()).contains("lost 2 lbs this week"));
        // Confirming puts the results fragment in the container and sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FragmentWeighInResultsBinding results = DataBindingUtil.getBinding(fragment(R.id.container).getView());
        // Waits for the award on the results and the "dialog_award" certificate, then for both
        // images to load so the screenshots are not blank.
        idleUntil(() -> results.award.getVisibility() == View.VISIBLE
                && activity.getSupportFragmentManager().findFragmentByTag("dialog_award") != null);
        idleUntil(() -> results.headerImage.getDrawable() != null && results.award.getDrawable() != null);
        screenshot(results.getRoot(), "weigh-in-results");
        View certificate = activity.getSupportFragmentManager().findFragmentByTag("dialog_award").getView();
        screenshot(certificate, "weigh-in-certificate");

        // Closing the certificate marks the award seen and asks for a review once.
        ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_award")).dismiss();
        // Dismissing the certificate should bring up the review dialog and clear the new-award
        // flag.
        idleUntil(() -> dialogMessage().equals("Write a review"));
        assertFalse(AwardsHelper.getInstance(activity).isNewAwardAvailable());
    }

    @Test
    public void resultsArrivingWhileInTheBackgroundAreShownOnReturn() throws Exception {
        Members.logIn("alice@member.example", "alice-pass");
        FragmentWeighInBinding form = open();
        form.weighInInput.weightPrimary.setText("11");
        form.weighInInput.weightSecondary.setText("1");
        idleUntil(() -> form.submitButton.isEnabled());
        form.submitButton.performClick();
        popup().button1.performClick();
        // The activity is stopped before the results arrive; the fragment still switches while
        // stopped, and its text is checked after the activity resumes.
        controller.pause().stop();
        idleUntil(() -> fragment(R.id.container) instanceof WeighInActivity.WeighInResultsFragment);
        controller.start().resume();
        idleUntil(() -> text(fragment(R.id.container).getView()).contains("lost 2 lbs this week"));
    }

    @Test
    public void emptyOfflineAndRefusedWeighInsAreNotSubmitted() throws Exception {
        Members.logIn("alice@member.example", "alice-pass");
        FragmentWeighInBinding form = open();
        // An empty form cannot be submitted.
        assertFalse(form.submitButton.isEnabled());
        form.weighInInput.weightPrimary.setText("11");
        form.weighInInput.weightSecondary.setText("1");
        idleUntil(() -> form.submitButton.isEnabled());

        // The real server address is kept so it can be restored once the offline case has been
        // checked.
        String server = System.getProperty(ServerSetting.PROPERTY);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        form.submitButton.performClick();
        // With nothing listening, submitting shows the network error dialog instead of the
        // pre-check popup.
        idleUntil(() -> dialogMessage().equals(activity.getString(R.string.error_submitting_weight_network)));
        ShadowDialog.getLatestDialog().dismiss();
        System.setProperty(ServerSetting.PROPERTY, server);

        // Confirmed after the member has weighed in elsewhere: the server refuses the weigh-in.
        form.submitButton.performClick();
        FragmentPopupBinding popup = popup();
        // A weigh-in submitted through the API while the popup is open makes the confirm that
        // follows fail with the general error.
        Members.weighIn(WeighIn.ApiWeight.fromStones(11, 2f));
        popup.button1.performClick();
        idleUntil(() -> dialogMessage().equals(activity.getString(R.string.error_submitting_weight)));
        ShadowDialog.getLatestDialog().dismiss();
        // After the refusal the form stays in the container; no results are shown.
        assertTrue(fragment(R.id.container) instanceof WeighInActivity.WeighInFragment);

        // Now the pre-check itself refuses: no confirm button, only "Go back".
        form.submitButton.performClick();
        popup = popup();
        assertTrue(popup.message.getText().toString().contains("already weighed in"));
        assertEquals(View.GONE, popup.button1.getVisibility());
        assertEquals(activity.getString(R.string.weigh_in_go_back), popup.button2.getText().toString());
    }
}

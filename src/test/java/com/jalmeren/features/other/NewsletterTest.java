/*
 * Tests the newsletter sign-up form in two places: as a page opened from the newsletter link, and
 * as a dialog offered to a guest who opens the seven-day menu. page() launches MainActivity with
 * an ACTION_VIEW intent and waits for the sign-up button, and fill() types into the two text
 * fields. Results are checked through the latest dialog shown and through StubServer.newsletter,
 * the list of sign-ups the server has received. Default shared preferences record that the dialog
 * offer has been seen.
 */
package com.jalmeren.features.other;

import static com.jalmeren.Screens.idleFor;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.features.home.Navigation;
import com.jalmeren.features.home.NavigationDrawerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsletterTest {

    /**
     * JUnit needs the rule field to be public. Tests read and seed StubServer.newsletter, which
     * belongs to this server.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void guestSignsUpOnTheNewsletterPage() {
        MainActivity activity = page();
        // The spinners are set after fill: position 1 for vegetarian and position 2 for gender.
        fill(activity.findViewById(R.id.container), "new@reader.example", "Nina");
        ((Spinner) activity.findViewById(R.id.field_vegetarian)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.field_gender)).setSelection(2);
        // Captured before the click, so the screenshot shows the filled-in form.
        screenshot(activity.findViewById(R.id.container), "newsletter-page");
        activity.findViewById(R.id.button_sign_up).performClick();

        // The success dialog appears only after the server answers, so the test polls for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sign-up Success"));
        // Index 0 is this test's sign-up as the server recorded it. The checks that follow show
        // how the spinner positions are sent: 1 becomes "1" and 2 becomes "Female".
        JsonObject person = StubServer.newsletter.get(0);
        assertEquals("new@reader.example", person.get("email").getAsString());
        assertEquals("1", person.get("vegetarian").getAsString());
        assertEquals("Female", person.get("gender").getAsString());
    }

    @Test
    public void aSignUpThatSucceedsAfterThePageIsLeftShowsNothing() {
        MainActivity activity = page();
        fill(activity.findViewById(R.id.container), "new@reader.example", "Nina");
        activity.findViewById(R.id.button_sign_up).performClick();
        // Removes the page's fragment synchronously, right after the click and while the request
        // is still pending.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        // Once the server holds the sign-up, the response is on its way. idleFor(1000) then gives
        // its callback time to run, and it must show no dialog for a page that is gone.
        idleUntil(() -> StubServer.newsletter.size() == 1);
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpIsRefusedForAnEmptyEmailOrAKnownOne() {
        MainActivity activity = page();
        // Both fields are still empty, so validation sets an error on each and no dialog opens.
        activity.findViewById(R.id.button_sign_up).performClick();
        idleFor(1000);
        assertEquals("Must be a valid email address", ((EditText) activity.findViewById(R.id.field_email)).getError().toString());
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.field_first_name)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Seeding the server with this address makes the next sign-up a duplicate, which the
        // server refuses.
        JsonObject known = new JsonObject();
        known.addProperty("email", "known@reader.example");
        StubServer.newsletter.add(known);
        fill(activity.findViewById(R.id.container), "known@reader.example", "Kim");
        activity.findViewById(R.id.button_sign_up).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sign-up Failed"));
        // The progress overlay is hidden again after a failure, not only after a success.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_overlay).getVisibility());
        // The refused sign-up is not added, so only the seeded entry remains.
        assertEquals(1, StubServer.newsletter.size());
    }

    @Test
    public void guestOpeningTheSevenDayMenuIsOfferedTheNewsletterOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No one logs in first, so the drawer selection comes from a guest.
        activity.onNavigationDrawerItemSelected(new NavigationDrawerFragment.DrawerItem("7-day menu", Uri.parse(Navigation.SEVEN_DAY_MENU)));
        idleUntil(() -> dialog(activity) != null);
        Dialog dialog = ((NewsletterFragment) dialog(activity)).getDialog();
        screenshot(dialog.getWindow().getDecorView(), "newsletter-dialog");
        // Cancelling closes the offer and sets PREFS_NEWSLETTER_SIGNUP_SEEN in the default
        // preferences, which the next assert reads with a default of false.
        dialog.findViewById(R.id.button_cancel).performClick();
        idleUntil(() -> dialog(activity) == null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(JalmeRenActivity.PREFS_NEWSLETTER_SIGNUP_SEEN, false));

        // The seen flag is now set, so a second selection gets one second of idling and still
        // shows no offer.
        activity.onNavigationDrawerItemSelected(new NavigationDrawerFragment.DrawerItem("7-day menu", Uri.parse(Navigation.SEVEN_DAY_MENU)));
        idleFor(1000);
        assertNull(dialog(activity));
    }

    /**
     * Dialogs are added under the shared TAG_DIALOG tag. This returns null when none is showing.
     */
    private static Fragment dialog(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(JalmeRenBaseFragment.TAG_DIALOG);
    }

    private static MainActivity page() {
        // Launching with an ACTION_VIEW intent on the newsletter URI opens the form as a page, not
        // as a dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Navigation.NEWSLETTER))).setup().get();
        idleUntil(() -> activity.findViewById(R.id.button_sign_up) != null);
        return activity;
    }

    /**
     * Sets only the two text fields. The spinners keep whatever selection they already have.
     */
    private static void fill(View form, String email, String firstName) {
        ((EditText) form.findViewById(R.id.field_email)).setText(email);
        ((EditText) form.findViewById(R.id.field_first_name)).setText(firstName);
    }
}

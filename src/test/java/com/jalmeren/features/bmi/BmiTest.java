/*
 * Drives the BMI calculator inside MainActivity, which is opened by its deep link: each test fills
 * the imperial or the metric fields and checks that the other unit set is filled in to match.
 * calculate() clicks the button, captures the intent the calculator starts and builds
 * BmiResultsActivity from it. It keeps that intent in request, so a result can later be handed
 * back against it. The tests cover an overweight imperial entry that leads on to group search, a
 * healthy metric entry, an emptied height, whole feet and stones, and a German locale.
 */
package com.jalmeren.features.bmi;

import static com.jalmeren.Screens.idle;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.groups.FindGroupParentFragment;
import com.jalmeren.features.home.Navigation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BmiTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private MainActivity activity;
    /**
     * Holds the intent the last calculate() saw started; receiveResult in the first test needs
     * this same intent to deliver a result to the calculator.
     */
    private Intent request;

    private MainActivity open() {
        // setup() runs create, start and resume on the activity that the deep-link intent opens on
        // the BMI page.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Navigation.BMI))).setup().get();
        // The BMI fields exist only once the page is shown, so wait for the feet field before any
        // test types.
        idleUntil(() -> activity.findViewById(R.id.bmi_feet) != null);
        return activity;
    }

    private String field(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Switches both units to metric and types the height and weight there. */
    private void metric(String centimetres, String kilogrammes) {
        ((Spinner) activity.findViewById(R.id.bmi_height_spinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.bmi_weight_spinner)).setSelection(1);
        // Lets the spinners' selection callbacks run before values are typed into the metric
        // fields.
        idle();
        type(R.id.bmi_centimetres, centimetres);
        type(R.id.bmi_kilogrammes, kilogrammes);
    }

    /** Calculates, and opens the result screen the way the calculator asks for it. */
    private BmiResultsActivity calculate() {
        // Lets pending field updates settle, so the click reads the latest values.
        idle();
        activity.findViewById(R.id.bmi_calculate).performClick();
        // getNextStartedActivity removes the intent it returns, so a later calculate() sees only
        // the newer one.
        request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BmiResultsActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(BmiResultsActivity.class, request).setup().get();
    }

    @Test
    public void imperialBmiOverTwentyFiveOffersToFindAGroup() {
        open();
        type(R.id.bmi_feet, "5");
        type(R.id.bmi_inches, "10");
        type(R.id.bmi_stones, "12");
        type(R.id.bmi_pounds, "8");
        // 5 ft 10 in is 70 in, times 2.54 gives 177.8 cm, shown as 178; 12 st 8 lb is 176 lb,
        // about 79.83 kg, shown as 79.8.
        assertEquals("178", field(R.id.bmi_centimetres));
        assertEquals("79.8", field(R.id.bmi_kilogrammes));
        screenshot(activity.findViewById(R.id.bmi_feet), "bmi");

        BmiResultsActivity result = calculate();
        // 79.83 kg over 1.778 m squared (about 3.161) gives about 25.25, shown as 25.3 under the
        // Overweight heading, with the find-group button visible.
        assertEquals("25.3", field(result, R.id.bmi_result));
        assertEquals("Overweight", field(result, R.id.bmi_heading));
        assertEquals(View.VISIBLE, result.findViewById(R.id.find_group).getVisibility());
        screenshot(result.findViewById(R.id.bmi_result), "bmi-result");
        result.findViewById(R.id.find_group).performClick();
        // The find-group button ends the result screen with RESULT_OK rather than opening anything
        // itself.
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());

        // Hands that result back to the calculator as the system would; the calculator then puts
        // the group search page in its container.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(result).getResultIntent());
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FindGroupParentFragment);
    }

    @Test
    public void metricBmiSyncsImperialAndMissingHeightIsRefused() {
        open();
        // 160 cm is about 62.99 in, which rounds to 5 ft 3 in; 50 kg is about 110.2 lb, which is 7
        // st 12 lb; 50 / 1.6² is about 19.5, which gives a healthy weight and no find-group
        // button.
        metric("160", "50");
        assertEquals("5", field(R.id.bmi_feet));
        assertEquals("3", field(R.id.bmi_inches));
        assertEquals("7", field(R.id.bmi_stones));
        assertEquals("12", field(R.id.bmi_pounds));
        BmiResultsActivity result = calculate();
        assertEquals("Healthy weight", field(result, R.id.bmi_heading));
        assertEquals(View.GONE, result.findViewById(R.id.find_group).getVisibility());

        type(R.id.bmi_centimetres, "");
        // Emptying the height disables the button at once.
        assertFalse(activity.findViewById(R.id.bmi_calculate).isEnabled());
        idle();
        // performClick runs the click listener even on a disabled view, and that is how this
        // reaches the validation dialog.
        activity.findViewById(R.id.bmi_calculate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.bmi_validationerror_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void wholeFeetAndStonesInMetricWriteZeroInchesAndPounds() {
        open();
        type(R.id.bmi_inches, "10");
        type(R.id.bmi_pounds, "8");
        // The 10 inches and 8 pounds typed first must be overwritten: 183 cm is about 72.05 in, so
        // 6 ft 0 in, and 89 kg is about 196.2 lb, so 14 st 0 lb.
        metric("183", "89");
        assertEquals("6", field(R.id.bmi_feet));
        assertEquals("0", field(R.id.bmi_inches));
        assertEquals("14", field(R.id.bmi_stones));
        assertEquals("0", field(R.id.bmi_pounds));
    }

    @Test
    @Config(qualifiers = "de")
    public void stonesAndPoundsGiveKilogramsUnderACommaLocale() {
        open();
        type(R.id.bmi_stones, "12");
        type(R.id.bmi_pounds, "8");
        // German uses a decimal comma, yet the kilogram field must still read 79.8 with a dot.
        assertEquals("79.8", field(R.id.bmi_kilogrammes));
    }

    /**
     * Reads a TextView from any activity, here the result screen; the instance field(id) reads
     * only from the calculator.
     */
    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

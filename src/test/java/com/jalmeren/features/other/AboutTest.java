/*
 * Robolectric tests for the changelog dialog, the roadmap link it returns to its target fragment,
 * showing an update's changes only once, and the parcel round trip of an about sub-page's colour.
 * Each screen test builds MainActivity and uses idleUntil to wait for data that loads
 * asynchronously before it asserts on rendered text. The changelog and roadmap views are saved as
 * screenshots.
 */
package com.jalmeren.features.other;

import static com.jalmeren.Screens.idle;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.AboutSubPage;
import com.jalmeren.model.JalmeRenData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** Stands for the screen that shows the changelog: keeps the result handed back to it. */
    public static class Target extends Fragment {
        /**
         * Stays 0, the value of RESULT_CANCELED, until a result arrives. So the RESULT_OK check
         * fails if the click reports nothing.
         */
        int resultCode;
        /**
         * Stays null until onActivityResult runs.
         */
        Intent data;

        /**
         * The request code is ignored; only the code and intent of the most recent result are
         * kept.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void changelogRoadmapButtonOpensTheRoadmap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The release list passed to newInstance comes from getAppVersions, which returns null
        // until the versions have loaded.
        idleUntil(() -> JalmeRenData.getAppVersions(activity) != null);
        Target target = new Target();
        // commitNow attaches the headless target synchronously, so it is in the fragment manager
        // before setTargetFragment refers to it.
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        ChangelogFragment changelog = ChangelogFragment.newInstance(new ArrayList<>(JalmeRenData.getAppVersions(activity).getReleases()));
        // Request code 1 has no meaning here, because Target ignores it.
        changelog.setTargetFragment(target, 1);
        changelog.show(activity.getSupportFragmentManager(), "changelog");
        // show() commits asynchronously, so the dialog's view stays null until the main looper
        // runs the transaction.
        idleUntil(() -> changelog.getView() != null);
        assertTrue(text(changelog.getView()).contains("New in 1.0.0"));
        screenshot(changelog.getView(), "changelog");

        // No idling comes between the click and the asserts, so the result must reach the target
        // synchronously.
        changelog.getView().findViewById(R.id.roadmap).performClick();
        assertEquals(Activity.RESULT_OK, target.resultCode);
        assertEquals("jalmeren:/roadmap", target.data.getDataString());

        // Hands the returned link to the activity, the way the app would act on a result from the
        // changelog.
        activity.handleUrl(target.data.getDataString());
        // The text "Coming soon" means the roadmap page has loaded into the container.
        idleUntil(() -> text(activity.findViewById(R.id.container)).contains("Coming soon"));
        String roadmap = text(activity.findViewById(R.id.container));
        // The roadmap shows both a planned feature and the notes of an earlier release.
        assertTrue(roadmap, roadmap.contains("Weekly menu planner") && roadmap.contains("New in 0.9.0"));
        screenshot(activity.findViewById(R.id.container), "roadmap");
    }

    @Test
    public void anUpdatedAppShowsItsChangesOnceAndTheRoadmapButtonOpensTheRoadmap() {
        // Storing 0.9.0 as the last seen version before the activity starts makes startup find a
        // newer version, 1.0.0, and open the changelog as a dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginHelper.PREFS_LOGIN, Context.MODE_PRIVATE).edit()
                .putString("lastAppVersion", "0.9.0").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(JalmeRenBaseFragment.TAG_DIALOG) != null);
        ChangelogFragment changelog = (ChangelogFragment) activity.getSupportFragmentManager().findFragmentByTag(JalmeRenBaseFragment.TAG_DIALOG);
        idleUntil(() -> changelog.getView() != null);
        String changes = text(changelog.getView());
        // Only releases newer than the stored version are listed: 1.0.0 appears and 0.9.0 does
        // not.
        assertTrue(changes, changes.contains("New in 1.0.0") && !changes.contains("0.9.0"));

        changelog.getView().findViewById(R.id.roadmap).performClick();
        idleUntil(() -> text(activity.findViewById(R.id.container)).contains("Coming soon"));

        // A second launch uses the same preferences. The test expects no dialog this time, which
        // checks that the changes are shown only once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper, so any dialog transaction would have run before the null check.
        idle();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag(JalmeRenBaseFragment.TAG_DIALOG));
    }

    @Test
    public void aSubPageKeepsItsColourThroughAParcel() {
        // "#ff0000" should come back as Color.RED, which is 0xFFFF0000, after the round trip.
        AboutSubPage page = new AboutSubPage();
        page.colorString = "#ff0000";
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start, not from where writing
        // stopped.
        parcel.setDataPosition(0);
        assertEquals(Color.RED, AboutSubPage.CREATOR.createFromParcel(parcel).getColor());
    }
}

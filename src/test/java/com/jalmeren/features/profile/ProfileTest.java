/*
 * Tests the profile's details, history and info views and the full weight graph, and holds helpers
 * that AwardsTest and WeighInHistoryTest import. openProfile launches MainActivity on the profile
 * link and moves the pager. child searches the child fragment manager of the fragment in the
 * container, which holds the pager's pages. leaveAndComeBack makes the pages be rebuilt, and
 * entries counts the points in a chart. Tests log in through Members, drive clicks, and compare
 * chart counts with the weigh-ins seeded in StubServer.
 */
package com.jalmeren.features.profile;

import static com.jalmeren.Screens.idle;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.jalmeren.CertificateFragment;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.home.Navigation;
import com.jalmeren.features.home.NavigationDrawerFragment;
import com.jalmeren.features.weighin.Members;
import com.jalmeren.features.weighin.WeighInActivity;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * JUnit needs the rule field to be public. StubServer.member reads the seeded member data that
     * belongs to this server.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Opens the profile through its link and shows the given tab. */
    static ActivityController<MainActivity> openProfile(int page) {
        // setup() takes the activity through create, start and resume. The controller is returned
        // so that callers can drive the lifecycle later, as the details test does with pause and
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Navigation.PROFILE))).setup();
        MainActivity activity = controller.get();
        idleUntil(() -> activity.findViewById(R.id.pager) != null);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        return controller;
    }

    static <T extends Fragment> T child(MainActivity activity, Class<T> type) {
        // Needs a fragment in the container; if there is none, findFragmentById returns null and
        // the loop throws NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            // Returns the first fragment of the type in the manager's order, or null if there is
            // none, so callers can poll with idleUntil.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Opens another page from the drawer, then comes back to the profile with Back. */
    static void leaveAndComeBack(MainActivity activity) {
        activity.onNavigationDrawerItemSelected(new NavigationDrawerFragment.DrawerItem("BMI", Uri.parse(Navigation.BMI)));
        idle();
        activity.onBackPressed();
        idle();
    }

    private static LineChart detailsChart(MainActivity activity) {
        ProfileDetailsFragment details = child(activity, ProfileDetailsFragment.class);
        // Returns null while the page or its view does not exist yet, so the callers' idleUntil
        // conditions can keep polling.
        return details == null || details.getView() == null ? null : details.getView().findViewById(R.id.chart);
    }

    static int entries(LineChart chart) {
        // -1 means no data has been set, which differs from 0 for a data set with no points. Only
        // the first data set is counted.
        return chart.getData() == null ? -1 : chart.getData().getDataSets().get(0).getYVals().size();
    }

    @Test
    public void detailsShowSummaryTwelveWeekChartTogglesAwardAndFullGraph() {
        Profile profile = Members.logIn("alice@member.example", "alice-pass");
        ActivityController<MainActivity> controller = openProfile(ProfileParentFragment.PAGE_DETAILS);
        MainActivity activity = controller.get();
        // Waits for the details page to show the member's name, which means the profile has
        // loaded.
        idleUntil(() -> child(activity, ProfileDetailsFragment.class) != null
                && text(child(activity, ProfileDetailsFragment.class).getView()).contains("Alice Weekly"));
        // The weigh-in state is read again when the member comes back to the page.
        controller.pause().resume();
        View details = child(activity, ProfileDetailsFragment.class).getView();
        // BMI is shown with one decimal place, so a BMI of 24.56 appears as "24.6". The weights
        // use toString(1) for the same reason.
        assertTrue(text(details), text(details).contains(String.format("%.1f", profile.currentBmi))
                && text(details).contains(profile.targetWeight.toString(1)) && text(details).contains(profile.weightLost.toString(1)));
        LineChart chart = details.findViewById(R.id.chart);
        // The last twelve weeks hold eleven weigh-ins (none yet this week).
        idleUntil(() -> entries(chart) == 11);
        // The award and an enabled weigh-in button appear only after the weigh-in state has
        // loaded.
        idleUntil(() -> details.findViewById(R.id.latest_award).getVisibility() == View.VISIBLE
                && details.findViewById(R.id.button_weigh_in).isEnabled());
        // This member can weigh in on the app, so there is no info button to explain why not.
        assertEquals(View.GONE, details.findViewById(R.id.info_button).getVisibility());
        screenshot(details, "profile-details");

        // The chart and home-screen settings are stored in the "loginPrefs" file.
        SharedPreferences prefs = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        details.findViewById(R.id.check_club10).performClick();
        // The default is true, so this assert fails unless the click wrote false.
        assertFalse(prefs.getBoolean(ProfileDetailsFragment.PREF_CHART_CLUB10, true));
        assertFalse(chart.getAxisLeft().getLimitLines().get(1).isEnabled());
        assertTrue(chart.getAxisLeft().getLimitLines().get(0).isEnabled());
        details.findViewById(R.id.profile_toggle_home_screen_label).performClick();
        // The default is false, so the click must have stored true under "showWeight".
        assertTrue(prefs.getBoolean("showWeight", false));

        // ButterKnife drops a click that follows another before the main looper runs.
        idle();
        // The award opens its certificate in the activity's own fragment manager.
        details.findViewById(R.id.award_container).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CertificateFragment));

        idle();
        details.findViewById(R.id.button_weigh_in).performClick();
        // Robolectric records the started intent instead of launching the weigh-in screen.
        Intent weighIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeighInActivity.class.getName(), weighIn.getComponent().getClassName());
        assertEquals("profile", weighIn.getStringExtra(WeighInActivity.EXTRA_SOURCE));
        // The weigh-in activity submits and hands its result back: the chart shows this week.
        Members.weighIn(WeighIn.ApiWeight.fromStones(10, 13f));
        shadowOf(activity).receiveResult(weighIn, Activity.RESULT_OK, null);
        idleUntil(() -> entries(chart) == 12);

        idle();
        details.findViewById(R.id.interact).performClick();
        Intent graphIntent = shadowOf(activity).getNextStartedActivity();
        // The graph activity is built by hand from the captured intent, because Robolectric only
        // records the start.
        WeightHistoryGraphActivity graph = Robolectric.buildActivity(WeightHistoryGraphActivity.class, graphIntent).setup().get();
        LineChart fullChart = graph.findViewById(R.id.chart);
        // The whole history: every seeded weigh-in and this week's.
        idleUntil(() -> entries(fullChart) == StubServer.member("alice@member.example").weighIns.size() + 1);
        assertFalse(((android.widget.CheckBox) graph.findViewById(R.id.check_club10)).isChecked());
        assertFalse(fullChart.getAxisLeft().getLimitLines().get(1).isEnabled());
        screenshot(fullChart, "weight-graph");
    }

    @Test
    public void detailsShowTheChartAgainAfterComingBackToTheProfile() {
        Members.logIn("alice@member.example", "alice-pass");
        MainActivity activity = openProfile(ProfileParentFragment.PAGE_DETAILS).get();
        // The chart must have its 11 points both before leaving the profile and after coming back
        // to it.
        idleUntil(() -> detailsChart(activity) != null && entries(detailsChart(activity)) == 11);
        leaveAndComeBack(activity);
        idleUntil(() -> detailsChart(activity) != null && entries(detailsChart(activity)) == 11);
    }

    @Test
    public void fullGraphPlacesWeighInsMadeBeforeMissedWeeks() {
        Members.logIn("alice@member.example", "alice-pass");
        // Built without an intent, since this check needs only the logged-in member's history.
        LineChart chart = Robolectric.buildActivity(WeightHistoryGraphActivity.class).setup().get().findViewById(R.id.chart);
        // Alice missed two weeks, so her weigh-ins span more weeks than their count.
        idleUntil(() -> entries(chart) == StubServer.member("alice@member.example").weighIns.size());
        // Every point must sit at an x index of 0 or more, so missed weeks never push a weigh-in
        // before the start of the chart.
        assertTrue(chart.getData().getDataSets().get(0).getYVals().stream().allMatch(e -> e.getXIndex() >= 0));
    }

    @Test
    public void chartHistoryAddsLaterPagesToTheFirst() {
        Members.logIn("alice@member.example", "alice-pass");
        WeightLogDataSource source = new WeightLogDataSource(RuntimeEnvironment.getApplication());
        // The first emission has shouldClear set, so the first page replaces the chart data. The
        // call after it does not, so later pages are added on.
        assertTrue(source.getData().toBlocking().first().shouldClear);
        assertFalse(source.getData().toBlocking().first().shouldClear);
    }

    @Test
    public void memberWhoCannotWeighInOnTheAppSeesWhy() {
        // These are set on the server's member before logging in, so the profile the app loads
        // carries them.
        StubServer.member("alice@member.example").canWeighInOnApp = false;
        StubServer.member("alice@member.example").weighInDisabledMessage = "Your membership is on hold.";
        Members.logIn("alice@member.example", "alice-pass");
        MainActivity activity = openProfile(ProfileParentFragment.PAGE_DETAILS).get();
        idleUntil(() -> child(activity, ProfileDetailsFragment.class) != null
                && text(child(activity, ProfileDetailsFragment.class).getView()).contains("Your membership is on hold."));
        ProfileDetailsFragment details = child(activity, ProfileDetailsFragment.class);
        // A member who cannot weigh in has a disabled weigh-in button, and the full-graph link is
        // hidden.
        assertFalse(details.getView().findViewById(R.id.button_weigh_in).isEnabled());
        assertEquals(View.GONE, details.getView().findViewById(R.id.interact).getVisibility());
        // The info dialog opens in the details fragment's own child manager.
        details.getView().findViewById(R.id.info_button).performClick();
        idleUntil(() -> details.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProfileInfoDialogFragment));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(ProfileParentFragment.PAGE_HISTORIC_WEIGHT, false);
        // The history page shows the cannot-weigh-in error text for this member.
        idleUntil(() -> text(child(activity, WeighInHistoryFragment.class).getView()).contains(activity.getString(R.string.error_cannot_weighin)));
    }

    @Test
    public void theProgressStartDateSurvivesAParcel() {
        Profile profile = Members.logIn("alice@member.example", "alice-pass");
        Parcel parcel = Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0);
        assertEquals(profile.progressStartDate, Profile.CREATOR.createFromParcel(parcel).progressStartDate);
    }
}

/*
 * Tests the find-a-group page, which MainActivity shows as a parent fragment whose pager holds a
 * UK postcode search and a Republic of Ireland county search. The UK page comes in a Google map,
 * Amazon map or no-map variant, depending on what the device's map runtime checks report. open()
 * sets those answers, waits for the application to see them, starts MainActivity and launches the
 * page; openUk and child then wait until the wanted child fragment has a view. The tests search,
 * wait for the adapter count, and then check markers, selection, cards, the intents a card starts
 * and the group screen's buttons. The controller field holds the current MainActivity, so started
 * intents are read from it.
 */
package com.jalmeren.features.groups;

import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.util.AmazonMapsRuntimeUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.model.Group;
import com.jalmeren.model.ServerSetting;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

/** Find a group: UK search in each map variant, Republic of Ireland by county, group details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FindGroupTest {

    /**
     * A non-zero answer from a runtime check; open() treats only 0 as available, so passing this
     * makes that map runtime count as missing.
     */
    private static final int MISSING = 1;

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by open(); page() and the intent checks read the activity through it, and the Ireland
     * test recreates it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * The availability answers are static test hooks, so they are put back after each test to
     * Google available and Amazon missing.
     */
    @After
    public void defaultDevice() {
        GoogleApiAvailability.setResultForTests(ConnectionResult.SUCCESS);
        AmazonMapsRuntimeUtil.setResultForTests(MISSING);
    }

    @Test
    public void googleMapPostcodeSearchMarksEachVenueAndSelectsAnyMarker() {
        FindGroupGoogleMapFragment uk = openUk(ConnectionResult.SUCCESS, MISSING, FindGroupGoogleMapFragment.class);
        // A one-element array lets the lambda below store the map that the fragment hands back
        // asynchronously.
        final GoogleMap[] map = new GoogleMap[1];
        // The map fragment is added as a child only after the page's view is built, so wait for it
        // before asking for the map.
        idleUntil(() -> uk.getChildFragmentManager().findFragmentById(R.id.map_container) != null);
        ((SupportMapFragment) uk.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);

        search(uk, "SE1 1AA");
        // Two venues come back for this postcode, and each one gets exactly one marker.
        idleUntil(() -> uk.groupAdapter.getItemCount() == 2);
        assertEquals(2, map[0].getMarkers().size());
        // One marker per venue, in the list's order.
        assertEquals(uk.groupAdapter.groupMap.keyAt(1), map[0].getMarkers().get(1).getSnippet());
        screenshot(uk.getView(), "find-group-uk");

        // Back to the map with nothing selected (index -1), and back to the list.
        uk.mListButton.performClick();
        // listShown records which view is showing, and each click of the list button flips it.
        assertFalse(uk.listShown);
        uk.mListButton.performClick();
        // The last marker can be chosen, and the map comes back centred on it.
        Marker last = map[0].getMarkers().get(1);
        // Clicking a marker selects the venue at the same index in the adapter and gives that
        // marker the selected pin.
        map[0].clickMarker(last);
        assertEquals(1, uk.groupAdapter.selected);
        assertEquals(R.drawable.ic_map_pin_selected, last.getIcon().getResourceId());
        uk.mListButton.performClick();
        assertEquals(last.getPosition(), map[0].getCameraPosition().target);
        // A tap on the map away from any marker clears the selection back to -1 and restores the
        // plain pin.
        map[0].clickMap(new LatLng(0, 0));
        assertEquals(-1, uk.groupAdapter.selected);
        assertEquals(R.drawable.ic_map_pin, last.getIcon().getResourceId());

        // A card opens the group screen with every group at that venue as a list, and asks it to
        // show the map.
        card(uk, 0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        ArrayList<Group> groups = intent.getParcelableArrayListExtra(GroupActivity.EXTRA_GROUP_LIST);
        // The first group at the first venue in groupMap must be the first group sent.
        assertEquals(uk.groupAdapter.groupMap.valueAt(0).get(0).groupCode, groups.get(0).groupCode);
        assertTrue(intent.getBooleanExtra(GroupActivity.EXTRA_SHOW_MAP, false));
    }

    @Test
    public void amazonMapSearchesWhereTheUserMovesTheMap() {
        // Google missing and Amazon answering 0 makes the page use the Amazon map variant.
        FindGroupAmazonMapFragment uk = openUk(MISSING, 0, FindGroupAmazonMapFragment.class);
        final AmazonMap[] map = new AmazonMap[1];
        idleUntil(() -> uk.getChildFragmentManager().findFragmentById(R.id.map_container) != null);
        ((com.amazon.geo.mapsv2.SupportMapFragment) uk.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);

        View searchHere = uk.getView().findViewById(R.id.search_here);
        // The search-here button stays hidden until the user moves the map.
        assertEquals(View.GONE, searchHere.getVisibility());
        // Moving the camera reveals the button; clicking it searches, finds two groups and hides
        // the button again.
        map[0].moveCamera(com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLng(new com.amazon.geo.mapsv2.model.LatLng(53.48, -2.25)));
        assertEquals(View.VISIBLE, searchHere.getVisibility());
        searchHere.performClick();
        idleUntil(() -> uk.groupAdapter.getItemCount() == 2);
        assertEquals(View.GONE, searchHere.getVisibility());
        assertEquals(2, map[0].getMarkers().size());
        // clickMarker returns true for a marker click the page handled, and it selects index 1 as
        // on the Google map.
        assertTrue(map[0].clickMarker(map[0].getMarkers().get(1)));
        assertEquals(1, uk.groupAdapter.selected);
    }

    @Test
    public void noMapSearchListsGroupsAndReportsEmptyPostcodeNoResultsAndFailure() {
        // With both runtimes missing, the variant without a map is used and its map container is
        // hidden.
        FindGroupNoMapFragment uk = openUk(MISSING, MISSING, FindGroupNoMapFragment.class);
        View view = uk.getView();
        TextView message = (TextView) view.findViewById(R.id.list_empty);
        assertEquals(View.GONE, view.findViewById(R.id.map_container).getVisibility());

        // A postcode of only spaces counts as empty and sets an error on the field.
        search(uk, "  ");
        assertEquals("Please enter a postcode", ((EditText) view.findViewById(R.id.postcode)).getError().toString());

        search(uk, "M2 5NS");
        idleUntil(() -> uk.groupAdapter.getItemCount() == 2);
        // Each card shows the venue name on its own line and the venue's notes.
        assertTrue(text(card(uk, 0)).contains("Friends Meeting House\n"));
        assertTrue(text(card(uk, 0)).contains("Free parking behind the hall"));

        search(uk, "ZZ1 1ZZ");
        // A postcode with no groups empties the list and shows the no-groups message.
        idleUntil(() -> uk.groupAdapter.getItemCount() == 0);
        assertEquals("No groups found here.", message.getText().toString());

        // With no server answering, the same message view reports the failure.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        search(uk, "M2 5NS");
        idleUntil(() -> message.getText().toString().startsWith("Sorry, the search failed"));
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void irelandListsACountysGroupsAndKeepsTheCounties() {
        FindGroupParentFragment parent = open(MISSING, MISSING);
        // Page 1 of the pager holds the Ireland search.
        parent.viewPager.setCurrentItem(1);
        FindGroupRoiFragment roi = child(parent, FindGroupRoiFragment.class);
        Spinner counties = (Spinner) roi.getView().findViewById(R.id.county_spinner);
        // The counties load asynchronously; the spinner ends up with 5 entries, with Cork at
        // position 1.
        idleUntil(() -> counties.getCount() == 5);
        assertEquals("Cork", counties.getItemAtPosition(1));
        counties.setSelection(1);
        // Choosing a county searches it, here finding two groups.
        idleUntil(() -> roi.adapter.getItemCount() == 2);
        screenshot(roi.getView(), "find-group-roi");

        card(roi, 0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // From this page a card sends a single group rather than a list, and turns the map off
        // explicitly, because the default given here is true.
        assertEquals("ROI001", ((Group) intent.getParcelableExtra(GroupActivity.EXTRA_GROUP)).groupCode);
        assertFalse(intent.getBooleanExtra(GroupActivity.EXTRA_SHOW_MAP, true));
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        // The group screen follows that flag by hiding its map frame.
        assertEquals(View.GONE, group.findViewById(R.id.map_frame).getVisibility());

        // With the server gone the counties still come (from the cache); a search then fails.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        // Recreating the activity rebuilds its fragments, so the Ireland page is looked up again
        // rather than reused.
        controller.recreate();
        FindGroupRoiFragment again = child(page(), FindGroupRoiFragment.class);
        Spinner cached = (Spinner) again.getView().findViewById(R.id.county_spinner);
        assertEquals(5, cached.getCount());
        // Choosing another county needs the server, so this search fails even though the county
        // list came back.
        cached.setSelection(2);
        TextView message = (TextView) again.getView().findViewById(R.id.list_empty);
        idleUntil(() -> message.getText().toString().startsWith("Sorry, the search failed"));
    }

    @Test
    public void groupScreenShowsTheVenueMapAndCallsSharesAndDirects() {
        FindGroupGoogleMapFragment uk = openUk(ConnectionResult.SUCCESS, MISSING, FindGroupGoogleMapFragment.class);
        search(uk, "M2 5NS");
        idleUntil(() -> uk.groupAdapter.getItemCount() == 2);
        card(uk, 0).performClick();
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // The details load after the screen starts, so wait for them before reading the text.
        idleUntil(() -> text(activity.findViewById(R.id.scrollview)).contains("Free parking behind the hall"));
        String text = text(activity.findViewById(R.id.scrollview));
        // The detail shows the venue, a meeting day, the contact's name and the contact's number.
        assertTrue(text, text.contains("Friends Meeting House\n") && text.contains("Monday, ") && text.contains("Joanne") && text.contains("07700"));
        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.map_container);
        // With Google available, the screen embeds a Google SupportMapFragment.
        assertTrue(map instanceof SupportMapFragment);
        screenshot(activity.findViewById(R.id.scrollview), "group-detail");

        activity.findViewById(R.id.button_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The call button opens the dialler with the contact's number rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getDataString().startsWith("tel:07700"));
        activity.findViewById(R.id.button_share).performClick();
        // Sharing goes through a chooser: the share intent is wrapped in its EXTRA_INTENT and
        // carries the group's web link as text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.weightclub.example/groups/ENG003", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.button_map).performClick();
        // The directions button opens a Google Maps directions link for the venue.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?daddr="));
    }

    /** Sets what the device's map runtimes answer, starts the app, and opens the page as the CTA cards do. */
    private FindGroupParentFragment open(int google, int amazon) {
        GoogleApiAvailability.setResultForTests(google);
        AmazonMapsRuntimeUtil.setResultForTests(amazon);
        JalmeRenApplication app = JalmeRenApplication.get(RuntimeEnvironment.getApplication());
        // The application reads availability asynchronously, so wait until both of its flags agree
        // with the answers just set, where 0 means available.
        idleUntil(() -> app.isGoogleMapsAvailable() == (google == 0) && app.isAmazonMapsAvailable() == (amazon == 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        GlobalGroupSearchUtils.launchGlobalSearch(controller.get());
        // The parent page appears asynchronously, and page() stays null until it has a view.
        idleUntil(() -> page() != null);
        return page();
    }

    private <T extends FindGroupMapBaseFragment> T openUk(int google, int amazon, Class<T> type) {
        return child(open(google, amazon), type);
    }

    private FindGroupParentFragment page() {
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // Returns null for any other page, or for this one before its view is built, so it can
        // serve as an idleUntil condition.
        return page instanceof FindGroupParentFragment && page.getView() != null ? (FindGroupParentFragment) page : null;
    }

    /**
     * Polls the parent's child fragments until one of the wanted type has a view; if several
     * match, the last in the list is returned.
     */
    private static <T extends Fragment> T child(FindGroupParentFragment parent, Class<T> type) {
        final Fragment[] found = new Fragment[1];
        idleUntil(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static void search(FindGroupMapBaseFragment uk, String postcode) {
        ((EditText) uk.getView().findViewById(R.id.postcode)).setText(postcode);
        // Clicks search after the postcode is set, as a user would.
        uk.getView().findViewById(R.id.search_button).performClick();
    }

    private static View card(Fragment fragment, int position) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler);
        // Cards are laid out after the adapter changes, so wait until the list has a child at
        // position.
        idleUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }
}

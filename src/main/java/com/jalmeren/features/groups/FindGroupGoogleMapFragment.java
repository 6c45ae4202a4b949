/*
 * Shows grouped search results as numbered pins on a Google map and passes marker taps, map taps
 * and user camera moves on to onMarkerClicked, onMapClicked and onCameraMoved. The map fragment is
 * created on the UI thread and attached 400 ms later. onMapReady then stores the map, registers
 * the listeners and puts back any saved markers and camera position. setGroups rebuilds one marker
 * per groupAdapter.groupMap key and stores that key in the snippet so a tap can look its groups up
 * again. The shared cameraMoving flag marks camera moves made by the code, so onCameraChange does
 * not report them as user moves.
 */
package com.jalmeren.features.groups;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalmeren.R;
import com.jalmeren.model.Group;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.valleno.thedistancekit.fonts.FontCache;

public class FindGroupGoogleMapFragment extends FindGroupMapBaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener {

    private static final String STATE_MAP_MARKERS = "map_markers";
    private static final String STATE_MAP_POS = "map_position";
    /**
     * Bounding box whose centre, at zoom 5, is the camera the map first opens on.
     */
    private static final LatLngBounds UK = new LatLngBounds(new LatLng(49.871159, -6.379880), new LatLng(55.811741, 1.768960));
    /**
     * Last camera position seen; onCameraChange compares each new target against it, and it is
     * restored from saved state so the map reopens where it was.
     */
    private CameraPosition cameraPosition;
    private GoogleMap map;
    private Marker selectedMarker;
    /**
     * Kept in step with markerArrayList and saved as parcelables, so the markers can be added
     * again to a new map after the fragment is recreated.
     */
    private ArrayList<MarkerOptions> markerOptionsArrayList = new ArrayList<MarkerOptions>();
    /**
     * onGroupSelected indexes this by list position, so its order must stay the groupMap iteration
     * order in which setGroups adds markers.
     */
    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    /**
     * Set only in the OnMapLoadedCallback; until then setGroups waits to run its bounds animation.
     */
    private boolean mapLoaded;
    /**
     * Icon cache keyed by group count; weak references let unused icons be collected, and getIcon
     * rebuilds any that have been.
     */
    private ArrayMap<Integer, WeakReference<BitmapDescriptor>> markerDescriptors = new ArrayMap<>();
    private ArrayMap<Integer, WeakReference<BitmapDescriptor>> selectedMarkerDescriptors = new ArrayMap<>();

    public static FindGroupGoogleMapFragment newInstance() {
        return new FindGroupGoogleMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Maps must be initialised before BitmapDescriptorFactory is used on the next lines.
        MapsInitializer.initialize(getActivity());
        // A count of 1 uses the plain pin drawable with no number drawn on it.
        markerDescriptors.put(1, new WeakReference<>(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
        selectedMarkerDescriptors.put(1, new WeakReference<>(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_selected)));

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_MAP_MARKERS)) {
                // May be null; onMapReady checks for that before adding the markers back.
                markerOptionsArrayList = savedInstanceState.getParcelableArrayList(STATE_MAP_MARKERS);
            }
            if (savedInstanceState.containsKey(STATE_MAP_POS)) {
                cameraPosition = savedInstanceState.getParcelable(STATE_MAP_POS);
                // Keeps the base fragment's currentPosition in line with the restored camera
                // target.
                currentPosition = new FindGroupUkFragment.GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // The background thread only posts back to the UI thread, so all the map setup below runs
        // on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Ignore the camera change caused by the initial map setup
                        cameraMoving = true;
                        // The initial camera is the UK centre at zoom 5, with the map toolbar
                        // turned off.
                        final SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions()
                                .camera(CameraPosition.fromLatLngZoom(UK.getCenter(), 5f))
                                .mapToolbarEnabled(false));
                        // After 400 ms the map is attached only if the activity is still alive;
                        // commitAllowingStateLoss stops the commit from throwing if state has
                        // already been saved.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    mapFragment.getMapAsync(FindGroupGoogleMapFragment.this);
                                    getChildFragmentManager().beginTransaction()
                                            .replace(R.id.map_container, mapFragment)
                                            .commitAllowingStateLoss();
                                }
                            }
                        }, 400);
                        // Runs at once and does not wait for the delayed map attach.
                        showListResults(listShown);
                    }
                });
            }
        });
        thread.start();
        return layout;
    }

    @Override
    public void onGroupSelected(int position) {
        // -1 means clear the selection; the target passed in is ignored by onMapClick.
        if (position == -1 && selectedMarker != null) {
            onMapClick(cameraPosition.target);
        } else if (position >= 0 && position < markerArrayList.size()) {
            Marker marker = markerArrayList.get(position);
            cameraMoving = true;
            // The flag makes onCameraChange skip this animation instead of reporting it as a user
            // move.
            map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            onMarkerClick(marker);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a map nothing is saved, so onCreate then restores neither markers nor camera.
        if(map != null) {
            outState.putParcelable(STATE_MAP_POS, map.getCameraPosition());
            outState.putParcelableArrayList(STATE_MAP_MARKERS, markerOptionsArrayList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnCameraChangeListener(this);
        onMapAvailable();

        // A restored position replaces the initial UK camera; otherwise the initial camera is
        // adopted as the last known position.
        if (cameraPosition != null) {
            cameraMoving = true;
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } else {
            cameraPosition = googleMap.getCameraPosition();
            currentPosition = new FindGroupUkFragment.GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
        // Saved options keep their snippet keys, so the markers added back still resolve in
        // onMarkerClick.
        if (markerOptionsArrayList != null) {
            for (MarkerOptions markerOptions : markerOptionsArrayList) {
                markerArrayList.add(googleMap.addMarker(markerOptions));
            }
        }
    }

    @Override
    protected void setGroups(final List<Group> groupList) {
        super.setGroups(groupList);
        selectedMarker = null;
        // An empty list leaves the markers already on the map in place.
        if (map != null && !groupList.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            markerOptionsArrayList.clear();
            markerArrayList.clear();
            map.clear();
            for (ArrayMap.Entry<String, ArrayList<Group>> groupArrayEntry : groupAdapter.groupMap.entrySet()) {

                // The first group of each key gives the pin position and title, and the list size
                // is the number drawn, e.g. a key holding 3 groups gets a pin showing 3.
                Group group = groupArrayEntry.getValue().get(0);
                int num = groupArrayEntry.getValue().size();
                BitmapDescriptor icon = getIcon(num, false);

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(group.latitude, group.longitude))
                        .title(group.address1)
                        .snippet(groupArrayEntry.getKey())
                        .icon(icon);

                markerArrayList.add(map.addMarker(markerOptions));
                markerOptionsArrayList.add(markerOptions);

                builder.include(markerOptions.getPosition());
            }

            // The bounds cover every new marker, inset by the base fragment's mapPadding.
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapPadding);

            // Bounds animations are held until the map has loaded; the callback below runs once
            // and then unregisters itself.
            if (mapLoaded) {
                cameraMoving = true;
                map.animateCamera(cameraUpdate);
            } else {
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        cameraMoving = true;
                        mapLoaded = true;
                        map.animateCamera(cameraUpdate);
                        map.setOnMapLoadedCallback(null);
                    }
                });
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The snippet holds the groupMap key; a marker whose key is no longer in the map is left
        // as it is.
        ArrayList<Group> groups = groupAdapter.groupMap.get(marker.getSnippet());
        if (groups != null) {
            onMarkerClicked(marker.getSnippet());
            selectedMarker = marker;

            BitmapDescriptor icon = getIcon(groups.size(), true);
            marker.setIcon(icon);
        }
        // Returning true consumes the tap, so the map does not show its own info window or move
        // its camera.
        return true;
    }

    /**
     * Returns the cached descriptor for this count and state if its weak reference still holds
     * one. Otherwise it draws a new numbered pin and caches that. For example, a second call for
     * count 4 reuses the first bitmap unless it has been collected.
     */
    private BitmapDescriptor getIcon(int num, boolean isSelected) {
        BitmapDescriptor descriptor;
        if (isSelected) {
            if (selectedMarkerDescriptors.get(num) != null && selectedMarkerDescriptors.get(num).get() != null) {
                //if cached marker with that number is available
                descriptor = selectedMarkerDescriptors.get(num).get();
            } else {
                //Otherwise create a new Marker
                Bitmap outBmp = NumberedMarker.with(getActivity())
                        .icon(R.drawable.ic_map_pin_selected)
                        .number(num)
                        .color(R.color.sw_accent)
                        .font(FontCache.getInstance(getActivity())
                                .get(getResources().getString(R.string.FontRegular)))
                        .create();

                // The new descriptor replaces any cleared reference stored under the same count.
                descriptor = BitmapDescriptorFactory.fromBitmap(outBmp);
                selectedMarkerDescriptors.put(num, new WeakReference<>(descriptor));
            }
        } else {
            if (markerDescriptors.get(num) != null && markerDescriptors.get(num).get() != null) {
                descriptor = markerDescriptors.get(num).get();
            } else {
                Bitmap outBmp = NumberedMarker.with(getActivity())
                        .icon(R.drawable.ic_map_pin)
                        .number(num)
                        .color(R.color.sw_accent)
                        .font(FontCache.getInstance(getActivity())
                                .get(getResources().getString(R.string.FontRegular)))
                        .create();

                descriptor = BitmapDescriptorFactory.fromBitmap(outBmp);
                markerDescriptors.put(num, new WeakReference<>(descriptor));
            }
        }
        return descriptor;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tapped location is not used.
        onMapClicked();
    }

    @Override
    void clearSelection() {
        if (selectedMarker != null) {
            // The snippet key must still be in groupMap here, or groupList is null.
            ArrayList<Group> groupList = groupAdapter.groupMap.get(selectedMarker.getSnippet());
            BitmapDescriptor icon = getIcon(groupList.size(), false);

            selectedMarker.setIcon(icon);
            selectedMarker = null;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // A change is reported only if it was not started by the code and the target really moved,
        // e.g. not for a zoom alone.
        if (!cameraMoving && !cameraPosition.target.equals(this.cameraPosition.target)) {
            onCameraMoved(new FindGroupUkFragment.GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
        // The flag is cleared after every change, so only the first change after a code-driven
        // move is skipped.
        cameraMoving = false;
        this.cameraPosition = cameraPosition;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}

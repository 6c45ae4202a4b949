/*
 * Shows group search results on an Amazon map. Each address in the adapter's group map becomes one
 * pin, labelled with the number of groups at that address, and the camera is fitted around all
 * pins. onCreateView creates the map fragment and requests the map asynchronously. onMapReady then
 * stores the map, registers this class for marker, map and camera events, and restores any saved
 * camera and pins. Marker options and the camera position are saved so that a recreated fragment
 * can redraw its pins before new results arrive. The inherited cameraMoving flag is set before
 * each programmatic camera move so that onCameraChange can tell user pans from moves made by this
 * code.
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

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.AmazonMapOptions;
import com.amazon.geo.mapsv2.CameraUpdate;
import com.amazon.geo.mapsv2.CameraUpdateFactory;
import com.amazon.geo.mapsv2.MapsInitializer;
import com.amazon.geo.mapsv2.OnMapReadyCallback;
import com.amazon.geo.mapsv2.SupportMapFragment;
import com.amazon.geo.mapsv2.model.BitmapDescriptor;
import com.amazon.geo.mapsv2.model.BitmapDescriptorFactory;
import com.amazon.geo.mapsv2.model.CameraPosition;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.LatLngBounds;
import com.amazon.geo.mapsv2.model.Marker;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.jalmeren.R;
import com.jalmeren.model.Group;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.valleno.thedistancekit.fonts.FontCache;

public class FindGroupAmazonMapFragment extends FindGroupMapBaseFragment implements OnMapReadyCallback,
        AmazonMap.OnMarkerClickListener, AmazonMap.OnMapClickListener, AmazonMap.OnCameraChangeListener {
    /**
     * Bundle keys for the camera position and marker options written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String STATE_MAP_POS = "map_position";
    private static final String STATE_MAP_MARKERS = "map_markers";

    /**
     * South-west and north-east corners of a box around the UK; its centre at zoom 5 is the map's
     * starting camera.
     */
    private static final LatLngBounds UK = new LatLngBounds(
            new LatLng(49.871159, -6.379880), new LatLng(55.811741, 1.768960)
    );
    /**
     * Last camera position seen. onCameraChange compares against its target to detect real moves,
     * and onGroupSelected(-1) passes its target to onMapClick.
     */
    private CameraPosition mCameraPosition;
    private AmazonMap mMap;
    /**
     * Options for every pin drawn, kept in the same order as mMarkerArrayList. This is the list
     * that gets saved and replayed on recreation.
     */
    private ArrayList<MarkerOptions> mMarkerOptionsArrayList = new ArrayList<>();
    private ArrayList<Marker> mMarkerArrayList = new ArrayList<>();
    /**
     * Set once the map's loaded callback has fired; until then setGroups defers its bounds
     * animation to that callback.
     */
    private boolean mMapLoaded;
    /**
     * Pin currently showing the selected icon, or null; reset whenever the groups are replaced.
     */
    private Marker mSelectedMarker;
    // Use weak references so that we don't leak bitmaps if the refs are all gone
    private ArrayMap<Integer, WeakReference<BitmapDescriptor>> mMarkerDescriptors = new ArrayMap<>();
    /**
     * Same per-count cache as mMarkerDescriptors, but for the selected-pin artwork.
     */
    private ArrayMap<Integer, WeakReference<BitmapDescriptor>> mSelectedMarkerDescriptors = new ArrayMap<>();

    public static FindGroupAmazonMapFragment newInstance() {
        return new FindGroupAmazonMapFragment();
    }

    public FindGroupAmazonMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps must be initialized before the BitmapDescriptorFactory calls below.
        MapsInitializer.initialize(getActivity());

        // Seeds the count-1 entry with the plain pin drawable, so a single-group address shows it
        // unnumbered while this weak reference survives. Once it is collected, getIcon draws a
        // numbered pin instead.
        mMarkerDescriptors.put(1, new WeakReference<>(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
        mSelectedMarkerDescriptors.put(1, new WeakReference<>(
                com.amazon.geo.mapsv2.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_selected)));

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_MAP_MARKERS)) {
                // Restored options are only drawn later, when onMapReady replays them.
                mMarkerOptionsArrayList = savedInstanceState.getParcelableArrayList(STATE_MAP_MARKERS);
            }
            if (savedInstanceState.containsKey(STATE_MAP_POS)) {
                mCameraPosition = savedInstanceState.getParcelable(STATE_MAP_POS);
                // Restores currentPosition from the saved target so it holds the last centre
                // before the map exists.
                currentPosition = new FindGroupUkFragment.GeoPoint(mCameraPosition.target.latitude, mCameraPosition.target.longitude);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The thread only posts back to the UI thread, so all map work still runs there.
        // getActivity() can be null inside run() if the fragment detaches first; then nothing runs.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the initial camera placement as programmatic so the first
                        // onCameraChange is not reported as a user move.
                        cameraMoving = true;
                        final SupportMapFragment mapFragment = SupportMapFragment.newInstance(new AmazonMapOptions()
                                .camera(CameraPosition.fromLatLngZoom(UK.getCenter(), 5.0f))
                                .mapToolbarEnabled(false));
                        // The map is attached and requested 400 ms later. The getActivity check
                        // skips this if the fragment has been detached meanwhile, and getMapAsync
                        // is registered before the replace commits.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() != null) {
                                    mapFragment.getMapAsync(FindGroupAmazonMapFragment.this);
                                    getChildFragmentManager().beginTransaction()
                                            .replace(R.id.map_container, mapFragment).commitAllowingStateLoss();
                                }
                            }
                        }, 400);
                        // Reapplies the inherited list visibility right away, without waiting for
                        // the map.
                        showListResults(listShown);
                    }
                });
            }
        });
        th.start();

        return view;
    }


    @Override
    public void onGroupSelected(int position) {
        // -1 means no list item is selected; it is routed through onMapClick like a tap on bare
        // map, but only while a pin is highlighted.
        if (position == -1 && mSelectedMarker != null) {
            this.onMapClick(mCameraPosition.target);
        } else if (position >= 0 && position < mMarkerArrayList.size()) {
            Marker marker = mMarkerArrayList.get(position);
            cameraMoving = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            this.onMarkerClick(marker);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMap != null) {
            // Nothing is written until the map exists, since the camera position is read from it.
            outState.putParcelable(STATE_MAP_POS, mMap.getCameraPosition());
            outState.putParcelableArrayList(STATE_MAP_MARKERS, mMarkerOptionsArrayList);
        }
    }

    @Override
    public void onMapReady(AmazonMap amazonMap) {
        mMap = amazonMap;
        amazonMap.setOnMarkerClickListener(this);
        amazonMap.setOnMapClickListener(this);
        amazonMap.setOnCameraChangeListener(this);

        // This base-class hook runs after the listeners are registered and before the camera and
        // pins are restored.
        onMapAvailable();

        // A restored camera is applied without animation. Otherwise the starting UK camera is
        // recorded as the reference for onCameraChange and as currentPosition.
        if (mCameraPosition != null) {
            cameraMoving = true;
            amazonMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
        } else {
            mCameraPosition = amazonMap.getCameraPosition();
            currentPosition = new FindGroupUkFragment.GeoPoint(mCameraPosition.target.latitude, mCameraPosition.target.longitude);
        }

        // Replays saved pins, filling mMarkerArrayList in the same order so onGroupSelected
        // indexes still line up.
        if (mMarkerOptionsArrayList != null) {
            for (MarkerOptions opts : mMarkerOptionsArrayList) {
                Marker m = amazonMap.addMarker(opts);
                mMarkerArrayList.add(m);
            }
        }

    }

    @Override
    protected void setGroups(List<Group> groups) {
        super.setGroups(groups);

        // The selection is dropped even when the map is not ready, because a redraw replaces every
        // marker.
        mSelectedMarker = null;
        // With no map, or with an empty result, the existing pins and camera are left as they are.
        if (mMap != null && !groups.isEmpty()) {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Both lists and the map are cleared together so list indexes stay aligned with the
            // new markers.
            mMarkerOptionsArrayList.clear();
            mMarkerArrayList.clear();
            mMap.clear();

            ArrayMap<String, ArrayList<Group>> groupsMap = groupAdapter.groupMap;
            for (String address : groupsMap.keySet()) {
                // The first group at an address gives the pin its position and title, and the
                // group count gives its label. The address key is stored as the snippet so taps
                // can look the list up again.
                Group group = groupsMap.get(address).get(0);
                int label = groupsMap.get(address).size();
                BitmapDescriptor descriptor = getIcon(label, false);

                MarkerOptions op = new MarkerOptions()
                        .position(new LatLng(group.latitude, group.longitude))
                        .title(group.address1)
                        .snippet(address)
                        .icon(descriptor);
                Marker m = mMap.addMarker(op);
                mMarkerArrayList.add(m);
                mMarkerOptionsArrayList.add(op);

                // The bounds grow to enclose every pin. Pins at latitudes 51.5 and 53.4 give
                // bounds spanning both, padded by mapPadding when the camera fits them.
                builder.include(op.getPosition());
            }

            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapPadding);

            if (mMapLoaded) {
                cameraMoving = true;
                mMap.animateCamera(cameraUpdate);
            } else {
                // If the map is loaded, just animate; otherwise wait for the map load callback
                mMap.setOnMapLoadedCallback(new AmazonMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        cameraMoving = true;
                        // Records the load so later setGroups calls animate directly.
                        mMapLoaded = true;
                        mMap.animateCamera(cameraUpdate);
                        // Unregisters itself so this one-off update does not run again.
                        mMap.setOnMapLoadedCallback(null);
                    }
                });
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The snippet holds the groupMap key. A marker with no matching entry returns false,
        // leaving the tap unconsumed.
        ArrayList<Group> groups = groupAdapter.groupMap.get(marker.getSnippet());
        if (groups == null) {
            return false;
        }

        // The base class is notified first, then the selection is recorded and the pin swaps to
        // the selected icon for the same count; returning true consumes the tap.
        onMarkerClicked(marker.getSnippet());
        mSelectedMarker = marker;
        marker.setIcon(getIcon(groups.size(), true));
        return true;
    }

    /**
     * Returns the cached descriptor for this count and selection state while its weak reference is
     * alive. Otherwise it draws a numbered pin in the accent colour and regular font and caches
     * it. getIcon(4, true) builds a selected pin showing 4 once, and reuses it until it is
     * collected.
     */
    private BitmapDescriptor getIcon(int groups, boolean isSelected) {
        BitmapDescriptor descriptor;

        if (isSelected) {
            if (mSelectedMarkerDescriptors.get(groups) == null || mSelectedMarkerDescriptors.get(groups).get() == null) {
                Bitmap bitmap = NumberedMarker
                        .with(getActivity())
                        .icon(R.drawable.ic_map_pin_selected)
                        .number(groups)
                        .color(R.color.sw_accent)
                        .font(FontCache.getInstance(getActivity()).get(getResources()
                                .getString(R.string.FontRegular)))
                        .create();
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                mSelectedMarkerDescriptors.put(groups, new WeakReference<>(descriptor));
            } else {
                descriptor = mSelectedMarkerDescriptors.get(groups).get();
            }
        } else {
            if (mMarkerDescriptors.get(groups) == null || mMarkerDescriptors.get(groups).get() == null) {
                Bitmap bitmap = NumberedMarker
                        .with(getActivity())
                        .icon(R.drawable.ic_map_pin)
                        .number(groups)
                        .color(R.color.sw_accent)
                        .font(FontCache.getInstance(getActivity()).get(getResources()
                                .getString(R.string.FontRegular)))
                        .create();
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                mMarkerDescriptors.put(groups, new WeakReference<>(descriptor));
            } else {
                descriptor = mMarkerDescriptors.get(groups).get();
            }
        }
        return descriptor;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tapped position is not used; only the base-class handler is invoked.
        onMapClicked();
    }

    @Override
    void clearSelection() {
        if (mSelectedMarker != null) {
            // Finds the selected pin's count again through its snippet key, so the matching
            // unselected icon can be restored.
            ArrayList<Group> groups = groupAdapter.groupMap.get(mSelectedMarker.getSnippet());

            BitmapDescriptor icon = getIcon(groups.size(), false);
            mSelectedMarker.setIcon(icon);
            mSelectedMarker = null;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Only moves not started by this code and that change the target are reported, so a
        // zoom-only change is ignored. The flag is reset on every callback, so only the first
        // callback after a programmatic move is suppressed.
        if (!cameraMoving && !cameraPosition.target.equals(mCameraPosition.target)) {
            onCameraMoved(new FindGroupUkFragment.GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
        cameraMoving = false;
        mCameraPosition = cameraPosition;
    }
}

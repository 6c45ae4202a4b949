/*
 * Shows the details of the groups that meet at one venue. onCreate reads either a list of groups
 * or a single group from the intent. It titles the screen with the first group's venue name and
 * address and binds all the groups to the layout through GroupsViewModel. A map centred on the
 * venue is added when the intent allows it and one of the two supported map libraries is present;
 * otherwise the map frame is hidden.
 */
package com.jalmeren.features.groups;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.databinding.ActivityGroupBinding;
import com.jalmeren.model.Group;

import java.util.ArrayList;

/**
 * One venue's group details: a single group (extra GROUP) or all groups at one address
 * (GROUP_LIST), with a map of the venue unless SHOW_MAP is false.
 */
public class GroupActivity extends JalmeRenActivity {

    public static final String EXTRA_GROUP = "com.jalmeren.app.extra.GROUP";
    public static final String EXTRA_GROUP_LIST = "com.jalmeren.app.extra.GROUP_LIST";
    public static final String EXTRA_SHOW_MAP = "com.jalmeren.app.extra.SHOW_MAP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityGroupBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_group);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list extra wins. The single group is used only when no list was sent, and it is
        // wrapped in a list so the rest of onCreate handles one shape.
        ArrayList<Group> groups = getIntent().getParcelableArrayListExtra(EXTRA_GROUP_LIST);
        if (groups == null) {
            groups = new ArrayList<>();
            groups.add((Group) getIntent().getParcelableExtra(EXTRA_GROUP));
        }
        // The first group stands for the venue in the title and the address line.
        Group group = groups.get(0);
        setTitle(group.address1);
        ((TextView) findViewById(R.id.group_address)).setText(group.getAddress());
        binding.setViewModel(new GroupsViewModel(this, groups));

        // SHOW_MAP defaults to true. When it is false, the || stops before addMap, so no map
        // fragment is created at all.
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_MAP, true) || !addMap(group)) {
            binding.mapFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /** Puts a map with the venue's pin in map_container; false when the device has no map. */
    private boolean addMap(final Group group) {
        JalmeRenApplication app = JalmeRenApplication.get(this);
        // The Google map is tried first and the Amazon one only when Google's is absent; both are
        // set up the same way.
        if (app.isGoogleMapsAvailable()) {
            final LatLng position = new LatLng(group.latitude, group.longitude);
            // The camera starts centred on the venue at zoom level 15 with the map toolbar off, so
            // no later camera move is needed.
            SupportMapFragment map = SupportMapFragment.newInstance(new GoogleMapOptions()
                    .camera(CameraPosition.fromLatLngZoom(position, 15f)).mapToolbarEnabled(false));
            // The marker can only be added once the map is ready, which happens after this method
            // has returned.
            map.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.addMarker(new MarkerOptions().position(position).title(group.address1)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
                }
            });
            // The new map fragment replaces anything already in map_container.
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, map).commit();
        } else if (app.isAmazonMapsAvailable()) {
            final com.amazon.geo.mapsv2.model.LatLng position = new com.amazon.geo.mapsv2.model.LatLng(group.latitude, group.longitude);
            com.amazon.geo.mapsv2.SupportMapFragment map = com.amazon.geo.mapsv2.SupportMapFragment.newInstance(new com.amazon.geo.mapsv2.AmazonMapOptions()
                    .camera(com.amazon.geo.mapsv2.model.CameraPosition.fromLatLngZoom(position, 15f)).mapToolbarEnabled(false));
            map.getMapAsync(new com.amazon.geo.mapsv2.OnMapReadyCallback() {
                @Override
                public void onMapReady(com.amazon.geo.mapsv2.AmazonMap amazonMap) {
                    amazonMap.addMarker(new com.amazon.geo.mapsv2.model.MarkerOptions().position(position).title(group.address1)
                            .icon(com.amazon.geo.mapsv2.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, map).commit();
        } else {
            // With neither map library present, the caller hides the map frame.
            return false;
        }
        return true;
    }
}

// Stand-in for Amazon Maps API v2 SupportMapFragment (not served by any registry here): a plain view; the map is handed over once attached.
package com.amazon.geo.mapsv2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.geo.mapsv2.model.CameraPosition;
import com.amazon.geo.mapsv2.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private AmazonMapOptions options;
    private AmazonMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance(AmazonMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) deliver(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout takes the map's place; the library's fragment draws the map tiles
        // in its view.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver(view);
    }

    /** Runs once the view is attached to a window. */
    private void deliver(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    CameraPosition camera = options == null ? null : options.getCamera();
                    map = new AmazonMap(camera != null ? camera : new CameraPosition(new LatLng(0, 0), 0));
                }
                while (!pending.isEmpty()) pending.remove(0).onMapReady(map);
                map.load();
            }
        });
    }
}

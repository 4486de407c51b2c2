/*
 * Hosts a Google MapView inside a fragment and forwards each lifecycle callback to it, saving its
 * state in a nested bundle. When the map is ready, setUpMap either restores the last saved camera
 * position or centres on one POI, then loads every POI in the background and hands them to
 * Clusterkraf with this package's marker chooser and info-window adapter. An info-window tap on a
 * single POI opens its detail screen, while a larger cluster opens the chooser dialog. Subclasses
 * decide whether the map is interactive and set singlePoiId and mMapCenterOnLocation before
 * onResume and onMapReady read them. The camera position is saved on every pause, and the user's
 * location can centre the map once.
 */
package com.selnovo.dovera.mp.maps.system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.maps.data.PoiDatabaseTask;
import com.selnovo.dovera.mp.maps.data.PoiMarkerOptionsChooser;
import com.selnovo.dovera.mp.maps.model.GeoLocationExtensionsKt;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.ui.poi.PoiDetailActivity;
import com.selnovo.dovera.mp.ui.poi.PoiDetailUnsecuredActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.inject.Inject;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.InputPoint;
import com.twotoasters.clusterkraf.OnInfoWindowClickDownstreamListener;
import com.twotoasters.clusterkraf.Options;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import roboguice.RoboGuice;

import geo.Coordinates;
import location.LocationHelper;
import app.mapstate.MapStateManager;
import app.poi.MapPosition;
import app.poi.PoiSyncRepository;
import app.util.AnalyticsTracker;
import app.util.DisplayUtils;
import app.util.PlayServices;

public abstract class MapLifecycleFragment extends Fragment implements OnMapReadyCallback, OnInfoWindowClickDownstreamListener {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Used both to show a single POI and to centre on the user's location.
     */
    private static final int ZOOM_LEVEL_SINGLE_POI = 15;

    /**
     * NO_ID selects the all-POI view at the last position; Java starts the field at 0, not NO_ID,
     * so a subclass wanting that view must set NO_ID itself.
     */
    protected long singlePoiId;
    protected GoogleMap mMap;
    protected boolean mMapCenterOnLocation;
    protected static final long NO_ID = -1;

    /**
     * Set after the first successful camera move to the user's location, so later location updates
     * no longer pull the camera away.
     */
    private boolean isLocalized = false;

    @Inject
    private MapStateManager mMapInitHelper;
    @Inject
    private PoiSyncRepository mPoiManager;
    private Clusterkraf mClusterkraf;
    private MapView mMapView;

    /**
     * Points within 48 dp on screen merge into one cluster; for example, at a density of 2 that is
     * 96 px.
     */
    private void initializeClusteringWith(List<InputPoint> inputPoints) {
        Options clusterOptions = new Options();
        clusterOptions.setPixelDistanceToJoinCluster(DisplayUtils.dpToPx(48, getContext()));
        // with padding set to ( markerImageHeight ) all markers of a tapped cluster stay within the viewport
        int padding = getResources().getDrawable(R.drawable.map_poi_annotation).getIntrinsicHeight();
        clusterOptions.setZoomToBoundsPadding(padding);
        // if single poi is clicked, just show the info window and don't fuss about with zooming
        clusterOptions.setSinglePointClickBehavior(Options.SinglePointClickBehavior.SHOW_INFO_WINDOW);
        // if you click on a cluster, zoom to bounds, otherwise click through to the info window
        clusterOptions.setClusterClickBehavior(Options.ClusterClickBehavior.ZOOM_TO_BOUNDS_OR_CLICK_INFO_WINDOW);

        clusterOptions.setMarkerOptionsChooser(new PoiMarkerOptionsChooser(getContext()));
        clusterOptions.setInfoWindowDownstreamAdapter(new PoiInfoWindowAdapter());
        clusterOptions.setOnInfoWindowClickDownstreamListener(this);

        // Requires mMap to be set; this runs only from the task started in setUpMap, which itself
        // runs after onMapReady.
        mClusterkraf = new Clusterkraf(mMap, clusterOptions, inputPoints);
    }

    protected abstract Boolean isMapInteractive();

    protected GoogleMapOptions getMapsOptions() {
        GoogleMapOptions options = new GoogleMapOptions();

        options.mapToolbarEnabled(false);

        // Each gesture and the zoom controls follow the subclass's answer; a static map gets none
        // of them, while the map toolbar is always off.
        options.rotateGesturesEnabled(isMapInteractive());
        options.scrollGesturesEnabled(isMapInteractive());
        options.tiltGesturesEnabled(isMapInteractive());
        options.zoomControlsEnabled(isMapInteractive());
        options.zoomGesturesEnabled(isMapInteractive());

        return options;
    }

    protected void loadAllPoi() {
        new PoiDatabaseTask(getActivity()) {
            @Override
            protected void onSuccess(final List<InputPoint> clustedPoi) {
                // The load can finish after the fragment has been removed, and with no valid POIs
                // nothing is clustered and no Clusterkraf is created.
                if (!isAdded() || clustedPoi.isEmpty()) {
                    return;
                }

                // Init clustering
                initializeClusteringWith(clustedPoi);
            }
        }.execute();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first because the state manager and repository are used once the map
        // is ready and on pause.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        // Create mapView
        mMapView = new MapView(getActivity(), getMapsOptions());
        // Bundle
        Bundle b = savedInstanceState != null ? savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY) : null;
        mMapView.onCreate(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without Play Services an empty placeholder stands in for the map.
        if (!PlayServices.isPlayServicesAvailable(getContext())) {
            return new View(container.getContext());
        }

        // The MapView is created once in onCreate and returned again by every later onCreateView.
        return mMapView;
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Because the same MapView is reused, it is detached from its old parent here; a view can
        // have only one parent when it is added again.
        if (mMapView != null && mMapView.getParent() != null) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onInfoWindowClick(Marker marker, ClusterPoint clusterPoint) {
        // Only a single point has a POI to open; otherwise the user picks one from the cluster in
        // the chooser dialog.
        if (clusterPoint.size() == 1) {
            InputPoint inputPoint = clusterPoint.getPointAtOffset(0);
            Poi poi = (Poi) inputPoint.getTag();

            // Log event
            AnalyticsTracker.logEventRes(R.string.analytics_actions_poi_tapped, getContext());

            Activity activity = getActivity();
            if (activity instanceof SecuredActivity) {
                Intent intent = PoiDetailActivity.createIntent(poi.getLocalId());
                startActivity(intent);
            } else {
                Intent intent = PoiDetailUnsecuredActivity.createIntent(poi.getLocalId());
                startActivity(intent);
            }
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ClusterPoiChooserDialogFragment.showFor(fm, clusterPoint);
        }

        // Returning true marks the click as consumed.
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // setUpMap depends on mMap being assigned first.
        setUpMap();
    }

    @Override
    public void onPause() {
        // Save map position
        if (mMap != null) {
            // Target and zoom are saved so the next all-POI setup in setUpMap returns to the same
            // view.
            CameraPosition cameraPosition = mMap.getCameraPosition();
            mMapInitHelper.saveMapPosition(
                    new MapPosition(
                            cameraPosition.target.latitude,
                            cameraPosition.target.longitude,
                            cameraPosition.zoom
                    )
            );
        }

        mMapView.onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume map
        mMapView.onResume();

        if (mMap == null) {
            // The map is requested only once; after onMapReady the stored GoogleMap is reused on
            // later resumes.
            mMapView.getMapAsync(this);
        }

        // Localize to user location
        if (mMapCenterOnLocation) {
            // The cast needs the host activity to implement PermissionAwareActivity.
            LocationHelper.requestLocationUpdates((PermissionAwareActivity) getActivity(), new Function1<Coordinates, Unit>() {
                @Override
                public Unit invoke(final Coordinates coordinates) {
                    // Every fix is stored as the last location, even after centring is done.
                    mMapInitHelper.saveLastLocation(coordinates);
                    // Are we localizing?
                    if (mMapCenterOnLocation && !isLocalized) {
                        // Localize
                        if (mMap != null) {
                            // A fix that arrives before the map is ready is not used for centring,
                            // and a later fix can still move the camera.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(GeoLocationExtensionsKt.toLatLng(coordinates), ZOOM_LEVEL_SINGLE_POI));
                            isLocalized = true;
                        }
                    }

                    return Unit.INSTANCE;
                }
            });
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save mapView
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        // An existing nested bundle is reused so MapView state is written into the same one rather
        // than replaced.
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onStart() {
        super.onStart();

        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        mMapView.onStop();
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        if (mMap == null) {
            return;
        }

        // Padding moves the map's visible centre, so the position captured before is applied again
        // to keep the same target and zoom in the new padded area.
        final CameraPosition position = mMap.getCameraPosition();

        mMap.setPadding(left, top, right, bottom);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    protected void setUpMap() {
        // Show my location
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.getUiSettings().setAllGesturesEnabled(isMapInteractive());
        mMap.getUiSettings().setCompassEnabled(false);

        // Only interactive maps contribute to the options menu.
        if (isMapInteractive()) {
            setHasOptionsMenu(true);
        }

        // Animate to selected item or position
        if (singlePoiId == NO_ID) {
            // Load all poi
            loadAllPoi();

            // Show last position
            MapPosition position = mMapInitHelper.getLastMapPosition();
            // Rebuilt from the stored location and zoom saved by onPause.
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(GeoLocationExtensionsKt.toLatLng(position.getLocation()))
                    .zoom(position.getZoom())
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            // Show single poi
            Poi poi = mPoiManager.loadPoi(singlePoiId);
            // Load all poi
            loadAllPoi();

            // Moves without animation straight to the POI at zoom 15.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GeoLocationExtensionsKt.toLatLng(poi.getLocation()), ZOOM_LEVEL_SINGLE_POI));
        }
    }
}

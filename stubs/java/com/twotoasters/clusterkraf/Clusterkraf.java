// Stand-in for clusterkraf's Clusterkraf (library not served): the constructor the app calls. Like
// the library it clusters the input points by their pixel distance on screen, draws one marker per
// cluster (through the options' MarkerOptionsChooser), re-clusters when the camera stops, and
// routes marker and info-window taps to the options' adapter and listener.
package com.twotoasters.clusterkraf;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clusterkraf {
    private final GoogleMap map;
    private final Options options;
    private final List<InputPoint> points;
    private final Map<Marker, ClusterPoint> clustersByMarker = new HashMap<>();

    public Clusterkraf(GoogleMap map, Options options, List<InputPoint> points) {
        this.map = map;
        this.options = options;
        this.points = points;

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                ClusterPoint clusterPoint = clustersByMarker.get(marker);
                InfoWindowDownstreamAdapter adapter = Clusterkraf.this.options.getInfoWindowDownstreamAdapter();
                return clusterPoint == null || adapter == null ? null : adapter.getInfoWindow(marker, clusterPoint);
            }

            @Override
            public View getInfoContents(Marker marker) {
                ClusterPoint clusterPoint = clustersByMarker.get(marker);
                InfoWindowDownstreamAdapter adapter = Clusterkraf.this.options.getInfoWindowDownstreamAdapter();
                return clusterPoint == null || adapter == null ? null : adapter.getInfoContents(marker, clusterPoint);
            }
        });
        map.setOnMarkerClickListener(this::onMarkerClick);
        map.setOnInfoWindowClickListener(this::onInfoWindowClick);
        map.setOnCameraIdleListener(this::showAllClusters);

        showAllClusters();
    }

    /** Joins each point to the first cluster within the pixel distance, else starts a new one. */
    private List<ClusterPoint> buildClusters() {
        Projection projection = map.getProjection();
        List<ClusterPoint> clusters = new ArrayList<>();
        for (InputPoint point : points) {
            Point screenPosition = projection.toScreenLocation(point.getMapPosition());
            ClusterPoint joined = null;
            for (ClusterPoint cluster : clusters) {
                if (cluster.pixelDistanceTo(screenPosition) <= options.getPixelDistanceToJoinCluster()) {
                    joined = cluster;
                    break;
                }
            }
            if (joined == null) {
                clusters.add(new ClusterPoint(point, screenPosition));
            } else {
                joined.add(point);
            }
        }
        return clusters;
    }

    private void showAllClusters() {
        for (Marker marker : clustersByMarker.keySet()) {
            marker.remove();
        }
        clustersByMarker.clear();

        for (ClusterPoint cluster : buildClusters()) {
            MarkerOptions markerOptions = new MarkerOptions().position(cluster.getMapPosition());
            MarkerOptionsChooser chooser = options.getMarkerOptionsChooser();
            if (chooser != null) {
                chooser.choose(markerOptions, cluster);
            }
            clustersByMarker.put(map.addMarker(markerOptions), cluster);
        }
    }

    /**
     * A single point shows its info window. A cluster zooms to the bounds of its points; when
     * zooming can't split it (its points share one position, or the camera is at the maximum
     * zoom) the tap goes on as an info-window click.
     */
    private boolean onMarkerClick(Marker marker) {
        ClusterPoint clusterPoint = clustersByMarker.get(marker);
        if (clusterPoint == null) {
            return false;
        }
        if (clusterPoint.size() == 1) {
            marker.showInfoWindow();
            return true;
        }
        LatLngBounds bounds = clusterPoint.getBoundsOfInputPoints();
        boolean cannotSplit = bounds.northeast.equals(bounds.southwest)
                || map.getCameraPosition().zoom >= map.getMaxZoomLevel();
        if (cannotSplit) {
            onInfoWindowClick(marker);
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, options.getZoomToBoundsPadding()));
        }
        return true;
    }

    private void onInfoWindowClick(Marker marker) {
        ClusterPoint clusterPoint = clustersByMarker.get(marker);
        OnInfoWindowClickDownstreamListener listener = options.getOnInfoWindowClickDownstreamListener();
        if (clusterPoint != null && listener != null) {
            listener.onInfoWindowClick(marker, clusterPoint);
        }
    }
}

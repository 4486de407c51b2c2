// Stand-in for clusterkraf's ClusterPoint (library not served): only the members the app calls,
// and what Clusterkraf needs to build clusters.
package com.twotoasters.clusterkraf;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/** The input points joined into one marker; the marker stands at the first point's position. */
public class ClusterPoint {
    private final List<InputPoint> points = new ArrayList<>();
    private final Point screenPosition;

    ClusterPoint(InputPoint first, Point screenPosition) {
        this.screenPosition = screenPosition;
        points.add(first);
    }

    void add(InputPoint point) {
        points.add(point);
    }

    /** Pixel distance from the cluster's first point to the given screen position. */
    double pixelDistanceTo(Point other) {
        return Math.hypot(screenPosition.x - other.x, screenPosition.y - other.y);
    }

    LatLng getMapPosition() {
        return points.get(0).getMapPosition();
    }

    LatLngBounds getBoundsOfInputPoints() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (InputPoint point : points) {
            builder.include(point.getMapPosition());
        }
        return builder.build();
    }

    public int size() {
        return points.size();
    }

    public InputPoint getPointAtOffset(int index) {
        return points.get(index);
    }
}

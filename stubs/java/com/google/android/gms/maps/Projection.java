// Stand-in for Google Maps' Projection (play-services-maps needs the Play services app): Web
// Mercator with 256-px tiles, the camera target at the centre of the map's (padded) view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int left;
    private final int top;

    Projection(CameraPosition camera, int width, int height, int left, int top) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    /** World pixels at the given zoom: x, y from the map's top-left corner. */
    static double[] world(LatLng position, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[] {(position.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    public Point toScreenLocation(LatLng position) {
        double[] point = world(position, camera.zoom);
        double[] centre = world(camera.target, camera.zoom);
        return new Point((int) Math.round(left + width / 2.0 + point[0] - centre[0]),
                (int) Math.round(top + height / 2.0 + point[1] - centre[1]));
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}

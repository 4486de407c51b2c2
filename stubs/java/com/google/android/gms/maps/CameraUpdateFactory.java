// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs the Play services app):
// the updates the app and clusterkraf make; bounds are fitted to the map's view less the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng position, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(position, zoom, 0, 0));
    }

    /** The highest zoom at which the bounds fit into the view, less the padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            Projection projection = map.getProjection();
            double[] ne = Projection.world(bounds.northeast, 0);
            double[] sw = Projection.world(bounds.southwest, 0);
            double width = Math.max(1e-9, Math.abs(ne[0] - sw[0]));
            double height = Math.max(1e-9, Math.abs(ne[1] - sw[1]));
            double zoom = Math.min(Math.log(Math.max(1, projection.getWidth() - 2 * padding) / width),
                    Math.log(Math.max(1, projection.getHeight() - 2 * padding) / height)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(map.getMaxZoomLevel(), zoom)), 0, 0);
        });
    }
}

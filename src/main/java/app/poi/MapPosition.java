package app.poi;

import geo.Coordinates;

/**
 * A saved map camera: its centre and zoom level.
 */
public class MapPosition {
    private final Coordinates location;
    private final float zoom;

    public MapPosition(double latitude, double longitude, float zoom) {
        this.location = new Coordinates(latitude, longitude, 0L);
        this.zoom = zoom;
    }

    public Coordinates getLocation() {
        return location;
    }

    public float getZoom() {
        return zoom;
    }
}

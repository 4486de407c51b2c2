// Stand-in for Google Maps' Marker (play-services-maps needs the Play services app): a marker on
// the stand-in GoogleMap, which it leaves on remove and asks for its info window on show.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfoWindow;

    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow) {
        this.options = options;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        onShowInfoWindow.accept(this);
    }
}

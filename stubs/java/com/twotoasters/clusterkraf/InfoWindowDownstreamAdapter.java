// Stand-in for clusterkraf's InfoWindowDownstreamAdapter (library not served): only the members the app calls.
package com.twotoasters.clusterkraf;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface InfoWindowDownstreamAdapter {
    View getInfoWindow(Marker marker, ClusterPoint clusterPoint);

    View getInfoContents(Marker marker, ClusterPoint clusterPoint);
}

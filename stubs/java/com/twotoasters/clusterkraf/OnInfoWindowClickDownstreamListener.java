// Stand-in for clusterkraf's OnInfoWindowClickDownstreamListener (library not served): only the members the app calls.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.Marker;

public interface OnInfoWindowClickDownstreamListener {
    boolean onInfoWindowClick(Marker marker, ClusterPoint clusterPoint);
}

// Stand-in for clusterkraf's MarkerOptionsChooser (library not served): only the members the app calls.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MarkerOptionsChooser {
    public abstract void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint);
}

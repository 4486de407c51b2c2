// Stand-in for clusterkraf's Clusterkraf (library not served): only the members the app calls.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public class Clusterkraf {
    private final GoogleMap map;
    private final Options options;
    private final List<InputPoint> points;

    public Clusterkraf(GoogleMap map, Options options, List<InputPoint> points) {
        this.map = map;
        this.options = options;
        this.points = points;
    }
}

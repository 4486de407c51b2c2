// Stand-in for clusterkraf's ClusterPoint (library not served): only the members the app calls.
package com.twotoasters.clusterkraf;

import java.util.ArrayList;
import java.util.List;

public class ClusterPoint {
    private final List<InputPoint> points = new ArrayList<>();

    public int size() {
        return points.size();
    }

    public InputPoint getPointAtOffset(int index) {
        return points.get(index);
    }
}

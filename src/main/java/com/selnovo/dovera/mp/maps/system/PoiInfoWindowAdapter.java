/*
 * Builds the info window shown for a single POI marker: one layout is inflated once from the
 * application context, and each call fills its text view with the POI's type icon and name and
 * returns the same view. Info windows are supported only for clusters holding exactly one point.
 */
package com.selnovo.dovera.mp.maps.system;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.model.Poi;
import com.google.android.gms.maps.model.Marker;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.InfoWindowDownstreamAdapter;
import com.twotoasters.clusterkraf.InputPoint;

public class PoiInfoWindowAdapter implements InfoWindowDownstreamAdapter {

    private final LayoutInflater mInflater =
            LayoutInflater.from(DoveraApplication.getContext());
    /**
     * One view is reused for every marker, so each call overwrites the previous POI's icon and
     * text.
     */
    private final View mSinglePoiWindow = mInflater.inflate(R.layout.poi_info_window_single, null);
    private final TextView mSinglePoiWindowContent = (TextView) mSinglePoiWindow.findViewById(R.id.content);

    @Override
    public View getInfoContents(Marker marker, ClusterPoint clusterPoint) {
        // Returning null here leaves the whole window to getInfoWindow.
        return null;
    }

    private void fillViewWithPointData(TextView view, InputPoint inputPoint) {
        // Get poi
        Poi poi = (Poi) inputPoint.getTag();

        // Fill data
        view.setCompoundDrawablesWithIntrinsicBounds(poi.getType().getIconRes(), 0, 0, 0);
        view.setText(poi.getName());
    }

    @Override
    public View getInfoWindow(Marker marker, ClusterPoint clusterPoint) {
        // Any cluster not holding exactly one point throws instead of being drawn.
        if (clusterPoint.size() != 1) {
            throw new IllegalStateException("Info window for multiple poi cluster is not supported");
        }

        fillViewWithPointData(mSinglePoiWindowContent, clusterPoint.getPointAtOffset(0));

        return mSinglePoiWindow;
    }
}

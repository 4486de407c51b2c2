// Stand-in for clusterkraf's Options (library not served): only the members the app calls, and
// the getters Clusterkraf reads them through.
package com.twotoasters.clusterkraf;

public class Options {
    public enum SinglePointClickBehavior { SHOW_INFO_WINDOW }

    public enum ClusterClickBehavior { ZOOM_TO_BOUNDS_OR_CLICK_INFO_WINDOW }

    private int pixelDistanceToJoinCluster;
    private int zoomToBoundsPadding;
    private SinglePointClickBehavior singlePointClickBehavior;
    private ClusterClickBehavior clusterClickBehavior;
    private MarkerOptionsChooser markerOptionsChooser;
    private InfoWindowDownstreamAdapter infoWindowDownstreamAdapter;
    private OnInfoWindowClickDownstreamListener onInfoWindowClickDownstreamListener;

    public void setPixelDistanceToJoinCluster(int pixelDistanceToJoinCluster) {
        this.pixelDistanceToJoinCluster = pixelDistanceToJoinCluster;
    }

    public void setZoomToBoundsPadding(int zoomToBoundsPadding) {
        this.zoomToBoundsPadding = zoomToBoundsPadding;
    }

    public void setSinglePointClickBehavior(SinglePointClickBehavior singlePointClickBehavior) {
        this.singlePointClickBehavior = singlePointClickBehavior;
    }

    public void setClusterClickBehavior(ClusterClickBehavior clusterClickBehavior) {
        this.clusterClickBehavior = clusterClickBehavior;
    }

    public void setMarkerOptionsChooser(MarkerOptionsChooser markerOptionsChooser) {
        this.markerOptionsChooser = markerOptionsChooser;
    }

    public void setInfoWindowDownstreamAdapter(InfoWindowDownstreamAdapter infoWindowDownstreamAdapter) {
        this.infoWindowDownstreamAdapter = infoWindowDownstreamAdapter;
    }

    public void setOnInfoWindowClickDownstreamListener(OnInfoWindowClickDownstreamListener listener) {
        this.onInfoWindowClickDownstreamListener = listener;
    }

    int getPixelDistanceToJoinCluster() {
        return pixelDistanceToJoinCluster;
    }

    int getZoomToBoundsPadding() {
        return zoomToBoundsPadding;
    }

    SinglePointClickBehavior getSinglePointClickBehavior() {
        return singlePointClickBehavior;
    }

    ClusterClickBehavior getClusterClickBehavior() {
        return clusterClickBehavior;
    }

    MarkerOptionsChooser getMarkerOptionsChooser() {
        return markerOptionsChooser;
    }

    InfoWindowDownstreamAdapter getInfoWindowDownstreamAdapter() {
        return infoWindowDownstreamAdapter;
    }

    OnInfoWindowClickDownstreamListener getOnInfoWindowClickDownstreamListener() {
        return onInfoWindowClickDownstreamListener;
    }
}

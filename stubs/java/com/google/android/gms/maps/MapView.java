// Stand-in for Google Maps' MapView (play-services-maps draws through the Play services app, which
// this machine lacks): the constructor and lifecycle calls the app makes. It holds one GoogleMap
// sized to the view; a tap selects the marker drawn nearest to it (within its icon's reach), and
// the shown info window is a child view whose click goes to the map's info-window listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private View infoWindow;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("camera")) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(savedInstanceState.getParcelable("camera")));
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("camera", map.getCameraPosition());
    }

    /** A tap: the map's marker under it, if any. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }

    void showInfoWindow(View view, Runnable onClick) {
        hideInfoWindow();
        if (view != null) {
            infoWindow = view;
            view.setOnClickListener(v -> onClick.run());
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }
}

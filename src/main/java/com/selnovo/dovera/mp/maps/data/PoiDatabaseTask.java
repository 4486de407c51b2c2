/*
 * Loads every stored POI through the injected repository when the task runs, and turns each into a
 * clustering input point at the POI's location with the Poi itself as tag. Subclasses receive the
 * resulting list in their success callback. POIs lacking a local id or type are logged and dropped
 * instead of failing the whole load.
 */
package com.selnovo.dovera.mp.maps.data;

import android.content.Context;

import com.selnovo.dovera.mp.maps.model.GeoLocationExtensionsKt;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.model.PoiType;
import com.google.inject.Inject;
import com.twotoasters.clusterkraf.InputPoint;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;
import roboguice.util.RoboAsyncTask;

import app.poi.PoiSyncRepository;

public abstract class PoiDatabaseTask extends RoboAsyncTask<List<InputPoint>> {

    @Inject
    private PoiSyncRepository mPoiManager;

    public PoiDatabaseTask(Context context) {
        super(context);
    }

    @Override
    public List<InputPoint> call() {
        // Load all poi
        List<Poi> dbPois = mPoiManager.loadAllPois();
        // Sized for every loaded POI; the result can be shorter when invalid entries are skipped.
        final List<InputPoint> clusteredPoiList = new ArrayList<>(dbPois.size());

        // Insert poi into cluster layout
        for (Poi poi : dbPois) {
            PoiType type = poi.getType();
            // The marker chooser, info window and chooser dialog all read the type and local id
            // back from the tag, so points without them are kept out of the cluster input.
            if (poi.getLocalId() == null || type == null) {
                Ln.w("Invalid POI found, has no localId or type");
                continue;
            }

            clusteredPoiList.add(new InputPoint(GeoLocationExtensionsKt.toLatLng(poi.getLocation()), poi));
        }

        return clusteredPoiList;
    }
}

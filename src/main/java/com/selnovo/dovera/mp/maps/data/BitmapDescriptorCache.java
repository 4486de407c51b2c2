package com.selnovo.dovera.mp.maps.data;

import com.selnovo.dovera.mp.model.PoiType;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.inject.Singleton;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one marker icon per POI type, so single-POI markers don't decode the same bitmap again.
 */
@Singleton
public class BitmapDescriptorCache {
    private final Map<PoiType, BitmapDescriptor> markers = new EnumMap<>(PoiType.class);

    public BitmapDescriptor markerDescriptorFor(PoiType type) {
        BitmapDescriptor descriptor = markers.get(type);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromResource(type.getMarkerRes());
            markers.put(type, descriptor);
        }
        return descriptor;
    }
}

/*
 * Saves and reloads the last map view and the last known location through an injected cache, and
 * uses fixed default coordinates when nothing has been saved. Latitude and longitude are narrowed
 * to float on save, so reloaded values lose double precision.
 */
package app.mapstate;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import cache.CacheHelper;
import geo.Coordinates;
import app.poi.MapPosition;
import app.storage.MapPreference;

@Singleton
public final class MapStateManager {
	private static final float DEFAULT_LAT = 48.821335f;
	private static final float DEFAULT_LONG = 19.586792f;

	@Inject
	private CacheHelper storage;

	public Coordinates getDefaultLocation() {
		return new Coordinates(DEFAULT_LAT, DEFAULT_LONG, 0L);
	}

	public MapPosition getLastMapPosition() {
		float lat = storage.getFloat(MapPreference.LAST_MAP_LATITUDE, DEFAULT_LAT);
		float lon = storage.getFloat(MapPreference.LAST_MAP_LONGITUDE, DEFAULT_LONG);
		float zoom = 6f; // zoom used while no position was saved

		// A stored position equal to both defaults counts as never saved: the map then opens at
		// zoom 6 instead of the stored zoom, whose own default is 15.
		if (lat != DEFAULT_LAT || lon != DEFAULT_LONG) {
			zoom = storage.getFloat(MapPreference.LAST_MAP_ZOOM, 15f);
		} else {
			lat = DEFAULT_LAT;
			lon = DEFAULT_LONG;
		}

		return new MapPosition(lat, lon, zoom);
	}

	public Coordinates getLastLocation() {
		float lat = storage.getFloat(MapPreference.LAST_LOCATION_LATITUDE, DEFAULT_LAT);
		float lon = storage.getFloat(MapPreference.LAST_LOCATION_LONGITUDE, DEFAULT_LONG);
		// With nothing saved this yields the default coordinates and timestamp 0.
		long ts = storage.getLong(MapPreference.LAST_LOCATION_TIMESTAMP, 0L);

		return new Coordinates(lat, lon, ts);
	}

	public void saveMapPosition(MapPosition position) {
		// Saving exactly the default coordinates makes getLastMapPosition ignore the zoom saved
		// here.
		storage.putFloat(MapPreference.LAST_MAP_LATITUDE, (float) position.getLocation().getLatitude());
		storage.putFloat(MapPreference.LAST_MAP_LONGITUDE, (float) position.getLocation().getLongitude());
		storage.putFloat(MapPreference.LAST_MAP_ZOOM, position.getZoom());
	}

	public void saveLastLocation(Coordinates coords) {
		storage.putFloat(MapPreference.LAST_LOCATION_LATITUDE, (float) coords.getLatitude());
		storage.putFloat(MapPreference.LAST_LOCATION_LONGITUDE, (float) coords.getLongitude());
		storage.putLong(MapPreference.LAST_LOCATION_TIMESTAMP, coords.getTimestamp());
	}
}

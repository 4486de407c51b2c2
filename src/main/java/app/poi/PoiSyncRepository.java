/*
 * Keeps a local content-provider copy of server POI data and answers queries against it. On the
 * write side, syncPois turns each incoming Poi into a delete, insert or update operation, plus
 * rows for its opening-hour groups and their per-day hours, and applies them all in one batch
 * before recording the sync timestamp. On the read side, the queries rebuild Poi objects from
 * cursors: loadPoi reads a POI with its groups and day lists, while searchPois and
 * findOpenPharmacies filter and sort in SQL. Distance sorting uses the sine and cosine columns
 * stored at write time together with distanceSqlExpression. Times are stored as milliseconds since
 * midnight, and day numbers run 1 for Monday to 7 for Sunday, on both the write and the read side.
 */
package app.poi;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.mapstate.MapStateManager;
import app.util.DateUtil;

import util.AmountFormatter;
import format.DistanceFormatter;
import common.GeoUtils;
import common.MathUtils;

import com.selnovo.dovera.mp.core.model.OpenHour;
import com.selnovo.dovera.mp.model.OpeningHours;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.model.PoiType;
import com.selnovo.dovera.mp.provider.PoiProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import geo.Coordinates;

import roboguice.util.Ln;

@Singleton
final public class PoiSyncRepository {
	
	/**
	 * Every database read and write in this class goes through this resolver; Guice fills it after
	 * construction.
	 */
	@Inject private ContentResolver resolver;
	/**
	 * Supplies the last known location, or a default location, for findNearestPois.
	 */
	@Inject private MapStateManager locationProvider;
	@Inject private PoiProvider poiProvider;
	/**
	 * Marker that findLocalId returns when the server id matches more than one row or the single
	 * row cannot be read; addSyncOperation compares against this exact instance.
	 */
	private static final Long ZERO_ID = Long.valueOf(0);
	
	public PoiSyncRepository() {
		// Do nothing
	}
	
	 /**
	  * from and to hold hour at index 0 and minute at index 1, and each becomes milliseconds since
	  * midnight. For example, {8, 30} gives 8*3,600,000 + 30*60,000 = 30,600,000. The long
	  * constants make the product a long, and the largest value (23:59 = 86,340,000) still fits in
	  * the int that loadPoi later reads. poi_openhour_id is a batch index, not a row id.
	  */
	 private void addOpenHourRow(List<ContentProviderOperation> operations, OpenHour item, int dayNum, int poi_openhour_id) {
		 int[] from = item.getFrom();
	     int[] to   = item.getTo();
		 // The back reference fills poi_openhour_id with the row id produced by the operation at
		 // that index in the same applyBatch list, so the parent group insert must already sit at
		 // that index.
		 operations.add(ContentProviderOperation.newInsert(PoiProvider.OPEN_HOURS_URI)
				.withValueBackReference("poi_openhour_id", poi_openhour_id)
				.withValue("day_num", dayNum)
				.withValue("open",  from[0] * DateUtils.HOUR_IN_MILLIS + from[1] * DateUtils.MINUTE_IN_MILLIS  )
				.withValue("close", to[0] * DateUtils.HOUR_IN_MILLIS + to[1] * DateUtils.MINUTE_IN_MILLIS  )
				.build());
	 }
	 
	/**
	 * Deletes by server id rather than local _id, so every local row carrying that server id is
	 * removed in one operation; addSyncOperation relies on this to clear duplicates.
	 */
	private void addDeleteOperation(List<ContentProviderOperation> operations, Poi poi) {
		 Long serverId = poi.getIdServer();
		 Ln.v("Delete operation for serverId: " + serverId + ", name:" + poi.getName());
		 String[] selectionArgs = new String[] { String.valueOf(serverId) };
		 operations.add(ContentProviderOperation.newDelete(PoiProvider.POIS_URI).withSelection("id_server = ?", selectionArgs).build());			
	 }
	 
	/**
	 * Besides the plain fields, this stores precomputed trigonometry of the coordinates and
	 * normalized text copies, so queries can sort by distance and match search text without
	 * computing them per row.
	 */
	private void addInsertOperation(List<ContentProviderOperation> operations, Poi poi) {
		Ln.v("Insert operation for serverId: " + poi.getIdServer() + ", name:" + poi.getName());
		operations.add(ContentProviderOperation.newInsert(PoiProvider.POIS_URI)
				.withValue("id_server", poi.getIdServer())
				.withValue("name", poi.getName())
				.withValue("latitude", poi.getLatitude())
				.withValue("longitude", poi.getLongitude())
				.withValue("id_type", poi.getType().getValue())
				.withValue("address_city", poi.getAddressCity())
				.withValue("address_county", poi.getAddressCounty())
				.withValue("address_district", poi.getAddressDistrict())
				.withValue("address_street", poi.getAddressStreet())
				.withValue("address_number", poi.getAddressNumber())
				.withValue("address_zip", poi.getAddressZip())
				.withValue("description", poi.getDescription())
				.withValue("updated", poi.getLastUpdated())
				// Values needed for distance calculations
				.withValue("coslat", Math.cos(MathUtils.toRadians(poi.getLatitude())))
				.withValue("coslng", Math.cos(MathUtils.toRadians(poi.getLongitude())))
				.withValue("sinlat", Math.sin(MathUtils.toRadians(poi.getLatitude())))
				.withValue("sinlng", Math.sin(MathUtils.toRadians(poi.getLongitude())))
				// Values needed for search (normalized)
				.withValue("name_norm", AmountFormatter.normalize(poi.getName()))
				.withValue("address_city_norm", AmountFormatter.normalize(poi.getAddressCity()))
				.withValue("address_country_norm", AmountFormatter.normalize(poi.getAddressCounty()))
				.withValue("address_district_norm", AmountFormatter.normalize(poi.getAddressDistrict()))
				.withValue("address_street_norm", AmountFormatter.normalize(poi.getAddressStreet()))
		.build());
		// Must run right after the insert above, because addDepartmentRows back-references the
		// last operation in the list as the new POI row.
		addDepartmentRows(operations, poi);
	}
	
	/**
	 * Adds one open-hour row for each OpenHour entry in each day, numbered Monday=1 through
	 * Sunday=7. A null day is skipped, and an empty array adds nothing.
	 */
	private void addOpeningHoursRows(List<ContentProviderOperation> operations, OpeningHours openingHours, int poi_openhour_id) {
		if (openingHours.getMonday() != null) { for (OpenHour mondayHour : openingHours.getMonday())
			addOpenHourRow(operations, mondayHour, 1, poi_openhour_id); }
		if (openingHours.getTuesday() != null) { for (OpenHour tuesdayHour : openingHours.getTuesday()) 
			addOpenHourRow(operations, tuesdayHour, 2, poi_openhour_id); }
		if (openingHours.getWednesday() != null) { for (OpenHour wednesdayHour : openingHours.getWednesday()) 
			addOpenHourRow(operations, wednesdayHour, 3, poi_openhour_id); }
		if (openingHours.getThursday() != null) { for (OpenHour thursdayHour : openingHours.getThursday()) 
			addOpenHourRow(operations, thursdayHour, 4, poi_openhour_id); }
		if (openingHours.getFriday() != null) { for (OpenHour fridayHour : openingHours.getFriday()) 
			addOpenHourRow(operations, fridayHour, 5, poi_openhour_id); }
		if (openingHours.getSaturday() != null) { for (OpenHour saturdayHour : openingHours.getSaturday()) 
			addOpenHourRow(operations, saturdayHour, 6, poi_openhour_id); }
		if (openingHours.getSunday() != null) { for (OpenHour sundayHour : openingHours.getSunday()) 
			addOpenHourRow(operations, sundayHour, 7, poi_openhour_id); }
	}
	
	/**
	 * Uses the departments array when it is non-empty, otherwise wraps the single opened value.
	 * For each non-null group it adds one POI_OPEN_HOURS row and then that group's day rows, which
	 * back-reference the group row. If neither source exists, nothing is added.
	 */
	private void addDepartmentRows(List<ContentProviderOperation> operations, Poi poi) {
		Ln.v("addPoiOpeningHoursRow");
		OpeningHours[] departments;
		if (poi.getDepartments() != null && poi.getDepartments().length > 0) {			
			departments = poi.getDepartments();
		} else if (poi.getOpened() != null){
			OpeningHours openingHours = poi.getOpened();
			departments = new OpeningHours[] { openingHours };
		} else {
			return;
		}		
		
		// Captured once before the loop, because the loop appends more operations; later groups
		// must still point at the POI operation, not at earlier group rows.
		final int size = operations.size();
		// Index of the POI operation added just before these rows
		int poiOpeningHoursOperationIndex = size - 1;
		String stringType = "";
		String stringDepartment = "";
		String stringHealtCare = "";
		String stringExpertise = "";
		for (OpeningHours openingHours : departments) 
		{
			// Null entries in the array are skipped, so they produce neither a group row nor
			// hours.
			if (openingHours == null) continue;
			// Reset for every group so a missing field is stored as an empty string instead of
			// carrying over the previous group's value.
			stringType = "";
			stringDepartment = "";
			stringHealtCare = "";
			stringExpertise = "";
			if (openingHours.getType()			  	  !=null && openingHours.getType().getValue()	  !=null) stringType       = openingHours.getType().getValue();
			if (openingHours.getDepartment()	  	  !=null) stringDepartment = openingHours.getDepartment();
			if (openingHours.getHealthCareTypeName()  !=null) stringHealtCare  = openingHours.getHealthCareTypeName();
			if (openingHours.getExpertiseName()	      !=null) stringExpertise  = openingHours.getExpertiseName();
			
			// A POI that already has a positive local id (the update path) links by value. A new
			// POI links by back reference to its pending insert, whose row id is not known until
			// the batch runs.
			if (poi.getLocalId() != null && poi.getLocalId() > 0) {
				operations.add(ContentProviderOperation.newInsert(PoiProvider.POI_OPEN_HOURS_URI)
					.withValue("id_poi", poi.getLocalId())
					.withValue("id_type", stringType)
					.withValue("department", stringDepartment)
					.withValue("health_care_type_name", stringHealtCare)
					.withValue("expertise_name", stringExpertise)
				.build());
			} else {
	 			// Insert PoiOpenHours
				operations.add(ContentProviderOperation.newInsert(PoiProvider.POI_OPEN_HOURS_URI)
					.withValueBackReference("id_poi", poiOpeningHoursOperationIndex)
					.withValue("id_type", stringType)
					.withValue("department", stringDepartment)
					.withValue("health_care_type_name", stringHealtCare)
					.withValue("expertise_name", stringExpertise)
				.build());
	 		}

	 		// Insert Opening hours
	 		addOpeningHoursRows(operations, openingHours, operations.size() - 1);
		}
		
	}
	
	/**
	 * Rewrites the existing row selected by local _id, removes all of its current opening-hour
	 * groups, and then adds new groups. The order matters: the delete must come before
	 * addDepartmentRows so that the new rows survive. The caller must set the local id first.
	 */
	private void addUpdateOperation(List<ContentProviderOperation> operations, Poi poi) {
		Ln.v("Update operation for serverId: " + poi.getIdServer() + ", name:" + poi.getName());
		// These selection args hold the local id and are reused for the group delete below.
		String[] selectionArgs = new String[] { String.valueOf(poi.getLocalId()) };
		operations.add(ContentProviderOperation.newUpdate(PoiProvider.POIS_URI)
				.withSelection("_id = ?", selectionArgs)
				.withValue("id_server", poi.getIdServer())
				.withValue("name", poi.getName())
				.withValue("address_street", poi.getAddressStreet())
				.withValue("address_number", poi.getAddressNumber())
				.withValue("address_city", poi.getAddressCity())
				.withValue("address_zip", poi.getAddressZip())
				.withValue("address_district", poi.getAddressDistrict())
				.withValue("address_county", poi.getAddressCounty())
				.withValue("description", poi.getDescription())
				.withValue("updated", poi.getLastUpdated())
				.withValue("latitude", poi.getLatitude())
				.withValue("longitude", poi.getLongitude())
				.withValue("id_type", poi.getType().getValue())
				// Values needed for distance calculations
				.withValue("coslat", Math.cos(MathUtils.toRadians(poi.getLatitude())))
				.withValue("coslng", Math.cos(MathUtils.toRadians(poi.getLongitude())))
				.withValue("sinlat", Math.sin(MathUtils.toRadians(poi.getLatitude())))
				.withValue("sinlng", Math.sin(MathUtils.toRadians(poi.getLongitude())))
				// Values needed for search (normalized)
				.withValue("name_norm", AmountFormatter.normalize(poi.getName()))
				.withValue("address_city_norm", AmountFormatter.normalize(poi.getAddressCity()))
				.withValue("address_country_norm", AmountFormatter.normalize(poi.getAddressCounty()))
				.withValue("address_district_norm", AmountFormatter.normalize(poi.getAddressDistrict()))
				.withValue("address_street_norm", AmountFormatter.normalize(poi.getAddressStreet()))
		.build());
		 // Clears every group row linked to this POI, so the groups added next fully replace the
		 // old ones rather than piling up.
		 operations.add(ContentProviderOperation.newDelete(PoiProvider.POI_OPEN_HOURS_URI).withSelection("id_poi = ?", selectionArgs).build());
		 
		 // Add new Open hours rows
		 addDepartmentRows(operations, poi);
	}
	
	
	/**
	 * Builds an SQL term that computes the cosine of the central angle between the given point and
	 * each row, using the spherical law of cosines and the stored coslat, coslng, sinlat and
	 * sinlng columns. Values run from -1 to 1 and rise as points get closer. For a query point at
	 * (0, 0), the term reduces to coslat*coslng, which is 1 for a row at (0, 0). That is why
	 * callers sort it DESC to put the nearest rows first.
	 */
	public static String distanceSqlExpression(Coordinates coordinates) {
		double location[] = new double[2];
		location[0] = coordinates.getLatitude();
		location[1] = coordinates.getLongitude();
		
		final double LATITUDE = location[0];
	    final double LONGITUDE = location[1];
		
		final double coslat = Math.cos(MathUtils.toRadians(LATITUDE));
	    final double sinlat = Math.sin(MathUtils.toRadians(LATITUDE));
	    
	    final double coslon = Math.cos(MathUtils.toRadians(LONGITUDE));
	    final double sinlon = Math.sin(MathUtils.toRadians(LONGITUDE));
	    
	    // coslng*coslon + sinlng*sinlon equals cos(lng - lon), so the whole term is
	    // cos(lat1)cos(lat2)cos(Δlng) + sin(lat1)sin(lat2).
	    return "(" + coslat + "*coslat*(coslng*" + coslon + "+sinlng*" + sinlon + ")+" + sinlat + "*sinlat)";
	}
	
	
	
	/**
	 * Rejects a null or non-positive server id, since sync matches and deletes rows by this id.
	 */
	private boolean hasValidServerId(Poi poi) {
		if (poi.getIdServer() == null || poi.getIdServer() <= 0) {
    		Ln.e("The Poi '%s' is invalid: it has not server ID!", poi.getName());
    		return false;
    	}
		return true;
	}
	
	/**
	 * Returns null when no row matches or the query gives no cursor, which leads to an insert.
	 * Returns ZERO_ID for duplicate rows, which leads to a delete followed by an insert. Otherwise
	 * it returns the single row's _id, which leads to an update.
	 */
	private Long findLocalId(Long serverId) {
		String serverIdStr = String.valueOf(serverId);
		Long localId = null;
		
		// If poi has a server id, try to find the poi in the DB
		final Cursor cursor = resolver.query(PoiProvider.POIS_URI, new String[] {"_id"}, "id_server =? ", new String[] {serverIdStr}, null);
		if (cursor != null) {
			// More than one row with the same server id means the local copy is inconsistent; the
			// marker tells the caller to rebuild it.
			if (cursor.getCount() > 1) {
				localId = ZERO_ID;
				
			} else if (cursor.getCount() == 1) {
				boolean success = cursor.moveToFirst();
				// If the row cannot be reached, ZERO_ID is used, so the caller treats this case
				// like duplicates.
				localId = success ? cursor.getLong(cursor.getColumnIndex("_id")) : ZERO_ID;
			}
			
			cursor.close();
		} else {
			localId = null;
		}
		
		return localId;
	}
	
	/**
	 * The order is: skip an invalid id, handle a deleted flag, then look up the local copy to
	 * choose between update and insert. Each call only appends operations; nothing runs until
	 * syncPois applies the batch.
	 */
	private void addSyncOperation(List<ContentProviderOperation> operations, Poi poi) {
		if (!hasValidServerId(poi)) {
			return;
		}
		// A null deleted flag counts as not deleted.
		if (poi.getDeleted() != null && poi.getDeleted()) {
			addDeleteOperation(operations, poi);
		} else {
			Long localId = findLocalId(poi.getIdServer());
			// Reference comparison against the constant. The delete removes every row with this
			// server id, and clearing localId then sends the POI down the insert path.
			if (localId == ZERO_ID) {
				Ln.v("More record with the serverId: %d => all detede and then create new one...", poi.getIdServer());
				addDeleteOperation(operations, poi);
				localId = null;
			}
			// The local id must be set before the update, because addUpdateOperation selects by it
			// and addDepartmentRows uses it to link groups directly.
			if (localId != null) {
				poi.setLocalId(localId);
				addUpdateOperation(operations, poi);
			} else {
				addInsertOperation(operations, poi);
			}
		}		
	}
	
	/**
	 * Reports whatever poiProvider.isReadOnly2() returns.
	 */
	public boolean isLoaded() {
		return poiProvider.isReadOnly2();
	}
	
	/**
	 * Return all POI from DB.
	 * 
	 * @return All POI.
	 */
	public List<Poi> loadAllPois() {
		// Only the five projected columns are filled; address, hours and server id stay unset.
		// Callers needing those use loadPoi.
		List<Poi> pois = new ArrayList<Poi>();
		
		final String[] projection = new String[] {
				"_id", 
				"id_type", 
				"latitude", 
				"longitude", 
				"name",
		};

		Cursor cursor = resolver.query(PoiProvider.POIS_URI, projection, null, null, null);

		if (cursor != null) {
			try {
				// On an empty cursor, moveToFirst leaves it after the last row, so the loop body
				// never runs and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Poi poi = new Poi();
					poi.setLocalId(cursor.getLong(0));
					poi.setType(PoiType.forId(cursor.getString(1)));
					poi.setLatitude(cursor.getDouble(2));
					poi.setLongitude(cursor.getDouble(3));
					poi.setName(cursor.getString(4));
					
					pois.add(poi);
					
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		
		return pois;
	}
	
	/**
	 * Reads every row of the updated table and keeps the timestamp from the last one. It returns 0
	 * when there are no rows or no cursor, which marks that no sync has been recorded.
	 */
	public long getLastUpdateTimestamp() {
		long lastUpdate = 0;
		
		/* Locate MetaData and extract the last synchronized value of the
		 * timestamp for POI update. */
		final String[] projection = {"timestamp"};
		final Cursor cursor = resolver.query(PoiProvider.POI_UPDATED_URI, projection, null, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					lastUpdate = cursor.getLong(0);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		
		return lastUpdate;
	}
	
	
	/**
	 * Find max nearest POI for given category.
	 * 
	 * @param poiType
	 * @param count
	 * @return Max nearest POI for given category.
	 */
	public List<Poi> findNearestPois(PoiType poiType, int count) {
		// Filters the lightweight list from loadAllPois by type, computes distances from the
		// current or default location, sorts, and then loads full details only for the first count
		// entries.
		List<Poi> allPois = loadAllPois();
		List<Poi> pois = new ArrayList<Poi>();
		Coordinates coordinates;
		
		coordinates = locationProvider.getLastLocation();
		if (coordinates == null) {
			coordinates = locationProvider.getDefaultLocation();	// Fall back to the default location
		}
		
		// With neither a last nor a default location, no distance is set and the POIs are sorted
		// by the comparator on whatever distance they already hold.
		if (allPois != null) {
			for (Poi poi : allPois) {
				if (poi != null && poi.getType() == poiType) {
					if (coordinates != null) {
						poi.setCalculatedDistance(GeoUtils.distance(coordinates.getLatitude(), coordinates.getLongitude(), poi.getLatitude(), poi.getLongitude()));
					}
					pois.add(poi);
				}
			}
		}
		
		// The order comes entirely from Poi.COMPARATOR, applied after distances are set.
		Collections.sort(pois, Poi.COMPARATOR);
		
		List<Poi> nearestPois = new ArrayList<Poi>();
		// A count larger than the number of matches just returns all of them; a count of zero or
		// less returns an empty list.
		for (int i = 0; i < count && i < pois.size(); i++) {
			// loadPoi builds a fresh object, so the distance computed above is lost and has to be
			// set again below.
			Poi poi = loadPoi(pois.get(i).getLocalId());
			if (coordinates != null) {
				poi.setCalculatedDistance(GeoUtils.distance(coordinates.getLatitude(), coordinates.getLongitude(), poi.getLatitude(), poi.getLongitude()));
			}
			nearestPois.add(poi);
		}
		
		return nearestPois;
	}
	
	/**
	 * Load POI with object relations.
	 * 
	 * @param id
	 * @return POI with object relations.
	 */
	public Poi loadPoi(long id) {
		// The POI row is read first, then each opening-hour group, and for each group its day
		// rows. That means one query for the groups plus one query per group.
		Poi poi = new Poi();
		poi.setLocalId(id);
		
		final String idString = String.valueOf(id);
		/*
		 * POI
		 */
		{
			final String[] projection = new String[] {
					"id_server", 
					"id_type", 
					"latitude",
					"longitude", 
					"name", 
					"address_city",
					"address_county",
					"address_district",
					"address_number", 
					"address_street",
					"address_zip", 
					"description",
					"updated"
			};
			
			final String[] selectionArgs = new String[] { idString };
			final Cursor cursor = resolver.query(PoiProvider.POIS_URI, projection, "_id =? ", selectionArgs, null);
			if (cursor != null) {
				try {				
					// Exactly one row must match the local id; zero rows (or duplicates) make the
					// whole method return null without reading any groups.
					if (cursor.getCount() == 1) {
						cursor.moveToFirst();
						
						while (!cursor.isAfterLast()) {
							poi.setIdServer(cursor.getLong(0));
							poi.setType(PoiType.forId(cursor.getString(1)));
							poi.setLatitude(cursor.getDouble(2));
							poi.setLongitude(cursor.getDouble(3));
							poi.setName(cursor.getString(4));
							poi.setAddressCity(cursor.getString(5));
							poi.setAddressCounty(cursor.getString(6));
							poi.setAddressDistrict(cursor.getString(7));
							poi.setAddressNumber(cursor.getString(8));
							poi.setAddressStreet(cursor.getString(9));
							poi.setAddressZip(cursor.getString(10));
							poi.setDescription(cursor.getString(11));
							poi.setLastUpdated(cursor.getLong(12));
							
							cursor.moveToNext();
						}
					} else {
						return null;
					}
				} finally {
					cursor.close();
				}
			} else {
				return null;
			}
		} 
		
		
		/*
		 * POI OPEN HOURS
		 */
		{
			final String[] projection = new String[] {
					"_id", 
					"id_type", 
					"department", 
					"health_care_type_name", 
					"expertise_name"
			};
			final String[] selectionArgs = new String[] { idString };
			// Groups come back sorted by department name, and this order is kept in the resulting
			// array.
			final Cursor cursor = resolver.query(PoiProvider.POI_OPEN_HOURS_URI, projection, "id_poi =? ", selectionArgs, "department");
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						int index = 0;
						
						cursor.moveToFirst();
						// Sized from the row count so each group fills one slot by index.
						OpeningHours[] departments = new OpeningHours[cursor.getCount()];
						while (!cursor.isAfterLast()) {	
							// The group row's own _id is the key that open-hour rows reference
							// through poi_openhour_id.
							final Long poiOpenHoursId = cursor.getLong(0);
							final OpeningHours openingHours = new OpeningHours(); 
							final List<OpenHour> sunday = new ArrayList<OpenHour>();
							final List<OpenHour> monday = new ArrayList<OpenHour>();
							final List<OpenHour> tuesday = new ArrayList<OpenHour>();
							final List<OpenHour> wednesday = new ArrayList<OpenHour>();
							final List<OpenHour> thursday = new ArrayList<OpenHour>();
							final List<OpenHour> friday = new ArrayList<OpenHour>();
							final List<OpenHour> saturday = new ArrayList<OpenHour>();
							
							// Empty strings, as written by addDepartmentRows for missing values,
							// are turned back into unset fields here.
							if (!TextUtils.isEmpty(cursor.getString(1))) openingHours.setType(PoiType.forId(cursor.getString(1)));
							if (!TextUtils.isEmpty(cursor.getString(2))) openingHours.setDepartment(cursor.getString(2));
							if (!TextUtils.isEmpty(cursor.getString(3))) openingHours.setHealthCareTypeName(cursor.getString(3));
							if (!TextUtils.isEmpty(cursor.getString(4))) openingHours.setExpertiseName(cursor.getString(4));
							
							/*
							 * OPEN HOURS
							 */
							{
								final String[] openHoursProjection = new String[] {
										"day_num", 
										"open", 
										"close"
								};
								final String[] openHoursSelectionArgs = new String[] { String.valueOf(poiOpenHoursId)};
								// Rows come sorted by opening time, so each day's list ends up in
								// chronological order.
								final Cursor openHoursCursor = resolver.query(PoiProvider.OPEN_HOURS_URI, openHoursProjection, "poi_openhour_id =? ", openHoursSelectionArgs, "open");
								if (openHoursCursor != null) {
									try {
										openHoursCursor.moveToFirst();
										while (!openHoursCursor.isAfterLast()) {
											OpenHour openHour = new OpenHour();
											// The stored values are milliseconds since midnight,
											// and DateUtil.toHourMinute converts them back into
											// the form OpenHour holds.
											int from = openHoursCursor.getInt(1);
											int to = openHoursCursor.getInt(2);
											openHour.setFrom(DateUtil.toHourMinute(from));
											openHour.setTo(DateUtil.toHourMinute(to));
											
											// Day numbers outside 1 to 7 match no case and are
											// silently dropped.
											switch (openHoursCursor.getInt(0)) {
											case 1:	monday.add(openHour); break;
											case 2:	tuesday.add(openHour); break;
											case 3:	wednesday.add(openHour); break;
											case 4:	thursday.add(openHour); break;
											case 5:	friday.add(openHour); break;
											case 6:	saturday.add(openHour); break;
											case 7:	sunday.add(openHour); break;
											}
											
											openHoursCursor.moveToNext();
										}
									} finally {
										openHoursCursor.close();
									}
								}				
							}
							
							// Every day is set to an array, empty when there are no hours, so a
							// reloaded group never has null days.
							OpenHour[] items = new OpenHour[monday.size()];
							monday.toArray(items);
							openingHours.setMonday(items);
							
							items = new OpenHour[tuesday.size()];
							tuesday.toArray(items);
							openingHours.setTuesday(items);
							
							items = new OpenHour[wednesday.size()];
							wednesday.toArray(items);
							openingHours.setWednesday(items);
							
							items = new OpenHour[thursday.size()];
							thursday.toArray(items);
							openingHours.setThursday(items);
							
							items = new OpenHour[friday.size()];
							friday.toArray(items);
							openingHours.setFriday(items);
							
							items = new OpenHour[saturday.size()];
							saturday.toArray(items);
							openingHours.setSaturday(items);
							
							items = new OpenHour[sunday.size()];
							sunday.toArray(items);
							openingHours.setSunday(items);
							
							
							
							departments[index] = openingHours;
							
							cursor.moveToNext();
							
							index++;
						}
						
						// Set only when at least one group exists; otherwise departments stays as
						// the new Poi left it.
						poi.setDepartments(departments);
					}
				} finally {
					cursor.close();
				}
			}
		}
		
		return poi;
	}
	
	public void saveLastUpdateTimestamp(long timestamp) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("timestamp", timestamp);
		// With no selection, every row under this URI receives the timestamp.
		resolver.update(PoiProvider.POI_UPDATED_URI, mContentValues, null, null);
		Ln.v("Set last timestamp of successful POI update to: " + System.currentTimeMillis());
	}

	/**
	 * Synchronize POIs.
	 * 
	 * @param pois
	 * @param timestamp
	 */
	public void syncPois(Poi[] pois, long timestamp) {
		// prepare statements
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		// All POIs go into one list so that back-reference indices are positions within a single
		// batch; invalid POIs add nothing.
		for (Poi poi : pois) {
			addSyncOperation(operations, poi);
		}		
		
		try {
			// The batch is applied under the provider authority in one call. The timestamp is
			// saved only if the call returns without an exception.
			resolver.applyBatch("com.selnovo.dovera.mp.provider.poi", operations);
			saveLastUpdateTimestamp(timestamp);
		} catch (Exception e) {
			// Failures are only logged. The stored timestamp keeps its previous value, so the next
			// sync starts from the same point.
			Ln.e(e, "Error while applying batch");
		}
	}

	public ArrayList<Poi> findOpenPharmacies(Coordinates coordinates) {
		final ArrayList<Poi> fullList = new ArrayList<Poi>();
		
		final Calendar cal = Calendar.getInstance();
		// Current time as milliseconds since midnight, matching how addOpenHourRow stores open and
		// close. For example, 14:05 gives 14*3,600,000 + 5*60,000 = 50,700,000.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		final long time = 
			cal.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS + 
			cal.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS;
		// Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 gives Monday=1
		// through Saturday=6 and Sunday=0, and the next line turns 0 into 7 to match the stored
		// Monday=1 through Sunday=7.
		final int day_c = cal.get(Calendar.DAY_OF_WEEK) - 1;
		final int day = day_c == 0 ? 7 : day_c; 
		
		String orderBy = null;
		String distanceExpression = null;
		// With coordinates, at most two rows are returned, nearest first, because DESC on the
		// cosine term puts the closest rows first. Without coordinates, all matches are returned
		// sorted by name.
		if (coordinates != null) {
			distanceExpression = distanceSqlExpression(coordinates) + " AS calcDistance";
			orderBy = "calcDistance DESC LIMIT 2";
		} else {
			orderBy = "name";
		}
		
		String[] projection = new String[] { 
				"poi" + "." + "_id", 
				"poi" + "." + "id_type", 
				"poi" + "." + "latitude",
				"poi" + "." + "longitude", 
				"poi" + "." + "name", 
				"poi" + "." + "address_street", 
				"poi" + "." + "address_number", 
				"poi" + "." + "address_city", 
				"poi" + "." + "address_county", 
				"poi" + "." + "address_zip", 
				
				"poi" + "." + "name_norm", 
				"poi" + "." + "address_street_norm", 
				"poi" + "." + "address_city_norm", 
				"poi" + "." + "address_country_norm", 
				"poi" + "." + "address_district_norm",
				
				// The distance expression is appended after this item when coordinates are given
				"poi" + "." + "id_server"
		};
		
		// Appending the distance expression makes it column 16, right after id_server at 15, which
		// the reader below relies on.
		if (distanceExpression != null) {
			projection = Arrays.copyOf(projection, projection.length + 1);
			projection[projection.length - 1] = distanceExpression;
		}
		
		// Joins group and hour tables through POI_FULL_URI, keeping pharmacy groups whose hours on
		// today's day number contain the current time. Both bounds are strict, so a pharmacy is
		// not listed at its exact opening or closing minute.
		final String selection = "poi_openhour" + "." + "id_type" + " IN ( "
				+ PoiType.PHARMACY.getValue() + " ) AND " + "openhour" + "." + "day_num"
				+ " = ? AND " + "openhour" + "." + "open" + " < ? AND "
				+ "openhour" + "." + "close" + " > ?";
		final String[] selectionArgs = new String[] { String.valueOf(day), String.valueOf(time),
				String.valueOf(time) };
		
		// A POI with several matching hour rows can appear more than once, because the join is not
		// grouped.
		final Cursor cursor = resolver.query(PoiProvider.POI_FULL_URI, projection, selection, selectionArgs, orderBy);
		if (cursor != null) {
			try {							
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					final Poi poi = new Poi();
					
					poi.setLocalId(cursor.getLong(0));
					poi.setType(PoiType.forId(cursor.getString(1)));
					poi.setLatitude(cursor.getDouble(2));
					poi.setLongitude(cursor.getDouble(3));
					poi.setName(cursor.getString(4));
					poi.setAddressStreet(cursor.getString(5));
					poi.setAddressNumber(cursor.getString(6));
					poi.setAddressCity(cursor.getString(7));
					poi.setAddressCounty(cursor.getString(8));
					poi.setAddressZip(cursor.getString(9));
					poi.setIdServer(cursor.getLong(15));
					
					if (distanceExpression != null) {
						// Column 16 holds the raw cosine term, and DistanceFormatter.toDistance
						// converts it before it is stored on the POI.
						final double distance = DistanceFormatter.toDistance(cursor.getDouble(16));
						poi.setCalculatedDistance(distance);
					}
					
					fullList.add(poi);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		
		
		return fullList;
	}
	
	/**
	 * Normalizes the query text in the same way as the stored *_norm columns, matches it as a
	 * substring against several address fields, limits the result to the requested types, and
	 * returns at most 100 rows, nearest first when coordinates are given.
	 */
	public ArrayList<Poi> searchPois(String queryTxt, List<PoiType> types, Coordinates coordinates) {
		final String query = AmountFormatter.normalize(queryTxt);
		final long startTime = System.currentTimeMillis();
		
		final StringBuffer bufferIds = new StringBuffer();
		final ArrayList<Poi> fullList = new ArrayList<Poi>();
		String selectValues = "";
		String orderBy = null;
		String distanceExpression = null;
		
		
		if (types != null) {
			for (PoiType type : types) {
				bufferIds.append(type.getValue() + ", ");
			}
			// Each value is followed by ", ", so the last two characters are cut. For example,
			// types with values 1 and 3 build "1, 3, " and become "1, 3". Null or empty types
			// leave an empty list.
			selectValues = bufferIds.length() > 0 ? bufferIds.substring(0, bufferIds.length() - 2) : "";
		}
		
		if (coordinates != null) {
			distanceExpression = distanceSqlExpression(coordinates) + " AS calcDistance";
			orderBy = "calcDistance DESC";
		} else {
			orderBy = "name";
		}
		
		
		String[] projection = new String[] { 
				"_id", 
				"id_type", 
				"latitude",
				"longitude", 
				"name", 
				"address_street", 
				"address_number", 
				"address_city", 
				"address_county", 
				"address_zip", 
				
				"name_norm", 
				"address_street_norm", 
				"address_city_norm", 
				"address_country_norm", 
				"address_district_norm",
				
				// The distance expression is appended after this item when coordinates are given
				"id_server"
		};
		
		if (distanceExpression != null) {
			projection = Arrays.copyOf(projection, projection.length + 1);
			projection[projection.length - 1] = distanceExpression;
		}
		
		// Seven LIKE terms joined by OR. address_number and address_zip are compared against the
		// raw columns, since they have no normalized copy.
		final String selection = "id_type IN (" + selectValues + ")" + " AND " + "(" + "name_norm like ?" 
				+ " OR " + "address_street_norm like ?" 
				+ " OR " + "address_number like ?"
				+ " OR " + "address_city_norm like ?"
				+ " OR " + "address_country_norm like ?" 
				+ " OR " + "address_zip like ?" 
				+ " OR " + "address_district_norm like ?" + ")";
		
		// One argument per placeholder, each wrapped in % so that a match anywhere in the field
		// counts. The array must keep the same count as the LIKE terms.
		final String[] selectionArgs = new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%",
				"%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%" };
		
		
		// LIMIT is attached to the ORDER BY clause because the resolver query has no separate
		// limit argument.
		final Cursor cursor = resolver.query(PoiProvider.POIS_URI, projection, selection, selectionArgs, orderBy + " LIMIT 100");
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Poi poi = new Poi();
					
					poi.setLocalId(cursor.getLong(0));
					poi.setType(PoiType.forId(cursor.getString(1)));
					poi.setLatitude(cursor.getDouble(2));
					poi.setLongitude(cursor.getDouble(3));
					poi.setName(cursor.getString(4));
					poi.setAddressStreet(cursor.getString(5));
					poi.setAddressNumber(cursor.getString(6));
					poi.setAddressCity(cursor.getString(7));
					poi.setAddressCounty(cursor.getString(8));
					poi.setAddressZip(cursor.getString(9));
					// Same column layout as in findOpenPharmacies: 15 is id_server and 16 is the
					// optional distance term.
					poi.setIdServer(cursor.getLong(15));
					
					if (distanceExpression != null) {
						final double distance = DistanceFormatter.toDistance(cursor.getDouble(16));
						poi.setCalculatedDistance(distance);
					}
					
					fullList.add(poi);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}

		final long endTime = System.currentTimeMillis();
		
		// Logs the elapsed time in seconds, measured from before the SQL was built.
		Ln.v("getAllPoiForMap duration %.1f seconds", (endTime - startTime) / (DateUtils.SECOND_IN_MILLIS * 1.0f));

		return fullList;
	}
}

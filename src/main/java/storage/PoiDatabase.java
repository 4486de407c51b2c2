/*
 * Opens the POI store's single SQLite database lazily, once per process, and creates its four
 * tables the first time the file is made. getDatabase builds the helper from the application
 * context on its first call and then returns the helper's writable database on every call. The
 * method is synchronized, so two threads calling it at the same moment cannot build two helpers
 * over the same file.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnovo.dovera.mp.DoveraApplication;

/**
 * The local POI store behind PoiProvider: POIs, their departments (poi_openhour), the departments'
 * opening hours (openhour) and the one-row timestamp of the last POI update (poi_updated).
 */
public final class PoiDatabase extends SQLiteOpenHelper {
    private static PoiDatabase instance;

    private PoiDatabase(Context context) {
        // SQLiteOpenHelper runs onCreate only when poi.db does not exist yet, so a database file
        // that already exists keeps the tables it was first created with.
        super(context, "poi.db", null, 1);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new PoiDatabase(DoveraApplication.getContext());
        }
        // SQLiteOpenHelper opens the database on the first call and returns the same cached open
        // database on later calls, so callers share one connection.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE poi (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_server INTEGER, name TEXT,"
                + " latitude REAL, longitude REAL, id_type TEXT, address_city TEXT, address_county TEXT,"
                + " address_district TEXT, address_street TEXT, address_number TEXT, address_zip TEXT,"
                + " description TEXT, updated INTEGER, coslat REAL, coslng REAL, sinlat REAL, sinlng REAL,"
                + " name_norm TEXT, address_city_norm TEXT, address_country_norm TEXT,"
                + " address_district_norm TEXT, address_street_norm TEXT)");
        db.execSQL("CREATE TABLE poi_openhour (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_poi INTEGER,"
                + " id_type TEXT, department TEXT, health_care_type_name TEXT, expertise_name TEXT)");
        db.execSQL("CREATE TABLE openhour (_id INTEGER PRIMARY KEY AUTOINCREMENT, poi_openhour_id INTEGER,"
                + " open INTEGER, close INTEGER, day_num INTEGER)");
        db.execSQL("CREATE TABLE poi_updated (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER)");
        // Seeds the single poi_updated row right after the table is created, so the table holds
        // exactly one row from creation on.
        db.execSQL("INSERT INTO poi_updated (timestamp) VALUES (0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

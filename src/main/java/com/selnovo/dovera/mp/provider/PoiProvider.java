/*
 * Exposes the POI SQLite database as a ContentProvider under one authority, fetching the database
 * from PoiDatabase.getDatabase() in every call. A static UriMatcher turns each incoming Uri into a
 * code. query, insert, update and delete switch on that code to pick a table (poi, poi_updated,
 * openhour, poi_openhour, or a join of three) and, for the /# forms, a row id from the last path
 * segment. Each write that completes notifies observers of the Uri it was given, and query cursors
 * watch that same Uri, so readers see writes made here. applyBatch runs a list of operations
 * inside one database transaction.
 */
package com.selnovo.dovera.mp.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import storage.PoiDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import roboguice.util.Ln;

public class PoiProvider extends ContentProvider {

    /**
     * These Uris are the public entry points, and each path equals one pattern registered in the
     * static block. POI_FULL_URI maps to the POI code, which selects the joined tables.
     */
    public static final Uri POIS_URI =
            Uri.parse("content://com.selnovo.dovera.mp.provider.poi/pois");

    public static final Uri POI_UPDATED_URI =
            Uri.parse("content://com.selnovo.dovera.mp.provider.poi/poi/updated");

    public static final Uri OPEN_HOURS_URI =
            Uri.parse("content://com.selnovo.dovera.mp.provider.poi/poi/openhours");

    public static final Uri POI_OPEN_HOURS_URI =
            Uri.parse("content://com.selnovo.dovera.mp.provider.poi/poi/poiopenhours");


    public static final Uri POI_FULL_URI =
            Uri.parse("content://com.selnovo.dovera.mp.provider.poi/poifull");

    /**
     * The codes are only compared in the switches. A Uri that matches no pattern gives NO_MATCH
     * and falls into the default branch, which throws.
     */
    private static final UriMatcher URI_MATCHER;

    private static final int POI = 1;
    private static final int POIS = 10;
    private static final int POI_ID = 20;

    private static final int POI_UPDATED = 30;

    private static final int OPEN_HOURS = 100;
    private static final int OPEN_HOURS_ID = 200;

    private static final int POI_OPEN_HOURS = 1000;
    private static final int POI_OPEN_HOURS_ID = 2000;

    static {

        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // In a pattern, # matches only a segment of digits, so pois/abc gives NO_MATCH and an
        // IllegalArgumentException instead of reaching a row-id branch.
        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "pois", POIS);
        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "pois/#", POI_ID);
        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "poi/updated", POI_UPDATED);

        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "poi/openhours", OPEN_HOURS);
        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "poi/openhours/#", OPEN_HOURS_ID);

        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "poi/poiopenhours", POI_OPEN_HOURS);
        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "poi/poiopenhours/#", POI_OPEN_HOURS_ID);

        // poifull gets the POI code. query serves it as a join, while delete, insert and update
        // reject it.
        URI_MATCHER.addURI("com.selnovo.dovera.mp.provider.poi", "poifull", POI);

    }

    /**
     * Compares each requested column with a fixed list of names and logs any it does not know. It
     * never throws, so the query still runs with the columns as requested.
     */
    private void checkProjection(String[] projection) {
        // Repeated names such as _id and id_type collapse to one entry once this list is put into
        // a HashSet.
        String[] knownColumns = {"latitude", "longitude", "name", "_id", "id_server", "id_type",
                "address_city", "address_county", "address_district", "address_street",
                "address_number", "address_zip", "description", "updated", "coslat", "coslng",
                "sinlat", "sinlng", "calcDistance", "name_norm", "address_city_norm",
                "address_country_norm", "address_district_norm", "address_street_norm", "timestamp",
                "_id", "poi_openhour_id", "open", "close", "day_num", "_id", "id_poi", "id_type",
                "department", "health_care_type_name", "expertise_name", "poi.latitude",
                "poi.longitude", "poi.address_city", "poi.address_city_norm", "poi.address_county",
                "poi.address_country_norm", "poi.address_district_norm", "poi.name",
                "poi.name_norm", "poi.address_number", "poi.address_street",
                "poi.address_street_norm", "poi.address_zip", "poi._id", "poi.id_server",
                "poi.id_type"};
        if (projection != null) {
            var requestedColumns = new HashSet<>(Arrays.asList(projection));
            var availableColumns = new HashSet<>(Arrays.asList(knownColumns));
            for (String column : requestedColumns) {
                // Aliased columns are checked by their alias.
                String columnName = column;
                // An aliased column is checked by the text after its last " AS " or " as ". For
                // example, "poi.name AS title" is checked as "title", while a mixed-case "As"
                // leaves the whole string to be checked.
                if (column.contains(" AS ")) {
                    columnName = column.substring(column.lastIndexOf(" AS ") + 4);
                } else if (column.contains(" as ")) {
                    columnName = column.substring(column.lastIndexOf(" as ") + 4);
                }
                if (!availableColumns.contains(columnName)) {
                    Ln.e("Unknown column " + column + " in projection.");
                }
            }
        }
    }

    /**
     * Each operation receives the results gathered so far, so it can refer back to an earlier
     * result by index. If any exception escapes the loop, setTransactionSuccessful is skipped and
     * endTransaction in finally rolls back the whole batch. OperationApplicationException is
     * logged before it is rethrown.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws
            OperationApplicationException {
        int size = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[size];

        SQLiteDatabase database = PoiDatabase.getDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            database.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            Ln.e(e, "Batch failed!");
            throw e;
        } finally {
            database.endTransaction();
        }
        return results;
    }

    /**
     * Does no setup, since every method fetches the database from PoiDatabase itself.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Reports whether the shared database handle is read-only. It is not part of the
     * ContentProvider contract.
     */
    public boolean isReadOnly2() {
        SQLiteDatabase database = PoiDatabase.getDatabase();
        return database.isReadOnly();
    }

    /**
     * For POIS, a null selection deletes every row of poi. POI_ID limits the delete to one id, and
     * POI_OPEN_HOURS deletes from poi_openhour. Any other code, POI included, throws.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = URI_MATCHER.match(uri);
        SQLiteDatabase database = PoiDatabase.getDatabase();

        int rowsAffected;
        String id;
        switch (match) {
            case POI:
                throw new IllegalArgumentException("Unknown URI: " + uri);

            case POIS:
                database.beginTransaction();
                rowsAffected = database.delete("poi", selection, selectionArgs);
                database.setTransactionSuccessful();
                database.endTransaction();
                break;

            case POI_ID:
                id = uri.getLastPathSegment();
                // Without a selection the id is bound as an argument. With one, the id is put into
                // the clause as text and the caller's selectionArgs fill only the placeholders in
                // selection. For example, pois/7 with "name=?" becomes "_id = 7 AND name=?".
                if (TextUtils.isEmpty(selection)) {
                    database.beginTransaction();
                    rowsAffected = database.delete("poi", "_id" + " =? "
                            , new String[]{id});
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } else {
                    database.beginTransaction();
                    rowsAffected = database.delete("poi", "_id" + " = " + id +
                            " AND " + selection, selectionArgs);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                break;

            // Unlike the poi branches, this delete runs without a transaction of its own.
            case POI_OPEN_HOURS:
                rowsAffected = database.delete("poi_openhour", selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers of the exact Uri passed in are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    /**
     * Inserts into the table that the collection Uri names and returns that collection Uri with
     * the new row id appended; for example, id 42 on POIS_URI yields pois/42.
     * SQLiteDatabase.insert returns -1 on failure, and that value is appended the same way. Only
     * the three collection codes are accepted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri;
        Uri babysittersUri = null;
        long id;
        final int match = URI_MATCHER.match(uri);

        SQLiteDatabase database = PoiDatabase.getDatabase();
        switch (match) {
            case POIS:
                id = database.insert("poi", null, values);
                babysittersUri = Uri.withAppendedPath(POIS_URI, String.valueOf(id));
                break;
            case OPEN_HOURS:
                id = database.insert("openhour", null, values);
                babysittersUri = Uri.withAppendedPath(OPEN_HOURS_URI, String.valueOf(id));
                break;
            case POI_OPEN_HOURS:
                id = database.insert("poi_openhour", null, values);
                babysittersUri = Uri.withAppendedPath(POI_OPEN_HOURS_URI, String.valueOf(id));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        newUri = babysittersUri;
        return newUri;
    }

    /**
     * Starts from the poi table, which the matched code may replace with another table or the
     * join. The /# codes add an _id condition from the last path segment, and SQLiteQueryBuilder
     * ANDs the caller's selection onto it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // This runs before the Uri is matched, so unknown columns are logged even for a Uri that
        // then throws.
        checkProjection(projection);

        queryBuilder.setTables("poi");
        int match = URI_MATCHER.match(uri);
        switch (match) {

            case POI:
                // The LEFT OUTER joins keep a POI that has no open-hour rows, filling those
                // columns with nulls. A POI with several open-hour rows comes back once per row.
                queryBuilder.setTables("poi LEFT OUTER JOIN poi_openhour ON poi._id=poi_openhour.id_poi " +
                        "LEFT OUTER JOIN openhour ON openhour.poi_openhour_id=poi_openhour._id");
                break;

            case POIS:
                // the plain poi table set above is used
                break;

            case POI_ID:
                queryBuilder.setTables("poi");
                // For example, pois/15 adds _id=15 to the where clause. The segment holds only
                // digits because the matcher's # accepts nothing else.
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            // Only query and update accept poi_updated; delete and insert reject it.
            case POI_UPDATED:
                queryBuilder.setTables("poi_updated");
                break;

            case OPEN_HOURS:
                queryBuilder.setTables("openhour");
                break;

            case OPEN_HOURS_ID:
                queryBuilder.setTables("openhour");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case POI_OPEN_HOURS:
                queryBuilder.setTables("poi_openhour");
                break;

            case POI_OPEN_HOURS_ID:
                queryBuilder.setTables("poi_openhour");
                queryBuilder.appendWhere("_id"
                        + "=" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        final SQLiteDatabase database = PoiDatabase.getDatabase();
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Binds the cursor to the query Uri, so a notifyChange on that Uri from a write here tells
        // the cursor's observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Updates poi, poi_updated or a single poi row. For POI_ID without a selection, the id is
     * written into the clause and no arguments are passed. With a selection, the caller's clause
     * follows the id with its own arguments.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected;

        int match = URI_MATCHER.match(uri);

        SQLiteDatabase database = PoiDatabase.getDatabase();
        String id;
        switch (match) {
            case POIS:
                rowsAffected = database.update("poi", values, selection, selectionArgs);
                break;
            case POI_UPDATED:
                rowsAffected = database.update("poi_updated", values, selection,
                        selectionArgs);
                break;
            case POI_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsAffected = database.update("poi", values, "_id" + "=" + id,
                            null);
                } else {
                    rowsAffected = database.update("poi", values, "_id" + "=" + id +
                            " and " + selection, selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }


}

/*
 * Keeps a local SQLite store with two tables. The api_data table holds ad payloads that are handed
 * out once and then removed. The track_data table keeps one running counter per api id, ad type,
 * track type and calendar day. Callers share one helper through getInstance. getAdData takes the
 * first stored payload for a key, and insertTrackData asks queryTrackData for today's counter,
 * then either raises it or starts a new one at 1. Failures are caught and logged, so callers get
 * null, an empty list or nothing instead of an exception.
 */
package com.weltaria.api.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Other methods use these names by position: index 1 is api_id, 2 is ad_type and 3 is ad_data,
     * so reordering the array changes what they read and write.
     */
    private static final String[] API_DATA_COLUMNS = {"_id", "api_id", "ad_type", "ad_data"};

    private static final String CREATE_API_DATA_SQL = "create table api_data("
            + API_DATA_COLUMNS[0] + " INTEGER PRIMARY KEY autoincrement,"
            + API_DATA_COLUMNS[1] + " INTEGER not null, "
            + API_DATA_COLUMNS[2] + " VARCHAR(40) not null, "
            + API_DATA_COLUMNS[3] + " TEXT);";

    /**
     * Used by position too: index 4 is the counter and index 5 is the day string built by
     * formatDate.
     */
    private static final String[] TRACK_DATA_COLUMNS = {"_id", "api_id", "ad_type", "track_type", "count", "day"};

    private static final String CREATE_TRACK_DATA_SQL = "create table track_data("
            + TRACK_DATA_COLUMNS[0] + " INTEGER PRIMARY KEY autoincrement,"
            + TRACK_DATA_COLUMNS[1] + " INTEGER not null, "
            + TRACK_DATA_COLUMNS[2] + " VARCHAR(40) not null, "
            + TRACK_DATA_COLUMNS[3] + " VARCHAR(40) not null,"
            + TRACK_DATA_COLUMNS[4] + " INTEGER DEFAULT 1, "
            + TRACK_DATA_COLUMNS[5] + " VARCHAR(40) );";

    private static ApiDatabaseHelper instance = null;

    /**
     * The first call builds the instance with the given context; later calls return that same
     * object and ignore their argument.
     */
    public static synchronized ApiDatabaseHelper getInstance(Context context)
    {
        if(instance == null)
        {
            synchronized (ApiDatabaseHelper.class)
            {
                if(instance == null)
                {
                    instance = new ApiDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public ApiDatabaseHelper(Context context){
        // Opens "api.db" at schema version 1 with the default cursor factory.
        this(context, "api.db", null, 1);
    }

    public ApiDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_API_DATA_SQL);
        sqLiteDatabase.execSQL(CREATE_TRACK_DATA_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Finds rows matching both api id and ad type, takes ad_data from the first one, then deletes
     * that row by _id, so each stored payload is returned at most once. With two rows stored for a
     * key, two calls return both and a third returns null. Null is also returned when any step
     * throws.
     */
    public String getAdData(int apiId, String adType){
        final String selection = API_DATA_COLUMNS[1] + "=?" + " and " + API_DATA_COLUMNS[2] + "=?";
        final String [] selectionArgs = { Integer.toString(apiId), adType};
        String adData = null;
        try{
            SQLiteDatabase db = getReadableDatabase();

            Cursor c = db.query("api_data", API_DATA_COLUMNS, selection, selectionArgs, null, null, null);
            if(c.moveToFirst()){
                // The projection has four columns, so length minus one is index 3, the ad_data
                // column.
                adData = c.getString(API_DATA_COLUMNS.length - 1);
                int id = c.getInt(0);
                db.delete("api_data", API_DATA_COLUMNS[0] + "=?", new String[]{Integer.toString(id)});
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
            ApiLog.log("API", "getAdData e:" + e.getMessage());
        }

        return adData;
    }

    /**
     * Adds a row on every call without looking for an existing one, so repeated inserts for one
     * key queue several payloads for getAdData.
     */
    public void insertAdData(int apiId, String adType, String adData){
        try{
            SQLiteDatabase db = getReadableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(API_DATA_COLUMNS[1], apiId);
            cv.put(API_DATA_COLUMNS[2], adType);
            cv.put(API_DATA_COLUMNS[3], adData);

            db.insert("api_data", null, cv);

        }catch (Exception e){
            e.printStackTrace();
            ApiLog.log("API", "insertAdData e:" + e.getMessage());
        }

    }

    /**
     * Records one tracking event for today. If queryTrackData finds a row for this key and today's
     * date, that row's count goes up by one; otherwise a new row is inserted with count 1 and
     * today's date.
     */
    public void insertTrackData(int apiId, String adType, String trackType){
        try{
            SQLiteDatabase db = getReadableDatabase();

            List<TrackRecord> list = queryTrackData(apiId, adType, trackType);
            if(list.size() > 0){
                TrackRecord record = list.get(0);
                db.beginTransaction();
                try {
                ContentValues cv = new ContentValues();
                // The pre-increment changes the record field first, so a stored count of 3 is
                // written back as 4. Only the first matching row is updated, even when several
                // match.
                cv.put(TRACK_DATA_COLUMNS[4], ++record.count);
                db.update("track_data", cv, "_id=?", new String[]{Integer.toString(record.id)});
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }else {
                db.beginTransaction();

                ContentValues cv = new ContentValues();
                cv.put(TRACK_DATA_COLUMNS[1], apiId);
                cv.put(TRACK_DATA_COLUMNS[2], adType);
                cv.put(TRACK_DATA_COLUMNS[3], trackType);
                cv.put(TRACK_DATA_COLUMNS[4], 1);
                // Stores the date in the same format that queryTrackData compares against, which
                // lets later calls on the same day find this row.
                cv.put(TRACK_DATA_COLUMNS[5], formatDate(System.currentTimeMillis()));

                db.insert("track_data", "", cv);
                db.setTransactionSuccessful();
                db.endTransaction();
                ApiLog.log("API", "插入上报数据成功。");
            }
        }catch (Exception e){
            e.printStackTrace();
            ApiLog.log("API", "insertTrackData e:" + e.getMessage());
        }
    }

    /**
     * Returns the track_data rows for this key whose day equals today's formatted date. Rows from
     * earlier days never match, so each new day starts a new counter. An empty list means either
     * no match or a failure.
     */
    public List<TrackRecord> queryTrackData(int apiId, String adType, String trackType){
        List<TrackRecord> list = new ArrayList<>();
        try{
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
            // Only today's records are matched
            cursor = db.rawQuery("select * from track_data where " + TRACK_DATA_COLUMNS[1] + " = " + apiId + " and " +
                    TRACK_DATA_COLUMNS[2] + " = ? and " +
                    TRACK_DATA_COLUMNS[3] + " = ? and " +
                    TRACK_DATA_COLUMNS[5] + "= ?",
                    new String[]{String.valueOf(adType), String.valueOf(trackType), formatDate(System.currentTimeMillis())});
            // On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast
            // is true at once and the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                TrackRecord record = new TrackRecord();
                record.id = cursor.getInt(cursor.getColumnIndex(TRACK_DATA_COLUMNS[0]));
                record.apiId = cursor.getInt(cursor.getColumnIndex(TRACK_DATA_COLUMNS[1]));
                record.adType = cursor.getString(cursor.getColumnIndex(TRACK_DATA_COLUMNS[2]));
                record.trackType = cursor.getString(cursor.getColumnIndex(TRACK_DATA_COLUMNS[3]));
                record.count = cursor.getInt(cursor.getColumnIndex(TRACK_DATA_COLUMNS[4]));
                record.day = cursor.getString(cursor.getColumnIndex(TRACK_DATA_COLUMNS[5]));

                list.add(record);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            } finally {
                // The cursor is closed before the transaction is ended, and both happen in finally
                // so they still run when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
            }
        }catch (Exception e) {
            e.printStackTrace();
            ApiLog.log("API", "queryAll e:" + e.getMessage());
        }
        return list;
    }

    /**
     * Formats with the device's default time zone as year-month-day, so "today" follows the local
     * calendar. A new formatter is built on each call.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp);
        return sdf.format(date);
    }
}

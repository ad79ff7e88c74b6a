/*
 * getInstance lazily makes one instance on the application context. Every public method is
 * synchronized on it, so calls from several threads run one at a time. Event rows are keyed by
 * uid: saving one with an existing uid replaces it, and deleteByUid removes it. Config rows are
 * keyed by eventConfigId: saveEventConfig inserts or replaces, while updateEventConfig changes
 * only a row that already exists. Both write through configValues, so they fill the same columns.
 */
package com.star.sdk.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.star.sdk.data.bean.DataReportBean;
import com.star.sdk.data.bean.EventConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared handle to the local event store: the events waiting for upload (event_table) and
 * the event rules with their counters (config_table).
 */
public class SQLiteDB {

    public static final String DB_NAME = "star_data_sqlite";

    public static final String TABLE_EVENT = "event_table";

    public static final String TABLE_CONFIG = "config_table";

    public static final int VERSION = 1;

    private static SQLiteDB sqliteDB;

    private final SQLiteDatabase db;

    private SQLiteDB(Context context) {
        // Uses the application context so the long-lived instance holds no activity;
        // getWritableDatabase opens, and on first use creates, the file on the calling thread.
        db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE_EVENT + " (uid text primary key, data text, clickRnk integer)");
                db.execSQL("create table " + TABLE_CONFIG + " (eventConfigId text primary key, event text, status integer,"
                        + " interval integer, collection_limit integer, starDate integer, clickRnk integer,"
                        + " totalClickRnk integer, uid text)");
            }

            // onUpgrade does nothing, so raising VERSION leaves existing tables as they were.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public synchronized static SQLiteDB getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (sqliteDB == null) {
            sqliteDB = new SQLiteDB(context);
        }
        return sqliteDB;
    }

    public synchronized long saveEventDataInfo(DataReportBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("data", bean.getData());
        values.put("clickRnk", bean.getClickRnk());
        // Returns the row id, or -1 when the insert fails.
        return db.insertWithOnConflict(TABLE_EVENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized int deleteByUid(String uid) {
        return db.delete(TABLE_EVENT, "uid=?", new String[]{uid});
    }

    public synchronized List<DataReportBean> queryAllEventData() {
        List<DataReportBean> list = new ArrayList<>();
        // A null projection returns the columns in their create-table order: uid is 0, data is 1
        // and clickRnk is 2.
        try (Cursor cursor = db.query(TABLE_EVENT, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // A NULL column stays null here, where getLong would return 0.
                Long clickRnk = cursor.isNull(2) ? null : cursor.getLong(2);
                list.add(new DataReportBean(cursor.getString(1), cursor.getString(0), clickRnk));
            }
        }
        return list;
    }

    public synchronized EventConfigBean queryEventConfig(String eventConfigId) {
        try (Cursor cursor = db.query(TABLE_CONFIG, null, "eventConfigId=?", new String[]{eventConfigId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The indexes follow the create-table order; a status of 1 reads as true and any other
            // number as false.
            return new EventConfigBean(cursor.getString(1), cursor.isNull(2) ? null : cursor.getInt(2) == 1,
                    cursor.isNull(3) ? null : cursor.getInt(3), longOrNull(cursor, 4), longOrNull(cursor, 5),
                    longOrNull(cursor, 6), longOrNull(cursor, 7), cursor.getString(8), cursor.getString(0));
        }
    }

    public synchronized long saveEventConfig(EventConfigBean bean) {
        return db.insertWithOnConflict(TABLE_CONFIG, null, configValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized int updateEventConfig(EventConfigBean bean) {
        ContentValues values = configValues(bean);
        // Returns the number of rows changed, 0 when no row has this id; no row is inserted then.
        return db.update(TABLE_CONFIG, values, "eventConfigId=?", new String[]{values.getAsString("eventConfigId")});
    }

    private static Long longOrNull(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static ContentValues configValues(EventConfigBean bean) {
        ContentValues values = new ContentValues();
        values.put("eventConfigId", bean.getConfigId());
        values.put("event", bean.getEvent());
        // SQLite stores a Boolean as 1 or 0, which queryEventConfig reads back.
        values.put("status", bean.getStatus());
        values.put("interval", bean.getInterval());
        values.put("collection_limit", bean.getCollection_limit());
        values.put("starDate", bean.getStarDate());
        values.put("clickRnk", bean.getClickRnk());
        values.put("totalClickRnk", bean.getTotalClickRnk());
        values.put("uid", bean.getUid());
        return values;
    }
}

/*
 * Stores one SQLite row per event id and follows each event through its life. saveEventWithTime
 * records the step log, saveEvent the reported JSON, updateEventResult the server's answer, and
 * markLogSent the upload of the step log. updateEventResult and markLogSent change only an
 * existing row. getUnsentLogs returns the step logs still waiting, which HIOSDK.init uploads.
 */
package com.velretia.sdk.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件表：每个eventId一行，记录步骤日志、上报内容和上报结果
 */
public class EventDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "events";
    private static EventDatabase sInstance;

    private EventDatabase(Context context) {
        // Schema version 1, kept in the file hio_events.db.
        super(context, "hio_events.db", null, 1);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code defaults to -1 and log_sent to 0, so a row without a result reads as code -1 and as
        // not yet uploaded.
        db.execSQL("CREATE TABLE " + TABLE + " (event_id TEXT PRIMARY KEY, time INTEGER, steps TEXT,"
                + " log_sent INTEGER DEFAULT 0, json TEXT, result TEXT, code INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveEventWithTime(long time, String eventId, String steps, boolean logSent) {
        ContentValues cv = new ContentValues();
        cv.put("event_id", eventId);
        cv.put("time", time);
        cv.put("steps", steps);
        cv.put("log_sent", logSent ? 1 : 0);
        // CONFLICT_REPLACE deletes any row with this id first, so json, result and code written
        // earlier are lost and code returns to -1.
        getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 有该事件的行就更新，没有就插入 */
    public void saveEvent(String json, String eventId) {
        ContentValues cv = new ContentValues();
        cv.put("json", json);
        // update returns the number of rows changed. 0 means there is no row yet, so one is
        // inserted with the current time and null steps, and getUnsentLogs skips it.
        if (update(cv, eventId) == 0) {
            cv.put("event_id", eventId);
            cv.put("time", System.currentTimeMillis());
            getWritableDatabase().insert(TABLE, null, cv);
        }
    }

    public void updateEventResult(String result, int code, String eventId) {
        ContentValues cv = new ContentValues();
        cv.put("result", result);
        cv.put("code", code);
        // Changes nothing when no row exists for this id yet.
        update(cv, eventId);
    }

    public void markLogSent(JSONObject log) {
        ContentValues cv = new ContentValues();
        cv.put("log_sent", 1);
        // The id is read from the log's event_id field, the shape getUnsentLogs builds. A missing
        // field gives "" and matches no row.
        update(cv, log.optString("event_id"));
    }

    /** 未上传的步骤日志 */
    public List<JSONObject> getUnsentLogs() {
        List<JSONObject> list = new ArrayList<>();
        // ORDER BY time uploads the oldest logs first. log_sent has INTEGER affinity, so the bound
        // text "0" compares as the number 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT event_id, time, steps, code, result FROM " + TABLE
                + " WHERE log_sent = ? AND steps IS NOT NULL ORDER BY time", new String[]{"0"});
        try {
            while (c.moveToNext()) {
                HashMap<String, Object> m = new HashMap<>();
                m.put("event_id", c.getString(0));
                m.put("time", c.getLong(1));
                m.put("steps", c.getString(2));
                m.put("code", c.getInt(3));
                m.put("result", c.getString(4));
                list.add(new JSONObject(m));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private int update(ContentValues cv, String eventId) {
        return getWritableDatabase().update(TABLE, cv, "event_id = ?", new String[]{eventId});
    }
}

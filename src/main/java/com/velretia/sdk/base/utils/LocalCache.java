/*
 * Keeps events whose report failed as a JSON array string under "events" in the hio_cache
 * preferences, and HIOSDK.init reads them to resend. Every change reads the whole list, edits it
 * and writes it back. The public methods are synchronized on the singleton, so two changes in this
 * process cannot overwrite each other.
 */
package com.velretia.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报失败的事件缓存（SharedPreferences中的JSON数组），下次init时重传
 */
public class LocalCache {
    private static LocalCache sInstance;
    private final SharedPreferences mPrefs;

    private LocalCache(Context context) {
        mPrefs = context.getSharedPreferences("hio_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LocalCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalCache(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void cacheEvent(String json) {
        List<JSONObject> list = getEvents();
        try {
            // Text that is not a JSON object is printed and skipped, and the list is still saved
            // unchanged.
            list.add(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        save(list);
    }

    public synchronized void removeEvent(JSONObject json) {
        List<JSONObject> list = getEvents();
        // Walking backwards keeps the indexes still to visit valid after remove(i). Every entry
        // whose text equals json's is removed, so duplicates go together.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).toString().equals(json.toString())) {
                list.remove(i);
            }
        }
        save(list);
    }

    public synchronized List<JSONObject> getEvents() {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(mPrefs.getString("events", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getJSONObject(i));
            }
        } catch (Exception e) {
            // Unreadable stored text yields an empty list, so the next save overwrites it.
            e.printStackTrace();
        }
        return list;
    }

    private void save(List<JSONObject> list) {
        mPrefs.edit().putString("events", new JSONArray(list).toString()).apply();
    }
}

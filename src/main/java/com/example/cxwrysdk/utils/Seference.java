/*
 * Keeps the saved accounts as a JSON array string under "users". saveAccount rebuilds the whole
 * array with the new entry first, so getContentList returns the accounts newest first.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts saved on this device, the latest first.
 */
public class Seference {
    private final SharedPreferences preferences;

    public Seference(Context context) {
        preferences = context.getSharedPreferences("cxw_users", Context.MODE_PRIVATE);
    }

    public void saveAccount(String account, String password, String uid) {
        try {
            // A fresh array starts with the given account, and the other entries are copied after
            // it. A re-saved account therefore moves to the front: saved [b, a] plus a gives [a,
            // b].
            JSONArray users = new JSONArray();
            users.put(new JSONObject().put("account", account).put("password", password).put("uid", uid));
            for (HashMap<String, String> user : getContentList()) {
                // Entries match by account only, so saving an account again replaces its password
                // and uid instead of adding it twice. A null account throws here and the catch
                // below drops the save.
                if (!account.equals(user.get("account"))) {
                    users.put(new JSONObject(user));
                }
            }
            preferences.edit().putString("users", users.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Maps with "account", "password" and "uid". */
    public List<HashMap<String, String>> getContentList() {
        List<HashMap<String, String>> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array, and invalid stored text gives an empty list.
            // If one entry fails partway, the entries read before it are still returned.
            JSONArray users = new JSONArray(preferences.getString("users", "[]"));
            for (int i = 0; i < users.length(); i++) {
                HashMap<String, String> user = new HashMap<>();
                JSONObject json = users.getJSONObject(i);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns non-string values into text, so every map value is a String.
                    user.put(key, json.getString(key));
                }
                list.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

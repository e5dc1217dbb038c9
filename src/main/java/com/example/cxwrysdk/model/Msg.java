/*
 * Base of the platform reply models; it keeps the three top-level fields of the reply JSON.
 */
package com.example.cxwrysdk.model;

import org.json.JSONObject;

/**
 * A platform reply: {"result": true|false, "msg": "...", "data": {...}}.
 */
public class Msg {
    private final boolean result;
    private final String msg;
    private final JSONObject data;

    public Msg(JSONObject json) {
        result = json.optBoolean("result");
        msg = json.optString("msg");
        JSONObject d = json.optJSONObject("data");
        // A missing or non-object data becomes an empty object, so getData never returns null; a
        // missing result reads as false.
        data = d == null ? new JSONObject() : d;
    }

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}

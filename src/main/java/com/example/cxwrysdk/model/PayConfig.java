/*
 * Payment-page reply: it builds the method list and reads the rate and the coin balance from the
 * data object.
 */
package com.example.cxwrysdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment page's config: the methods, platform coins per yuan and the user's coin balance.
 */
public class PayConfig extends Msg {
    public PayConfig(JSONObject json) {
        super(json);
    }

    public List<PayData> getPaylist() {
        List<PayData> list = new ArrayList<>();
        JSONArray array = getData().optJSONArray("paylist");
        // A missing paylist yields an empty list instead of null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(new PayData(item.optString("payname"), item.optString("paychar")));
        }
        return list;
    }

    public int getRate() {
        // optInt gives 0 when the reply has no rate.
        return getData().optInt("rate");
    }

    public String getMoney() {
        return getData().optString("money");
    }
}

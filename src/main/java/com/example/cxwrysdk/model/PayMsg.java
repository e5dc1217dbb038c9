/*
 * Order reply whose pay_url is read from the data object, and is "" when absent.
 */
package com.example.cxwrysdk.model;

import org.json.JSONObject;

/**
 * The reply to an order: the cashier page's address, empty when the order has no page.
 */
public class PayMsg extends Msg {
    public PayMsg(JSONObject json) {
        super(json);
    }

    public String getPayUrl() {
        return getData().optString("pay_url");
    }
}

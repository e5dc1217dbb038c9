/*
 * Immutable pair of a payment method's display name and the channel value taken from its paylist
 * item.
 */
package com.example.cxwrysdk.model;

/**
 * A payment method: the name shown and the channel sent with the order.
 */
public class PayData {
    private final String payname;
    private final String paychar;

    public PayData(String payname, String paychar) {
        this.payname = payname;
        this.paychar = paychar;
    }

    public String getPayname() {
        return payname;
    }

    public String getPaychar() {
        return paychar;
    }
}

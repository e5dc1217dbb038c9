/*
 * Callback for login and payment results, with one untyped argument.
 */
package com.example.cxwrysdk.common;

/**
 * The game's listener for login (a LoginMessage) and payment (the text "close").
 */
public interface ApiListenerInfo {
    void onSuccess(Object obj);
}

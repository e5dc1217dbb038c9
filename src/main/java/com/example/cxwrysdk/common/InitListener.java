/*
 * Callback pair reporting whether SDK initialization succeeded, with a message.
 */
package com.example.cxwrysdk.common;

/**
 * The game's listener for initInterface.
 */
public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}

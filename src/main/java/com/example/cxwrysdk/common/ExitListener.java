/*
 * Callback pair through which the SDK reports the outcome of an exit request.
 */
package com.example.cxwrysdk.common;

/**
 * The game's listener for exit: ExitSuccess when the game must close, fail when the user stays.
 */
public interface ExitListener {
    void ExitSuccess(String msg);

    void fail(String msg);
}

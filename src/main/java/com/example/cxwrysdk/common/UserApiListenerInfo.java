/*
 * Single callback that carries the logout payload to the game.
 */
package com.example.cxwrysdk.common;

/**
 * The game's listener for a logout from the floating window.
 */
public interface UserApiListenerInfo {
    void onLogout(Object obj);
}

/*
 * Callback contract for receiving an OAID string once it becomes available.
 */
package com.example.fusionsdk.hio;

public interface AppIdsUpdater {
    void OnIdsAvalid(String oaid);
}

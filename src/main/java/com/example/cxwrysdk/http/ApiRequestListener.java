/*
 * Callback for one ApiAsyncTask, called on the main thread with either a model or an error code.
 */
package com.example.cxwrysdk.http;

public interface ApiRequestListener {
    /** The reply parsed into the model that the request asked for. */
    void onSuccess(Object obj);

    /** The HTTP status of a failed request, or 0 when the server could not be reached. */
    void onError(int error);
}

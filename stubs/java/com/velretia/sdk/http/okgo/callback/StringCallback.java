// Stand-in for OkGo's StringCallback: reply body as a String, called on the main thread.
package com.velretia.sdk.http.okgo.callback;

import android.util.Log;

import com.velretia.sdk.http.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.e("OkGo", "request failed: " + response.message(), response.getException());
    }
}

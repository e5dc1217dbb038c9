// Stand-in for the repackaged OkGo HTTP helper: global okhttp3 client and retry count, POST requests.
package com.velretia.sdk.http.okgo;

import android.app.Application;

import com.velretia.sdk.http.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo sInstance = new OkGo();
    private Application mApp;
    /**
     * Starts at 0 here, so failed requests get no retry until setRetryCount is called; OkGo itself
     * defaults to 3.
     */
    private int mRetryCount;
    private OkHttpClient mClient = new OkHttpClient();

    public static OkGo getInstance() {
        return sInstance;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        mApp = app;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        mClient = client;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}

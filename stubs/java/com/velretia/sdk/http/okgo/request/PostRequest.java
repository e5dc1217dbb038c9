// Stand-in for OkGo's PostRequest: a JSON POST run on okhttp3, results handed to the main thread.
package com.velretia.sdk.http.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.velretia.sdk.http.okgo.OkGo;
import com.velretia.sdk.http.okgo.callback.StringCallback;
import com.velretia.sdk.http.okgo.model.Response;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final Request.Builder mBuilder;
    private String mJson = "{}";

    public PostRequest(String url) {
        mBuilder = new Request.Builder().url(url);
    }

    public PostRequest<T> tag(Object tag) {
        mBuilder.tag(tag);
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        mJson = json.toString();
        return this;
    }

    public PostRequest<T> headers(String key, String value) {
        mBuilder.header(key, value);
        return this;
    }

    /** 任何HTTP返回（不论状态码）都到onSuccess；传输失败重试retryCount次后到onError */
    public void execute(final StringCallback callback) {
        final int retry = OkGo.getInstance().getRetryCount();
        Request request = mBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJson)).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tries++ < retry) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, new Response<String>(null, -1, e.toString(), e), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                try {
                    String body = r.body() == null ? null : r.body().string();
                    // Replies with status 404 or 5xx also reach onSuccess here, while OkGo itself
                    // reports them through onError.
                    deliver(callback, new Response<>(body, r.code(), r.message(), null), true);
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    r.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

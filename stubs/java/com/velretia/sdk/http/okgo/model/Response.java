// Stand-in for OkGo's Response model.
package com.velretia.sdk.http.okgo.model;

public class Response<T> {
    private final T mBody;
    private final int mCode;
    private final String mMessage;
    private final Throwable mException;

    public Response(T body, int code, String message, Throwable exception) {
        mBody = body;
        mCode = code;
        mMessage = message;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    public int code() {
        return mCode;
    }

    public String message() {
        return mMessage;
    }

    public Throwable getException() {
        return mException;
    }
}

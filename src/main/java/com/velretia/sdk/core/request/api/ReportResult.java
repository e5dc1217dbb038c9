/*
 * Holds a report response's code, message and data as public fields that callers fill in; toString
 * joins all three on one line.
 */
package com.velretia.sdk.core.request.api;

import org.json.JSONObject;

/**
 * 上报成功的返回：{"code":0,"message":"success","data":{...}}
 */
public class ReportResult {
    public int code;
    public String message;
    public JSONObject data;

    @Override
    public String toString() {
        return "code=" + code + " message=" + message + " data=" + data;
    }
}

/*
 * Turns a server reply body into a ReportResult.
 */
package com.velretia.sdk.base.utils;

import com.velretia.sdk.core.request.api.ReportResult;

import org.json.JSONObject;

public class ResponseParser {
    /** 解析返回；不是JSON时 code=-1，message为原文 */
    public static ReportResult parse(String body) {
        ReportResult r = new ReportResult();
        try {
            JSONObject json = new JSONObject(body);
            // Missing fields take defaults: code 0, message "" and data null. A JSON body without
            // code therefore reads as code 0.
            r.code = json.optInt("code");
            r.message = json.optString("message");
            r.data = json.optJSONObject("data");
        } catch (Exception e) {
            r.code = -1;
            r.message = body;
        }
        return r;
    }
}

/*
 * Builds the event and log addresses by appending a fixed path to baseUrl on every call, so
 * reassigning baseUrl takes effect at once.
 */
package com.velretia.sdk.core.request.api;

public class ApiUrls {
    /** 服务器地址，以"/"结尾；可用系统属性 hio.url 或直接赋值修改 */
    public static String baseUrl = System.getProperty("hio.url", "http://localhost:8801/");

    public static String getEventUrl() {
        return baseUrl + "api/event";
    }

    public static String getLogUrl() {
        return baseUrl + "api/log";
    }
}

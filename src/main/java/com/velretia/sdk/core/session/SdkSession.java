/*
 * Keeps one eagerly created, process-wide session whose Config carries appId and token as public
 * fields that any caller may set and read.
 */
package com.velretia.sdk.core.session;

public class SdkSession {
    private static final SdkSession sInstance = new SdkSession();
    public final Config mConfig = new Config();

    public static SdkSession getInstance() {
        return sInstance;
    }

    public static class Config {
        public String appId = "";
        public String token = "";
    }
}

package com.example.fusionsdk.jrtt;

/**
 * APP_ID is passed to InitConfig in JRTTSdk.initLogSdk.
 */
public class JRTTConfig {
    public static final String APP_ID = "YOUR_JRTT_APP_ID";
}

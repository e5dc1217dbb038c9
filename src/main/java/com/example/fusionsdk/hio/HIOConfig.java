package com.example.fusionsdk.hio;

/**
 * These values are read by HIOSdk.initSdk when HIOSDK is initialised.
 */
public class HIOConfig {
    /**
     * HIO应用id
     * 替换为您的appid
     */
    public static final String APP_ID = "YOUR_HIO_APP_ID";
    /**
     * app的token - 用于请求鉴权
     * 替换为您的token
     */
    public static final String TOKEN = "YOUR_HIO_TOKEN";
    /**
     * 开启当前log日志
     * 默认不开启
     */
    public static final boolean LOG_ENABLE = false ;
}

/*
 * Holds the SDK's process-wide state as static fields, read and written by CXWSDK, the requests
 * and the screens, plus a helper that finds resources by name.
 */
package com.example.cxwrysdk.config;

import android.content.Context;

import java.util.HashMap;

/**
 * Shared state of the SDK, set by CXWSDK and the SDK's screens.
 */
public class AppConfig {
    /**
     * Base address of the platform server, ending in "/". Set with the system property
     * "cxw.platform.url", or assigned directly.
     */
    public static String baseUrl = System.getProperty("cxw.platform.url", "http://localhost:8800/");

    /**
     * uid and userName are filled by a successful login, and uid is sent with the real-name
     * requests.
     */
    public static int appId;
    public static String appKey = "";
    public static String uid = "";
    public static String userName = "";
    /** "qq" and "phone" of the platform's service, filled by InitData. */
    public static HashMap<String, String> initMap = new HashMap<>();
    /** "user" and "password" of the account just registered. */
    public static HashMap<String, String> tempMap = new HashMap<>();
    /** Whether the floating window is shown. */
    public static boolean isShow = false;
    /** Set when an account has been registered, so the login screen logs it in. */
    public static boolean isFirst = false;
    /** 1 adult, 0 minor, -1 not known. */
    public static int isAdult = -1;
    /**
     * Starts true, is cleared by a successful login and is set again by a tap on the floating
     * window.
     */
    public static boolean isLogout = true;

    /**
     * Looks the resource up by name and type in the app's package, so the SDK's layouts and ids
     * need no R class; an unknown name gives 0.
     */
    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

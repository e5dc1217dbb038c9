/*
 * Gathers device and app facts for reporting as plain strings. Most getters catch their own
 * failures, and nn turns a null system value into "", so callers get text instead of null. getOaid
 * only reads what HIOSDK.setOAID stored under PREFS. getChannelPackageId also records in
 * ChannelInfo which source supplied the channel.
 */
package com.velretia.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息，取不到（无权限或无值）时返回""
 */
public class DeviceInfo {
    /**
     * Preferences file shared with HIOSDK.setOAID. Changing the name here loses the stored oaid.
     */
    public static final String PREFS = "hio_sdk";

    public static String formatTime(long time) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe. The
        // pattern gives 17 digits, from year to millisecond, in the device's time zone.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(time));
    }

    public static String getSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ssid = wm.getConnectionInfo().getSSID();
            // The system wraps the SSID in double quotes, which are stripped. Its placeholder
            // containing "unknown ssid" becomes "".
            return ssid == null || ssid.contains("unknown ssid") ? "" : ssid.replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nn(tm.getDeviceId()); // minSdk 21；Android 10起无权限抛SecurityException
        } catch (Exception e) { // SecurityException: 无权限
            return "";
        }
    }

    public static String getOaid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("oaid", "");
    }

    public static String getAndroidId(Context context) {
        // No try block here, and a null ANDROID_ID becomes "".
        return nn(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getChannelPackageId(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data wins over the installer. HIO_CHANNEL present gives step 1, otherwise a
            // non-empty installer package name gives step 2, otherwise step 0 and "".
            // String.valueOf turns a numeric HIO_CHANNEL into text.
            if (ai.metaData != null && ai.metaData.get("HIO_CHANNEL") != null) {
                ChannelInfo.sStep = 1;
                return String.valueOf(ai.metaData.get("HIO_CHANNEL"));
            }
            String installer = pm.getInstallerPackageName(context.getPackageName());
            if (installer != null && installer.length() > 0) {
                ChannelInfo.sStep = 2;
                return installer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception also ends here, so sStep always matches the value returned.
        ChannelInfo.sStep = 0;
        return "";
    }

    public static String getBrand() {
        return nn(Build.BRAND);
    }

    public static String getModel() {
        return nn(Build.MODEL);
    }

    public static String getVersion() {
        return nn(Build.VERSION.RELEASE);
    }

    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) return "";
            // Wi-Fi is reported as "WIFI", and other types use the system's type name, such as
            // "MOBILE". No active network, or one not connected, gives "".
            return ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : nn(ni.getTypeName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width*height in pixels for the current orientation, for example 1080*2340.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getClientAppVersion(Context context) {
        try {
            return nn(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getClientPacketId(Context context) {
        return context.getPackageName();
    }

    public static String getUserAgent(Context context) {
        try {
            // Any failure of the WebView lookup gives "".
            return nn(WebSettings.getDefaultUserAgent(context));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps null to "" so the getters that use it never return null.
     */
    private static String nn(String s) {
        return s == null ? "" : s;
    }
}

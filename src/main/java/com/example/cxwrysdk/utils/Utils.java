/*
 * Reads channel values that the host app declares as manifest meta-data, and saves a logged-in
 * account through Seference.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.example.cxwrysdk.model.LoginMessage;

public class Utils {

    /** The channel agent, meta-data CXW_AGENT of the game's manifest. */
    public static String getAgent(Context context) {
        return metaData(context, "CXW_AGENT");
    }

    public static String getreyunappkey(Context context) {
        // The REYUN_APPKEY meta-data value, or "" when absent.
        return metaData(context, "REYUN_APPKEY");
    }

    public static String getreuyunchannelid(Context context) {
        return metaData(context, "REYUN_CHANNELID");
    }

    /** Keeps the account among the saved ones. */
    public static void saveSeferencegameuser(Context context, LoginMessage message) {
        // The message's user name, password and uid become the newest saved account.
        new Seference(context).saveAccount(message.getUserName(), message.getPassword(), message.getUid());
    }

    private static String metaData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A numeric meta-data value comes back as its text through toString. A missing bundle
            // or key, or any lookup failure, gives "", never null.
            Object value = data == null ? null : data.get(name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

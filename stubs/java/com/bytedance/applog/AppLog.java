// Stand-in for the game-analytics SDK's AppLog: logs, and keeps the user id that events are tagged with.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static volatile String sUserId;

    /**
     * Only logs here; the real AppLog.init starts analytics collection.
     */
    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config);
    }

    public static void setUserUniqueID(String id) {
        sUserId = id;
        Log.i("AppLog", "userUniqueID=" + id);
    }

    public static void onResume(Context context) {
        Log.i("AppLog", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "onPause " + context);
    }
}

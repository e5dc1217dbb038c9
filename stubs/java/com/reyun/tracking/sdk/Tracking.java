// Stand-in for the ad-attribution tracking SDK; it only logs.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    public static void setDebugMode(boolean debug) {
        Log.i("Tracking", "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application app, String appKey, String channelId) {
        Log.i("Tracking", "init key=" + appKey + " channel=" + channelId);
    }
}

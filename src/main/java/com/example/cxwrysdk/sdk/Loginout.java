/*
 * Sends a logout request carrying the app id, key and uid read from AppConfig at call time, and
 * posts 11 to the handler from whichever callback fires.
 */
package com.example.cxwrysdk.sdk;

import android.app.Activity;
import android.os.Handler;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.Msg;

/**
 * Tells the platform that the user leaves, then posts 11 (exit) to the handler.
 */
public class Loginout {

    public static void ExitLoginout(Activity activity, final Handler handler) {
        // The activity argument is not used, and handler must be non-null because both callbacks
        // call it without a check.
        WZSDK.get().request("logout", Msg.class, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                handler.sendEmptyMessage(11);
            }

            @Override
            public void onError(int error) {
                // 网络失败也退出
                handler.sendEmptyMessage(11);
            }
        }, "appid", AppConfig.appId + "", "appkey", AppConfig.appKey, "uid", AppConfig.uid);
    }
}

/*
 * Common helpers for the SDK's screens: a short toast, and posting a message with a code and a
 * payload to a Handler.
 */
package com.example.cxwrysdk.activity;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;

/**
 * Base of the SDK's screens.
 */
public class CXWBaseActivity extends Activity {
    /**
     * Copied once when the screen is built, so a later change to AppConfig.appId is not seen here.
     */
    public int appId = AppConfig.appId;

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void sendData(int what, Object obj, Handler handler) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}

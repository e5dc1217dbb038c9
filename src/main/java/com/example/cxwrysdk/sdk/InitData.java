/*
 * Runs the init request as soon as it is constructed; the object holds no state, and the result
 * reaches the InitListener as Success or fail.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;
import android.widget.Toast;

import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.Msg;

/**
 * The init request: the platform's service qq and phone go to AppConfig.initMap.
 */
public class InitData {

    /**
     * @param isToast a failure is also shown as a toast
     */
    public InitData(final Context context, String agent, final boolean isToast, final InitListener listener) {
        WZSDK.get().startInit(context, AppConfig.appId, AppConfig.appKey, agent, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                Msg msg = (Msg) obj;
                if (msg != null && msg.getResult()) {
                    // Both keys are written on every success, even as "" when the reply lacks
                    // them, so a non-empty initMap marks a finished init.
                    AppConfig.initMap.put("qq", msg.getData().optString("qq"));
                    AppConfig.initMap.put("phone", msg.getData().optString("phone"));
                    listener.Success(msg.getMsg());
                } else {
                    fail(msg == null ? "初始化失败" : msg.getMsg());
                }
            }

            @Override
            public void onError(int error) {
                fail("网络连接失败，请检查您的网络连接!" + error);
            }

            // Shared by bad replies and network errors, so listener.fail is always called, and the
            // toast is shown only with isToast.
            private void fail(String text) {
                if (isToast) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
                listener.fail(text);
            }
        });
    }
}

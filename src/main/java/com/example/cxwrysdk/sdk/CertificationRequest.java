/*
 * Sends the real-name form's data to the platform's "certification" request and, when it is
 * accepted, records the adult flag and closes the form if the context is an Activity. Every
 * outcome is reported as a toast on the given context.
 */
package com.example.cxwrysdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.Msg;
import com.example.cxwrysdk.utils.IndulgeUtil;

import org.json.JSONObject;

/**
 * Sends the user's real name and ID number; the form closes once the platform accepts them.
 */
public class CertificationRequest {
    private final Context mContext;

    public CertificationRequest(Context context) {
        mContext = context;
    }

    public void goCertification(int appId, String appKey, String name, String idNo) {
        // Sends the uid of the current login, which is empty before any login; the trailing
        // arguments are key/value pairs, in order.
        WZSDK.get().request("certification", Msg.class, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                Msg msg = (Msg) obj;
                if (msg != null && msg.getResult()) {
                    Toast.makeText(mContext, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    setAdult(msg.getData());
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    // A null message means the reply could not be parsed.
                    Toast.makeText(mContext, msg == null ? "认证失败" : msg.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int error) {
                Toast.makeText(mContext, "网络连接失败，请检查您的网络连接!" + error, Toast.LENGTH_SHORT).show();
            }
        }, "appid", appId + "", "appkey", appKey, "uid", AppConfig.uid, "name", name, "idno", idNo);
    }

    /**
     * Keeps "is_adult" of the platform's reply; a minor's "time_left" (seconds) starts counting down.
     */
    static void setAdult(JSONObject data) {
        // A reply without is_adult reads as 0 and is handled as a minor.
        AppConfig.isAdult = data.optInt("is_adult");
        if (AppConfig.isAdult == 0) {
            // time_left is in seconds and the timer takes milliseconds; for example, 3600 becomes
            // 3600000.
            IndulgeUtil.getInstance().initTimer(data.optLong("time_left") * 1000).start();
        }
    }
}

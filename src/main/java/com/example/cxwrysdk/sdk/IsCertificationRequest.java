/*
 * Queries "certification/status" for the current uid and acts on the reply: a failed reply or a
 * network error becomes a toast, an uncertified user gets CertificationActivity, and for a
 * certified user the adult flag is stored without any form.
 */
package com.example.cxwrysdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.Msg;

/**
 * Asks whether the logged-in user has given a real name; if not, opens the real-name form.
 */
public class IsCertificationRequest {
    private final Context mContext;

    public IsCertificationRequest(Context context) {
        mContext = context;
    }

    public void isCertification(int appId, String appKey) {
        WZSDK.get().request("certification/status", Msg.class, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                Msg msg = (Msg) obj;
                if (msg == null || !msg.getResult()) {
                    Toast.makeText(mContext, msg == null ? "查询实名失败" : msg.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (!msg.getData().optBoolean("certified")) {
                    // A reply without "certified" reads as false, so it opens the form too.
                    Intent intent = new Intent(mContext, CertificationActivity.class);
                    if (!(mContext instanceof Activity)) {
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                } else {
                    // This is the same handling as after a submitted form, so a minor's countdown
                    // also starts here.
                    CertificationRequest.setAdult(msg.getData());
                }
            }

            @Override
            public void onError(int error) {
                Toast.makeText(mContext, "网络连接失败，请检查您的网络连接!" + error, Toast.LENGTH_SHORT).show();
            }
        }, "appid", appId + "", "appkey", appKey, "uid", AppConfig.uid);
    }
}

/*
 * Entry point of the reporting SDK. init must run first. It keeps the application context, puts
 * appId and token into SdkSession's config and triggers the OAID lookup. It then resends events
 * cached after failed reports and uploads step logs not yet sent. onEvent passes each event to
 * EventTracker, and setOAID stores the id for DeviceInfo.
 */
package com.velretia.sdk;

import android.content.Context;

import com.velretia.sdk.base.utils.DeviceInfo;
import com.velretia.sdk.base.utils.EventDatabase;
import com.velretia.sdk.base.utils.LocalCache;
import com.velretia.sdk.base.utils.Logger;
import com.velretia.sdk.common.modle.OaidSupport;
import com.velretia.sdk.core.request.api.ApiUrls;
import com.velretia.sdk.core.request.api.ReportResult;
import com.velretia.sdk.core.session.SdkSession;
import com.velretia.sdk.request.EventReporter;
import com.velretia.sdk.request.EventTracker;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * description: SDK入口
 */
public class HIOSDK {
    private static HIOSDK sInstance;
    /**
     * Null until init runs, and onEvent hands it on as it is.
     */
    private Context mContext;

    public static synchronized HIOSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HIOSDK();
        }
        return sInstance;
    }

    public void setLogEnable(boolean enable) {
        Logger.setEnable(enable);
    }

    /**
     * 初始化：保存配置，获取oaid，重传缓存的事件，上传未上传的步骤日志
     */
    public void init(Context context, String appId, String token, OaidSupport oaidSupport) {
        // Keeping the application context stops the singleton from holding an Activity.
        mContext = context.getApplicationContext();
        SdkSession.getInstance().mConfig.appId = appId;
        SdkSession.getInstance().mConfig.token = token;
        boolean oaid = oaidSupport.isSupport(); // 获取oaid，结果经setOAID保存
        Logger.info("init: oaid support=" + oaid);

        EventReporter reporter = EventReporter.getInstance(mContext);
        for (JSONObject json : LocalCache.getInstance(mContext).getEvents()) {
            // Each resend gets a fresh id in the form yyyyMMddHHmmssSSS_<event_type>, built from
            // the current time, not from when the event first happened.
            String eventId = DeviceInfo.formatTime(System.currentTimeMillis()) + "_" + json.optString("event_type");
            reporter.resendEvent(ApiUrls.getEventUrl(), eventId, json);
        }
        // Rows still marked log_sent 0 and carrying steps, oldest first.
        for (JSONObject log : EventDatabase.getInstance(mContext).getUnsentLogs()) {
            reporter.uploadLog(log);
        }
    }

    public void onEvent(final String event, HashMap<String, Object> params) {
        // A new tracker serves each event. The callback only logs, and nothing here retries a
        // failure.
        new EventTracker(mContext).trackEvent(mContext, event, params, new EventReporter.ReportCallback() {
            @Override
            public void onSuccess(ReportResult data) {
                Logger.info(event + " 上报成功: " + data);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.error(event + " 上报失败: " + code + " " + msg);
            }
        });
    }

    /**
     * 保存oaid，DeviceInfo.getOaid读取
     */
    public void setOAID(Context context, String oaid) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getOaid right after sees the new id.
        context.getSharedPreferences(DeviceInfo.PREFS, Context.MODE_PRIVATE).edit().putString("oaid", oaid).apply();
    }
}

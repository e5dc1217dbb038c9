/*
 * Turns a named event into the full SDK payload and sends it. trackEvent adds device, network,
 * channel, app and SDK fields to the caller's map. It builds a step trace of appId, masked token,
 * IMEI, OAID and channel values, saves that trace to EventDatabase with the timestamp and eventId,
 * then sends the map to the event URL. The caller's callback receives the reporter's result
 * unchanged.
 */
package com.velretia.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.base.utils.ChannelInfo;
import com.velretia.sdk.base.utils.DeviceInfo;
import com.velretia.sdk.base.utils.EventDatabase;
import com.velretia.sdk.core.request.api.ApiUrls;
import com.velretia.sdk.core.request.api.ReportResult;
import com.velretia.sdk.core.session.SdkSession;

import java.util.HashMap;

/**
 * description: 用于跟踪（底层事件）
 */

public class EventTracker {
    /**
     * Used only to obtain the EventReporter; device fields and the trace use the context passed to
     * trackEvent.
     */
    private Context mContext;

    public EventTracker(Context context) {
        mContext = context ;
    }

    /**
     * 追踪以及上报事件
     * @param customParams 用户自定义参数，如果外层不传递进来，就传递null即可
     */
    public void trackEvent(Context context, String event, HashMap<String, Object> customParams, EventReporter.ReportCallback callback){
        // A null map is replaced, but a non-null one is modified in place. Fixed keys such as "os"
        // or "imei" overwrite any caller values of the same name.
        if (customParams == null) {
            customParams = new HashMap<>() ;
        }

        // The eventId is formatTime(timestamp) + "_" + event, for example the formatted time
        // followed by "_USER_LOGIN". It is unique only as far as formatTime differs between calls
        // for the same event name.
        long timestamp = System.currentTimeMillis() ;
        // 生成一个eventId：时间_事件名
        String eventId = DeviceInfo.formatTime(timestamp) + "_" + event ;

        // Collects the step trace saved to EventDatabase before sending; the token appears only as
        // "***" or empty.
        StringBuilder builder = new StringBuilder();
        String appId = "" ;
        String token = "" ;
        try {
            // If the session config is missing, the caught exception leaves appId and token empty,
            // and hio_app_id is sent as "".
            appId = SdkSession.getInstance().mConfig.appId ;
            token = SdkSession.getInstance().mConfig.token ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // token不明文记录，只记录是否已设置
        builder.append("{step_1: appId=" + appId + "},").append("{step_2: token=" + (TextUtils.isEmpty(token) ? "" : "***") + "},") ;

        // 组装本地上报参数
        customParams.put("event_type", event) ;
        customParams.put("os", "ANDROID") ;
        customParams.put("ssid", DeviceInfo.getSsid(context)) ;
        customParams.put("event_source", "SDK") ;
        String imei = DeviceInfo.getImei(context);
        customParams.put("imei", imei) ;
        builder.append("{step_3: imei=" + imei + "},") ;

        String oaid = DeviceInfo.getOaid(context) ;
        customParams.put("oaid", oaid) ;
        builder.append("{step_4: oaid=" + oaid + "}") ;

        customParams.put("android_id", DeviceInfo.getAndroidId(context)) ;

        // 包的渠道id
        String packageId = DeviceInfo.getChannelPackageId(context) ;
        // The channel package id is both sent and written to the trace, next to ChannelInfo's
        // channel step.
        customParams.put("channelPackageId", packageId) ;
        builder.append("{step_5: package_channel_step=" + ChannelInfo.getChannelStep() + "}").append("{step_6: package_channel_name=" + packageId + "}") ;

        customParams.put("brand", DeviceInfo.getBrand()) ;
        customParams.put("model", DeviceInfo.getModel()) ;
        customParams.put("version", DeviceInfo.getVersion()) ;
        customParams.put("net", DeviceInfo.getNetType(context)) ;
        customParams.put("resolution", DeviceInfo.getResolution(context)) ; // 分辨率

        // iOS字段，Android端置空
        customParams.put("idfv", "") ;
        // Both iOS identifiers are always present as empty strings so the payload shape matches
        // across platforms.
        customParams.put("idfa", "") ;

        customParams.put("hio_app_id", appId) ;
        customParams.put("hio_sdk_version", "1.4.1") ;

        customParams.put("client_app_version", DeviceInfo.getClientAppVersion(context)) ;
        customParams.put("client_packet_id", DeviceInfo.getClientPacketId(context)) ;
        customParams.put("ua", DeviceInfo.getUserAgent(context)) ;

        // 上报之前把步骤信息保存到本地
        EventDatabase.getInstance(context).saveEventWithTime(timestamp,eventId, builder.toString(), false);

        // 转发事件
        forwardEvent(ApiUrls.getEventUrl(),customParams , eventId , callback);
    }

    /**
     * Wraps the caller's callback rather than passing it directly; each result is relayed one to
     * one, and callback must be non-null.
     */
    private void forwardEvent(String url , HashMap<String , Object> params , String eventId , final EventReporter.ReportCallback callback) {
        // Gets the shared reporter, which is created from mContext only if no instance exists yet.
        EventReporter reporter = EventReporter.getInstance(mContext);
        reporter.sendEvent(url , params , eventId , new EventReporter.ReportCallback() {

            // 透传到外面
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code , msg);
            }

            @Override
            public void onSuccess(ReportResult data) {
                callback.onSuccess(data);
            }
        });
    }

}

/*
 * Sends SDK event JSON to the server through OkGo and records every attempt in EventDatabase under
 * its eventId. One instance is created lazily from the first context, and its constructor
 * configures OkGo globally with 10-second timeouts and 3 retries. sendEvent stores the event,
 * posts it with a signed token header, relays the outcome to a ReportCallback and caches failures
 * in LocalCache. resendEvent replays a cached JSON and removes it from the cache only on HTTP 200.
 * uploadLog posts log JSON without any token and marks it sent on success.
 */
package com.velretia.sdk.request;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.base.utils.EventDatabase;
import com.velretia.sdk.base.utils.LocalCache;
import com.velretia.sdk.base.utils.LogFormatter;
import com.velretia.sdk.base.utils.Logger;
import com.velretia.sdk.base.utils.RemoteLogger;
import com.velretia.sdk.base.utils.ResponseParser;
import com.velretia.sdk.base.utils.Signer;
import com.velretia.sdk.core.request.api.ApiUrls;
import com.velretia.sdk.core.request.api.ReportResult;
import com.velretia.sdk.core.session.SdkSession;
import com.velretia.sdk.http.okgo.OkGo;
import com.velretia.sdk.http.okgo.callback.StringCallback;
import com.velretia.sdk.http.okgo.model.Response;
import com.velretia.sdk.http.okgo.request.PostRequest;
import okhttp3.OkHttpClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * description: 上报事件
 */

public class EventReporter {
    /**
     * Context from the first getInstance call; later calls with other contexts do not replace it.
     */
    private Context mContext ;

    private static EventReporter sInstance = null;
    /**
     * Runs once per process through createInstance, so the OkGo setup below is applied a single
     * time.
     */
    private EventReporter(Context context) {
        mContext = context ;

        // 设置网络请求超时时间
        // 只需要设置一次，OkGo中会保存这些配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //全局的读取超时时间
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);

        // 获取Application
        Application app = null ;
        // Any context that is neither an Activity nor an Application leaves app null, and that
        // null is what OkGo.init receives.
        if (mContext instanceof Activity) {
            app = ((Activity) mContext).getApplication();
        }else if (mContext instanceof Application) {
            app = (Application) mContext;
        }

        //最后这一步,关联上下文并设置okhttpclient
        OkGo.getInstance().init(app).setRetryCount(3).setOkHttpClient(builder.build()) ;
    }

    /**
     * Re-checks under the class lock so two threads racing past getInstance's null check still
     * build only one instance.
     */
    private static EventReporter createInstance(Context context) {
        synchronized (EventReporter.class) {
            if (sInstance == null) {
                sInstance = new EventReporter(context);
            }
        }
        return sInstance;
    }

    /**
     * The context matters only on the very first call; afterwards the existing instance is
     * returned unchanged.
     */
    public static EventReporter getInstance(Context context) {
        if (sInstance == null) {
            return createInstance(context);
        }
        return sInstance;
    }

    /**
     * 我们内部的接口，这里可以把请求结果放到database或者cache里面
     * @param url 地址
     * @param params 参数
     * @param callback 结果回调，上层回调回去的，不一定等于我们内部的回调
     */
    public void sendEvent(String url , Map<String , Object> params , String eventId , final ReportCallback callback) {
        // Converts the whole parameter map, so every key added by EventTracker becomes a top-level
        // JSON field.
        JSONObject json = new JSONObject(params) ;
        // event_type is read only for log text; a missing key gives an empty string.
        final String eventType = json.optString("event_type") ;

        // 首先将上报事件存储到database中
        EventDatabase.getInstance(mContext).saveEvent(json.toString() , eventId);

        // Stays empty if the session or its config is not ready, because the exception is caught
        // and the request is still sent.
        String token = "" ;
        try {
            token = SdkSession.getInstance().mConfig.token ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // token不明文打印，只显示是否已设置
        Logger.debug("request: > " + eventType + " 事件开始上报\t" + url + "?\n    token：" + (TextUtils.isEmpty(token) ? "" : "***") + "\n    " + json.toString());
        // 真正请求接口
        PostRequest request = OkGo.<String>post(url)
                .tag(this)
                .upJson(json)
                .headers("token" , Signer.sign(token, "YOUR_SIGN_KEY"));

        // callback must be non-null, since every branch below calls it without a check.
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                // Null response: the caller gets code 203, the event is cached for resend, and the
                // database record is stored with 206.
                if (response == null) {
                    Logger.error("response: > " + eventType + " 事件上报结果\t" + url + "\n   response为空");
                    callback.onFailure(203, "服务器请求失败");
                    // 并且缓存对应的事件
                    LocalCache.getInstance(mContext).cacheEvent(json.toString());
                    // 更新上报事件结果消息
                    EventDatabase.getInstance(mContext).updateEventResult("服务器请求失败： response为空" , 206 , eventId);
                    return;
                }

                String result = response.body() ;
                Logger.info("response: > " + eventType + " 事件上报结果\t" + url + "\n   " + LogFormatter.format(result));

                // Only exactly 200 counts as success; for example 201 or 204 falls into the
                // failure branch and is cached.
                if (response.code() == 200) {
                    // 更新上报事件结果消息
                    EventDatabase.getInstance(mContext).updateEventResult(result , 0 , eventId);
                    // The record is marked with result code 0 before the body is parsed into a
                    // ReportResult for the caller.
                    callback.onSuccess(ResponseParser.parse(result));
                } else {
                    // Default used when the body is not JSON; a JSON body without "message" yields
                    // an empty msg instead.
                    String msg = "服务器请求失败";
                    try {
                        msg = new JSONObject(result).optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The caller is notified before local persistence. Messages containing
                    // "hio_app_id not found" or "Invalid Token" skip LocalCache, so those events
                    // are never queued for resend.
                    callback.onFailure(response.code(), msg);
                    // appid不存在或token无效时不缓存
                    if (!msg.contains("hio_app_id not found") && !msg.contains("Invalid Token")) {
                        // 请求服务器失败也需要缓存在本地
                        LocalCache.getInstance(mContext).cacheEvent(json.toString());
                    }

                    // 更新上报事件结果消息
                    EventDatabase.getInstance(mContext).updateEventResult(result , response.code() , eventId);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failure: the exception text goes to the database record, and the event
                // is cached like the other failure paths.
                Logger.error("response: >  " + eventType + " 事件上报失败  错误码：" + response.code() + "  返回信息：" + response.body() + "\n   " + response.getException().toString());
                // 这里是出错了，但是需要把我们内部的消息传递给外面
                // 服务器请求失败
                callback.onFailure(response.code() , "服务器请求失败");
                // 并且缓存对应的事件
                LocalCache.getInstance(mContext).cacheEvent(json.toString());
                // 更新上报事件结果消息
                EventDatabase.getInstance(mContext).updateEventResult(response.getException().toString() , response.code() , eventId);
            }
        });
    }


    /**
     * 重传
     */
    public void resendEvent(String url , String eventId , final JSONObject json) {
        final String eventType = json.optString("event_type") ;

        Logger.debug("request: >  " + eventType + " 事件重传 " + url + "?\n    " + json.toString());
        // Saves again under the supplied eventId so this attempt's outcome is recorded against the
        // same id.
        EventDatabase.getInstance(mContext).saveEvent(json.toString() , eventId);

        // Same token lookup as sendEvent; an unready session leaves it empty.
        String token = "" ;
        try {
            token = SdkSession.getInstance().mConfig.token ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 真正请求接口
        PostRequest request = OkGo.<String>post(url)
                .tag(this)
                .upJson(json)
                .headers("token" , Signer.sign(token, "YOUR_SIGN_KEY"))
                ;

        request.execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                if (response == null) {
                    Logger.error("response: >  " + eventType + " 事件重传失败 " + url + "\n   response为空");
                    // 更新上报事件结果消息
                    EventDatabase.getInstance(mContext).updateEventResult("服务器请求失败： response为空" , 206 , eventId);
                    return;
                }

                String result = response.body() ;
                // Only a 200 removes the JSON from LocalCache; every other outcome leaves it there
                // for a later resend.
                if (response.code() == 200) {
                    Logger.info("response: >  " + eventType + " 事件重传成功 " + url + "\n   " + LogFormatter.format(result));
                    // 发送成功需要移除即可
                    LocalCache.getInstance(mContext).removeEvent(json);
                    // 更新上报事件结果消息
                    EventDatabase.getInstance(mContext).updateEventResult(result , 0 , eventId);
                } else {
                    Logger.info("response: > " + eventType + " 事件重传结果\t" + url + "\n   " + LogFormatter.format(result));
                    // 更新上报事件结果消息
                    EventDatabase.getInstance(mContext).updateEventResult(result , response.code() , eventId);
                    // msg is used only for the error log here; unlike sendEvent it has no effect
                    // on caching.
                    String msg = "服务器请求失败";
                    try {
                        msg = new JSONObject(result).optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.error("response: >  " + eventType + " 事件重传失败  错误码：" + response.code() + "  错误信息：" + msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On transport failure the record gets the response body and code, the cached JSON
                // is kept, and the log text reads getException().
                super.onError(response);
                // 更新上报事件结果消息
                EventDatabase.getInstance(mContext).updateEventResult(response.body() , response.code() , eventId);
                Logger.error("response: >  " + eventType + " 事件重传失败  错误码：" + response.code() + "  返回信息：" + response.body() + "\n   " + response.getException().toString());
            }
        });
    }


    /**
     * 上传日志
     * 之所以用这个接口，是为了不走token验证认证
     */
    public void uploadLog(final JSONObject json) {
        // Unlike the event requests, no token header is attached to this post.
        RemoteLogger.info("requestLog: > " + ApiUrls.getLogUrl() + "?\n" + json.toString());
        PostRequest request = OkGo.<String>post(ApiUrls.getLogUrl())
                .tag(this)
                .upJson(json)
                ;

        request.execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                // A null response returns without marking, so the log stays unsent.
                if (response == null) {
                    RemoteLogger.error("responseLog: >  " + "请求成功 但是返回的response为空");
                    return;
                }

                if (response.code() == 200) {
                    RemoteLogger.info("responseLog: >  " + "请求成功" + "\t" + response.message());
                    // Marks this exact JSON as sent only on 200; any other code or an error leaves
                    // it unmarked.
                    EventDatabase.getInstance(mContext).markLogSent(json);
                } else {
                    RemoteLogger.error("responseLog: >  " + "请求成功 但是返回码不为200" + "\t" + response.message() + "   code:" + response.code());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                RemoteLogger.error("responseLog: >  " + "请求失败" + "\t" +  response.body() + " code:" + response.code());
            }
        });
    }

    /**
     * Result contract for sendEvent: onSuccess receives the parsed server body; onFailure receives
     * the HTTP code (or 203 for a null response) and a message.
     */
    public interface ReportCallback {
        void onSuccess(ReportResult data);
        void onFailure(int code, String msg);
    }
}

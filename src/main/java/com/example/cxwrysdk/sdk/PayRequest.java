/*
 * Holds one payment order for the payment page and sends it to the server in two steps. handleData
 * must run first. It stores the page's handler and flattens the order into name/value pairs. Both
 * initRequest, which fetches the config, and CenterToPayRequest, which places the order, send
 * those same pairs through WZSDK.request and answer on the stored handler. Because the instance is
 * a shared singleton, a later handleData replaces the order and the handler for every request sent
 * after it.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.PayConfig;
import com.example.cxwrysdk.model.PayMsg;

/**
 * The payment page's requests. handleData keeps the order and the page's handler; the replies
 * are posted to that handler: 6 config, 7 config failed, 8 cashier page, 18 the server's
 * answer without a page, 9 request failed.
 */
public class PayRequest {
    /**
     * Created lazily by get() without locking, and shared by every caller.
     */
    private static PayRequest request;
    private Handler mHandler;
    private String[] mParams;

    public static PayRequest get() {
        if (request == null) {
            request = new PayRequest();
        }
        return request;
    }

    public void handleData(Context context, int appId, String appKey, String agent, String billNo, String uid,
                           String amount, String paytype, String paychar, String serverId, String extraInfo,
                           String subject, String isTest, String rolename, String level, String gameuid,
                           String roleid, String extra, Handler handler) {
        mHandler = handler;
        // Names and values alternate, the layout WZSDK.request reads two at a time. appId becomes
        // its decimal text through + "", and a null argument stays null in its slot.
        mParams = new String[]{"appid", appId + "", "appkey", appKey, "agent", agent, "billno", billNo, "uid", uid,
                "amount", amount, "paytype", paytype, "paychar", paychar, "serverid", serverId,
                "extrainfo", extraInfo, "subject", subject, "istest", isTest, "rolename", rolename,
                "rolelevel", level, "gameuid", gameuid, "roleid", roleid, "extra", extra};
    }

    /** The task argument is not used; the request starts its own. */
    public void initRequest(ApiAsyncTask task) {
        // Captured now, so a handleData made while this request is in flight does not redirect its
        // reply. handleData must have run before, or handler and mParams are null.
        final Handler handler = mHandler;
        WZSDK.get().request("pay/config", PayConfig.class, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                PayConfig config = (PayConfig) obj;
                // Success needs a parsed reply whose getResult() is true. Otherwise 7 carries the
                // server's message, or a fixed text when nothing was parsed.
                if (config != null && config.getResult()) {
                    handler.sendMessage(handler.obtainMessage(6, config));
                } else {
                    handler.sendMessage(handler.obtainMessage(7, config == null ? "初始化失败" : config.getMsg()));
                }
            }

            @Override
            public void onError(int error) {
                handler.sendMessage(handler.obtainMessage(7, "网络连接失败，请检查您的网络连接!" + error));
            }
        }, mParams);
    }

    /** The task argument is not used; the request starts its own. */
    public void CenterToPayRequest(ApiAsyncTask task) {
        final Handler handler = mHandler;
        WZSDK.get().request("pay/order", PayMsg.class, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                PayMsg msg = (PayMsg) obj;
                // A null parse is treated like a network failure (9). Success with a non-empty pay
                // URL opens the cashier (8). Anything else, including success without a URL, hands
                // the PayMsg itself to the page (18).
                if (msg == null) {
                    handler.sendMessage(handler.obtainMessage(9, "网络连接失败，请检查您的网络连接!"));
                } else if (msg.getResult() && !TextUtils.isEmpty(msg.getPayUrl())) {
                    handler.sendMessage(handler.obtainMessage(8, msg));
                } else {
                    handler.sendMessage(handler.obtainMessage(18, msg));
                }
            }

            @Override
            public void onError(int error) {
                // The error code is appended to the text, so code 500 gives a message ending in
                // "!500".
                handler.sendMessage(handler.obtainMessage(9, "网络连接失败，请检查您的网络连接!" + error));
            }
        }, mParams);
    }
}

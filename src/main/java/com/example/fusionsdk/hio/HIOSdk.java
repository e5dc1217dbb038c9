/*
 * Wraps the HIOSDK singleton for the app. It initialises HIOSDK with the HIOConfig credentials and
 * an HOaidSupport, then reports login, role creation and payment as named events. Each event
 * carries a map of string fields, and initSdk is expected to run before any report.
 */
package com.example.fusionsdk.hio;

import android.content.Context;

import com.velretia.sdk.HIOSDK;

import java.util.HashMap;

public class HIOSdk {
    private static HIOSdk mSdk ;
    private  static final String TAG = HIOSdk.class.getSimpleName();

    private HIOSdk(){

    }

    /**
     * Lazily creates the shared wrapper on first call; the check and assignment run without
     * locking.
     */
    public static HIOSdk getInstance() {
        if (mSdk == null) {
            mSdk = new HIOSdk() ;
        }
        return mSdk;
    }
    public void initSdk(Context context) {
        // Passing HOaidSupport lets HIOSDK ask for OAID support, which in turn starts an OAID
        // fetch that sets the value on HIOSDK.
        HIOSDK.getInstance().init(context, HIOConfig.APP_ID, HIOConfig.TOKEN, new HOaidSupport(context));
    }

    public void reportLoginSucceeded(String userId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // Login has no server context here, so server_id is sent as an empty string rather than
        // left out.
        params.put("server_id", "");
        HIOSDK.getInstance().onEvent("USER_LOGIN", params);
    }

    public void reportCreateRole(String userId,String serverId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("server_id", serverId);
        HIOSDK.getInstance().onEvent("CREATE_ROLE", params);
    }

    public void reportPaySucceeded(String userId, String price, String orderId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // The amount stays a string exactly as the caller formatted it; no numeric conversion
        // happens before sending.
        params.put("pay_amount", price);
        params.put("order_no", orderId);
        params.put("server_id", "");
        HIOSDK.getInstance().onEvent("USER_PAY", params);
    }
}

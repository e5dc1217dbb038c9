/*
 * Thin facade over AppLog and GameReportHelper for game analytics. initLogSdk configures and
 * starts AppLog and must run before any event helper. The channel string "cxw_channel" is used
 * both at init and for registration events. onLoginSuccess binds the account id and then logs in,
 * onLogoutSuccess clears the id, and onResume/onPause forward activity lifecycle to AppLog.
 */
package com.example.fusionsdk.jrtt;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

public class JRTTSdk {
    private static JRTTSdk mSdk;
    private static final String TAG = JRTTSdk.class.getSimpleName();

    private JRTTSdk() {
    }

    /**
     * Lazy singleton created on first call, without synchronisation.
     */
    public static JRTTSdk getInstance() {
        if (mSdk == null) {
            mSdk = new JRTTSdk();
        }
        return mSdk;
    }

    public void initLogSdk(Context context) {
        // The channel given here matches the one reported by uploadRegisterEvent.
        InitConfig config = new InitConfig(JRTTConfig.APP_ID , "cxw_channel");
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // 设置自动启动
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    public void uploadRegisterEvent() {
        GameReportHelper.onEventRegister("cxw_channel", true);
    }

    public void uploadCommitOrder() {
        // Checkout is reported with fixed empty strings, zero counts and true flags; no order
        // details from the caller reach AppLog.
        GameReportHelper.onEventCheckOut("", "", "", 0, true, "", "",
                true, 0);
    }

    /**
     * 游戏支付
     */
    public void uploadPurchaseEvent(String content_type, String content_name, String content_id, int amount, String currency, boolean success, int quantity) {
        // Caller values are forwarded unchanged, with the fixed "¥" inserted between currency and
        // the success flag.
        GameReportHelper.onEventPurchase(content_type, content_name, content_id, amount, currency, "¥", success, quantity);
    }

    /**
     * The account id is set first, so AppLog records the login event with that id.
     */
    public void onLoginSuccess(String accountId) {
        setUserUniqueID(accountId);
        uploadLoginEvent();
    }

    public void onLogoutSuccess() {
        // Only clears the user id; no logout event is sent.
        setNullToUserUniqueID() ;
    }

    /**
     * 游戏登录
     */
    public void uploadLoginEvent() {
        // Login uses the literal "cxw", unlike the "cxw_channel" string used at init and
        // registration.
        GameReportHelper.onEventLogin("cxw", true);
    }

    /**
     * 游戏创建角色
     */
    public void uploadCreateGameRoleEvent(String roleName) {
        GameReportHelper.onEventCreateGameRole(roleName);
    }

    /**
     * 游戏升级
     */
    public void uploadUpdateLevelEvent(int level) {
        GameReportHelper.onEventUpdateLevel(level);
    }

    public void setUserUniqueID(String uid) {
        AppLog.setUserUniqueID(uid);
    }


    public void setNullToUserUniqueID() {
        // Passing null drops the account id that setUserUniqueID bound at login.
        AppLog.setUserUniqueID(null);
    }

    /**
     * Pair with onPause from the same activity's lifecycle callbacks.
     */
    public void onResume(Context activity) {
        AppLog.onResume(activity);
    }

    public void onPause(Context activity) {
        AppLog.onPause(activity);
    }
}

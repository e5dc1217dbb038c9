/*
 * Login screen: it checks the typed account and password, sends them through WZSDK.startLogin and,
 * on a successful reply, stores the user in AppConfig and preferences, reports the login to
 * JRTTSdk and HIOSdk, starts the floating window and hands the LoginMessage to CXWSDK.handler
 * before closing. When the screen resumes with AppConfig.isFirst set, as after registering, it
 * logs the new account in from AppConfig.tempMap without any typing.
 */
package com.example.cxwrysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.Utils;
import com.example.fusionsdk.hio.HIOSdk;
import com.example.fusionsdk.jrtt.JRTTSdk;

/**
 * Description: 登录页面
 */
public class CXWLoginActivity extends CXWBaseActivity implements View.OnClickListener {
    private EditText mEduser, mEdpassword;//账号,密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "cxwlogin", "layout"));
        mEduser = findViewById(AppConfig.resourceId(this, "cxw_login_user", "id"));
        mEdpassword = findViewById(AppConfig.resourceId(this, "cxw_login_password", "id"));
        findViewById(AppConfig.resourceId(this, "cxw_loginbt", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "cxw_registertv", "id")).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册页面关闭后用新账号登录
        if (AppConfig.isFirst) {
            // Cleared before logging in so that later resumes of this screen do not repeat the
            // login.
            AppConfig.isFirst = false;
            login(AppConfig.tempMap.get("user"), AppConfig.tempMap.get("password"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button and the register link have this listener, so any other id is taken
        // as the login button.
        if (v.getId() == AppConfig.resourceId(this, "cxw_registertv", "id")) {
            startActivity(new Intent(this, CXWRegisterActivity.class));
            return;
        }
        // Both fields are trimmed, so input made only of spaces counts as empty and is refused
        // before any request.
        String user = mEduser.getText().toString().trim();
        String password = mEdpassword.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            showMsg("请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            showMsg("请输入密码");
        } else {
            login(user, password);
        }
    }

    private void login(String user, final String password) {
        WZSDK.get().startLogin(this, AppConfig.appId, AppConfig.appKey, Utils.getAgent(this), user, password, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LoginMessage message = (LoginMessage) obj;
                // ApiAsyncTask delivers null when the reply could not be parsed, and that case is
                // shown as a network failure.
                if (message == null) {
                    showMsg("网络连接失败，请检查您的网络连接!");
                } else if (!message.getResult()) {
                    showMsg(message.getMsg());
                } else {
                    AppConfig.uid = message.getUid();
                    AppConfig.userName = message.getUserName();
                    AppConfig.isLogout = false;
                    // isShow must be true before PushService starts, because its showFloat adds
                    // the window only while isShow is set.
                    AppConfig.isShow = true;
                    // The reply carries no password, so the typed one is put on the message before
                    // it is saved.
                    message.setPassword(password);
                    Utils.saveSeferencegameuser(CXWLoginActivity.this, message);
                    JRTTSdk.getInstance().onLoginSuccess(AppConfig.uid);
                    HIOSdk.getInstance().reportLoginSucceeded(AppConfig.uid);
                    // 悬浮窗
                    startService(new Intent(CXWLoginActivity.this, PushService.class));
                    sendData(0x02, message, CXWSDK.handler);
                    finish();
                }
            }

            @Override
            public void onError(int error) {
                showMsg("网络连接失败，请检查您的网络连接!" + error);
            }
        });
    }
}

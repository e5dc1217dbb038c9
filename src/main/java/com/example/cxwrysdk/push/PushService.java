/*
 * Service that puts a tappable logout button over other apps while a user is logged in. Its window
 * state is static so that showFloat and hideFloat can be called without the service instance, and
 * shown keeps addView and removeView paired. A tap marks the user logged out, removes the button,
 * posts message 0x03 "logout" to CXWSDK.handler and stops the service.
 */
package com.example.cxwrysdk.push;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;

/**
 * The floating window shown after a login while AppConfig.isShow; tapping it logs the user out.
 */
public class PushService extends Service {
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;
    private static TextView floatView;
    private static boolean shown;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        floatView = new TextView(this);
        floatView.setText("注销");
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setBackgroundColor(0xFFFF7A00);
        floatView.setPadding(24, 24, 24, 24);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.isLogout = true;
                AppConfig.isShow = false;
                hideFloat();
                CXWSDK.handler.sendMessage(CXWSDK.handler.obtainMessage(0x03, "logout"));
                // onDestroy then calls hideFloat again, which does nothing because shown is
                // already false.
                stopSelf();
            }
        });
        showFloat();
    }

    @Override
    public void onDestroy() {
        hideFloat();
        // Nulling the view makes later showFloat calls do nothing until a new service is created.
        floatView = null;
        super.onDestroy();
    }

    public static void showFloat() {
        if (floatView != null && AppConfig.isShow && !shown) {
            try {
                // If addView throws, shown stays false, so a later call tries again.
                windowManager.addView(floatView, params);
                shown = true;
            } catch (Exception e) {
                // 没有悬浮窗权限
                e.printStackTrace();
            }
        }
    }

    public static void hideFloat() {
        if (floatView != null && shown) {
            windowManager.removeView(floatView);
            shown = false;
        }
    }
}

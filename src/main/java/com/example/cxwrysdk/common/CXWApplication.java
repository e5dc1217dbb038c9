/*
 * Saves a limit timer through IndulgeUtil when the app leaves the foreground, restores it when the
 * app returns, and starts the bundled SDKs. attachBaseContext runs before onCreate, so JLibrary
 * init and the HIOSDK log switch happen before HIOSdk and JRTTSdk are initialized. A counter of
 * started activities, updated by lifecycle callbacks on the main thread, decides when no activity
 * of the app is visible.
 */
package com.example.cxwrysdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.fusionsdk.hio.HIOSdk;
import com.example.fusionsdk.jrtt.JRTTSdk;
import com.velretia.sdk.HIOSDK;

/**
 * @描述 自定义进程Application
 */
public class CXWApplication extends Application {

    /**
     * Number of activities between onStart and onStop; zero means none of the app's activities is
     * visible.
     */
    private int refCount = 0;
    /**
     * Set when the count drops to zero, so the next start counts as a return from the background
     * rather than a move between activities.
     */
    private boolean hasLast = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HIOSdk.getInstance().initSdk(this);
        JRTTSdk.getInstance().initLogSdk(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                //前台activity计数
                refCount--;
                //若refCount为0,代表应用退入后台
                if (refCount == 0) {
                    hasLast = true;
                    // Example: A starts (1), B starts (2), A stops (1), B stops (0); only that
                    // last stop saves the time.
                    IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(getApplicationContext());
                }
                Log.d("activity数量",refCount+"");
            }
            @Override
            public void onActivityStarted(Activity activity) {
                refCount++;
                //由后台切入前台
                if (hasLast && (AppConfig.isAdult==0) && (!AppConfig.isLogout)) {
                    //恢复
                    long currentLimitTime = IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(getApplicationContext());
                    // The timer is restored only when AppConfig.isAdult is 0 and isLogout is
                    // false; a saved value of 0 or less leaves it stopped.
                    if (currentLimitTime > 0) {
                        IndulgeUtil.getInstance().initTimer(currentLimitTime).start();
                    }
                }
                // Cleared on every start, so switching activities while visible never restores the
                // timer.
                hasLast = false;
                Log.d("activity数量",refCount+"");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // A failure here is printed and ignored, so startup goes on without it.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HIOSDK.getInstance().setLogEnable(false);

    }
}

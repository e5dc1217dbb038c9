/*
 * Counts down a minor's remaining play time and posts 0x14 to CXWSDK.handler when it reaches zero.
 * initTimer builds the timer and tracks the time left on each tick. saveCurrentLimitTimeToLocal
 * stops the timer and stores that figure in the cxw_indulge preferences.
 * getCurrentLimitTimeToLocal reads the figure back, and it can be passed to initTimer again.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.example.cxwrysdk.common.CXWSDK;

/**
 * A minor's play-time limit: a countdown that forces the exit (0x14) when it runs out.
 */
public class IndulgeUtil {
    private static IndulgeUtil instance;
    private CountDownTimer timer;
    /**
     * Refreshed once a second by onTick, so it can trail the true remainder by up to a second.
     */
    private long timeLeft;

    public static IndulgeUtil getInstance() {
        if (instance == null) {
            instance = new IndulgeUtil();
        }
        return instance;
    }

    /**
     * @param millis the play time left; the timer is started by the caller
     */
    public CountDownTimer initTimer(long millis) {
        // Cancelling the previous timer leaves only one countdown able to post the exit.
        if (timer != null) {
            timer.cancel();
        }
        timeLeft = millis;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                timeLeft = 0;
                CXWSDK.handler.sendEmptyMessage(0x14);
            }
        };
        return timer;
    }

    /** Stores what a running timer has left, and stops it. */
    public void saveCurrentLimitTimeToLocal(Context context) {
        // With no timer, nothing is written and the last saved value stays.
        if (timer != null) {
            timer.cancel();
            timer = null;
            context.getSharedPreferences("cxw_indulge", Context.MODE_PRIVATE).edit().putLong("time_left", timeLeft).apply();
        }
    }

    public long getCurrentLimitTimeToLocal(Context context) {
        // Returns 0 when nothing has been saved yet.
        return context.getSharedPreferences("cxw_indulge", Context.MODE_PRIVATE).getLong("time_left", 0);
    }
}

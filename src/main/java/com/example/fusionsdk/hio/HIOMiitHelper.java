/*
 * Asks JLibrary for the device's OAID and hands the result to the AppIdsUpdater callback.
 */
package com.example.fusionsdk.hio;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * 通过移动安全联盟OAID服务获取oaid
 */
public class HIOMiitHelper {
    private AppIdsUpdater mListener;

    public HIOMiitHelper(AppIdsUpdater callback) {
        mListener = callback;
    }

    /**
     * 返回是否支持；不支持时回调空oaid
     */
    public boolean getDeviceIds(Context context) {
        // onOaid passes the id on unchanged. getDeviceIds treats a return code of 0 as support for
        // the lookup.
        int code = JLibrary.getOaid(context, new JLibrary.IdListener() {
            @Override
            public void onOaid(String oaid) {
                mListener.OnIdsAvalid(oaid);
            }
        });
        if (code != 0) {
            mListener.OnIdsAvalid("");
        }
        return code == 0;
    }
}

/*
 * Adapts AppUtils.getOaid to HIOSDK's OaidSupport, using the context stored at construction.
 */
package com.example.fusionsdk.hio;

import android.content.Context;

import com.velretia.sdk.common.modle.OaidSupport;

public class  HOaidSupport implements OaidSupport {

    private Context mContext;

    public HOaidSupport(Context context) {
        mContext = context;
    }

    @Override
    public boolean isSupport() {
        // Each call starts a fresh OAID lookup and returns whatever getDeviceIds reported.
        return AppUtils.getOaid(mContext);
    }
}

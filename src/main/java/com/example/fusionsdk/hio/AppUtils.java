/*
 * Starts an OAID lookup through HIOMiitHelper and hands any non-empty OAID it delivers to HIOSDK.
 */
package com.example.fusionsdk.hio;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.HIOSDK;

public class AppUtils {
    /**
     * Returns getDeviceIds' result at once; the OAID arrives only through the callback, and a null
     * or empty value is ignored, so nothing is set on HIOSDK.
     */
    public static boolean getOaid(final Context context) {
        HIOMiitHelper helper = new HIOMiitHelper(new AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                if (TextUtils.isEmpty(oaid)) {
                    //oaid获取失败
                } else {
                    // 将oaid设置到SDK中
                    HIOSDK.getInstance().setOAID(context, oaid);
                }
            }
        });
        return helper.getDeviceIds(context);
    }
}
